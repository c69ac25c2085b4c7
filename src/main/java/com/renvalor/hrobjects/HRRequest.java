/*
 * Holds the fields every workflow request shares and maps them both to the workflow_requests table
 * and to the server's JSON records. factoryRequest picks the concrete class for a source. Because
 * one table holds all sources, every insert, replace and update writes the 17 base columns and
 * then the 31 specific ones through bindSpecific. Every select reads all 48 columns and hands the
 * tail to getDbValuesSpecific. The key is (req_source, req_number), with the source stored as its
 * app code. emptyValues leaves req_source untouched, so a reset object keeps whatever source it
 * was given.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRRequestIdent;
import com.renvalor.hrobjects.GTL.HRRequest_Timesheet;
import com.renvalor.hrobjects.HRW.HRRequest_Cancel;
import com.renvalor.hrobjects.HRW.HRRequest_ChangeShift;
import com.renvalor.hrobjects.HRW.HRRequest_Justification;
import com.renvalor.hrobjects.HRW.HRRequest_MissingStamp;
import com.renvalor.hrobjects.HUT.HRRequest_Planning_Originated;
import com.renvalor.hrobjects.HUT.HRRequest_Planning_Received;

import org.json.JSONException;

/**
 * A workflow request of an employee (table workflow_requests, one row per request of every
 * source, keyed by req_source and req_number). The base holds the columns every source has; the
 * columns of the attendance workflow are read and written by HRRequestHRW through
 * getDbValuesSpecific/bindSpecific, which here store their empty values.
 */
public abstract class HRRequest extends HRBidirectionalQueuableDaoUID implements IHRRequest {

    public static final String JSON_req_number = "request_id";
    public static final String JSON_company_id = "company_id";
    public static final String JSON_emp_id = "employee_id";
    public static final String JSON_status = "status";
    public static final String JSON_start_date = "start_date";
    public static final String JSON_end_date = "end_date";
    public static final String JSON_notes = "notes";
    public static final String JSON_allow_modify = "allow_modify";
    public static final String JSON_allow_cancel = "allow_cancel";
    public static final String JSON_row_uid = "row_uid";

    /**
     * Defaults to Unknown and is never cleared by emptyValues; the bind methods and toString call
     * getAppCode on it, so it must not be null.
     */
    protected IHRRequest.RequestSource req_source = IHRRequest.RequestSource.Unknown;
    protected int req_number;
    protected String company_id;
    protected String emp_id;
    /**
     * Must be non-null before any insert, replace or update, because bindNonKeyColumns calls
     * getAppCode on it; emptyValues sets it to LocalDraft.
     */
    protected IHRRequest.RequestStatus status;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected String notes;
    protected boolean allow_modify;
    protected boolean allow_cancel;
    protected short local_modified_old;
    protected int timesheet_request_duration;
    protected boolean planning_agreed;

    /**
     * Neither this nor generic_description is read or written by the database or web service
     * methods here; emptyValues clears both.
     */
    protected IHRPersonInfo person_info;
    protected String generic_description = "";

    /**
     * The number of columns of the base (getDbValues reads the specific ones after them).
     */
    protected static final int BASE_FIELD_COUNT = 17;
    /**
     * The number of columns written through bindSpecific.
     */
    protected static final int SPECIFIC_FIELD_COUNT = 31;

    /**
     * Order matters. getDbValues reads these columns by position, the bind methods write them by
     * position, and getUpdateString cuts off the first two names by their exact text.
     */
    private static final String BASE_COLUMNS = "req_source, req_number, company_id, emp_id, status, start_date, end_date, notes, allow_modify, allow_cancel, local_modified_old, timesheet_request_duration, planning_agreed, row_uid, sync_stamp, local_modified, server_crc";
    /**
     * Its 31 names must stay in step with SPECIFIC_FIELD_COUNT, with placeholders(), and with
     * bindSpecific and getDbValuesSpecific wherever they are overridden.
     */
    private static final String SPECIFIC_COLUMNS = "source_workflow_usage, workflow_level, workflow_is_pre_not, workflow_is_post_not, workflow_processed, local_anomaly_id, local_target_approver_user_id"
            + ", justification_start_time, justification_end_time, justification_hr_reason_id, justification_quantity, justification_job_order"
            + ", local_is_whole_day, local_is_half_day_morning, local_is_half_day_afternoon, local_is_interval, local_is_recurring_interval, local_is_long_interval"
            + ", missingstamp_time, missingstamp_direction"
            + ", changeshift_shift_id, changeshift_start_time_1, changeshift_end_time_1, changeshift_start_time_2, changeshift_end_time_2, changeshift_start_time_3, changeshift_end_time_3, changeshift_start_time_4, changeshift_end_time_4"
            + ", target_req_source, target_req_number";

