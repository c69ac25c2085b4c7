/*
 * Maps one row of table htr_report_travel_document, a document keyed under a report (company,
 * year, number), a travel number, a reference date and a document number, and moves it between the
 * database and protobuf records. Its SQL strings, the positional binders and getDbValues all
 * follow one 27-column order, so a column change must be made in every one of them together.
 * toProto builds a nested record through the get... builders, and fromProto unpacks the same
 * nesting through the Set...FromProto helpers. Query iterators filter on the report or travel key
 * held in the fields at call time. customSyncTable deletes stale rows and processProtoArray writes
 * incoming records during a sync.
 */
package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HTR.IHRSuppliersHTR;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravelDocumentManager;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRAmountBlock;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRCreditCardIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRCreditCardTransIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRDocumentTypeIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRExpenseAmountBlock;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRExpenseDocumentBlock;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRExpenseInvoiceHeadBlock;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRPaymentTypeIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRReportIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRSupplierBlock;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelDocumentData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelDocumentIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelDocumentRecord;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelIdent;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

/** Class HTRReportTravelDocument
* Object that defines HTR document table "htr_report_travel_document" 
*/
public class HTRReportTravelDocument extends HTRDocumentDao {
// Fields
  protected String fk_report_company_id;
  /**
   * Together with fk_report_company_id, these three ints form the report and travel part of the
   * row's business key; setReferences fills them from the owning travel head.
   */
  protected int fk_report_year;
  protected int fk_report_nr;
  protected int fk_travel_nr;

  /**
   * Document key within the travel; emptyValues sets the date to HRDate.zero() rather than null,
   * and getDate/setDate read and write it.
   */
  protected IHRDate fk_doc_ref_date;
  protected int fk_doc_nr;

  /**
   * Company-scoped document type reference, exchanged as one HTRDocumentTypeIdent.
   */
  protected String document_type_company_id;
  protected String document_type_id;

  /**
   * Supplier fields move as a group through HTRSupplierBlock and are overwritten together by
   * setSupplier.
   */
  protected String supplier_description;
  protected String supplier_location;
  protected String supplier_vat_number;
  protected String supplier_country_id;

  protected String invoice_number;

  /**
   * amount is in currency_id, and domestic_amount holds the converted value; the automatic and
   * user exchange rates are stored side by side and travel together in HTRExpenseAmountBlock.
   */
  protected double amount;
  protected String currency_id;
  protected double domestic_amount;
  protected double exchange_rate_auto;
  protected double exchange_rate_user;

  /**
   * Company-scoped payment type reference, exchanged as one HTRPaymentTypeIdent.
   */
  protected String payment_type_company_id;
  protected String payment_type_id;

  /**
   * The card type and card id form HTRCreditCardIdent; adding the transaction number gives
   * HTRCreditCardTransIdent.
   */
  protected String credit_card_type_id;
  protected String credit_card_id;
  protected int credit_card_trans_nr;

// Constructor
  public HTRReportTravelDocument(HTRDocumentManager manager) {
    super(manager);
  }

// Table info methods
//
  public int getFieldCount() {
    // Must equal the number of columns in the select, insert and replace strings, currently 27.
    return HTRReportTravelDocument.getFieldCountSTATIC();
  }

  @Override
  public String getTableName() {
    return HTRReportTravelDocument.getTableNameSTATIC();
  }

  @Override
  public String getSelectString() {
    return HTRReportTravelDocument.getSelectStringSTATIC();
  }

// Field getters/setters
//
  public String getFkReportCompanyId() {
    return this.fk_report_company_id;
  }

  public void setFkReportCompanyId(String fk_report_company_id) {
    this.fk_report_company_id = fk_report_company_id;
  }

  public int getFkReportYear() {
    return this.fk_report_year;
  }

  public void setFkReportYear(int fk_report_year) {
    this.fk_report_year = fk_report_year;
  }

  public int getFkReportNr() {
    return this.fk_report_nr;
  }

  public void setFkReportNr(int fk_report_nr) {
    this.fk_report_nr = fk_report_nr;
  }

  public int getFkTravelNr() {
    return this.fk_travel_nr;
  }

  public void setFkTravelNr(int fk_travel_nr) {
    this.fk_travel_nr = fk_travel_nr;
  }

  public IHRDate getFkDocRefDate() {
    return this.fk_doc_ref_date;
  }

  public void setFkDocRefDate(IHRDate fk_doc_ref_date) {
    this.fk_doc_ref_date = fk_doc_ref_date;
  }

  public int getFkDocNr() {
    return this.fk_doc_nr;
  }

  public void setFkDocNr(int fk_doc_nr) {
    this.fk_doc_nr = fk_doc_nr;
  }

  public String getDocumentTypeCompanyId() {
    return this.document_type_company_id;
  }

  public void setDocumentTypeCompanyId(String document_type_company_id) {
    this.document_type_company_id = document_type_company_id;
  }

  public String getDocumentTypeId() {
    return this.document_type_id;
  }

  public void setDocumentTypeId(String document_type_id) {
    this.document_type_id = document_type_id;
  }

  @Override
  public String getSupplierDescription() {
    return this.supplier_description;
  }

  @Override
  public void setSupplierDescription(String supplier_description) {
    this.supplier_description = supplier_description;
  }

  @Override
  public String getSupplierLocation() {
    return this.supplier_location;
  }

