/*
 * Maps one advance row of a travel within a travel report between the htr_report_travel_advance
 * table, the fields of this object and the matching protobuf records. Rows are keyed by company
 * id, year, report number, travel number and advance row number. Together with the inherited
 * row_uid, local_modified, server_crc and sync_stamp, these make up fourteen columns. The SQL
 * strings and the bind and read methods all rely on one fixed column order. For sync,
 * processProtoArray loads each incoming record into this same instance and replaces it into the
 * table. customSyncTable deletes stale rows in bulk.
 */
package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRAdvanceDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravelAdvanceMgr;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

/**
 * One instance holds one row at a time. getDbValues, fromProto and processProtoArray overwrite its
 * fields in place, so a single object can be reused across a whole table pass.
 */
public class HTRReportTravelAdvance extends HTRAdvanceDao {
    /**
     * Must equal the number of columns in the select and insert lists and the positions bound by
     * bindAllColumns: 5 key columns plus 9 data and sync columns give 14.
     */
    public static final int getFieldCountSTATIC() { return 14; }
    /**
     * The column order here fixes the read indexes 0 to 13 in getDbValues. The trailing space lets
     * a where clause be appended directly, as iterateWebService does.
     */
    public static final String getSelectStringSTATIC() {
        return new StringBuilder()
                .append("select report_company_id, report_year, report_nr, report_travel_nr, report_travel_advance_row_nr, row_uid, amount, currency_id, domestic_amount, exchange_rate, origin, local_modified, server_crc, sync_stamp from ")
                .append(getTableNameSTATIC())
                .append(" ")
                .toString();
    }
    public static final String getTableNameSTATIC() { return "htr_report_travel_advance"; }
    
    /**
     * These five fields, in this order, form the composite primary key used in every where clause
     * below. The row number counts advances within one travel.
     */
    protected String report_company_id;
    protected int report_year;
    protected int report_nr;
    protected int report_travel_nr;
    protected int report_travel_advance_row_nr;
    protected double amount;
    protected String currency_id;
    protected double domestic_amount;
    protected double exchange_rate;
    protected String origin;
    
    public HTRReportTravelAdvance(HTRReportTravelAdvanceMgr owner) {
        super(owner);
    }
    
    public int getFieldCount() { return getFieldCountSTATIC(); }
    public String getTableName() { return getTableNameSTATIC(); }
    public String getSelectString() { return getSelectStringSTATIC(); }
    
    public String getReportCompanyId() { return report_company_id; }
    public void setReportCompanyId(String value) { this.report_company_id = value; }
    
    public int getReportYear() { return report_year; }
    public void setReportYear(int value) { this.report_year = value; }
    
    public int getReportNr() { return report_nr; }
    public void setReportNr(int value) { this.report_nr = value; }
    
    public int getReportTravelNr() { return report_travel_nr; }
    public void setReportTravelNr(int value) { this.report_travel_nr = value; }
    
    public int getReportTravelAdvanceRowNr() { return report_travel_advance_row_nr; }
    public void setReportTravelAdvanceRowNr(int value) { this.report_travel_advance_row_nr = value; }
    
    public double getAmount() { return amount; }
    public void setAmount(double value) { this.amount = value; }
    
    public String getCurrencyId() { return currency_id; }
    public void setCurrencyId(String value) { this.currency_id = value; }
    
    public double getDomesticAmount() { return domestic_amount; }
    public void setDomesticAmount(double value) { this.domestic_amount = value; }
    
    public double getExchangeRate() { return exchange_rate; }
    public void setExchangeRate(double value) { this.exchange_rate = value; }
    
    public String getOrigin() { return origin; }
    public void setOrigin(String value) { this.origin = value; }
    