    /**
     * The request object of a source; null for a source without a class here.
     */
    public static HRRequest factoryRequest(IHRRequest.RequestSource source) {
        // A null source gives null, as do Unknown and any other source not listed below.
        if (source == null)
            return null;
        switch (source) {
            case Attendance_Justification:
                return new HRRequest_Justification();
            case Attendance_MissingStamp:
                return new HRRequest_MissingStamp();
            case Attendance_ChangeShift:
                return new HRRequest_ChangeShift();
            case Attendance_Cancel_Justification:
            case Attendance_Cancel_MissingStamp:
                // Both cancel sources share one class, the only case here whose constructor is
                // passed the source.
                return new HRRequest_Cancel(source);
            case Timesheet:
                return new HRRequest_Timesheet();
            case Planning_Originated:
                return new HRRequest_Planning_Originated();
            case Planning_Received:
                return new HRRequest_Planning_Received();
            default:
                return null;
        }
    }

    public static String getTableNameSTATIC() {
        return "workflow_requests";
    }

    public static String getSelectStringSTATIC() {
        return "select " + BASE_COLUMNS + ", " + SPECIFIC_COLUMNS + " from workflow_requests ";
    }

    public static int getFieldCountSTATIC() {
        // 17 + 31 = 48, the number of columns every select returns and every insert or replace
        // binds.
        return BASE_FIELD_COUNT + SPECIFIC_FIELD_COUNT;
    }

    @Override
    public String getTableName() {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return getSelectStringSTATIC();
    }

    // ---------------------------------------------------------------------------------------------
    // values

    @Override
    public IHRRequest.RequestSource getReqSource() {
        return req_source;
    }

    public void setReqSource(IHRRequest.RequestSource value) {
        req_source = value;
    }

    @Override
    public int getReqNumber() {
        return req_number;
    }

    public void setReqNumber(int value) {
        req_number = value;
    }

    public IHRRequestIdent getReqIdent() {
        // Returns a new ident on each call; two idents compare by value through
        // HRRequestIdent.equals.
        return new HRRequestIdent(req_source, req_number);
    }

    @Override
    public String getCompanyId() {
        return company_id;
    }

    public void setCompanyId(String value) {
        company_id = value;
    }

    public String getEmpId() {
        return emp_id;
    }

    public void setEmpId(String value) {
        emp_id = value;
    }

    public IHREmpIdent getEmpIdent() {
        return new HREmpIdent(company_id, emp_id);
    }

    public void setEmpIdent(IHREmpIdent value) {
        // value must not be null; both fields are taken from it.
        company_id = value.getCompanyId();
        emp_id = value.getEmpId();
    }

    @Override
    public IHRRequest.RequestStatus getStatus() {
        return status;
    }

    public void setStatus(IHRRequest.RequestStatus value) {
        status = value;
    }

    @Override
    public IHRDate getStartDate() {
        return start_date;
    }

    public void setStartDate(IHRDate value) {
        start_date = value;
    }

    @Override
    public IHRDate getEndDate() {
        return end_date;
    }

    public void setEndDate(IHRDate value) {
        end_date = value;
    }

    public IHRDateRange getDateRange() {
        return new HRDateRange(start_date, end_date);
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String value) {
        notes = value;
    }

    public boolean getAllowModify() {
        return allow_modify;
    }

    public void setAllowModify(boolean value) {
        allow_modify = value;
    }

    public boolean getAllowCancel() {
        return allow_cancel;
    }

    public void setAllowCancel(boolean value) {
        allow_cancel = value;
    }

    public short getLocalModifiedOLD() {
        return local_modified_old;
    }

    public void setLocalModifiedOLD(short value) {
        local_modified_old = value;
    }

    public long getServerCrc() {
        return server_crc;
    }

    public void setServerCrc(long value) {
        server_crc = value;
    }

    public void setRowUID(String value) {
        row_uid = value;
    }

    public boolean getPlanningAgreed() {
        return planning_agreed;
    }

    public void setPlanningAgreed(boolean value) {
        planning_agreed = value;
    }

    public IHRPersonInfo getPersonInfo() {
        return person_info;
    }

    public void setPersonInfo(IHRPersonInfo value) {
        person_info = value;
    }

    public String getGenericDescription() {
        return generic_description;
    }

    public void setGenericDescription(String value) {
        generic_description = value;
    }

    // ---------------------------------------------------------------------------------------------
    // web service