  @Override
  public void setSupplierLocation(String supplier_location) {
    this.supplier_location = supplier_location;
  }

  @Override
  public String getSupplierVatNumber() {
    return this.supplier_vat_number;
  }

  @Override
  public void setSupplierVatNumber(String supplier_vat_number) {
    this.supplier_vat_number = supplier_vat_number;
  }

  @Override
  public String getSupplierCountryId() {
    return this.supplier_country_id;
  }

  @Override
  public void setSupplierCountryId(String supplier_country_id) {
    this.supplier_country_id = supplier_country_id;
  }

  @Override
  public String getInvoiceNumber() {
    return this.invoice_number;
  }

  @Override
  public void setInvoiceNumber(String invoice_number) {
    this.invoice_number = invoice_number;
  }

  @Override
  public double getAmount() {
    return this.amount;
  }

  @Override
  public void setAmount(double amount) {
    this.amount = amount;
  }

  @Override
  public String getCurrencyId() {
    return this.currency_id;
  }

  @Override
  public void setCurrencyId(String currency_id) {
    this.currency_id = currency_id;
  }

  @Override
  public double getDomesticAmount() {
    return this.domestic_amount;
  }

  @Override
  public void setDomesticAmount(double domestic_amount) {
    this.domestic_amount = domestic_amount;
  }

  @Override
  public double getExchangeRateAuto() {
    return this.exchange_rate_auto;
  }

  @Override
  public void setExchangeRateAuto(double exchange_rate_auto) {
    this.exchange_rate_auto = exchange_rate_auto;
  }

  @Override
  public double getExchangeRateUser() {
    return this.exchange_rate_user;
  }

  @Override
  public void setExchangeRateUser(double exchange_rate_user) {
    this.exchange_rate_user = exchange_rate_user;
  }

  public String getPaymentTypeCompanyId() {
    return this.payment_type_company_id;
  }

  public void setPaymentTypeCompanyId(String payment_type_company_id) {
    this.payment_type_company_id = payment_type_company_id;
  }

  public String getPaymentTypeId() {
    return this.payment_type_id;
  }

  public void setPaymentTypeId(String payment_type_id) {
    this.payment_type_id = payment_type_id;
  }

  public String getCreditCardTypeId() {
    return this.credit_card_type_id;
  }

  public void setCreditCardTypeId(String credit_card_type_id) {
    this.credit_card_type_id = credit_card_type_id;
  }

  public String getCreditCardId() {
    return this.credit_card_id;
  }

  public void setCreditCardId(String credit_card_id) {
    this.credit_card_id = credit_card_id;
  }

  public int getCreditCardTransNr() {
    return this.credit_card_trans_nr;
  }

  public void setCreditCardTransNr(int credit_card_trans_nr) {
    this.credit_card_trans_nr = credit_card_trans_nr;
  }

// Binding methods
//
  // Bind all columns to insert/replace string
  @Override
  protected boolean bindAllColumns(DbStatement stmtInsert, errorInfo errInfo) {
    // Positions 1 to 27 follow the column list of getInsertString and getReplaceString exactly, so
    // this one binder serves both statements. It returns true without looking at errInfo.
    stmtInsert
      .bind(this.row_uid, 1, errInfo)
      .bind(this.fk_report_company_id, 2, errInfo)
      .bind(this.fk_report_year, 3, errInfo)
      .bind(this.fk_report_nr, 4, errInfo)
      .bind(this.fk_travel_nr, 5, errInfo)
      .bind(this.fk_doc_ref_date, 6, errInfo)
      .bind(this.fk_doc_nr, 7, errInfo)
      .bind(this.document_type_company_id, 8, errInfo)
      .bind(this.document_type_id, 9, errInfo)
      .bind(this.supplier_description, 10, errInfo)
      .bind(this.supplier_location, 11, errInfo)
      .bind(this.supplier_vat_number, 12, errInfo)
      .bind(this.supplier_country_id, 13, errInfo)
      .bind(this.invoice_number, 14, errInfo)
      .bind(this.amount, 15, errInfo)
      .bind(this.currency_id, 16, errInfo)
      .bind(this.domestic_amount, 17, errInfo)
      .bind(this.exchange_rate_auto, 18, errInfo)
      .bind(this.exchange_rate_user, 19, errInfo)
      .bind(this.payment_type_company_id, 20, errInfo)
      .bind(this.payment_type_id, 21, errInfo)
      .bind(this.credit_card_type_id, 22, errInfo)
      .bind(this.credit_card_id, 23, errInfo)
      .bind(this.credit_card_trans_nr, 24, errInfo)
      .bind(this.local_modified, 25, errInfo)
      .bind(this.server_crc, 26, errInfo)
      .bind(this.sync_stamp, 27, errInfo)
    ;
    return true;
  }

