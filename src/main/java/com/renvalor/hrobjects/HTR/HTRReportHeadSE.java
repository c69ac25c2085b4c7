/*
 * Maps one row of htr_report_se, keyed by company id, year and report number, that holds
 * accumulated info text, warning and error flags and a sync stamp for a report. The bind methods
 * fill SQL placeholders in the exact column order of the matching SQL strings, and getDbValues
 * reads columns back in select order. purge builds a delete whose WHERE clause depends on whether
 * explicit report keys are given. processErrorsArray merges error records into these rows by
 * loading each one by key, appending its text and flags, then writing it back with a replace.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;

import java.util.Collections;
import java.util.List;

public class HTRReportHeadSE extends HRDbBidirectionalSE {

    protected String company_id;
    protected int year;
    protected int report_nr;

    public int getFieldCount() {
        return getFieldCountSTATIC();
    }

    public String getTableName() {
        return getTableNameSTATIC();
    }

    public String getSelectString() {
        return getSelectStringSTATIC();
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public void setCompanyId(String value) {
        this.company_id = value;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int value) {
        this.year = value;
    }

    public int getReportNr() {
        return this.report_nr;
    }

    public void setReportNr(int value) {
        this.report_nr = value;
    }

    /**
     * Indexes 1 to 7 follow the column list of both the insert and the replace string, so
     * reordering either one means reordering these binds.
     */
    protected boolean bindAllColumns(DbStatement stmt, errorInfo errors) {
        stmt.bind(this.company_id, 1, errors);
        stmt.bind(this.year, 2, errors);
        stmt.bind(this.report_nr, 3, errors);
        stmt.bind(this.infos, 4, errors);
        stmt.bind(this.has_warnings, 5, errors);
        stmt.bind(this.has_errors, 6, errors);
        stmt.bind(this.sync_stamp, 7, errors);
        return true;
    }

    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo errors) {
        stmt.bind(this.company_id, 1, errors);
        stmt.bind(this.year, 2, errors);
        stmt.bind(this.report_nr, 3, errors);
        return true;
    }

    /**
     * The update string sets four columns before its WHERE clause, so the non-key values take
     * indexes 1 to 4 and the key moves to 5 to 7. This is the reverse of bindAllColumns.
     */
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo errors) {
        stmt.bind(this.infos, 1, errors);
        stmt.bind(this.has_warnings, 2, errors);
        stmt.bind(this.has_errors, 3, errors);
        stmt.bind(this.sync_stamp, 4, errors);
        stmt.bind(this.company_id, 5, errors);
        stmt.bind(this.year, 6, errors);
        stmt.bind(this.report_nr, 7, errors);
        return true;
    }

    /**
     * Query parameters count from 0, while DbStatement binds count from 1.
     */
    protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo errors) {
        qry.setParameter(this.company_id, 0);
        qry.setParameter(this.year, 1);
        qry.setParameter(this.report_nr, 2);
        return true;
    }

    /**
     * Only company and year are bound, matching the two placeholders of the full iterator string,
     * so iteration returns every report of one company and year.
     */
    protected boolean bindFullIterator(DbBaseQuery qry, errorInfo errors) {
        qry.setParameter(this.company_id, 0);
        qry.setParameter(this.year, 1);
        return true;
    }

    protected void getDbValues(DbBaseQuery qry) {
        // Trimmed so the in-memory id matches the trimmed ids that purge and processErrorsArray
        // use as keys.
        this.company_id = qry.getValue(0, this.company_id).trim();
        this.year = qry.getValue(1, this.year);
        this.report_nr = qry.getValue(2, this.report_nr);
        this.infos = qry.getValue(3, this.infos);
        this.has_warnings = qry.getValue(4, this.has_warnings);
        this.has_errors = qry.getValue(5, this.has_errors);
        this.sync_stamp = qry.getValue(6, this.sync_stamp);
    }

    public DbDao factoryNew() {
        return new HTRReportHeadSE();
    }

    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao sourceDao) {
        // The source must be an HTRReportHead; any other DAO type makes this cast throw
        // ClassCastException.
        HTRReportHead srcDao = (HTRReportHead) sourceDao;
        this.company_id = srcDao.getCompanyId();
        this.year = srcDao.getYear();
        this.report_nr = srcDao.getReportNr();
    }

    public static final int getFieldCountSTATIC() {
        // Must equal the number of columns in the select string and in getDbValues, which is
        // seven.
        return 7;
    }

    public static final String getSelectStringSTATIC() {
        return "select company_id, year, report_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_se ";
    }

    public static final String getTableNameSTATIC() {
        return "htr_report_se";
    }

    protected String getDeleteString() {
        return "delete from htr_report_se where company_id = ? AND  year = ? AND  report_nr = ? ";
    }

    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_report_se where company_id = ? AND  year = ? AND  report_nr = ?  limit 1)";
    }

    protected String getFullIteratorString() {
        return "select company_id, year, report_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_se WHERE company_id = ? AND  year = ? ";
    }

    protected String getInsertString() {
        return "insert into htr_report_se(company_id, year, report_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    protected String getReplaceString() {
        return "replace into htr_report_se(company_id, year, report_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    protected String getSelectByPrimaryKeyString() {
        return "select company_id, year, report_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_se where company_id = ? AND  year = ? AND  report_nr = ? ";
    }

    protected String getUpdateString() {
        return "update htr_report_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where company_id = ? AND  year = ? AND  report_nr = ? ";
    }

    // Deletes the rows of the given reports; without a list, deletes the rows whose report
    // overlaps the date range and the rows that no longer have a report head.
    public static int purge(int userId, IHRDateRange dateRange, HTRReportIdentList reportIdentList, errorInfo errors){
        DbStatement stmt = DbSelector.get().createStatement();
        StringBuilder sb = new StringBuilder();

        // One parenthesised key test is repeated per report and joined with "or". For two reports
        // this gives six placeholders, bound as 1 to 6 in the loop below.
        String primaryKeyCondition = "(company_id = ? and year = ? and report_nr = ?)";

        sb.append("delete from ").append(getTableNameSTATIC()).append("\n").append("where");
        if(reportIdentList != null && !reportIdentList.isEmpty()){
            sb.append("\n(").append(StringUtilities.join(" or ", Collections.nCopies(reportIdentList.getProtoArray().size(), primaryKeyCondition))).append("\n").append(")");
        } else {
            // The first subquery keeps rows whose head overlaps the range: a head from day 10 to
            // 20 matches a range from 15 to 25, because 20 >= 15 and 10 <= 25. The second matches
            // rows whose head row is gone.
            sb.append("\n").append("exists (").
                    append("\n").append("  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x").
                    append("\n").append("  where x.company_id = ").append(getTableNameSTATIC()).append(".company_id").
                    append("\n").append("  and x.year = ").append(getTableNameSTATIC()).append(".year").
                    append("\n").append("  and x.report_nr = ").append(getTableNameSTATIC()).append(".report_nr").
                    append("\n").append("  and x.end_date >= ? and x.start_date <= ?").
                    append("\n").append(")").
                    append("\n").append("or not exists (").
                    append("\n").append("  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" y").
                    append("\n").append("  where y.company_id = ").append(getTableNameSTATIC()).append(".company_id").
                    append("\n").append("  and y.year = ").append(getTableNameSTATIC()).append(".year").
                    append("\n").append("  and y.report_nr = ").append(getTableNameSTATIC()).append(".report_nr").
                    append("\n").append(")");
        }

        stmt.setSqlString(sb.toString());
        // Placeholders are bound strictly left to right, so the loops must walk the keys in the
        // same order the SQL was built.
        int bindCount = 1;
        if(reportIdentList != null && !reportIdentList.isEmpty()){
            for(HrHtrData.HTRReportIdent reportIdent : reportIdentList.getProtoArray()){
                stmt.bind(reportIdent.getCompanyId().trim(), bindCount++, errors);
                stmt.bind(reportIdent.getYear(), bindCount++, errors);
                stmt.bind(reportIdent.getReportNr(), bindCount++, errors);
            }
        } else {
            // dateRange is only read here, so it must be non-null whenever the list is null or
            // empty. The start date fills the end_date test and the end date fills the start_date
            // test, as the overlap check needs.
            stmt.bind(dateRange.getStartDate(), bindCount++, errors);
            stmt.bind(dateRange.getEndDate(), bindCount++, errors);
        }

        return stmt.executeUpdateDelete(errors);
    }

    public static void processErrorsArray(List<HrHtrDataExpense.HTRReportErrorRecord> errorsArray, errorInfo errors){
        // One instance is reused for every record, so its fields carry over from the previous
        // iteration unless they are reset or reloaded.
        HTRReportHeadSE headSE = new HTRReportHeadSE();

        for(HrHtrDataExpense.HTRReportErrorRecord errorRecord : errorsArray){

            headSE.setCompanyId(errorRecord.getKey().getKey().getCompanyId().trim());
            headSE.setYear(errorRecord.getKey().getKey().getYear());
            headSE.setReportNr(errorRecord.getKey().getKey().getReportNr());

            // A failed lookup stops the loop, and rows already replaced earlier are kept.
            boolean foundDbRecord = headSE.getByPrimaryKey(errors);
            if(!errors.isAllOk()) {
                break;
            }

            // Without a stored row, the text and flags are cleared so that values from the
            // previous record are not merged into this key.
            if(!foundDbRecord){
                headSE.infos = "";
                headSE.has_errors = false;
                headSE.has_warnings = false;
            }

            // Descriptions accumulate one per line: stored "A\n" plus description " B " becomes
            // "A\nB\n".
            headSE.infos = headSE.infos + errorRecord.getData().getDescription().trim() + "\n";
            // Both flags only ever switch on. An earlier error stays set even if later records are
            // only warnings.
            headSE.has_errors = headSE.has_errors ||
                    errorRecord.getData().getLevel() == CommonEnums.ErrorLevel.SeverityError;
            headSE.has_warnings = headSE.has_warnings ||
                    errorRecord.getData().getLevel() == CommonEnums.ErrorLevel.SeverityWarning;

            // A replace is used because the row may or may not exist yet, and it writes all seven
            // columns, including the unchanged sync stamp.
            headSE.doReplace(errors);
            if(!errors.isAllOk()){
                break;
            }
        }
        return;
    }
}