    /**
     * Reads the columns common to every request from the server's record.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt jobj) throws JSONException {
        // req_source is not read here and must already be set. The id, company, employee, status
        // and dates are fetched with get, while notes and the two flags use opt with empty or
        // false defaults. The status arrives as an HR code and is converted to the enum.
        req_number = jobj.getInt(JSON_req_number);
        company_id = jobj.getString(JSON_company_id).trim();
        emp_id = jobj.getString(JSON_emp_id).trim();
        status = IHRRequest.RequestStatus.fromHRcodeHRW(jobj.getString(JSON_status));
        start_date = jobj.getHRDate(JSON_start_date);
        end_date = jobj.getHRDate(JSON_end_date);
        notes = jobj.optString(JSON_notes, "");
        allow_modify = jobj.optBoolean(JSON_allow_modify, false);
        allow_cancel = jobj.optBoolean(JSON_allow_cancel, false);
        // row_uid is replaced only when the record carries one, so an existing uid survives a
        // record without it.
        if (jobj.has(JSON_row_uid))
            row_uid = jobj.getString(JSON_row_uid);
    }

    /**
     * Writes the columns common to every request into the record sent to the server: its source
     * (HR code), its key, and local_modified as the change asked for.
     */
    @Override
    public void toWebServiceValues(JSONObjectExt jobj) throws JSONException {
        // The source goes out as its HR code, whereas the database stores its app code. Status,
        // allow_modify and allow_cancel are read from the server but never sent back.
        jobj.put("request_type", req_source.getHRcodeHRW());
        jobj.put(JSON_req_number, req_number);
        jobj.put(JSON_row_uid, row_uid);
        jobj.put(JSON_company_id, company_id);
        jobj.put(JSON_emp_id, emp_id);
        jobj.putHRDate(JSON_start_date, start_date);
        jobj.putHRDate(JSON_end_date, end_date);
        jobj.put(JSON_notes, notes);
        jobj.put("local_modified", local_modified);
    }

    // ---------------------------------------------------------------------------------------------
    // db

    @Override
    public void emptyValues() {
        super.emptyValues();
        req_number = 0;
        company_id = "";
        emp_id = "";
        // A reset request is a local draft with zero dates rather than a null status, so
        // bindNonKeyColumns can still call getAppCode on it.
        status = IHRRequest.RequestStatus.LocalDraft;
        start_date = HRDate.zero();
        end_date = HRDate.zero();
        notes = "";
        allow_modify = false;
        allow_cancel = false;
        local_modified_old = 0;
        timesheet_request_duration = 0;
        planning_agreed = false;
        row_uid = "";
        sync_stamp = 0;
        local_modified = 0;
        server_crc = 0L;
        person_info = null;
        generic_description = "";
    }

    /**
     * Reads the columns after the base ones (from startPos); the base has none of its own.
     */
    protected void getDbValuesSpecific(DbBaseQuery query, int startPos) {
    }

    /**
     * Binds the columns after the base ones (from position); the base binds their empty values.
     */
    protected void bindSpecific(DbStatement stm, int position, errorInfo err) {
        // Fills positions position to position + 30 with a null string, so a request without
        // specific columns still matches all 48 placeholders. For example, called from
        // bindAllColumns with position 18, the nulls go to positions 18 to 48.
        for (int i = 0; i < SPECIFIC_FIELD_COUNT; i++)
            stm.bind((String) null, position + i, err);
    }

    @Override
    protected void getDbValues(DbBaseQuery query) {
        getDbValues(query, 0);
    }

    public void getDbValues(DbBaseQuery query, int startPos) {
        // Source and status come back as app codes and are mapped to their enums by fromAppCode.
        req_source = IHRRequest.RequestSource.fromAppCode(query.getValue(startPos, IHRRequest.RequestSource.getAppCodeTYPE()));
        req_number = query.getValue(startPos + 1, req_number);
        company_id = query.getValue(startPos + 2, company_id);
        emp_id = query.getValue(startPos + 3, emp_id);
        status = IHRRequest.RequestStatus.fromAppCode(query.getValue(startPos + 4, IHRRequest.RequestStatus.getAppCodeTYPE()));
        start_date = query.getValue(startPos + 5, start_date);
        end_date = query.getValue(startPos + 6, end_date);
        notes = query.getValue(startPos + 7, notes);
        allow_modify = query.getValue(startPos + 8, allow_modify);
        allow_cancel = query.getValue(startPos + 9, allow_cancel);
        local_modified_old = query.getValue(startPos + 10, local_modified_old);
        timesheet_request_duration = query.getValue(startPos + 11, timesheet_request_duration);
        planning_agreed = query.getValue(startPos + 12, planning_agreed);
        row_uid = query.getValue(startPos + 13, row_uid);
        sync_stamp = query.getValue(startPos + 14, sync_stamp);
        local_modified = query.getValue(startPos + 15, local_modified);
        server_crc = query.getValue(startPos + 16, server_crc);
        // The specific columns start right after the 17 base ones, for example at 17 when startPos
        // is 0. The base version ignores them.
        getDbValuesSpecific(query, startPos + BASE_FIELD_COUNT);
    }