  // Bind primary key columns
  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmtExe, errorInfo errInfo) {
    // row_uid alone is the primary key, the single parameter of the delete, existence and
    // select-by-key strings.
    stmtExe
      .bind(this.row_uid, 1, errInfo)
    ;
    return true;
  }

  // Bind columns to update string
  @Override
  protected boolean bindForFullUpdate(DbStatement stmtUpdate, errorInfo errInfo) {
    // The 26 assignable columns take positions 1 to 26 in the order of getUpdateString's set list,
    // and row_uid goes last at position 27 for its where clause; moving it would update the wrong
    // row.
    stmtUpdate
      .bind(this.fk_report_company_id, 1, errInfo)
      .bind(this.fk_report_year, 2, errInfo)
      .bind(this.fk_report_nr, 3, errInfo)
      .bind(this.fk_travel_nr, 4, errInfo)
      .bind(this.fk_doc_ref_date, 5, errInfo)
      .bind(this.fk_doc_nr, 6, errInfo)
      .bind(this.document_type_company_id, 7, errInfo)
      .bind(this.document_type_id, 8, errInfo)
      .bind(this.supplier_description, 9, errInfo)
      .bind(this.supplier_location, 10, errInfo)
      .bind(this.supplier_vat_number, 11, errInfo)
      .bind(this.supplier_country_id, 12, errInfo)
      .bind(this.invoice_number, 13, errInfo)
      .bind(this.amount, 14, errInfo)
      .bind(this.currency_id, 15, errInfo)
      .bind(this.domestic_amount, 16, errInfo)
      .bind(this.exchange_rate_auto, 17, errInfo)
      .bind(this.exchange_rate_user, 18, errInfo)
      .bind(this.payment_type_company_id, 19, errInfo)
      .bind(this.payment_type_id, 20, errInfo)
      .bind(this.credit_card_type_id, 21, errInfo)
      .bind(this.credit_card_id, 22, errInfo)
      .bind(this.credit_card_trans_nr, 23, errInfo)
      .bind(this.local_modified, 24, errInfo)
      .bind(this.server_crc, 25, errInfo)
      .bind(this.sync_stamp, 26, errInfo)
      .bind(this.row_uid, 27, errInfo)
    ;
    return true;
  }

  // Bind primary key columns to a query
  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery qryToBind, errorInfo errInfo) {
    // Query parameters here are zero-based, unlike the one-based statement binds above.
    qryToBind.setParameter(this.row_uid, 0);
    return true;
  }

