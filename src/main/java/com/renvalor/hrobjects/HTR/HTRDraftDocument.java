/*
 * Maps one htr_draft_document row to fields and back. getDbValues fills the fields from a query in
 * the order of getColumnsStringSTATIC, while bindAllColumns and bindForFullUpdate bind them into
 * the fixed insert, replace and update statements. The protobuf ident getters and setters let
 * callers exchange document type, payment type and credit card data as compound values, trimming
 * ids on the way in. setReferences ties a draft to the logged user, and equals, hashCode and
 * toString rest on row_uid alone. The column list is repeated in several strings, so a new column
 * must be added to each of them, to both bind methods, to getDbValues, emptyValues and the field
 * count.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;

import java.util.Arrays;

/**
 * Data Access Object of the 'htr_draft_document' table: an expense document the user keeps as a draft or template, before it joins a report travel.
 */
public class HTRDraftDocument extends HTRDocumentDao {

    /**
     * Owner of the draft; setReferences replaces any value set through setUserId with the logged
     * user's id.
     */
    protected int user_id;
    /**
     * Reference date behind getDate and setDate; emptyValues sets it to the zero date rather than
     * null.
     */
    protected IHRDate ref_date;
    protected boolean is_template;
    protected String document_type_company_id;
    protected String document_type_id;
    protected String supplier_description;
    protected String supplier_location;
    protected String supplier_vat_number;
    protected String supplier_country_id;
    protected String invoice_number;
    protected double amount;
    protected String currency_id;
    protected double domestic_amount;
    protected double exchange_rate_auto;
    protected double exchange_rate_user;
    protected String payment_type_company_id;
    protected String payment_type_id;
    protected String credit_card_type_id;
    protected String credit_card_id;
    /**
     * Transaction number, read and written together with the card ids as an
     * HTRCreditCardTransIdent.
     */
    protected int credit_card_trans_nr;

    public HTRDraftDocument(HTRDocumentManager owner) {
        super(owner);
    }

    @Override
    protected DbDao factoryNew() {
        return new HTRDraftDocument(this.owner);
    }

    @Override
    protected HRDbBidirectionalSE factoryNewError() {
        return new HTRDraftDocumentSE();
    }

    /** A draft belongs to the logged user. */
    @Override
    protected void setReferences() {
        // The logged user is read at call time; if getLoggedUser returns null, the call throws
        // NullPointerException.
        this.user_id = HRAppBasket.get().getLoggedUser().getUserId();
    }

    @Override
    public IHRDate getDate() {
        return this.ref_date;
    }

    @Override
    public void setDate(IHRDate date) {
        this.ref_date = date;
    }

    @Override
    public HrHtrData.HTRDocumentTypeIdent getDocumentTypeIdent() {
        // Protobuf builder setters reject null strings, so both type fields must be non-null.
        // emptyValues and getDbValues always leave them at least empty.
        return HrHtrData.HTRDocumentTypeIdent.newBuilder().setCompanyId(document_type_company_id).setTypeId(document_type_id).build();
    }

    @Override
    public void setDocumentTypeIdent(HrHtrData.HTRDocumentTypeIdent value) {
        // Ids are trimmed on the way in, like the trimmed values getDbValues reads, so comparisons
        // with database values do not trip on padding.
        this.document_type_company_id = value.getCompanyId().trim();
        this.document_type_id = value.getTypeId().trim();
    }

    @Override
    public HrHtrData.HTRPaymentTypeIdent getPaymentTypeIdent() {
        // The same non-null rule applies to the two payment type fields.
        return HrHtrData.HTRPaymentTypeIdent.newBuilder().setCompanyId(payment_type_company_id).setTypeId(payment_type_id).build();
    }

    @Override
    public void setPaymentTypeIdent(HrHtrData.HTRPaymentTypeIdent value) {
        this.payment_type_company_id = value.getCompanyId().trim();
        this.payment_type_id = value.getTypeId().trim();
    }

    @Override
    public HrHtrData.HTRCreditCardIdent getCreditCardIdent() {
        return HrHtrData.HTRCreditCardIdent.newBuilder().setCardTypeId(credit_card_type_id).setCardId(credit_card_id).build();
    }