    /**
     * Positions are 1-based and follow the column list of getInsertString and getReplaceString.
     * Binding failures are recorded in err by the chained calls, while the method itself returns
     * true regardless.
     */
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt
            .bind(report_company_id, 1, err)
            .bind(report_year, 2, err)
            .bind(report_nr, 3, err)
            .bind(report_travel_nr, 4, err)
            .bind(report_travel_advance_row_nr, 5, err)
            .bind(row_uid, 6, err)
            .bind(amount, 7, err)
            .bind(currency_id, 8, err)
            .bind(domestic_amount, 9, err)
            .bind(exchange_rate, 10, err)
            .bind(origin, 11, err)
            .bind(local_modified, 12, err)
            .bind(server_crc, 13, err)
            .bind(sync_stamp, 14, err)
        ;
        return true;
    }
    
    /**
     * Binds the five key columns in the order of the where clauses of getDeleteString,
     * getSelectByPrimaryKeyString and getExistenceQueryString.
     */
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt
            .bind(report_company_id, 1, err)
            .bind(report_year, 2, err)
            .bind(report_nr, 3, err)
            .bind(report_travel_nr, 4, err)
            .bind(report_travel_advance_row_nr, 5, err)
        ;
        return true;
    }
    
    /**
     * Follows getUpdateString: the nine set columns take positions 1 to 9, then the five key
     * columns take 10 to 14 for the where clause. Changing either order would write values into
     * the wrong columns.
     */
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
            stmt
                .bind(row_uid, 1, err)
                .bind(amount, 2, err)
                .bind(currency_id, 3, err)
                .bind(domestic_amount, 4, err)
                .bind(exchange_rate, 5, err)
                .bind(origin, 6, err)
                .bind(local_modified, 7, err)
                .bind(server_crc, 8, err)
                .bind(sync_stamp, 9, err)
                .bind(report_company_id, 10, err)
                .bind(report_year, 11, err)
                .bind(report_nr, 12, err)
                .bind(report_travel_nr, 13, err)
                .bind(report_travel_advance_row_nr, 14, err)
            ;
            return true;
        
    }
    
    /**
     * Query parameters are 0-based, unlike the 1-based positions of the DbStatement binds above.
     */
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(report_company_id, 0);
        query.setParameter(report_year, 1);
        query.setParameter(report_nr, 2);
        query.setParameter(report_travel_nr, 3);
        query.setParameter(report_travel_advance_row_nr, 4);
        return true;
    }
    
    /**
     * Only four key parts are bound, because getFullIteratorString lists all advance rows of one
     * travel, whatever their row number.
     */
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        query.setParameter(report_company_id, 0);
        query.setParameter(report_year, 1);
        query.setParameter(report_nr, 2);
        query.setParameter(report_travel_nr, 3);
        return true;
    }
    
    /**
     * Indexes follow the select column order. String values are trimmed on read, matching the
     * trimming fromProto applies to company id, row uid and currency, so keys from both sources
     * compare equal.
     */
    protected void getDbValues(DbBaseQuery query) {
        report_company_id = query.getValue(0, report_company_id).trim();
        report_year = query.getValue(1, report_year);
        report_nr = query.getValue(2, report_nr);
        report_travel_nr = query.getValue(3, report_travel_nr);
        report_travel_advance_row_nr = query.getValue(4, report_travel_advance_row_nr);
        row_uid = query.getValue(5, row_uid).trim();
        amount = query.getValue(6, amount);
        currency_id = query.getValue(7, currency_id).trim();
        domestic_amount = query.getValue(8, domestic_amount);
        exchange_rate = query.getValue(9, exchange_rate);
        origin = query.getValue(10, origin).trim();
        local_modified = query.getValue(11, local_modified);
        server_crc = query.getValue(12, server_crc);
        sync_stamp = query.getValue(13, sync_stamp);
    }
    
    /**
     * Travel advances carry no supply mode. The two accessors below call
     * IllegalConditionException.throwNew instead of handling a value, so callers must check this
     * method first.
     */
    public boolean hasAdvanceSupplyMode() {
        return false;
    }
    
    protected HrHtrData.HTRAdvanceSupplyModeIdent getAdvanceSupplyModeIdent() {
        IllegalConditionException.throwNew();
        return null;
    }
    protected void setAdvanceSupplyModeIdent(HrHtrData.HTRAdvanceSupplyModeIdent ident) {
        IllegalConditionException.throwNew();
    }
    
    /**
     * The new instance shares this object's owner manager.
     */
    public DbDao factoryNew() {
        return new HTRReportTravelAdvance((HTRReportTravelAdvanceMgr)owner);
    }
    
    /**
     * The key fields are declared in this class, so super.emptyValues cannot reset them, and they
     * survive this call. processProtoArray relies on fromProto to set the key anew after emptying.
     */
    public void emptyValues() {
        super.emptyValues();
        amount = 0d;
        currency_id = "";
        domestic_amount = 0d;
        exchange_rate = 0d;
        origin = "";
    }
    
    /**
     * The parent must be an HTRReportTravelHead, or the cast throws. Only the four travel-level
     * key parts are copied, so the caller still has to set the advance row number.
     */
    public boolean SetKeyForParent(DbDao parent) {
        HTRReportTravelHead parentEntity = (HTRReportTravelHead)parent;
        report_company_id = parentEntity.report_company_id;
        report_year = parentEntity.report_year;
        report_nr = parentEntity.report_nr;
        report_travel_nr = parentEntity.report_travel_nr;
        return true;
    }
    
    /**
     * Fills only the three report-level key parts, leaving the travel number and row number
     * unchanged. These three are exactly what iterateWebService binds.
     */
    public boolean SetKeyForParent(HTRReportHead parentEntity) {
        report_company_id = parentEntity.getCompanyId();
        report_year = parentEntity.getYear();
        report_nr = parentEntity.getReportNr();
        return true;
    }
    
    protected HRDbBidirectionalSE factoryNewError() {
        return new HTRReportTravelAdvanceSE();
    }
    
    /**
     * On the first call, builds and opens a query for rows of one report with local_modified above
     * zero, bound to the report key currently held in the fields. The key must therefore be set
     * before that call. Later calls find the container initialised and only advance through
     * iterateOnSelf.
     */
    public boolean iterateWebService(DbIteratorContainer cont, errorInfo err) {
        if (!cont.isInitialized()) {
            StringBuilder qry = new StringBuilder()
                .append(getSelectString())
                .append(" where local_modified > 0")
                .append(" and report_company_id = ?")
                .append(" and report_year = ?")
                .append(" and report_nr = ?")
            ;
            cont.setQryString(qry.toString());
            DbQuery stmt = cont.getStmtIterate();
            stmt
                .setParameter(report_company_id, 0)
                .setParameter(report_year, 1)
                .setParameter(report_nr, 2)
            ;
            stmt.open(err);
        }
        return iterateOnSelf(cont, err);
    }
    
    public void cloneValues(DbBidirectionalDao source) {
        throw new RuntimeException("NOT IMPLEMENTED !");
    }
    
    protected void setNextLocalDraftNumber(errorInfo err) {
        super.setNextLocalDraftNumber(err);
        //NOTHING MORE !!!
    }
    
    //PROTOBUF -------------------------------------------------------------------------------------------------------
    private void SetReportTravelIdentFromProto(HrHtrData.HTRReportIdent ident) {
        // Trimming keeps the company id comparable with the trimmed value read back by
        // getDbValues.
        report_company_id = ident.getCompanyId().trim();
        report_year = ident.getYear();
        report_nr = ident.getReportNr();
    }
    
    /**
     * The advance ident nests a travel ident, which nests a report ident. Unwrapping all three
     * levels fills the five key fields.
     */
    private void SetKeyFromProto(HrHtrDataExpense.HTRReportTravelAdvanceIdent ident) {
        SetReportTravelIdentFromProto(ident.getTravelId().getReportId());
        report_travel_nr = ident.getTravelId().getTravelNr();
        report_travel_advance_row_nr = ident.getRowNr();
    }
    
    /**
     * Amount, currency and domestic amount arrive grouped in one amount block, while exchange rate
     * and origin sit beside it. Unlike the currency, the origin is stored untrimmed.
     */
    private void SetDataFromProto(HrHtrDataExpense.HTRReportTravelAdvanceData data) {
        amount = data.getAmount().getAmount();
        currency_id = data.getAmount().getCurrencyId().trim();
        domestic_amount = data.getAmount().getDomesticAmount();
        exchange_rate = data.getExchangeRate();
        origin = data.getOrigin();
    }
    
    /**
     * pEntity must be an HTRReportTravelAdvanceRecord, or the cast throws. The CRC arrives as a
     * hex string and is parsed into the numeric server_crc, which toProto turns back with
     * buildCrcHex. local_modified and sync_stamp are not read from the record here.
     */
    public void fromProto(GeneratedMessageV3 pEntity) {
        super.fromProto(pEntity);
    	
        HrHtrDataExpense.HTRReportTravelAdvanceRecord record = (HrHtrDataExpense.HTRReportTravelAdvanceRecord)pEntity;
        row_uid = record.getRowUid().trim();
        server_crc = ProtobufConverters.parseCrcHex(record.getCrc().trim());
        SetKeyFromProto(record.getKey());
        SetDataFromProto(record.getData());
    }
    
    /**
     * Inverse of fromProto. Protobuf builder setters reject null strings, so row_uid, currency_id,
     * origin and the company id must be non-null. emptyValues sets the data strings to empty for
     * this reason.
     */
    public HrHtrDataExpense.HTRReportTravelAdvanceRecord toProto() {
        return HrHtrDataExpense.HTRReportTravelAdvanceRecord.newBuilder()
                .setRowUid(row_uid)
                .setCrc(ProtobufConverters.buildCrcHex(server_crc))
                .setKey(getHTRReportTravelAdvanceIdent())
                .setData(getHTRReportTravelAdvanceData())
                .build()
        ;
    }
    
    public HrHtrData.HTRReportIdent getHTRReportIdent() {
        return HrHtrData.HTRReportIdent.newBuilder()
                .setCompanyId(report_company_id)
                .setYear(report_year)
                .setReportNr(report_nr)
                .build()
        ;
    }
    
    /**
     * Embeds the report ident built from the same fields, so the travel ident always carries a
     * full report key.
     */
    public HrHtrDataExpense.HTRReportTravelIdent getHTRReportTravelIdent() {
        return HrHtrDataExpense.HTRReportTravelIdent.newBuilder()
                .setReportId(getHTRReportIdent())
                .setTravelNr(report_travel_nr)
                .build()
        ;
    }
    
    /**
     * Wraps the travel ident, which itself wraps the report ident. The result matches the nesting
     * that SetKeyFromProto unwraps.
     */
    public HrHtrDataExpense.HTRReportTravelAdvanceIdent getHTRReportTravelAdvanceIdent() {
        return HrHtrDataExpense.HTRReportTravelAdvanceIdent.newBuilder()
                .setTravelId(getHTRReportTravelIdent())
                .setRowNr(report_travel_advance_row_nr)
                .build()
        ;
    }
    
    /**
     * Uses the same grouping that SetDataFromProto reads back, so a toProto and fromProto round
     * trip restores amount, currency and domestic amount.
     */
    public HrHtrData.HTRAmountBlock getHTRAmountBlock() {
        return HrHtrData.HTRAmountBlock.newBuilder() 
                .setAmount(amount)
                .setCurrencyId(currency_id)
                .setDomesticAmount(domestic_amount)
                .build()
        ;
    }
    
    public HrHtrDataExpense.HTRReportTravelAdvanceData getHTRReportTravelAdvanceData() {
        return HrHtrDataExpense.HTRReportTravelAdvanceData.newBuilder()
                .setAmount(getHTRAmountBlock())
                .setExchangeRate(exchange_rate)
                .setOrigin(origin)
                .build()
        ;
    }
    
    /**
     * Exposes the advance row number under a generic name, separate from
     * getReportTravelAdvanceRowNr.
     */
    public int getRowNr() { return report_travel_advance_row_nr; }
    
    /**
     * Deletes stale rows in one of two modes. If report idents are given, it deletes the rows of
     * those reports whose sync_stamp is below the context's sync level. If none are given, it
     * deletes rows whose travel head no longer exists, plus rows with a stale sync_stamp in any
     * report whose date range overlaps pSyncRange. In that second mode pSyncRange must not be null.
     */
    static public int customSyncTable(int pUserId, IHRDateRange pSyncRange, HTRReportIdentList pReportIdents, DbSyncContext context, errorInfo pError) {
        // The SQL is built as text first, then all parameters are bound by position in the branch
        // matching the chosen mode.
        DbStatement lStmt = DbSelector.get().createStatement();
        StringBuilder lStmtDel = new StringBuilder();
        lStmtDel.append(" delete from ").append(getTableNameSTATIC()).append("\n");
        lStmtDel.append("where ");
        // A non-null but empty ident list takes the date-range branch, so pSyncRange is also
        // required in that case.
        if (pReportIdents!=null && !pReportIdents.isEmpty()) {
            lStmtDel.append("\nsync_stamp < ?");
            // One parenthesised triple per ident, joined by " or ". For example, two idents give
            // two triples and need 1 + 3 × 2 = 7 parameters. The binding loop walks the same
            // getProtoArray, so the placeholder and bind counts match.
            lStmtDel.append("\nand (").append(StringUtilities.join(" or ", Collections.nCopies(pReportIdents.getProtoArray().size(), "(report_company_id = ? and report_year = ? and report_nr = ?)"))).append("\n)");
        } else {
            // The delete has no alias for its target table, so the correlated subqueries refer to
            // the outer row through the full table name.
            lStmtDel.append("\nnot exists (").append("\n");
            lStmtDel.append("     select 1 from ").append(HTRReportTravelHead.getTableNameSTATIC()).append(" x ").append("\n");
            lStmtDel.append("     where x.report_company_id = ").append(getTableNameSTATIC()).append(".report_company_id").append("\n");
            lStmtDel.append("     and x.report_year = ").append(getTableNameSTATIC()).append(".report_year").append("\n");
            lStmtDel.append("     and x.report_nr = ").append(getTableNameSTATIC()).append(".report_nr").append("\n");
            lStmtDel.append("     and x.report_travel_nr = ").append(getTableNameSTATIC()).append(".report_travel_nr").append("\n");
            lStmtDel.append(")").append("\n");
            lStmtDel.append("or").append("\n");
            lStmtDel.append("(exists (").append("\n");
            lStmtDel.append("     select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" y ").append("\n");
            lStmtDel.append("     where y.company_id = ").append(getTableNameSTATIC()).append(".report_company_id").append("\n");
            lStmtDel.append("     and y.year = ").append(getTableNameSTATIC()).append(".report_year").append("\n");
            lStmtDel.append("     and y.report_nr = ").append(getTableNameSTATIC()).append(".report_nr").append("\n");
            // A report overlaps the range when it ends on or after the range start and starts on
            // or before the range end. For example, a report from day 25 to day 34 overlaps a
            // range from day 1 to day 31.
            lStmtDel.append("     and y.end_date >= ? and y.start_date <= ?").append("\n");
            lStmtDel.append(" )").append("\n");
            lStmtDel.append(" and sync_stamp < ?").append("\n");
            lStmtDel.append(")");
        }
        lStmt.setSqlString(lStmtDel.toString());
        // Position 1 holds the sync level in the ident mode, so ident triples start at 2. The
        // first ident takes 2 to 4 and the second takes 5 to 7.
        int lPar = 2;
        if (pReportIdents!=null && !pReportIdents.isEmpty()) {
            lStmt.bind(context.getSyncLevel(pError), 1, pError);
            for (HrHtrData.HTRReportIdent ident : pReportIdents.getProtoArray()) {
                lStmt
                    .bind(ident.getCompanyId().trim(), lPar++,  pError)
                    .bind(ident.getYear(),             lPar++,  pError)
                    .bind(ident.getReportNr(),         lPar++,  pError)
                ;
            }
        } else {
            // The order follows the placeholders: the range start goes to end_date >= ?, the range
            // end to start_date <= ?, and the sync level to sync_stamp < ?.
            lStmt
                .bind(pSyncRange.getStartDate(), 1, pError)
                .bind(pSyncRange.getEndDate()  , 2, pError)
                .bind(context.getSyncLevel(pError), 3, pError)
            ;
        }
        return lStmt.executeUpdateDelete(pError);
    }
    
    /**
     * For each record, the instance is emptied, loaded, stamped and written with doReplace.
     * setSyncStamp runs after fromProto, so the stamp from the context is the one stored. The loop
     * stops at the first failing record, leaving earlier rows written and later records
     * unprocessed.
     */
    public void processProtoArray(List<HrHtrDataExpense.HTRReportTravelAdvanceRecord> pEntities, DbSyncContext context, errorInfo pError) {
        for (HrHtrDataExpense.HTRReportTravelAdvanceRecord ent : pEntities) {
            emptyValues();
            fromProto(ent);
            context.setSyncStamp(this);
            doReplace(pError);
            if (!pError.isAllOk()) {
                return;
            }
        }
    }
    
    /**
     * The placeholders follow the key order bound by bindStatementByPrimaryKey.
     */
    protected String getDeleteString() {
        return "delete from htr_report_travel_advance where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_advance_row_nr = ? ";
    }
    
    /**
     * Returns a single value that tells whether a row with the bound key exists. limit 1 lets the
     * inner select stop at the first match.
     */
    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_report_travel_advance where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_advance_row_nr = ?  limit 1)";
    }
    
    /**
     * Same column order as getSelectStringSTATIC, so getDbValues reads its results. The four
     * placeholders are filled by bindFullIterator.
     */
    protected String getFullIteratorString() {
        return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_advance_row_nr, row_uid, amount, currency_id, domestic_amount, exchange_rate, origin, local_modified, server_crc, sync_stamp from htr_report_travel_advance WHERE report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? ";
    }
    
    protected String getInsertString() {
        return "insert into htr_report_travel_advance(report_company_id, report_year, report_nr, report_travel_nr, report_travel_advance_row_nr, row_uid, amount, currency_id, domestic_amount, exchange_rate, origin, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    
    /**
     * replace into first removes any row clashing on a unique key, then inserts, so doReplace can
     * write both new and already stored rows.
     */
    protected String getReplaceString() {
        return "replace into htr_report_travel_advance(report_company_id, report_year, report_nr, report_travel_nr, report_travel_advance_row_nr, row_uid, amount, currency_id, domestic_amount, exchange_rate, origin, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    
    protected String getSelectByPrimaryKeyString() {
        return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_advance_row_nr, row_uid, amount, currency_id, domestic_amount, exchange_rate, origin, local_modified, server_crc, sync_stamp from htr_report_travel_advance where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_advance_row_nr = ? ";
    }
    
    /**
     * Updates every non-key column in the order bound by bindForFullUpdate. The key columns stay
     * unchanged and only select the row.
     */
    protected String getUpdateString() {
        return "update htr_report_travel_advance set row_uid = ?,  amount = ?,  currency_id = ?,  domestic_amount = ?,  exchange_rate = ?,  origin = ?,  local_modified = ?,  server_crc = ?,  sync_stamp = ? where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_advance_row_nr = ? ";
    }
}