// Methods that act on fields
//
    // Set DAO fields with values coming from data base
    @Override
    protected void getDbValues(DbBaseQuery qryFrom) {
      // Indices 0 to 26 are zero-based and follow the column order of the select strings. String
      // columns are trimmed as they are read, so padded values come back without trailing or
      // leading blanks. The current field value is passed to getValue, apparently to choose the
      // overload for the column's type.
      this.row_uid = qryFrom.getValue(0,this.row_uid).trim();
      this.fk_report_company_id = qryFrom.getValue(1,this.fk_report_company_id).trim();
      this.fk_report_year = qryFrom.getValue(2,this.fk_report_year);
      this.fk_report_nr = qryFrom.getValue(3,this.fk_report_nr);
      this.fk_travel_nr = qryFrom.getValue(4,this.fk_travel_nr);
      this.fk_doc_ref_date = qryFrom.getValue(5,this.fk_doc_ref_date);
      this.fk_doc_nr = qryFrom.getValue(6,this.fk_doc_nr);
      this.document_type_company_id = qryFrom.getValue(7,this.document_type_company_id).trim();
      this.document_type_id = qryFrom.getValue(8,this.document_type_id).trim();
      this.supplier_description = qryFrom.getValue(9,this.supplier_description).trim();
      this.supplier_location = qryFrom.getValue(10,this.supplier_location).trim();
      this.supplier_vat_number = qryFrom.getValue(11,this.supplier_vat_number).trim();
      this.supplier_country_id = qryFrom.getValue(12,this.supplier_country_id).trim();
      this.invoice_number = qryFrom.getValue(13,this.invoice_number).trim();
      this.amount = qryFrom.getValue(14,this.amount);
      this.currency_id = qryFrom.getValue(15,this.currency_id).trim();
      this.domestic_amount = qryFrom.getValue(16,this.domestic_amount);
      this.exchange_rate_auto = qryFrom.getValue(17,this.exchange_rate_auto);
      this.exchange_rate_user = qryFrom.getValue(18,this.exchange_rate_user);
      this.payment_type_company_id = qryFrom.getValue(19,this.payment_type_company_id).trim();
      this.payment_type_id = qryFrom.getValue(20,this.payment_type_id).trim();
      this.credit_card_type_id = qryFrom.getValue(21,this.credit_card_type_id).trim();
      this.credit_card_id = qryFrom.getValue(22,this.credit_card_id).trim();
      this.credit_card_trans_nr = qryFrom.getValue(23,this.credit_card_trans_nr);
      this.local_modified = qryFrom.getValue(24,this.local_modified);
      this.server_crc = qryFrom.getValue(25,this.server_crc);
      this.sync_stamp = qryFrom.getValue(26,this.sync_stamp);
    }

  // Create a new instance of this dao
  @Override
  public DbDao factoryNew() {
    // The new instance shares this instance's owner manager, so setReferences on it resolves the
    // same travel head.
    return new HTRReportTravelDocument(this.owner);
  }

  // Empty values
  @Override
  public void emptyValues() {
    // Base fields are reset first, then every column of this table: strings to "", numbers to 0
    // and the reference date to HRDate.zero().
    super.emptyValues();

    this.fk_report_company_id = "";
    this.fk_report_year = 0;
    this.fk_report_nr = 0;
    this.fk_travel_nr = 0;
    this.fk_doc_ref_date = HRDate.zero();
    this.fk_doc_nr = 0;
    this.document_type_company_id = "";
    this.document_type_id = "";
    this.supplier_description = "";
    this.supplier_location = "";
    this.supplier_vat_number = "";
    this.supplier_country_id = "";
    this.invoice_number = "";
    this.amount = 0.000000;
    this.currency_id = "";
    this.domestic_amount = 0.000000;
    this.exchange_rate_auto = 0.000000;
    this.exchange_rate_user = 0.000000;
    this.payment_type_company_id = "";
    this.payment_type_id = "";
    this.credit_card_type_id = "";
    this.credit_card_id = "";
    this.credit_card_trans_nr = 0;
  }

  // Factory of HTRReportTravelDocumentSE instances
  @Override
  protected HRDbBidirectionalSE factoryNewError(){
    // Supplies the table-specific error/sync entry type that the bidirectional base class creates.
    return new HTRReportTravelDocumentSE();
  }

  // Iterates the locally modified rows of the current report (export to web service)
  @Override
  public boolean iterateWebService(DbIteratorContainer itrWS, errorInfo errInfo) {
    // The query is built and opened only while the container is uninitialised, so the report key
    // is read from the fields on the first call only; set the report ident before starting the
    // iteration. Example: with company "A", year 2, report 5, only rows of that report whose
    // local_modified is above 0 are returned.
    if (!itrWS.isInitialized()) {
      StringBuilder qryString = new StringBuilder();
      qryString.append(this.getSelectString()).append(" where local_modified > 0")
               .append(" and fk_report_company_id = ?")
               .append(" and fk_report_year = ?")
               .append(" and fk_report_nr = ?");
      itrWS.setQryString(qryString.toString());
      DbQuery qry = itrWS.getStmtIterate();
      qry.setParameter(this.fk_report_company_id,0)
         .setParameter(this.fk_report_year,1)
         .setParameter(this.fk_report_nr,2);
      qry.open(errInfo);
    }
    // Every call, including the first, advances the shared iterator through iterateOnSelf.
    return iterateOnSelf(itrWS,errInfo);
  }

  // Clone values from source Dao
  @Override
  public void cloneValues(DbBidirectionalDao src) {
    throw new RuntimeException("NOT IMPLEMENTED !");
  }

  public void SetReportIdentFromProto(HTRReportIdent ident_data) {
    // Only the company id is trimmed; year and report number are copied unchanged.
    this.fk_report_company_id = ident_data.getCompanyId().trim();
    this.fk_report_year = ident_data.getYear();
    this.fk_report_nr = ident_data.getReportNr();
  }

  public void SetReportTravelIdentFromProto(HTRReportTravelIdent ident_data) {
    // Sets the three report fields first, then the travel number, so one call fills four of the
    // six key columns.
    this.SetReportIdentFromProto(ident_data.getReportId());
    this.fk_travel_nr = ident_data.getTravelNr();
  }

  public void SetKeyFromProto(HTRReportTravelDocumentIdent ident_data) {
    // Completes the key chain: report ident, then travel ident, then the document's own date and
    // number.
    this.SetReportTravelIdentFromProto(ident_data.getTravelId());
    // The protobuf date is converted to IHRDate by ProtobufConverters.parse; getIdent uses the
    // reverse overload.
    this.fk_doc_ref_date = ProtobufConverters.parse(ident_data.getRefDate());
    this.fk_doc_nr = ident_data.getDocNr();
  }

  public HTRSupplierBlock getSupplierData() {
    // Counterpart of setSupplierData; toProto reaches it through getHTRExpenseInvoiceHeadBlock.
    return HTRSupplierBlock.newBuilder()
      .setDescription(this.supplier_description)
      .setLocation(this.supplier_location)
      .setVatNumber(this.supplier_vat_number)
      .setCountryId(this.supplier_country_id)
    .build();
  }

  public void setSupplierData(HTRSupplierBlock supplier_data) {
    // Unlike the ident setters, these strings are stored without trimming.
    this.supplier_description = supplier_data.getDescription();
    this.supplier_location = supplier_data.getLocation();
    this.supplier_vat_number = supplier_data.getVatNumber();
    this.supplier_country_id = supplier_data.getCountryId();
  }

  private void SetInvoiceHeadData(HTRExpenseInvoiceHeadBlock invoice_head) {
    // Unpacks the invoice head: supplier block first, then the invoice number, also untrimmed.
    this.setSupplierData(invoice_head.getSupplier());
    this.invoice_number = invoice_head.getInvoiceNumber();
  }

  @Override
  public HTRDocumentTypeIdent getDocumentTypeIdent() {
    // Field values are passed as held; trimming happens only on the way in.
    return HTRDocumentTypeIdent.newBuilder()
      .setCompanyId(this.document_type_company_id)
      .setTypeId(this.document_type_id)
    .build();
  }

  @Override
  public void setDocumentTypeIdent(HTRDocumentTypeIdent document_type_ident) {
    // Both parts are trimmed, matching the trimming getDbValues applies to the same columns.
    this.document_type_company_id = document_type_ident.getCompanyId().trim();
    this.document_type_id = document_type_ident.getTypeId().trim();
  }

  @Override
  public HTRPaymentTypeIdent getPaymentTypeIdent() {
        // Builds the payment type ident from the two payment fields, mirroring
        // setPaymentTypeIdent.
        return HTRPaymentTypeIdent.newBuilder()
      .setCompanyId(this.payment_type_company_id)
      .setTypeId(this.payment_type_id)
    .build();

  }
  @Override
  public void setPaymentTypeIdent(HTRPaymentTypeIdent payment_type_ident) {
    // Both parts are trimmed before storage.
    this.payment_type_company_id = payment_type_ident.getCompanyId().trim();
    this.payment_type_id = payment_type_ident.getTypeId().trim();
  }

  private HTRCreditCardIdent getCreditCard() {
    // Builds the same card ident as getCreditCardIdent; getCreditCardTransIdent nests its result.
    return HTRCreditCardIdent.newBuilder()
             .setCardId(this.credit_card_id)
             .setCardTypeId(this.credit_card_type_id)
           .build();
  }

  @Override
  public HTRCreditCardTransIdent getCreditCardTransIdent() {
    // Nests the card ident with the transaction number, the reverse of setCreditCardTransIdent.
    return HTRCreditCardTransIdent.newBuilder()
      .setCreditCardId(this.getCreditCard())
      .setTransNr(this.credit_card_trans_nr)
    .build();
  }

  @Override
  public HTRCreditCardIdent getCreditCardIdent() {
    return HTRCreditCardIdent.newBuilder()
             .setCardId(this.credit_card_id)
             .setCardTypeId(this.credit_card_type_id)
           .build();
  }

  @Override
  public void setCreditCardIdent(HTRCreditCardIdent credit_card_ident) {
    // Card id and card type id are both trimmed.
    this.credit_card_id = credit_card_ident.getCardId().trim();
    this.credit_card_type_id = credit_card_ident.getCardTypeId().trim();
  }

  @Override
  public void setCreditCardTransIdent(HTRCreditCardTransIdent credit_card_trans_ident) {
    // Stores the card ident through setCreditCardIdent, so its trimming applies, then the
    // transaction number.
    this.setCreditCardIdent(credit_card_trans_ident.getCreditCardId());
    this.credit_card_trans_nr = credit_card_trans_ident.getTransNr();
  }

  private void SetAmountBlockFromProto(HTRExpenseAmountBlock amount_block) {
    // The nested amount block carries amount, currency and domestic amount; only the currency id
    // is trimmed. The two exchange rates sit one level up, directly on the expense amount block.
    this.amount = amount_block.getAmount().getAmount();
    this.currency_id = amount_block.getAmount().getCurrencyId().trim();
    this.domestic_amount = amount_block.getAmount().getDomesticAmount();
    this.exchange_rate_auto = amount_block.getExchangeRateAuto();
    this.exchange_rate_user = amount_block.getExchangeRateUser();

  }

  private void SetDataFromProto(HTRReportTravelDocumentData data) {
    // Unpacks each sub-block of the document block in turn; every step writes a disjoint set of
    // fields, so the order does not change the result.
    this.setDocumentTypeIdent(data.getDocument().getDocTypeId());
    this.SetInvoiceHeadData(data.getDocument().getInvoiceHead());
    this.SetAmountBlockFromProto(data.getDocument().getAmount());
    this.setPaymentTypeIdent(data.getDocument().getPaymentTypeId());
    this.setCreditCardTransIdent(data.getDocument().getCreditCardTransId());
  }

  // De-serializing method: replaces the current values with the proto record data (from web service).
  @Override
  public void fromProto(GeneratedMessageV3 proto) {
    // The base class handles its part of the record before the table fields are set here.
    super.fromProto(proto);
    // The cast fails with ClassCastException for any other message type.
    HTRReportTravelDocumentRecord proto_rec  = (HTRReportTravelDocumentRecord)proto;

    // Only row_uid, server_crc, the key and the data are set here; local_modified and sync_stamp
    // are not read from the record in this method.
    this.row_uid = proto_rec.getRowUid().trim();
    // The CRC arrives as a hex string and is trimmed before parsing; toProto writes it back with
    // buildCrcHex.
    this.server_crc = ProtobufConverters.parseCrcHex(proto_rec.getCrc().trim());
    this.SetKeyFromProto(proto_rec.getHtrKey());
    this.SetDataFromProto(proto_rec.getData());
  }

  public HTRReportIdent getHTRReportIdent() {
        // Innermost level of the key, reused by getParentIdent.
        return HTRReportIdent.newBuilder()
      .setCompanyId(this.fk_report_company_id)
      .setYear(this.fk_report_year)
      .setReportNr(this.fk_report_nr)
    .build();
  }

  public HTRReportTravelIdent getParentIdent() {
    // Wraps the report ident with the travel number; getIdent nests this as the travel id.
    return HTRReportTravelIdent.newBuilder()
      .setReportId(this.getHTRReportIdent())
      .setTravelNr(this.fk_travel_nr)
    .build();
  }

  public HTRReportTravelDocumentIdent getIdent() {
        // Full document key: travel ident plus reference date and document number, the reverse of
        // SetKeyFromProto.
        return HTRReportTravelDocumentIdent.newBuilder()
      .setTravelId(this.getParentIdent())
      .setRefDate(ProtobufConverters.parse(this.fk_doc_ref_date))
      .setDocNr(this.fk_doc_nr)
    .build();
  }

  @Override
  public HTRReportTravelDocumentRecord toProto() {
    // Builds the outgoing record from row_uid, the hex CRC, the key chain from getIdent and the
    // data chain from getHTRReportTravelDocumentData; fromProto reads the same four parts.
    return HTRReportTravelDocumentRecord.newBuilder()
      .setRowUid(this.row_uid)
      .setCrc(ProtobufConverters.buildCrcHex(this.server_crc))
      .setHtrKey(this.getIdent())
      .setData(this.getHTRReportTravelDocumentData())
    .build();
  }

  private HTRReportTravelDocumentData getHTRReportTravelDocumentData() {
    // The data message holds a single document block.
    return HTRReportTravelDocumentData.newBuilder()
      .setDocument(this.getHTRExpenseDocumentBlock())
    .build();

  }

  private HTRExpenseDocumentBlock getHTRExpenseDocumentBlock() {
    // The five sub-blocks match the five steps of SetDataFromProto, so a field added on one side
    // needs the other too.
    return HTRExpenseDocumentBlock.newBuilder()
      .setDocTypeId(this.getDocumentTypeIdent())
      .setInvoiceHead(this.getHTRExpenseInvoiceHeadBlock())
      .setAmount(this.getHTRExpenseAmountBlock())
      .setPaymentTypeId(this.getPaymentTypeIdent())
      .setCreditCardTransId(this.getCreditCardTransIdent())
    .build();
  }

  public HTRExpenseInvoiceHeadBlock getHTRExpenseInvoiceHeadBlock() {
    // Supplier block plus invoice number, the reverse of SetInvoiceHeadData.
    return HTRExpenseInvoiceHeadBlock.newBuilder()
      .setSupplier(this.getSupplierData())
      .setInvoiceNumber(this.invoice_number)
    .build();
  }

  public HTRExpenseAmountBlock getHTRExpenseAmountBlock() {
    // The nested amount block plus both exchange rates, the reverse of SetAmountBlockFromProto.
    return HTRExpenseAmountBlock.newBuilder()
      .setAmount(this.getAmountBock())
      .setExchangeRateUser(this.exchange_rate_user)
      .setExchangeRateAuto(this.exchange_rate_auto)
    .build();
  }

  public HTRAmountBlock getAmountBock() {
    // Amount, domestic amount and currency id as held in the fields.
    return HTRAmountBlock.newBuilder()
      .setAmount(this.amount)
      .setDomesticAmount(this.domestic_amount)
      .setCurrencyId(this.currency_id)
    .build();
  }

  @Override
  protected void setReferences() {
    // Casts the owner to HTRReportTravelDocumentManager and takes the travel ident from its
    // owner's head, so the four report/travel key fields always match that head after this call.
    this.SetReportTravelIdentFromProto(((HTRReportTravelDocumentManager)this.owner).getOwner().getHead().getHTRReportTravelIdent());
  }

  @Override
  public void setSupplier(IHRSuppliersHTR ext_supplier) {
    // The supplier's data is copied into the four supplier fields before the base class receives
    // the supplier.
    this.setSupplierData(ext_supplier.getData());
    super.setSupplier(ext_supplier);
  }

  @Override
  public IHRDate getDate() {
    // The document's date is its reference date key column.
    return this.getFkDocRefDate();
  }


  @Override
  public void setDate(IHRDate fk_doc_ref_date) {
    // Writing the date changes part of the business key, not a separate date column.
    this.setFkDocRefDate(fk_doc_ref_date);
  }

  public HTRReportTravelDocument iterateOnTravelHead(DbIteratorContainer itrDocs, errorInfo errInfo) {
    // As in iterateWebService, the key is read only when the container is uninitialised; here all
    // four report and travel key fields filter the rows, with no local_modified condition.
    if (!itrDocs.isInitialized()) {
      StringBuilder qryString = new StringBuilder();
      qryString.append(this.getSelectString())
               .append(" where fk_report_company_id = ?")
               .append(" and fk_report_year = ?")
               .append(" and fk_report_nr = ?")
               .append(" and fk_travel_nr = ?");
      itrDocs.setQryString(qryString.toString());
      DbQuery qry = itrDocs.getStmtIterate();
      qry.setParameter(this.fk_report_company_id,0)
         .setParameter(this.fk_report_year,1)
         .setParameter(this.fk_report_nr,2)
         .setParameter(this.fk_travel_nr,3);
      qry.open(errInfo);
    }
    // Advances through iterateOnNew and casts its result to this class.
    return (HTRReportTravelDocument)iterateOnNew(itrDocs,errInfo);
  }