    @Override
    public void setCreditCardIdent(HrHtrData.HTRCreditCardIdent value) {
        this.credit_card_type_id = value.getCardTypeId().trim();
        this.credit_card_id = value.getCardId().trim();
    }

    @Override
    public HrHtrData.HTRCreditCardTransIdent getCreditCardTransIdent() {
        // Nests the ident built by getCreditCardIdent, so the card ids and the transaction number
        // travel as one value.
        return HrHtrData.HTRCreditCardTransIdent.newBuilder().setCreditCardId(getCreditCardIdent()).setTransNr(credit_card_trans_nr).build();
    }

    @Override
    public void setCreditCardTransIdent(HrHtrData.HTRCreditCardTransIdent value) {
        // Going through setCreditCardIdent trims the card ids exactly as when they are set
        // directly.
        setCreditCardIdent(value.getCreditCardId());
        this.credit_card_trans_nr = value.getTransNr();
    }

    public int getFieldCount() {
        return HTRDraftDocument.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HTRDraftDocument.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HTRDraftDocument.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        // %1$s repeats one prefix before every column: alias "d" gives "d.row_uid, d.user_id,
        // ...", and null gives bare names. The order is the one getDbValues expects, and the
        // trailing space lets a caller append text.
        return String.format("%1$srow_uid, %1$suser_id, %1$sref_date, %1$sis_template, %1$sdocument_type_company_id, %1$sdocument_type_id, %1$ssupplier_description, %1$ssupplier_location, %1$ssupplier_vat_number, %1$ssupplier_country_id, %1$sinvoice_number, %1$samount, %1$scurrency_id, %1$sdomestic_amount, %1$sexchange_rate_auto, %1$sexchange_rate_user, %1$spayment_type_company_id, %1$spayment_type_id, %1$scredit_card_type_id, %1$scredit_card_id, %1$scredit_card_trans_nr, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        // Selects every column with no where clause; callers add their own filter after the
        // trailing space.
        return "select " + HTRDraftDocument.getColumnsStringSTATIC(null) + " from " + HTRDraftDocument.getTableNameSTATIC() + " ";
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public String getSupplierDescription() {
        return this.supplier_description;
    }

    public void setSupplierDescription(String supplier_description) {
        this.supplier_description = supplier_description;
    }

    public String getSupplierLocation() {
        return this.supplier_location;
    }

    public void setSupplierLocation(String supplier_location) {
        this.supplier_location = supplier_location;
    }

    public String getSupplierVatNumber() {
        return this.supplier_vat_number;
    }

    public void setSupplierVatNumber(String supplier_vat_number) {
        this.supplier_vat_number = supplier_vat_number;
    }

    public String getSupplierCountryId() {
        return this.supplier_country_id;
    }

    public void setSupplierCountryId(String supplier_country_id) {
        this.supplier_country_id = supplier_country_id;
    }

    public String getInvoiceNumber() {
        return this.invoice_number;
    }

    public void setInvoiceNumber(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public double getAmount() {
        return this.amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrencyId() {
        return this.currency_id;
    }

    public void setCurrencyId(String currency_id) {
        this.currency_id = currency_id;
    }

    public double getDomesticAmount() {
        return this.domestic_amount;
    }

    public void setDomesticAmount(double domestic_amount) {
        this.domestic_amount = domestic_amount;
    }

    public double getExchangeRateAuto() {
        return this.exchange_rate_auto;
    }

    public void setExchangeRateAuto(double exchange_rate_auto) {
        this.exchange_rate_auto = exchange_rate_auto;
    }

    public double getExchangeRateUser() {
        return this.exchange_rate_user;
    }

    public void setExchangeRateUser(double exchange_rate_user) {
        this.exchange_rate_user = exchange_rate_user;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // Positions 1 to 24 follow the column list of the insert and replace strings; a shifted
        // index would store a value in the wrong column. The method returns true whatever happens,
        // and any binding problem is left in err.
        stmt.bind(this.row_uid, 1, err).bind(this.user_id, 2, err).bind(this.ref_date, 3, err).bind(this.is_template, 4, err).bind(this.document_type_company_id, 5, err).bind(this.document_type_id, 6, err).bind(this.supplier_description, 7, err).bind(this.supplier_location, 8, err).bind(this.supplier_vat_number, 9, err).bind(this.supplier_country_id, 10, err).bind(this.invoice_number, 11, err).bind(this.amount, 12, err).bind(this.currency_id, 13, err).bind(this.domestic_amount, 14, err).bind(this.exchange_rate_auto, 15, err).bind(this.exchange_rate_user, 16, err).bind(this.payment_type_company_id, 17, err).bind(this.payment_type_id, 18, err).bind(this.credit_card_type_id, 19, err).bind(this.credit_card_id, 20, err).bind(this.credit_card_trans_nr, 21, err).bind(this.local_modified, 22, err).bind(this.server_crc, 23, err).bind(this.sync_stamp, 24, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // The 23 set columns take positions 1 to 23 in the order of getUpdateString. row_uid goes
        // last, at 24, because the where row_uid = ? placeholder ends that statement.
        stmt.bind(this.user_id, 1, err).bind(this.ref_date, 2, err).bind(this.is_template, 3, err).bind(this.document_type_company_id, 4, err).bind(this.document_type_id, 5, err).bind(this.supplier_description, 6, err).bind(this.supplier_location, 7, err).bind(this.supplier_vat_number, 8, err).bind(this.supplier_country_id, 9, err).bind(this.invoice_number, 10, err).bind(this.amount, 11, err).bind(this.currency_id, 12, err).bind(this.domestic_amount, 13, err).bind(this.exchange_rate_auto, 14, err).bind(this.exchange_rate_user, 15, err).bind(this.payment_type_company_id, 16, err).bind(this.payment_type_id, 17, err).bind(this.credit_card_type_id, 18, err).bind(this.credit_card_id, 19, err).bind(this.credit_card_trans_nr, 20, err).bind(this.local_modified, 21, err).bind(this.server_crc, 22, err).bind(this.sync_stamp, 23, err).bind(this.row_uid, 24, err);
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        // Reading from offset start lets the row come from a wider query, such as a join that
        // selects other columns first. With start 10, row_uid is read from column 10 and
        // sync_stamp from column 33.
        this.row_uid = query.getValue(start, "").trim();
        // Non-string columns pass the field's current value as the typed default; string columns
        // default to "" and are trimmed.
        this.user_id = query.getValue(start + 1, this.user_id);
        this.ref_date = query.getValue(start + 2, this.ref_date);
        this.is_template = query.getValue(start + 3, this.is_template);
        this.document_type_company_id = query.getValue(start + 4, "").trim();
        this.document_type_id = query.getValue(start + 5, "").trim();
        this.supplier_description = query.getValue(start + 6, "").trim();
        this.supplier_location = query.getValue(start + 7, "").trim();
        this.supplier_vat_number = query.getValue(start + 8, "").trim();
        this.supplier_country_id = query.getValue(start + 9, "").trim();
        this.invoice_number = query.getValue(start + 10, "").trim();
        this.amount = query.getValue(start + 11, this.amount);
        this.currency_id = query.getValue(start + 12, "").trim();
        this.domestic_amount = query.getValue(start + 13, this.domestic_amount);
        this.exchange_rate_auto = query.getValue(start + 14, this.exchange_rate_auto);
        this.exchange_rate_user = query.getValue(start + 15, this.exchange_rate_user);
        this.payment_type_company_id = query.getValue(start + 16, "").trim();
        this.payment_type_id = query.getValue(start + 17, "").trim();
        this.credit_card_type_id = query.getValue(start + 18, "").trim();
        this.credit_card_id = query.getValue(start + 19, "").trim();
        this.credit_card_trans_nr = query.getValue(start + 20, this.credit_card_trans_nr);
        this.local_modified = query.getValue(start + 21, this.local_modified);
        this.server_crc = query.getValue(start + 22, this.server_crc);
        this.sync_stamp = query.getValue(start + 23, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        // Offset 0 fits queries built from getSelectString or getColumnsStringSTATIC, which put
        // row_uid first.
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        // The superclass reset runs first. Every column of this table except local_modified,
        // server_crc and sync_stamp is then reset here.
        super.emptyValues();
        this.row_uid = "";
        this.user_id = 0;
        // The zero date instead of null means getDate returns a date after emptying.
        this.ref_date = HRDate.zero();
        this.is_template = false;
        this.document_type_company_id = "";
        this.document_type_id = "";
        this.supplier_description = "";
        this.supplier_location = "";
        this.supplier_vat_number = "";
        this.supplier_country_id = "";
        this.invoice_number = "";
        this.amount = 0;
        this.currency_id = "";
        this.domestic_amount = 0;
        this.exchange_rate_auto = 0;
        this.exchange_rate_user = 0;
        this.payment_type_company_id = "";
        this.payment_type_id = "";
        this.credit_card_type_id = "";
        this.credit_card_id = "";
        this.credit_card_trans_nr = 0;
    }

    @Override
    public String toString() {
        // Only row_uid makes up the string, and hashCode hashes it, so hash and equals agree. Two
        // drafts with the same row_uid are equal whatever their other fields hold.
        return StringUtilities.join("/", Arrays.asList(row_uid));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false; an instance of a subclass
        // can still compare equal.
        if (!(obj instanceof HTRDraftDocument))
            return false;
        HTRDraftDocument other = (HTRDraftDocument) obj;
        return StringUtilities.Equal(other.row_uid, this.row_uid);
    }

    public static int getFieldCountSTATIC() {
        // Must equal the 24 columns in the SQL strings and in both bind methods.
        return 24;
    }

    public static String getTableNameSTATIC() {
        return "htr_draft_document";
    }

    @Override
    protected String getFullIteratorString() {
        // Same columns in the same order as getColumnsStringSTATIC, so getDbValues reads these
        // rows at offset 0.
        return "select row_uid, user_id, ref_date, is_template, document_type_company_id, document_type_id, supplier_description, supplier_location, supplier_vat_number, supplier_country_id, invoice_number, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, payment_type_company_id, payment_type_id, credit_card_type_id, credit_card_id, credit_card_trans_nr, local_modified, server_crc, sync_stamp from htr_draft_document";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_draft_document(row_uid, user_id, ref_date, is_template, document_type_company_id, document_type_id, supplier_description, supplier_location, supplier_vat_number, supplier_country_id, invoice_number, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, payment_type_company_id, payment_type_id, credit_card_type_id, credit_card_id, credit_card_trans_nr, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        // replace into deletes any row that clashes on a unique key, such as the same row_uid, and
        // then inserts this one.
        return "replace into htr_draft_document(row_uid, user_id, ref_date, is_template, document_type_company_id, document_type_id, supplier_description, supplier_location, supplier_vat_number, supplier_country_id, invoice_number, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, payment_type_company_id, payment_type_id, credit_card_type_id, credit_card_id, credit_card_trans_nr, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        // The single placeholder takes the row_uid.
        return "select row_uid, user_id, ref_date, is_template, document_type_company_id, document_type_id, supplier_description, supplier_location, supplier_vat_number, supplier_country_id, invoice_number, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, payment_type_company_id, payment_type_id, credit_card_type_id, credit_card_id, credit_card_trans_nr, local_modified, server_crc, sync_stamp from htr_draft_document where row_uid = ?";
    }

    @Override
    protected String getUpdateString() {
        // Placeholder order must stay in step with the positions in bindForFullUpdate.
        return "update htr_draft_document set user_id = ?, ref_date = ?, is_template = ?, document_type_company_id = ?, document_type_id = ?, supplier_description = ?, supplier_location = ?, supplier_vat_number = ?, supplier_country_id = ?, invoice_number = ?, amount = ?, currency_id = ?, domestic_amount = ?, exchange_rate_auto = ?, exchange_rate_user = ?, payment_type_company_id = ?, payment_type_id = ?, credit_card_type_id = ?, credit_card_id = ?, credit_card_trans_nr = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?";
    }
}
