/*
 * Maps rows of the htr_report_travel_fin_trans table to fields, positional SQL statements and
 * protobuf records. Each row is a financial transaction booked against one travel of an expense
 * report, or against the report head itself when the travel number is 9999. The bind methods and
 * the SQL string builders must list columns in the same order, since every parameter is
 * positional: 21 columns for insert and replace, and for update the seven-part key comes last.
 * Records from the remote side go through processProtoArray, which resets, decodes, stamps and
 * replaces each one in turn. customSyncTable later deletes local rows that no parent holds or that
 * the current sync did not re-stamp.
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
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportFinancialTransactionDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportFinancialTransactionMgr;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

/**
 * Adds the travel-specific key and data columns to the shared financial transaction DAO; the
 * inherited row_uid, local_modified, server_crc and sync_stamp make up the rest of the 21 columns.
 */
public class HTRReportTravelFinancialTransaction extends HTRReportFinancialTransactionDao {

    // PROPERTY VALUES 
    protected String report_company_id;
    /**
     * With report_company_id above, report_year, report_nr, report_travel_nr,
     * fin_trans_company_id, fin_trans_type_id and fin_trans_row_nr form the seven-part key that
     * every by-key statement in this class uses.
     */
    protected int report_year;
    protected int report_nr;
    /**
     * Holds a real travel number or 9999, which SetKeyForParent(HTRReportHead) assigns and
     * customSyncTable tests to tell head-level transactions from travel ones.
     */
    protected int report_travel_nr;
    protected String fin_trans_company_id;
    protected String fin_trans_type_id;
    protected int fin_trans_row_nr;
    protected IHRDate fin_trans_ref_date;
    protected double expense_amount;
    protected String expense_currency_id;
    protected double target_amount;
    protected String target_currency_id;
    /**
     * Stored as given; setExchangeRate leaves the amounts alone, while the two amount setters call
     * CalculateExchangeRate after they store their value.
     */
    protected double exchange_rate;
    protected String credit_card_type_id;
    protected String credit_card_id;
    /**
     * setCreditCard sets this to -99; in protobuf it travels together with the card type and card
     * id as one credit card transaction ident.
     */
    protected int credit_card_trans_nr;
    protected String origin;


    /**
     * The manager goes to the base DAO, and factoryNew and listCurrencies work through the
     * inherited owner.
     */
    public HTRReportTravelFinancialTransaction(HTRReportFinancialTransactionMgr mgr) {
        super(mgr);
    }


    public int getFieldCount() {
        return getFieldCountSTATIC();
    }

    public String getTableName() {
        return getTableNameSTATIC();
    }


    public String getSelectString() {
        return getSelectStringSTATIC();
    }

    public String getReportCompanyId() {
        return report_company_id;
    }
    
    public void setReportCompanyId(String value) {
        report_company_id = value;
    }

    public int getReportYear() {
        return report_year;
    }
    
    public void setReportYear(int value) {
        report_year = value;
    }

    public int getReportNr() {
        return report_nr;
    }
    
    public void setReportNr(int value) {
        report_nr = value;
    }

    public int getReportTravelNr() {
        return report_travel_nr;
    }
    
    public void setReportTravelNr(int value) {
        report_travel_nr = value;
    }

    public String getFinTransCompanyId() {
        return fin_trans_company_id;
    }
    
    public void setFinTransCompanyId(String value) {
        fin_trans_company_id = value;
    }

    public String getFinTransTypeId() {
        return fin_trans_type_id;
    }
    
    public void setFinTransTypeId(String value) {
        fin_trans_type_id = value;
    }

    public int getFinTransRowNr() {
        return fin_trans_row_nr;
    }
    
    public void setFinTransRowNr(int value) {
        fin_trans_row_nr = value;
    }

    public IHRDate getFinTransRefDate() {
        return fin_trans_ref_date;
    }
    
    public void setFinTransRefDate(IHRDate value) {
        fin_trans_ref_date = value;
    }

    public double getExpenseAmount() {
        return expense_amount;
    }
    
    public void setExpenseAmount(double value) {
        expense_amount = value;
        // Runs after the field is stored so the calculation sees the new amount; setTargetAmount
        // follows the same order.
        CalculateExchangeRate();
    }

    public String getExpenseCurrencyId() {
        return expense_currency_id;
    }
    
    public void setExpenseCurrencyId(String value) {
        expense_currency_id = value;
    }