// Hard-coded queries
//
  public static int customSyncTable(int userId, IHRDateRange dateRange, HTRReportIdentList permittedReports, DbSyncContext syncContext, errorInfo errInfo) {
    // Deletes stale rows during a sync. With no permitted reports, a row is deleted when its
    // travel head is missing, or when its report's period overlaps dateRange and its sync_stamp is
    // below the current sync level. With permitted reports, a row is deleted when its sync_stamp
    // is below that level and it belongs to one of those reports.
    DbStatement stmtDeleteObsolete = DbSelector.get().createStatement();
    StringBuilder qryString = new StringBuilder();

    qryString.append("delete from ")
             .append(HTRReportTravelDocument.getTableNameSTATIC())
             .append("\nwhere ");

    // Null and empty lists both take this branch. The not exists part has no parameters, so rows
    // whose travel head is gone are deleted regardless of date or sync stamp.
    if (permittedReports == null || permittedReports.isEmpty()) {
      qryString.append("\nnot exists (")
               .append("\n     select 1 from ")
               .append(HTRReportTravelHead.getTableNameSTATIC())
               .append(" x ")
               .append("\n     where x.report_company_id = ")
               .append(HTRReportTravelDocument.getTableNameSTATIC())
               .append(".fk_report_company_id")
               .append("\n     and x.report_year = ")
               .append(HTRReportTravelDocument.getTableNameSTATIC())
               .append(".fk_report_year")
               .append("\n     and x.report_nr = ")
               .append(HTRReportTravelDocument.getTableNameSTATIC())
               .append(".fk_report_nr")
               .append("\n     and x.report_travel_nr = ")
               .append(HTRReportTravelDocument.getTableNameSTATIC())
               .append(".fk_travel_nr")
               .append("\n)")
               .append("\nor")
               .append("\n(exists (")
               .append("\n     select 1 from ")
               .append(HTRReportHead.getTableNameSTATIC())
               .append(" y ")
               .append("\n     where y.company_id = ")
               .append(HTRReportTravelDocument.getTableNameSTATIC())
               .append(".fk_report_company_id")
               .append("\n     and y.year = ")
               .append(HTRReportTravelDocument.getTableNameSTATIC())
               .append(".fk_report_year")
               .append("\n     and y.report_nr = ")
               .append(HTRReportTravelDocument.getTableNameSTATIC())
               .append(".fk_report_nr")
               .append("\n     and y.end_date >= ?")
               .append(" and y.start_date <= ?")
               .append("\n )")
               .append("\n and sync_stamp < ?")
               .append("\n)");
    } else {
      // One bracketed triple per permitted report is joined with or. Example: two reports give
      // "sync_stamp < ? and ((...) or (...))" with 7 parameters.
      qryString.append("\nsync_stamp < ?")
               .append("\nand (")
               .append(StringUtilities.join(" or ", Collections.nCopies(permittedReports.getProtoArray().size(), "(fk_report_company_id = ? and fk_report_year = ? and fk_report_nr = ?)")))
               .append("\n)");
    }

    stmtDeleteObsolete.setSqlString(qryString.toString());

    // Statement parameters are one-based and are bound in the order the placeholders were
    // appended.
    int nBindPosition = 1;

    // Same condition as in the string building, so placeholders and binds stay aligned. The start
    // date binds y.end_date >= ? at 1, the end date binds y.start_date <= ? at 2, and the sync
    // level binds sync_stamp at 3; together these select report periods that overlap the range.
    if (permittedReports == null || permittedReports.isEmpty()) {
      stmtDeleteObsolete.bind(dateRange.getStartDate(), nBindPosition++, errInfo)
                        .bind(dateRange.getEndDate(), nBindPosition++, errInfo)
                        .bind(syncContext.getSyncLevel(errInfo), nBindPosition++, errInfo);
    } else {
      // The sync level takes position 1 because sync_stamp < ? comes first in this branch.
      stmtDeleteObsolete.bind(syncContext.getSyncLevel(errInfo), nBindPosition++, errInfo);

      // Each report fills three consecutive positions in list order; with two reports they are 2
      // to 4 and 5 to 7.
      for (HTRReportIdent report : permittedReports.getProtoArray()) {
        stmtDeleteObsolete.bind(report.getCompanyId().trim(), nBindPosition++, errInfo)
                          .bind(report.getYear(), nBindPosition++, errInfo)
                          .bind(report.getReportNr(), nBindPosition++, errInfo);
      }
    }
    // Returns whatever executeUpdateDelete reports for the delete.
    return stmtDeleteObsolete.executeUpdateDelete(errInfo);
  }

  public void processProtoArray(List<HTRReportTravelDocumentRecord> protoList, DbSyncContext syncContext, errorInfo errInfo) {
    // One instance is reused as a buffer for every record in the list.
    for (HTRReportTravelDocumentRecord protoRec : protoList) {
      // Clears values left by the previous record before the new one is unpacked.
      this.emptyValues();
      this.fromProto(protoRec);
      // The sync stamp is set after fromProto, so the value from syncContext is the one written by
      // doReplace.
      syncContext.setSyncStamp(this);
      this.doReplace(errInfo);
      // Processing stops at the first record that leaves errInfo in error; records already
      // replaced stay written.
      if (!errInfo.isAllOk()) {
        break;
      }
    }
  }

