/*
 * Persists rows of workflow_requests_se, keyed by request source and request number and holding an
 * info text, warning and error flags and a sync stamp. The bind methods and the SQL strings at the
 * end must list columns in the same order: statements bind from position 1 and queries from
 * position 0. getDbValues reads columns in the order of the select string. The key can be copied
 * from an HRRequest, and purge deletes the rows of every request of one employee and source that
 * overlaps a date range.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;

public class HRRequestSE extends HRDbBidirectionalSE {

    @Override
    public String getTableName() {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return getSelectStringSTATIC();
    }

    /**
     * Stored in the table as its numeric app code. It must be set before any bind or query call,
     * since each of them calls getAppCode on it.
     */
    protected IHRRequest.RequestSource req_source;
    public IHRRequest.RequestSource getReqSource() {
        return req_source;
    }
    public void setReqSource(IHRRequest.RequestSource val) {
        this.req_source = val;
    }

    protected int req_number;
    public int getReqNumber() {
        return req_number;
    }
    public void setReqNumber(int val) {
        this.req_number = val;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // Six positions in the column order of the insert and replace strings.
        stmt
                .bind(this.req_source.getAppCode(), 1, err)
                .bind(this.req_number, 2, err)
                .bind(this.infos, 3, err)
                .bind(this.has_warnings, 4, err)
                .bind(this.has_errors, 5, err)
                .bind(this.sync_stamp, 6, err);

        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt
                .bind(this.req_source.getAppCode(), 1, err)
                .bind(this.req_number, 2, err);

        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // Data columns fill positions 1 to 4 for the SET clause of the update string; the two key
        // columns follow at 5 and 6 for its WHERE clause.
        stmt
                .bind(this.infos, 1, err)
                .bind(this.has_warnings, 2, err)
                .bind(this.has_errors, 3, err)
                .bind(this.sync_stamp, 4, err)
                .bind(this.req_source.getAppCode(), 5, err)
                .bind(this.req_number, 6, err);

        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
        qry.setParameter(this.req_source.getAppCode(), 0);
        qry.setParameter(this.req_number, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) {
        // The full iterator filters only by source, so it returns every request number of that
        // source.
        qry.setParameter(this.req_source.getAppCode(), 0);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery qry) {
        // Reads column 0 as the app-code type and maps it back to the enum with fromAppCode.
        this.req_source = IHRRequest.RequestSource.fromAppCode(
                qry.getValue(0, IHRRequest.RequestSource.getAppCodeTYPE())
        );
        this.req_number = qry.getValue(1, this.req_number);
        this.infos = qry.getValue(2, this.infos);
        this.has_warnings = qry.getValue(3, this.has_warnings);
        this.has_errors = qry.getValue(4, this.has_errors);
        this.sync_stamp = qry.getValue(5, this.sync_stamp);
    }

    @Override
    public DbDao factoryNew() {
        return new HRRequestSE();
    }

    @Override
    public void emptyValues() {
        this.infos = "";
        this.has_errors = false;
        this.has_warnings = false;
    }

    @Override
    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao source) {
        // The source must be an HRRequest, otherwise the cast throws.
        HRRequest src = (HRRequest) source;
        this.req_source = src.getReqSource();
        this.req_number = src.getReqNumber();
    }

    /**
     * Deletes SE rows linked by req_source and req_number to requests of this employee and source whose period
     * overlaps the range. Returns the number of rows deleted.
     */
    public static int purge(IHREmpIdent emp,
                            IHRDateRange range,
                            IHRRequest.RequestSource reqSource,
                            errorInfo err) {

        DbStatement stmt = DbSelector.get().createStatement();

        StringBuilder sb = new StringBuilder();
        // The correlated subquery ties each SE row to a request with the same source and number.
        // The date test keeps requests that overlap the range: with a range from the 1st to the
        // 10th, a request from the 8th to the 15th matches because the 15th is not before the 1st
        // and the 8th is not after the 10th.
        sb.append("delete from ").append(getTableNameSTATIC()).append("\n")
                .append("where exists (").append("\n")
                .append("  select 1 from ").append(HRRequest.getTableNameSTATIC()).append(" x ").append("\n")
                .append("  where x.end_date >= ? and x.start_date <= ?").append("\n")
                .append("  and x.company_id = ? and x.emp_id = ?").append("\n")
                .append("  and x.req_source = ? and x.req_number = ")
                    .append(getTableNameSTATIC()).append(".").append("req_number").append("\n")
                .append("  and x.req_source = ")
                    .append(getTableNameSTATIC()).append(".").append("req_source").append("\n")
                .append(")");

        stmt.setSqlString(sb.toString());

        // Range start is compared with x.end_date and range end with x.start_date, which is why
        // start is bound before end.
        stmt
                .bind(range.getStartDate(), 1, err)
                .bind(range.getEndDate(), 2, err)
                .bind(emp.getCompanyId(), 3, err)
                .bind(emp.getEmpId(), 4, err)
                .bind(reqSource.getAppCode(), 5, err);

        // Returns how many SE rows the statement removed.
        return stmt.executeUpdateDelete(err);
    }

    public static final String getSelectStringSTATIC() {
        return "select req_source, req_number, infos, has_warnings, has_errors, sync_stamp from workflow_requests_se ";
    }

    public static final String getTableNameSTATIC() {
        return "workflow_requests_se";
    }

    @Override
    protected String getDeleteString() {
        return "delete from workflow_requests_se where req_source = ? AND  req_number = ? ";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from workflow_requests_se where req_source = ? AND  req_number = ?  limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select req_source, req_number, infos, has_warnings, has_errors, sync_stamp from workflow_requests_se WHERE req_source = ? ";
    }

    @Override
    protected String getInsertString() {
        return "insert into workflow_requests_se(req_source, req_number, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    /**
     * Replace writes over a row with the same key, or inserts one when none exists.
     */
    @Override
    protected String getReplaceString() {
        return "replace into workflow_requests_se(req_source, req_number, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select req_source, req_number, infos, has_warnings, has_errors, sync_stamp from workflow_requests_se where req_source = ? AND  req_number = ? ";
    }

    @Override
    protected String getUpdateString() {
        // Only data columns are updated; the key appears solely in the WHERE clause.
        return "update workflow_requests_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where req_source = ? AND  req_number = ? ";
    }
}