    public double getTargetAmount() {
        return target_amount;
    }
    
    public void setTargetAmount(double value) {
        target_amount = value;
        CalculateExchangeRate();
    }

    public String getTargetCurrencyId() {
        return target_currency_id;
    }
    
    public void setTargetCurrencyId(String value) {
        target_currency_id = value;
    }

    public double getExchangeRate() {
        return exchange_rate;
    }
    
    public void setExchangeRate(double value) {
        exchange_rate = value;
    }

    public String getCreditCardTypeId() {
        return credit_card_type_id;
    }
    
    public void setCreditCardTypeId(String value) {
        credit_card_type_id = value;
    }

    public String getCreditCardId() {
        return credit_card_id;
    }
    
    public void setCreditCardId(String value) {
        credit_card_id = value;
    }

    public int getCreditCardTransNr() {
        return credit_card_trans_nr;
    }
    
    public void setCreditCardTransNr(int value) {
        credit_card_trans_nr = value;
    }

    public String getOrigin() {
        return origin;
    }
    
    public void setOrigin(String value) {
        origin = value;
    }

    // Dao Specials

    protected boolean bindAllColumns( DbStatement stmt, errorInfo error )
    {
        // Binds all 21 columns at positions 1 to 21 in the column order of getInsertString and
        // getReplaceString: key at 1 to 7, row_uid at 8, data at 9 to 18, and the sync fields
        // local_modified, server_crc and sync_stamp at the end.
        stmt
        .bind(report_company_id,1, error)
        .bind(report_year,2, error)
        .bind(report_nr,3, error)
        .bind(report_travel_nr,4, error)
        .bind(fin_trans_company_id,5, error)
        .bind(fin_trans_type_id,6, error)
        .bind(fin_trans_row_nr,7, error)
        .bind(row_uid,8, error)
        .bind(fin_trans_ref_date,9, error)
        .bind(expense_amount,10, error)
        .bind(expense_currency_id,11, error)
        .bind(target_amount,12, error)
        .bind(target_currency_id,13, error)
        .bind(exchange_rate,14, error)
        .bind(credit_card_type_id,15, error)
        .bind(credit_card_id,16, error)
        .bind(credit_card_trans_nr,17, error)
        .bind(origin,18, error)
        .bind(local_modified,19, error)
        .bind(server_crc,20, error)
        .bind(sync_stamp,21, error)
        ;

        // Bind failures are reported through error, not through this result, which is true in
        // every case.
        return true;
    }

    protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo error )
    {
        // Positions 1 to 7 match the seven placeholders of getDeleteString and
        // getExistenceQueryString.
        stmt
        .bind(report_company_id,1, error)
        .bind(report_year,2, error)
        .bind(report_nr,3, error)
        .bind(report_travel_nr,4, error)
        .bind(fin_trans_company_id,5, error)
        .bind(fin_trans_type_id,6, error)
        .bind(fin_trans_row_nr,7, error)
        ;
        return true;
    }

    protected boolean bindForFullUpdate( DbStatement stmt, errorInfo error )
    {
        // The SET columns come first at 1 to 14 and the key at 15 to 21, following
        // getUpdateString; reordering either side would write data into the wrong columns or match
        // the wrong row.
        stmt
        .bind(row_uid,1, error)
        .bind(fin_trans_ref_date,2, error)
        .bind(expense_amount,3, error)
        .bind(expense_currency_id,4, error)
        .bind(target_amount,5, error)
        .bind(target_currency_id,6, error)
        .bind(exchange_rate,7, error)
        .bind(credit_card_type_id,8, error)
        .bind(credit_card_id,9, error)
        .bind(credit_card_trans_nr,10, error)
        .bind(origin,11, error)
        .bind(local_modified,12, error)
        .bind(server_crc,13, error)
        .bind(sync_stamp,14, error)
        .bind(report_company_id,15, error)
        .bind(report_year,16, error)
        .bind(report_nr,17, error)
        .bind(report_travel_nr,18, error)
        .bind(fin_trans_company_id,19, error)
        .bind(fin_trans_type_id,20, error)
        .bind(fin_trans_row_nr,21, error)
        ;

        return true;
    }

    protected boolean bindQueryByPrimaryKey( DbBaseQuery qry, errorInfo error )
    {
        // Query parameters are 0-based here, unlike the 1-based DbStatement positions, and follow
        // the placeholder order of getSelectByPrimaryKeyString.
        qry.setParameter(report_company_id, 0);
        qry.setParameter(report_year, 1);
        qry.setParameter(report_nr, 2);
        qry.setParameter(report_travel_nr, 3);
        qry.setParameter(fin_trans_company_id, 4);
        qry.setParameter(fin_trans_type_id, 5);
        qry.setParameter(fin_trans_row_nr, 6);
        return true;
    }

    protected boolean bindFullIterator( DbBaseQuery qry, errorInfo error )
    {
        // Binds only six key parts and leaves fin_trans_row_nr open, so getFullIteratorString
        // returns every row of one transaction type on one travel.
        qry.setParameter(report_company_id, 0);
        qry.setParameter(report_year, 1);
        qry.setParameter(report_nr, 2);
        qry.setParameter(report_travel_nr, 3);
        qry.setParameter(fin_trans_company_id, 4);
        qry.setParameter(fin_trans_type_id, 5);

        return true;
    }

    protected void getDbValues( DbBaseQuery qry )
    {
        // Column indices 0 to 20 follow the order of getSelectStringSTATIC; string columns are
        // trimmed of surrounding whitespace as they are read.
        report_company_id = qry.getValue(0, report_company_id).trim();
        report_year = qry.getValue(1, report_year);
        report_nr = qry.getValue(2, report_nr);
        report_travel_nr = qry.getValue(3, report_travel_nr);
        fin_trans_company_id = qry.getValue(4, fin_trans_company_id).trim();
        fin_trans_type_id = qry.getValue(5, fin_trans_type_id).trim();
        fin_trans_row_nr = qry.getValue(6, fin_trans_row_nr);
        row_uid = qry.getValue(7, row_uid).trim();
        fin_trans_ref_date = qry.getValue(8, fin_trans_ref_date);
        expense_amount = qry.getValue(9, expense_amount);
        expense_currency_id = qry.getValue(10, expense_currency_id).trim();
        target_amount = qry.getValue(11, target_amount);
        target_currency_id = qry.getValue(12, target_currency_id).trim();
        exchange_rate = qry.getValue(13, exchange_rate);
        credit_card_type_id = qry.getValue(14, credit_card_type_id).trim();
        credit_card_id = qry.getValue(15, credit_card_id).trim();
        credit_card_trans_nr = qry.getValue(16, credit_card_trans_nr);
        origin = qry.getValue(17, origin).trim();
        local_modified = qry.getValue(18, local_modified);
        server_crc = qry.getValue(19, server_crc);
        sync_stamp = qry.getValue(20, sync_stamp);

    }

    /**
     * Creates a new, separate instance that shares this object's owner manager.
     */
    public DbDao factoryNew() {
        return new HTRReportTravelFinancialTransaction(owner);
    }

    public void emptyValues() {

        // The base class resets its own state first; below, only this class's data columns are
        // cleared, the date to HRDate.zero() rather than null, while the key fields are not
        // touched here.
        super.emptyValues();

        fin_trans_ref_date = HRDate.zero();
        expense_amount = 0.;
        expense_currency_id = "";
        target_amount = 0.;
        target_currency_id = "";
        exchange_rate = 0.;
        credit_card_type_id = "";
        credit_card_id = "";
        credit_card_trans_nr = 0;
        origin = "";
    }

    public boolean SetKeyForParent( DbDao dao )
    {
        // The cast throws ClassCastException unless dao is an HTRReportTravelHead; the four parent
        // key parts are copied, and the transaction type and row number stay as they were.
        HTRReportTravelHead head = (HTRReportTravelHead) dao;

        report_company_id = head.report_company_id;
        report_year = head.report_year;
        report_nr = head.report_nr;
        report_travel_nr = head.report_travel_nr;

        return true;
    }

    public boolean SetKeyForParent( HTRReportHead head )
    {
        // Links the transaction to the report head itself: the three report key parts come from
        // the head, and a fixed travel number stands in place of a real travel.
        report_company_id = head.getCompanyId();
        report_year = head.getYear();
        report_nr = head.getReportNr();
        report_travel_nr = 9999; // marks a transaction attached to the report head rather than to a travel

        return true;
    }

    protected HRDbBidirectionalSE factoryNewError() {
        return new HTRReportTravelFinancialTransactionSE();
    }

    public boolean iterateWebService(DbIteratorContainer cont, errorInfo err) {

        // The query is built and opened only on the first call with a fresh container; later calls
        // reuse the open query and only advance it.
        if (!cont.isInitialized())
        {
            // Selects locally modified rows of the whole report across all its travel numbers,
            // 9999 included; the three parameters come from this object's current key.
            StringBuilder queryString = new StringBuilder();
            queryString.append(getSelectString())
                .append(" where local_modified > 0")
                .append(" and report_company_id = ?")
                .append(" and report_year = ?")
                .append(" and report_nr = ?");
            cont.setQryString(queryString.toString());
            
            DbQuery qry = cont.getStmtIterate();
            qry.setParameter(report_company_id, 0)
                .setParameter(report_year, 1)
                .setParameter(report_nr, 2);
            qry.open(err);
        }
        return iterateOnSelf(cont, err);
    }

    public void cloneValues(DbBidirectionalDao source) {
        throw new RuntimeException("NOT IMPLEMENTED !");
    }

    protected void setNextLocalDraftNumber(errorInfo error) {
        super.setNextLocalDraftNumber(error);
        // Stops if the base step reported an error, leaving fin_trans_row_nr unchanged.
        if (!error.isAllOk()) return;

        // do the actual local draft number assignment
        String strWhereClause = "report_company_id = " + StringUtilities.quoteSimple(report_company_id)
            + " and report_year =" + report_year
            + " and report_nr =" + report_nr
            + " and report_travel_nr = " + report_travel_nr
            + " and fin_trans_company_id = " + StringUtilities.quoteSimple(fin_trans_company_id)
            + " and fin_trans_type_id = " + StringUtilities.quoteSimple(fin_trans_type_id);
        // Takes the next local fin_trans_row_nr among rows that share the other six key parts;
        // string keys are quoted with quoteSimple, while numeric keys are appended as they are.
        fin_trans_row_nr = getNextLocalDraftNumber(getTableNameSTATIC(), "fin_trans_row_nr", strWhereClause, error);
    }

    // PROTOBUF BINDING

    private void SetReportTravelIdentFromProto (HrHtrData.HTRReportIdent value)
    {
        // Key strings from protobuf are trimmed, as getDbValues trims the ones read from the
        // database.
        report_company_id = value.getCompanyId().trim();
        report_year = value.getYear();
        report_nr = value.getReportNr();
    }

    private void SetKeyFromProto (HrHtrDataExpense.HTRReportTravelFinTransIdent value)
    {
        // Unpacks the nested ident in the order report ident, travel number, transaction type, row
        // number, which mirrors getHTRReportTravelFinTransIdent.
        SetReportTravelIdentFromProto(value.getTravelId().getReportId());
        report_travel_nr = value.getTravelId().getTravelNr();
        setFinancialTransactionTypeIdent(value.getFinTransTypeId());
        fin_trans_row_nr = value.getRowNr();
    }
    
    /**
     * Builds the card ident from the two card fields; getCreditCardTransIdent nests it together
     * with credit_card_trans_nr.
     */
    public HrHtrData.HTRCreditCardIdent getCreditCardIdent() {
        return HrHtrData.HTRCreditCardIdent.newBuilder()
                .setCardTypeId(credit_card_type_id)
                .setCardId(credit_card_id)
                .build();
    }
    
    /**
     * Trims both parts before storing them.
     */
    public void setCreditCardIdent(HrHtrData.HTRCreditCardIdent value) {
        credit_card_type_id = value.getCardTypeId().trim();
        credit_card_id = value.getCardId().trim();
    }

    public HrHtrData.HTRCreditCardTransIdent getCreditCardTransIdent() {
        return HrHtrData.HTRCreditCardTransIdent.newBuilder()
                .setCreditCardId(getCreditCardIdent())
                .setTransNr(credit_card_trans_nr)
                .build();
    }
    
    public void setCreditCardTransIdent(HrHtrData.HTRCreditCardTransIdent value) {
        setCreditCardIdent(value.getCreditCardId());
        credit_card_trans_nr = value.getTransNr();
    }

    private void SetDataFromProto (HrHtrDataExpense.HTRReportTravelFinTransData data)
    {
        // Fields are assigned directly rather than through the setters, so the exchange rate is
        // taken from the message and CalculateExchangeRate does not run. Currency ids and card ids
        // are trimmed, and origin is stored untrimmed.
        fin_trans_ref_date = ProtobufConverters.parse(data.getRefDate());
        expense_amount = data.getExpenseAmount();
        expense_currency_id = data.getExpenseCurrencyId().trim();
        target_amount = data.getTargetAmount();
        target_currency_id = data.getTargetCurrencyId().trim();
        exchange_rate = data.getExchangeRate();
        setCreditCardTransIdent(data.getCreditCardTransId());
        origin = data.getOrigin();
    }

    public void fromProto(GeneratedMessageV3 msg)
    {
        // The base class reads its part of the message first; the cast then requires msg to be an
        // HTRReportTravelFinTransRecord and throws ClassCastException for any other message type.
        super.fromProto(msg);

        HrHtrDataExpense.HTRReportTravelFinTransRecord castMsg = (HrHtrDataExpense.HTRReportTravelFinTransRecord) msg;

        row_uid = castMsg.getRowUid().trim();
        // The CRC arrives as a hex string and is parsed into server_crc; toProto converts it back
        // with buildCrcHex.
        server_crc = ProtobufConverters.parseCrcHex(castMsg.getCrc().trim());
        SetKeyFromProto(castMsg.getKey());
        SetDataFromProto(castMsg.getData());
    }


    public HrHtrDataExpense.HTRReportTravelFinTransRecord toProto()
    {
        // Mirrors fromProto part by part, so a record built here and read back restores the same
        // row_uid, CRC, key and data, apart from string trimming.
        return HrHtrDataExpense.HTRReportTravelFinTransRecord.newBuilder()
                .setRowUid(row_uid)
                .setCrc(ProtobufConverters.buildCrcHex(server_crc))
                .setKey(getHTRReportTravelFinTransIdent())
                .setData(getHTRReportTravelFinTransData())
                .build();
    }

    public HrHtrData.HTRReportIdent getHTRReportIdent() {

        return HrHtrData.HTRReportIdent.newBuilder()
                .setCompanyId(report_company_id)
                .setYear(report_year)
                .setReportNr(report_nr)
                .build();
    }

    public boolean isEmptyFinancialTransactionType() {
        // True only when both type parts are empty; a type with only one part filled does not
        // count as empty.
        return StringUtilities.isEmpty(fin_trans_company_id) && StringUtilities.isEmpty(fin_trans_type_id);
    }

    public HrHtrData.HTRFinancialTransactionTypeIdent getFinancialTransactionTypeIdent() {

        return HrHtrData.HTRFinancialTransactionTypeIdent.newBuilder()
                .setCompanyId(fin_trans_company_id)
                .setTypeId(fin_trans_type_id)
                .build();
    }

    public void setFinancialTransactionTypeIdent(HrHtrData.HTRFinancialTransactionTypeIdent value) {

        fin_trans_company_id = value.getCompanyId().trim();
        fin_trans_type_id = value.getTypeId().trim();
    }

    public HrHtrDataExpense.HTRReportTravelIdent getHTRReportTravelIdent() {

        // Nests the report ident with the travel number, which is 9999 for head-level
        // transactions.
        return HrHtrDataExpense.HTRReportTravelIdent.newBuilder()
                .setReportId(getHTRReportIdent())
                .setTravelNr(report_travel_nr)
                .build();
    }

    public HrHtrDataExpense.HTRReportTravelFinTransIdent getHTRReportTravelFinTransIdent() {

        return HrHtrDataExpense.HTRReportTravelFinTransIdent.newBuilder()
                .setTravelId(getHTRReportTravelIdent())
                .setFinTransTypeId(getFinancialTransactionTypeIdent())
                .setRowNr(fin_trans_row_nr)
                .build();
    }

    public HrHtrDataExpense.HTRReportTravelFinTransData getHTRReportTravelFinTransData() {

        return HrHtrDataExpense.HTRReportTravelFinTransData.newBuilder()
                .setRefDate(ProtobufConverters.parse(fin_trans_ref_date))
                .setExpenseAmount(expense_amount)
                .setExpenseCurrencyId(expense_currency_id)
                .setTargetAmount(target_amount)
                .setTargetCurrencyId(target_currency_id)
                .setExchangeRate(exchange_rate)
                .setCreditCardTransId(getCreditCardTransIdent())
                .setOrigin(origin)
                .build();
    }

    // END PROTOBUF

    // TRAVEL HEAD ITERATOR

    public HTRReportTravelFinancialTransaction iterateOnTravelHead(DbIteratorContainer cont, errorInfo err) {

        // On the first call only, builds and opens a query for all transactions of the travel
        // given by this object's four report key parts; the container holds the open query between
        // calls.
        if (!cont.isInitialized() ) {
            cont.setQryString(getSelectString()+" where report_company_id = ? and report_year = ? and report_nr = ? and report_travel_nr = ?");
            DbQuery qry = cont.getStmtIterate();
            qry.setParameter(report_company_id, 0).setParameter(report_year, 1).setParameter(report_nr, 2).setParameter(report_travel_nr, 3);
            qry.open(err);
        }

        // iterateOnNew returns a general DAO, so the result is cast back to this class.
        return (HTRReportTravelFinancialTransaction) iterateOnNew(cont, err);
    }
    // END TRAVEL HEAD ITERATOR
    
    public IHRDate getDate() {return getFinTransRefDate();}

    public boolean doSetDate(IHRDate value, errorInfo error) {
        // The reference date is stored before the base class handles the date, so any use of
        // getDate during that handling already returns the new value.
        this.setFinTransRefDate(value);
        return super.doSetDate(value, error);
    }

    public void setCreditCard(IHRCreditCardHTR value) {
        super.setCreditCard(value);
        // Runs after the base setter, so -99 replaces any value the base setter may have assigned
        // here.
        credit_card_trans_nr = -99;
    }

    public void processProtoArray(List<HrHtrDataExpense.HTRReportTravelFinTransRecord> protoArray, DbSyncContext syncContext, errorInfo err) {
        // Each record reuses this one object: emptyValues clears what the previous record left,
        // fromProto decodes it, the sync context stamps it and doReplace writes it. The loop stops
        // at the first error, and rows replaced before it stay written.
        for (HrHtrDataExpense.HTRReportTravelFinTransRecord proto : protoArray) {
            emptyValues();
            fromProto(proto);
            syncContext.setSyncStamp(this);
            doReplace(err);
            if (!err.isAllOk()) break;
        }
    }

    public List<IHRCurrency> listCurrencies(){
        // Delegates to the owner manager, so every transaction under one manager gets the same
        // list.
        return owner.listCurrencies();
    }

    public String getExchangeRateFormattedValue(){
        // Formats exchange_rate through StringUtilities, passing 6 as the second argument.
        return StringUtilities.FormatExchangeRateValue(exchange_rate, 6);
    }
    
    // Static Methods
    public final static int getFieldCountSTATIC() {
        // Must equal the column count of every SELECT, INSERT and REPLACE string here and the
        // number of positions bound by bindAllColumns.
        return 21;
    }

    public final static String getSelectStringSTATIC() {
        // The trailing space lets callers append a where clause directly, as iterateWebService and
        // iterateOnTravelHead do.
        return "select report_company_id, report_year, report_nr, report_travel_nr, fin_trans_company_id, fin_trans_type_id, fin_trans_row_nr, row_uid, fin_trans_ref_date, expense_amount, expense_currency_id, target_amount, target_currency_id, exchange_rate, credit_card_type_id, credit_card_id, credit_card_trans_nr, origin, local_modified, server_crc, sync_stamp from htr_report_travel_fin_trans ";
    }

    public final static String getTableNameSTATIC() {
        return "htr_report_travel_fin_trans";
    }

    // Statements

    protected String getDeleteString() {
        // Deletes one row by the full seven-part key that bindStatementByPrimaryKey binds.
        return "delete from htr_report_travel_fin_trans where "
            +"report_company_id"+" = ? AND  "
            +"report_year"+" = ? AND  "
            +"report_nr"+" = ? AND  "
            +"report_travel_nr"+" = ? AND  "
            +"fin_trans_company_id"+" = ? AND  "
            +"fin_trans_type_id"+" = ? AND  "
            +"fin_trans_row_nr"+" = ? "
            ;
    }

    protected String getExistenceQueryString() {
        // Yields a single exists result; limit 1 lets the inner select stop at the first match.
        return "select exists"+"("+"select 1 from htr_report_travel_fin_trans where "
            +"report_company_id"+" = ? AND  "
            +"report_year"+" = ? AND  "
            +"report_nr"+" = ? AND  "
            +"report_travel_nr"+" = ? AND  "
            +"fin_trans_company_id"+" = ? AND  "
            +"fin_trans_type_id"+" = ? AND  "
            +"fin_trans_row_nr"+" = ? "
            +" limit 1"
            +")"
            ;
    }

    protected String getFullIteratorString() {
        // Has six placeholders, for every key part except fin_trans_row_nr, which bindFullIterator
        // fills.
        return "select report_company_id, report_year, report_nr, report_travel_nr, fin_trans_company_id, fin_trans_type_id, fin_trans_row_nr, row_uid, fin_trans_ref_date, expense_amount, expense_currency_id, target_amount, target_currency_id, exchange_rate, credit_card_type_id, credit_card_id, credit_card_trans_nr, origin, local_modified, server_crc, sync_stamp from htr_report_travel_fin_trans WHERE "
            +"report_company_id"+" = ? AND  "
            +"report_year"+" = ? AND  "
            +"report_nr"+" = ? AND  "
            +"report_travel_nr"+" = ? AND  "
            +"fin_trans_company_id"+" = ? AND  "
            +"fin_trans_type_id"+" = ? "
            ;
    }

    protected String getInsertString() {
        // An insert fails on an existing key, while getReplaceString overwrites the row with that
        // key; both take the 21 values from bindAllColumns.
        return "insert into htr_report_travel_fin_trans(report_company_id, report_year, report_nr, report_travel_nr, fin_trans_company_id, fin_trans_type_id, fin_trans_row_nr, row_uid, fin_trans_ref_date, expense_amount, expense_currency_id, target_amount, target_currency_id, exchange_rate, credit_card_type_id, credit_card_id, credit_card_trans_nr, origin, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    protected String getReplaceString() {
        return "replace into htr_report_travel_fin_trans(report_company_id, report_year, report_nr, report_travel_nr, fin_trans_company_id, fin_trans_type_id, fin_trans_row_nr, row_uid, fin_trans_ref_date, expense_amount, expense_currency_id, target_amount, target_currency_id, exchange_rate, credit_card_type_id, credit_card_id, credit_card_trans_nr, origin, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    protected String getSelectByPrimaryKeyString() {
        return "select report_company_id, report_year, report_nr, report_travel_nr, fin_trans_company_id, fin_trans_type_id, fin_trans_row_nr, row_uid, fin_trans_ref_date, expense_amount, expense_currency_id, target_amount, target_currency_id, exchange_rate, credit_card_type_id, credit_card_id, credit_card_trans_nr, origin, local_modified, server_crc, sync_stamp from htr_report_travel_fin_trans where "
            +"report_company_id"+" = ? AND  "
            +"report_year"+" = ? AND  "
            +"report_nr"+" = ? AND  "
            +"report_travel_nr"+" = ? AND  "
            +"fin_trans_company_id"+" = ? AND  "
            +"fin_trans_type_id"+" = ? AND  "
            +"fin_trans_row_nr"+" = ? "
            ;
    }

    protected String getUpdateString() {
        // Has 14 SET placeholders followed by the 7 key placeholders, in the order
        // bindForFullUpdate binds them.
        return "update htr_report_travel_fin_trans set "
            +"row_uid"+" = ?,  "
            +"fin_trans_ref_date"+" = ?,  "
            +"expense_amount"+" = ?,  "
            +"expense_currency_id"+" = ?,  "
            +"target_amount"+" = ?,  "
            +"target_currency_id"+" = ?,  "
            +"exchange_rate"+" = ?,  "
            +"credit_card_type_id"+" = ?,  "
            +"credit_card_id"+" = ?,  "
            +"credit_card_trans_nr"+" = ?,  "
            +"origin"+" = ?,  "
            +"local_modified"+" = ?,  "
            +"server_crc"+" = ?,  "
            +"sync_stamp"+" = ? where "
            +"report_company_id"+" = ? AND  "
            +"report_year"+" = ? AND  "
            +"report_nr"+" = ? AND  "
            +"report_travel_nr"+" = ? AND  "
            +"fin_trans_company_id"+" = ? AND  "
            +"fin_trans_type_id"+" = ? AND  "
            +"fin_trans_row_nr"+" = ? "
            ;
    }
    
    /**
     * Deletes local rows after a sync and returns the count from executeUpdateDelete. Without a
     * report list it removes orphans, meaning rows with no matching travel head and no matching
     * report head at travel number 9999, and also rows of reports overlapping wsDateRange whose
     * sync_stamp is below the sync level. With a list it removes only stale rows of the listed
     * reports.
     */
    public static int customSyncTable(int userId, IHRDateRange wsDateRange, HTRReportIdentList reportIdentList, DbSyncContext syncCtx, errorInfo error) {
            
        // The statement gets its SQL and all bindings below and then runs once.
        DbStatement stmt = DbSelector.get().createStatement();

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append(" delete from ").append(getTableNameSTATIC()).append("\n")
            .append("where ");
        
        if (reportIdentList == null || reportIdentList.isEmpty()) {
            // SQL gives AND precedence over OR, so the two not-exists tests form one orphan
            // condition and the parenthesised date-range block is a separate alternative.
            sqlBuilder.append("\n").append("not exists (")
                .append("\n     select 1 from ").append(HTRReportTravelHead.getTableNameSTATIC()).append(" x ")
                .append("\n     where x.report_company_id = ").append(getTableNameSTATIC()).append(".report_company_id")
                .append("\n     and x.report_year = ").append(getTableNameSTATIC()).append(".report_year")
                .append("\n     and x.report_nr = ").append(getTableNameSTATIC()).append(".report_nr")
                .append("\n     and x.report_travel_nr = ").append(getTableNameSTATIC()).append(".report_travel_nr")
                .append("\n)")
                .append("\n").append("and")
                .append("\n").append("not exists (")
                .append("\n     select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" z ")
                .append("\n     where z.company_id = ").append(getTableNameSTATIC()).append(".report_company_id")
                .append("\n     and z.year = ").append(getTableNameSTATIC()).append(".report_year")
                .append("\n     and z.report_nr = ").append(getTableNameSTATIC()).append(".report_nr")
                .append("\n     and ").append(getTableNameSTATIC()).append(".report_travel_nr = 9999")
                .append("\n)")
                .append("\n").append("or")
                .append("\n").append("(")
                .append("exists (")
                .append("\n     select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" y ")
                .append("\n     where y.company_id = ").append(getTableNameSTATIC()).append(".report_company_id")
                .append("\n     and y.year = ").append(getTableNameSTATIC()).append(".report_year")
                .append("\n     and y.report_nr = ").append(getTableNameSTATIC()).append(".report_nr")
                .append("\n     and y.end_date >= ? and y.start_date <= ?")
                .append("\n )")
                .append("\n and sync_stamp < ?")
                .append("\n)");
        }
        else {
            // Joins one parenthesised triple of placeholders per listed report with or; two
            // reports, for example, give sync_stamp < ? and ((...) or (...)), seven parameters in
            // all.
            sqlBuilder.append("\n").append("sync_stamp < ?")
                .append("\n").append("and (")
                .append(StringUtilities.join(
                    " or ",
                    Collections.nCopies(reportIdentList.getProtoArray().size(),
                    "(report_company_id = ? and report_year = ? and report_nr = ?)")))
                .append(" ) ");
        }
        
        stmt.setSqlString(sqlBuilder.toString());
        
        // In the list case parameter 1 holds the sync level, so report keys start at 2.
        int idx = 2;
        if (reportIdentList == null || reportIdentList.isEmpty()) {
            // The start date binds to y.end_date >= ? and the end date to y.start_date <= ?, which
            // matches any report that overlaps the range; a report from day 10 to 20 matches a
            // range from 15 to 30, since 20 >= 15 and 10 <= 30.
            stmt.bind(wsDateRange.getStartDate(), 1, error)
            .bind(wsDateRange.getEndDate(), 2, error)
            .bind(syncCtx.getSyncLevel(error), 3, error);
        }
        else {
            stmt.bind(syncCtx.getSyncLevel(error), 1, error);
            for (HrHtrData.HTRReportIdent reportIdent : reportIdentList.getProtoArray()) {
                // idx advances three times per report, so with two reports the keys land at 2 to 4
                // and 5 to 7, matching the joined placeholders; company ids are trimmed like other
                // protobuf keys.
                stmt.bind(reportIdent.getCompanyId().trim(), idx++, error)
                    .bind(reportIdent.getYear(), idx++, error)
                    .bind(reportIdent.getReportNr(), idx++, error);
            }
        }
        
        // Passes on the result of executeUpdateDelete, with any failure recorded in error.
        int res = stmt.executeUpdateDelete(error);
        return res;
    }
}