// Static methods
//
  public static final int getFieldCountSTATIC() {
    // Counts the columns in getSelectStringSTATIC, row_uid through sync_stamp.
    return 27;
  }


  public static final String getSelectStringSTATIC() {
    // Column order here defines the indices used by getDbValues; the trailing space lets callers
    // append a where clause directly.
    return ("select row_uid, "+
             "fk_report_company_id, "+
             "fk_report_year, "+
             "fk_report_nr, "+
             "fk_travel_nr, "+
             "fk_doc_ref_date, "+
             "fk_doc_nr, "+
             "document_type_company_id, "+
             "document_type_id, "+
             "supplier_description, "+
             "supplier_location, "+
             "supplier_vat_number, "+
             "supplier_country_id, "+
             "invoice_number, "+
             "amount, "+
             "currency_id, "+
             "domestic_amount, "+
             "exchange_rate_auto, "+
             "exchange_rate_user, "+
             "payment_type_company_id, "+
             "payment_type_id, "+
             "credit_card_type_id, "+
             "credit_card_id, "+
             "credit_card_trans_nr, "+
             "local_modified, "+
             "server_crc, "+
             "sync_stamp from htr_report_travel_document ");
  }

  public static final String getTableNameSTATIC() {
    // Shared by the instance method getTableName and the SQL built in customSyncTable.
    return "htr_report_travel_document";
  }