    /**
     * Binds the 15 non-key base columns at position to position + 14, then the 31 specific ones
     * from position + 15, 46 values in all. The callers bind the key columns before or after them.
     */
    private void bindNonKeyColumns(DbStatement stm, int position, errorInfo err) {
        stm.bind(company_id, position, err)
                .bind(emp_id, position + 1, err)
                .bind(status.getAppCode(), position + 2, err)
                .bind(start_date, position + 3, err)
                .bind(end_date, position + 4, err)
                .bind(notes, position + 5, err)
                .bind(allow_modify, position + 6, err)
                .bind(allow_cancel, position + 7, err)
                .bind(local_modified_old, position + 8, err)
                .bind(timesheet_request_duration, position + 9, err)
                .bind(planning_agreed, position + 10, err)
                .bind(row_uid, position + 11, err)
                .bind(sync_stamp, position + 12, err)
                .bind(local_modified, position + 13, err)
                .bind(server_crc, position + 14, err);
        bindSpecific(stm, position + 15, err);
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err) {
        // The key takes positions 1 and 2, matching the first two columns of the insert and
        // replace strings; the remaining columns run from 3 to 48.
        stm.bind(req_source.getAppCode(), 1, err)
                .bind(req_number, 2, err);
        bindNonKeyColumns(stm, 3, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err) {
        stm.bind(req_source.getAppCode(), 1, err)
                .bind(req_number, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err) {
        // The update string sets 46 columns before its where clause, so the key comes last:
        // req_source at 17 + 31 - 1 = 47 and req_number at 48.
        bindNonKeyColumns(stm, 1, err);
        stm.bind(req_source.getAppCode(), BASE_FIELD_COUNT + SPECIFIC_FIELD_COUNT - 1, err)
                .bind(req_number, BASE_FIELD_COUNT + SPECIFIC_FIELD_COUNT, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        // Query parameters count from 0, unlike the statement positions used by the bind methods.
        query.setParameter(req_source.getAppCode(), 0)
                .setParameter(req_number, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        // The full iterator filters on the source only, so it lists every request of this object's
        // source.
        query.setParameter(req_source.getAppCode(), 0);
        return true;
    }

    private static String placeholders() {
        StringBuilder sb = new StringBuilder("?");
        // Builds 48 comma-separated question marks, one for each name in BASE_COLUMNS and
        // SPECIFIC_COLUMNS.
        for (int i = 1; i < BASE_FIELD_COUNT + SPECIFIC_FIELD_COUNT; i++)
            sb.append(", ?");
        return sb.toString();
    }

    @Override
    protected String getInsertString() {
        return "insert into workflow_requests(" + BASE_COLUMNS + ", " + SPECIFIC_COLUMNS + ") values(" + placeholders() + ")";
    }

    @Override
    protected String getReplaceString() {
        return "replace into workflow_requests(" + BASE_COLUMNS + ", " + SPECIFIC_COLUMNS + ") values(" + placeholders() + ")";
    }

    @Override
    protected String getUpdateString() {
        // Drops the key columns by cutting the exact prefix "req_source, req_number, ". Each
        // remaining comma then becomes " = ?,", and " = ?" is appended after the last name, so
        // "company_id, emp_id" becomes "company_id = ?, emp_id = ?". Any change to the order or
        // spacing of BASE_COLUMNS breaks this cut.
        String columns = BASE_COLUMNS.substring("req_source, req_number, ".length()) + ", " + SPECIFIC_COLUMNS;
        return "update workflow_requests set " + columns.replace(",", " = ?,") + " = ? where req_source = ? and req_number = ?";
    }

    @Override
    protected String getDeleteString() {
        return "delete from workflow_requests where req_source = ? and req_number = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from workflow_requests where req_source = ? and req_number = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        // Reads all 48 columns of one request; bindQueryByPrimaryKey supplies the key as
        // parameters 0 and 1.
        return getSelectStringSTATIC() + " where req_source = ? and req_number = ?";
    }

    @Override
    protected String getFullIteratorString() {
        return getSelectStringSTATIC() + " where req_source = ?";
    }

    @Override
    protected void setNextLocalDraftNumber(errorInfo err) {
        // Draft numbers are drawn per source: the filter limits the lookup to rows whose
        // req_source equals this object's app code.
        req_number = getNextLocalDraftNumber(getTableNameSTATIC(), "req_number", "req_source = " + req_source.getAppCode(), err);
    }

    @Override
    public String toString() {
        // Gives the app code and the number, so app code 3 with number 12 gives "3/12".
        // HRRequestIdent.toString uses the enum's own string instead of the code.
        return req_source.getAppCode() + "/" + req_number;
    }
}