// Overridden SQL Strings methods
//
  @Override
  protected boolean bindFullIterator(DbBaseQuery qryToBind, errorInfo errInfo) {
    // The full iterator string has no placeholders, so there is nothing to bind.
    return true;
  }

  @Override
  protected String getDeleteString() {
    // Its one parameter is row_uid, bound by bindStatementByPrimaryKey.
    return "delete from htr_report_travel_document where row_uid = ? ";
  }

  @Override
  protected String getExistenceQueryString() {
    // Yields a single boolean-like column telling whether a row with the given row_uid exists.
    return "select exists(select 1 from htr_report_travel_document where row_uid = ?  limit 1)";
  }

  @Override
  protected String getFullIteratorString() {
    // Same columns and order as getSelectStringSTATIC, with no filter.
    return "select row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_travel_nr, fk_doc_ref_date, fk_doc_nr, document_type_company_id, document_type_id, supplier_description, supplier_location, supplier_vat_number, supplier_country_id, invoice_number, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, payment_type_company_id, payment_type_id, credit_card_type_id, credit_card_id, credit_card_trans_nr, local_modified, server_crc, sync_stamp from htr_report_travel_document";
  }

  @Override
  protected String getInsertString() {
    // The 27 placeholders take positions 1 to 27 in bindAllColumns.
    return "insert into htr_report_travel_document("+
           "row_uid, "+
           "fk_report_company_id, "+
           "fk_report_year, "+
           "fk_report_nr, "+
           "fk_travel_nr, "+
           "fk_doc_ref_date, "+
           "fk_doc_nr, "+
           "document_type_company_id, "+
           "document_type_id, "+
           "supplier_description, "+
           "supplier_location, "+
           "supplier_vat_number, "+
           "supplier_country_id, "+
           "invoice_number, "+
           "amount, "+
           "currency_id, "+
           "domestic_amount, "+
           "exchange_rate_auto, "+
           "exchange_rate_user, "+
           "payment_type_company_id, "+
           "payment_type_id, "+
           "credit_card_type_id, "+
           "credit_card_id, "+
           "credit_card_trans_nr, "+
           "local_modified, "+
           "server_crc, "+
           "sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  @Override
  protected String getReplaceString() {
    // Same column list as the insert; with replace into, a row whose key conflicts is replaced
    // rather than rejected, which lets processProtoArray write records whether or not they already
    // exist.
    return "replace into htr_report_travel_document("+
           "row_uid, "+
           "fk_report_company_id, "+
           "fk_report_year, "+
           "fk_report_nr, "+
           "fk_travel_nr, "+
           "fk_doc_ref_date, "+
           "fk_doc_nr, "+
           "document_type_company_id, "+
           "document_type_id, "+
           "supplier_description, "+
           "supplier_location, "+
           "supplier_vat_number, "+
           "supplier_country_id, "+
           "invoice_number, "+
           "amount, "+
           "currency_id, "+
           "domestic_amount, "+
           "exchange_rate_auto, "+
           "exchange_rate_user, "+
           "payment_type_company_id, "+
           "payment_type_id, "+
           "credit_card_type_id, "+
           "credit_card_id, "+
           "credit_card_trans_nr, "+
           "local_modified, "+
           "server_crc, "+
           "sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  @Override
  protected String getSelectByPrimaryKeyString() {
    // Full column list filtered by row_uid, read back through getDbValues.
    return "select row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_travel_nr, fk_doc_ref_date, fk_doc_nr, document_type_company_id, document_type_id, supplier_description, supplier_location, supplier_vat_number, supplier_country_id, invoice_number, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, payment_type_company_id, payment_type_id, credit_card_type_id, credit_card_id, credit_card_trans_nr, local_modified, server_crc, sync_stamp from htr_report_travel_document where row_uid = ? ";
  }

  @Override
  protected String getUpdateString() {
    // The 26 set placeholders come first and row_uid last, in the order used by bindForFullUpdate.
    return "update htr_report_travel_document set "+
           "fk_report_company_id = ?,  "+
           "fk_report_year = ?,  "+
           "fk_report_nr = ?,  "+
           "fk_travel_nr = ?,  "+
           "fk_doc_ref_date = ?,  "+
           "fk_doc_nr = ?,  "+
           "document_type_company_id = ?,  "+
           "document_type_id = ?,  "+
           "supplier_description = ?,  "+
           "supplier_location = ?,  "+
           "supplier_vat_number = ?,  "+
           "supplier_country_id = ?,  "+
           "invoice_number = ?,  "+
           "amount = ?,  "+
           "currency_id = ?,  "+
           "domestic_amount = ?,  "+
           "exchange_rate_auto = ?,  "+
           "exchange_rate_user = ?,  "+
           "payment_type_company_id = ?,  "+
           "payment_type_id = ?,  "+
           "credit_card_type_id = ?,  "+
           "credit_card_id = ?,  "+
           "credit_card_trans_nr = ?,  "+
           "local_modified = ?,  "+
           "server_crc = ?,  "+
           "sync_stamp = ? where row_uid = ? ";
  }
}
