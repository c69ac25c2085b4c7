/*
 * Maps one row of the timesheet_rows table, keyed by company, employee, date and item number, onto
 * an object. It supplies the SQL strings, bind routines and value reader that its DbSyncableDao
 * base class works with. Rows arrive from a JSON web-service record or a protobuf message, where
 * server source, server status and the disabled flag set the row's ItemStatus. They leave as a
 * JSON record whose server status comes from the local_modified flag. Static helpers run range
 * deletes, CRC lookups, per-day hour sums and the team-work listings, which filter rows by the
 * request's entity column and, depending on feature flags and company settings, by workflow
 * groups. The listings also preload the cached enablement flags that canChange reads; otherwise
 * those flags are computed lazily on first use.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.GTL.IHRTimesheetItemData;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrinterfaces.IHRReason;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRDateIntervalSum;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.HRWorkflowGroups;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.customtypes.HRStampPair;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.gtl.HrEntitiesGtl;
import com.renvalor.hrprotobuf.gtl.HrTeamworkRowsGtlTmw;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Column binding is positional. The select, insert, replace and update strings, getDbValues and
 * the bind routines must all list the 39 columns in the same order. Adding a column therefore
 * means editing every one of them together with getFieldCountSTATIC.
 */
public class HRTimesheetItemData extends DbSyncableDao implements IHRTimesheetItemData {
    /**
     * JSON keys shared by fromWebServiceValues, serializeToWebService and the CRC array builders.
     * Incoming team-work records carry the employee under the TMW keys, while outgoing records use
     * the plain company and employee keys.
     */
    public static final String JSON_TEAMWORK            = "teamwork";
    public static final String JSON_company_id          = "company";
    public static final String JSON_emp_id              = "employee";
    public static final String JSON_TMW_company_id      = "idcompany";
    public static final String JSON_TMW_employ_id       = "idemploy";
    public static final String JSON_ref_date            = "day_zts";
    public static final String JSON_item_date           = "day";
    public static final String JSON_cprownum            = "cprownum";
    public static final String JSON_crc                 = "checkcode";
    public static final String JSON_yard_id             = "yard";
    public static final String JSON_start_time          = "hourstart";
    public static final String JSON_end_time            = "hourend";
    public static final String JSON_worked_duration     = "minute";
    public static final String JSON_hr_reason_id        = "idcaus";
    public static final String JSON_worked_type_id      = "tpcaus";
    public static final String JSON_notes               = "note";
    public static final String JSON_daily_notes         = "noteday";
    public static final String JSON_req_notes         = "noterequest";
    public static final String JSON_server_source       = "orig";
    public static final String JSON_server_status       = "stato";
    public static final String JSON_server_disabled     = "disabled";
    public static final String JSON_local_modified      = "modified";
    public static final String JSON_server_modified     = "server_modified";
    public static final String JSON_db_key              = "db_key";
    public static final String SERVER_STATUS_INSERTED           = "I";
    public static final String SERVER_STATUS_MODIFIED           = "M";

    /**
     * Small holder for the row's server-side CRC, so callers can move it from one row to another
     * through getServerReferences and setServerReferences without touching any other field.
     */
    public static class ServerReferences {
        public ServerReferences(long crc) {
            this.crc = crc;
        }
        public long crc;
    }

    /**
     * The four fields from company_id to item_nr form the primary key used by every by-key
     * statement, by hasSameKey and by getNextItemNumber, which numbers items per company, employee
     * and date.
     */
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    protected int item_nr;
    protected ItemStatus status;

    /**
     * A cprownum of zero means the row has no server row number yet, which makes
     * serializeToWebService report a locally modified row as inserted rather than modified.
     */
    protected int cprownum;
    /**
     * A crc of zero means no server reference: hasServerReferences tests for it, and the CRC list
     * queries skip such rows.
     */
    protected long crc;
    protected IHRSpecializedTime start_time;
    protected IHRSpecializedTime end_time;
    protected IHRInterval worked_duration;
    protected ItemKind worked_type_id;
    protected String hr_reason_id;
    /**
     * Twenty entity slots. getEntityByType and setEntityByType address them by the entity type's
     * HR code, and SQL names them ent_ followed by that code.
     */
    protected String ent_1;
    protected String ent_2;
    protected String ent_3;
    protected String ent_4;
    protected String ent_5;
    protected String ent_6;
    protected String ent_7;
    protected String ent_8;
    protected String ent_9;
    protected String ent_10;
    protected String ent_11;
    protected String ent_12;
    protected String ent_13;
    protected String ent_14;
    protected String ent_15;
    protected String ent_16;
    protected String ent_17;
    protected String ent_18;
    protected String ent_19;
    protected String ent_20;
    protected String notes;
    protected ServerSource server_source;
    protected String server_status;
    /**
     * A true server_disabled forces the Locked status when a record is read in, and makes
     * canChange refuse every change.
     */
    protected boolean server_disabled;
    protected String server_tag;
    /**
     * Rows with a positive value count as pending in getCountOfPendingData, and the range deletes
     * can spare them. clearHourKeepDates and incoming records set this flag.
     */
    protected boolean local_modified;

    protected boolean persistent = false;
    /**
     * Cached enablement results; null means not yet computed. The TMW listing queries fill them
     * straight from the emp_enabled and entity_enabled columns, so canChange needs no further
     * lookup for those rows.
     */
    protected Boolean isEntitiesEnabledTMW = null;
    protected Boolean isEmployeeEnabledTMW = null;

    /**
     * Fields iterator and manipulation routines
     */

    public int getFieldCount() {
        return getFieldCountSTATIC();
    }

    public String getTableName() {
        return getTableNameSTATIC();
    }

    public String getSelectString() {
        return getSelectStringSTATIC();
    }

    /**
     * Public properties routines
     */

    public String getCompanyId() {
        return company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public String getEmpId() {
        return emp_id;
    }

    public void setEmpId(String emp_id) {
        this.emp_id = emp_id;
    }

    public IHRDate getItemDate() {
        return item_date;
    }

    public void setItemDate(IHRDate item_date) {
        this.item_date = item_date;
    }

    public int getItemNr() {
        return item_nr;
    }

    public void setItemNr(int item_nr) {
        this.item_nr = item_nr;
    }

    public ItemStatus getStatus() {
        return status;
    }

    public void setStatus(ItemStatus status) {
        this.status = status;
    }

    public int getCprownum() {
        return cprownum;
    }

    public void setCprownum(int cprownum) {
        this.cprownum = cprownum;
    }

    public long getCrc() {
        return crc;
    }

    public void setCrc(long crc) {
        this.crc = crc;
    }

    public IHRSpecializedTime getStartTime() {
        return start_time;
    }

    public void setStartTime(IHRSpecializedTime start_time) {
        this.start_time = start_time;
    }

    public IHRSpecializedTime getEndTime() {
        return end_time;
    }

    public void setEndTime(IHRSpecializedTime end_time) {
        this.end_time = end_time;
    }

    public IHRInterval getWorkedDuration() {
        // A negative stored duration is corrected on the way out by adding HRInterval(1, 0, 0, 0,
        // 0) to it. The stored field, which bindAllColumns writes, stays as it is. A null or
        // non-negative duration is returned unchanged.
        if ( this.worked_duration != null &&  this.worked_duration.isLowerThan(HRInterval.zero()) ) {
            return this.worked_duration.addInterval(new HRInterval(1L, 0L, 0L, 0L, 0L));
        } else {
            return this.worked_duration;
        }
    }

    public void setWorkedDuration(IHRInterval worked_duration) {
        this.worked_duration = worked_duration;
    }

    public ItemKind getWorkedTypeId() {
        return worked_type_id;
    }

    public void setWorkedTypeId(ItemKind worked_type_id) {
        this.worked_type_id = worked_type_id;
    }

    public String getHrReasonId() {
        return hr_reason_id;
    }

    public void setHrReasonId(String hr_reason_id) {
        this.hr_reason_id = hr_reason_id;
    }

    public String getEnt1() {
        return ent_1;
    }

    public void setEnt1(String ent_1) {
        this.ent_1 = ent_1;
    }

    public String getEnt2() {
        return ent_2;
    }

    public void setEnt2(String ent_2) {
        this.ent_2 = ent_2;
    }

    public String getEnt3() {
        return ent_3;
    }

    public void setEnt3(String ent_3) {
        this.ent_3 = ent_3;
    }

    public String getEnt4() {
        return ent_4;
    }

    public void setEnt4(String ent_4) {
        this.ent_4 = ent_4;
    }

    public String getEnt5() {
        return ent_5;
    }

    public void setEnt5(String ent_5) {
        this.ent_5 = ent_5;
    }

    public String getEnt6() {
        return ent_6;
    }

    public void setEnt6(String ent_6) {
        this.ent_6 = ent_6;
    }

    public String getEnt7() {
        return ent_7;
    }

    public void setEnt7(String ent_7) {
        this.ent_7 = ent_7;
    }

    public String getEnt8() {
        return ent_8;
    }

    public void setEnt8(String ent_8) {
        this.ent_8 = ent_8;
    }

    public String getEnt9() {
        return ent_9;
    }

    public void setEnt9(String ent_9) {
        this.ent_9 = ent_9;
    }

    public String getEnt10() {
        return ent_10;
    }

    public void setEnt10(String ent_10) {
        this.ent_10 = ent_10;
    }

    public String getEnt11() {
        return ent_11;
    }

    public void setEnt11(String ent_11) {
        this.ent_11 = ent_11;
    }

    public String getEnt12() {
        return ent_12;
    }

    public void setEnt12(String ent_12) {
        this.ent_12 = ent_12;
    }

    public String getEnt13() {
        return ent_13;
    }

    public void setEnt13(String ent_13) {
        this.ent_13 = ent_13;
    }

    public String getEnt14() {
        return ent_14;
    }

    public void setEnt14(String ent_14) {
        this.ent_14 = ent_14;
    }

    public String getEnt15() {
        return ent_15;
    }

    public void setEnt15(String ent_15) {
        this.ent_15 = ent_15;
    }

    public String getEnt16() {
        return ent_16;
    }

    public void setEnt16(String ent_16) {
        this.ent_16 = ent_16;
    }

    public String getEnt17() {
        return ent_17;
    }

    public void setEnt17(String ent_17) {
        this.ent_17 = ent_17;
    }

    public String getEnt18() {
        return ent_18;
    }

    public void setEnt18(String ent_18) {
        this.ent_18 = ent_18;
    }

    public String getEnt19() {
        return ent_19;
    }

    public void setEnt19(String ent_19) {
        this.ent_19 = ent_19;
    }

    public String getEnt20() {
        return ent_20;
    }

    public void setEnt20(String ent_20) {
        this.ent_20 = ent_20;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public ServerSource getServerSource() {
        return server_source;
    }

    public void setServerSource(ServerSource server_source) {
        this.server_source = server_source;
    }

    public String getServerStatus() {
        return server_status;
    }

    public void setServerStatus(String server_status) {
        this.server_status = server_status;
    }

    public boolean getServerDisabled() {
        return server_disabled;
    }

    public void setServerDisabled(boolean server_disabled) {
        this.server_disabled = server_disabled;
    }

    public String getServerTag() {
        return server_tag;
    }

    public void setServerTag(String server_tag) {
        this.server_tag = server_tag;
    }

    public boolean getLocalModified() {
        return local_modified;
    }

    public void setLocalModified(boolean local_modified) {
        this.local_modified = local_modified;
    }

    /**
     * Assigned only in recalcDuration, so it stays false until that method has run with both times
     * present; getWorkedDurationSign reports it.
     */
    private boolean isDurationPositive;

    public boolean getWorkedDurationSign() {
        return isDurationPositive;
    }

    /**
     * Computes once, then caches, whether the logged user may act on this row's employee. The
     * result is true when the newWorkFlowGroupsManagementGtlTmw feature is off or the request
     * company's TMW configuration allows other resources. Otherwise HREmployeeWorkflowGroups.check
     * decides, using the row's employee, its date and the logged user for the team-work module.
     * After the first call the cached value is returned for any later request argument, and a
     * value preloaded by a listing query skips the check entirely.
     */
    protected boolean isEmployeeEnabledTMW(IHRRequestTMW tmw, errorInfo ei) {
        if (isEmployeeEnabledTMW == null) {
            boolean bRet = true;

            if (AppConfiguration.getModel().getFeature("newWorkFlowGroupsManagementGtlTmw").isEnabled()) {
                // The cast assumes the TMWAPP module carries an HRModuleConfigGTL_TMW
                // configuration; any other type raises ClassCastException.
                HRModuleConfigGTL_TMW cfg = (HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig();

                if (!cfg.getCompanyConfigTMW(tmw.getCompanyId()).getAllowOtherResources()) {
                    bRet = HREmployeeWorkflowGroups.check(getEmployeeIdent(), getItemDate(), HRAppBasket.get().getLoggedUser().getUserId(), IHRRequest.WorkflowModule.WF_Teamwork, ei);
                }
            }

            isEmployeeEnabledTMW = bRet;
        }

        return isEmployeeEnabledTMW;
    }

    /**
     * Convenience overload that passes a fresh errorInfo, so any error raised during the check is
     * dropped and only the boolean reaches the caller.
     */
    protected boolean isEmployeeEnabledTMW(IHRRequestTMW tmw) {
        errorInfo ei = new errorInfo();
        return isEmployeeEnabledTMW(tmw, ei);
    }

    /**
     * Same caching scheme as isEmployeeEnabledTMW, but for the row's entities. Non-Ordinary rows
     * are always enabled. With the newWorkFlowGroupsManagementGtlTmw feature on, Ordinary rows
     * need HREntity.checkWfGroups to pass for the request, the row date and the logged user.
     */
    protected boolean isEntitiesEnabledTMW(IHRRequestTMW tmw, errorInfo ei) {
        if (isEntitiesEnabledTMW == null) {
            boolean bRet = true;

            if (AppConfiguration.getModel().getFeature("newWorkFlowGroupsManagementGtlTmw").isEnabled()) {

                // The || short-circuits, so the workflow-group lookup runs only for Ordinary rows.
                bRet = this.worked_type_id != ItemKind.Ordinary || HREntity.checkWfGroups(tmw, getItemDate(), HRAppBasket.get().getLoggedUser().getUserId(), ei);

            }

            isEntitiesEnabledTMW = bRet;
        }

        return isEntitiesEnabledTMW;
    }

    protected boolean isEntitiesEnabledTMW(IHRRequestTMW tmw) {
        errorInfo ei = new errorInfo();
        return isEntitiesEnabledTMW(tmw, ei);
    }

    /**
     * Query binding routines
     */

    protected boolean bindAllColumns(DbStatement stmt, errorInfo ei) {
        // Binds the 39 columns with 1-based indices, in the exact order of getInsertString and
        // getReplaceString. Status, worked type and server source are stored as codes and the
        // times in their database form, so these fields must be non-null here. Bind problems are
        // reported through ei, and the method returns true regardless.
        stmt.bind(company_id, 1, ei).bind(emp_id, 2, ei).bind(item_date, 3, ei).bind(item_nr, 4, ei).bind(status.getAppCode(), 5, ei).bind(cprownum, 6, ei).bind(crc, 7, ei).bind(start_time.toDbField(), 8, ei).bind(end_time.toDbField(), 9, ei).bind(worked_duration, 10, ei).bind(worked_type_id.getHRcode(), 11, ei).bind(hr_reason_id, 12, ei).bind(ent_1, 13, ei).bind(ent_2, 14, ei).bind(ent_3, 15, ei).bind(ent_4, 16, ei).bind(ent_5, 17, ei).bind(ent_6, 18, ei).bind(ent_7, 19, ei).bind(ent_8, 20, ei).bind(ent_9, 21, ei).bind(ent_10, 22, ei).bind(ent_11, 23, ei).bind(ent_12, 24, ei).bind(ent_13, 25, ei).bind(ent_14, 26, ei).bind(ent_15, 27, ei).bind(ent_16, 28, ei).bind(ent_17, 29, ei).bind(ent_18, 30, ei).bind(ent_19, 31, ei).bind(ent_20, 32, ei).bind(notes, 33, ei).bind(server_source.getCode(), 34, ei).bind(server_status, 35, ei).bind(server_disabled, 36, ei).bind(server_tag, 37, ei).bind(local_modified, 38,ei).bind(sync_stamp, 39, ei);
        return true;
    }

    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo ei) {
        // Indices 1 to 4 match the where clause of getDeleteString and getExistenceQueryString.
        stmt.bind(company_id, 1, ei).bind(emp_id, 2, ei).bind(item_date, 3, ei).bind(item_nr, 4, ei);
        return true;
    }

    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo ei) {
        // Indices 1 to 35 follow the set list of getUpdateString. The key columns come last, at 36
        // to 39, because the where clause follows the set list; for example company_id is bound at
        // 36 and item_nr at 39.
        stmt.bind(status.getAppCode(), 1, ei).bind(cprownum, 2, ei).bind(crc, 3, ei).bind(start_time.toDbField(), 4, ei).bind(end_time.toDbField(), 5, ei).bind(worked_duration, 6, ei).bind(worked_type_id.getHRcode(), 7, ei).bind(hr_reason_id, 8, ei).bind(ent_1, 9, ei).bind(ent_2, 10, ei).bind(ent_3, 11, ei).bind(ent_4, 12, ei).bind(ent_5, 13, ei).bind(ent_6, 14, ei).bind(ent_7, 15, ei).bind(ent_8, 16, ei).bind(ent_9, 17, ei).bind(ent_10, 18, ei).bind(ent_11, 19, ei).bind(ent_12, 20, ei).bind(ent_13, 21, ei).bind(ent_14, 22, ei).bind(ent_15, 23, ei).bind(ent_16, 24, ei).bind(ent_17, 25, ei).bind(ent_18, 26, ei).bind(ent_19, 27, ei).bind(ent_20, 28, ei).bind(notes, 29, ei).bind(server_source.getCode(), 30, ei).bind(server_status, 31, ei).bind(server_disabled, 32, ei).bind(server_tag, 33, ei).bind(local_modified, 34, ei).bind(sync_stamp, 35, ei).bind(company_id, 36, ei).bind(emp_id, 37, ei).bind(item_date, 38, ei).bind(item_nr, 39, ei);
        return true;
    }

    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo ei) {
        // Query parameters here are 0-based, unlike the 1-based statement binds, so company_id
        // goes in slot 0 and item_nr in slot 3 for getSelectByPrimaryKeyString.
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
        query.setParameter(item_date, 2);
        query.setParameter(item_nr, 3);

        return true;
    }

    protected boolean bindFullIterator(DbBaseQuery query, errorInfo ei) {
        // Only three parameters, matching getFullIteratorString, which lists every item of one
        // employee on one date.
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
        query.setParameter(item_date, 2);
        return true;
    }

    /**
     * Query values retrieval routines
     */

    protected void getDbValues(DbBaseQuery query) {
        // Reads the 39 columns by 0-based position in select-string order, passing the current
        // field value to getValue as a type template. Key, reason, entity, source and status
        // strings are trimmed, so equality checks such as hasSameKey and isSameTimesheetEvent
        // compare values without surrounding blanks. Notes and server_tag are kept as stored. Any
        // extra columns a query places after position 38 are not read here.
        company_id = query.getValue(0, company_id).trim();
        emp_id = query.getValue(1, emp_id).trim();
        item_date = query.getValue(2, item_date);
        item_nr = query.getValue(3, item_nr);
        // Code columns are turned back into their types through fromAppCode, buildFromDbField and
        // fromHRCode, the inverse of the conversions in bindAllColumns.
        status = ItemStatus.fromAppCode(query.getValue(4, ItemStatus.getAppCodeTYPE()));
        cprownum = query.getValue(5, cprownum);
        crc = query.getValue(6, crc);
        start_time = HRSpecializedTime.buildFromDbField(query.getValue(7, HRSpecializedTime.getDbFieldTYPE()));
        end_time = HRSpecializedTime.buildFromDbField(query.getValue(8, HRSpecializedTime.getDbFieldTYPE()));
        worked_duration = query.getValue(9, worked_duration);
        worked_type_id = ItemKind.fromHRCode(query.getValue(10, ItemKind.getHRcodeTYPE()));
        hr_reason_id = query.getValue(11, hr_reason_id).trim();
        ent_1 = query.getValue(12, ent_1).trim();
        ent_2 = query.getValue(13, ent_2).trim();
        ent_3 = query.getValue(14, ent_3).trim();
        ent_4 = query.getValue(15, ent_4).trim();
        ent_5 = query.getValue(16, ent_5).trim();
        ent_6 = query.getValue(17, ent_6).trim();
        ent_7 = query.getValue(18, ent_7).trim();
        ent_8 = query.getValue(19, ent_8).trim();
        ent_9 = query.getValue(20, ent_9).trim();
        ent_10 = query.getValue(21, ent_10).trim();
        ent_11 = query.getValue(22, ent_11).trim();
        ent_12 = query.getValue(23, ent_12).trim();
        ent_13 = query.getValue(24, ent_13).trim();
        ent_14 = query.getValue(25, ent_14).trim();
        ent_15 = query.getValue(26, ent_15).trim();
        ent_16 = query.getValue(27, ent_16).trim();
        ent_17 = query.getValue(28, ent_17).trim();
        ent_18 = query.getValue(29, ent_18).trim();
        ent_19 = query.getValue(30, ent_19).trim();
        ent_20 = query.getValue(31, ent_20).trim();
        notes = query.getValue(32, notes);
        server_source = ServerSource.fromCode(query.getValue(33, ServerSource.getCodeTYPE()).trim());
        server_status = query.getValue(34, server_status).trim();
        server_disabled = query.getValue(35, server_disabled);
        server_tag = query.getValue(36, server_tag);
        local_modified = query.getValue(37, local_modified);
        sync_stamp = query.getValue(38, sync_stamp);
    }

    /**
     * Nested objects factories and initialization routines
     */

    @Override
    public DbDao factoryNew() {
        // Supplies a fresh object of this class, so each row read through iterateOnNew comes back
        // as a new instance.
        return new HRTimesheetItemData();
    }

    @Override
    public void emptyValues() {
        // After the base reset, sets neutral defaults: zero date, zero times and duration, Local
        // status, Ordinary kind and empty strings. This way the status, times, duration and worked
        // type reach bindAllColumns as non-null values.
        super.emptyValues();

        company_id = "";
        emp_id = "";
        item_date = HRDate.zero();
        item_nr = 0;
        status = ItemStatus.Local;
        cprownum = 0;
        crc = 0;
        start_time = HRSpecializedTime.zero();
        end_time = HRSpecializedTime.zero();
        worked_duration = HRInterval.zero();
        worked_type_id = ItemKind.Ordinary;
        hr_reason_id = "";
        ent_1 = "";
        ent_2 = "";
        ent_3 = "";
        ent_4 = "";
        ent_5 = "";
        ent_6 = "";
        ent_7 = "";
        ent_8 = "";
        ent_9 = "";
        ent_10 = "";
        ent_11 = "";
        ent_12 = "";
        ent_13 = "";
        ent_14 = "";
        ent_15 = "";
        ent_16 = "";
        ent_17 = "";
        ent_18 = "";
        ent_19 = "";
        ent_20 = "";
        notes = "";
        server_status = "";
        server_disabled = false;
        server_tag = "";
        local_modified = false;
    }

    /**
     * Static tables properties
     */

    public static final int getFieldCountSTATIC() {
        // Number of columns in the select string. The TMW listings also use it as the 0-based
        // position of the first extra column after a.*.
        return 39;
    }

    public static final String getSelectStringSTATIC() {
        // The trailing space lets callers append a where clause directly.
        return "select company_id, emp_id, item_date, item_nr, status, cprownum, crc, start_time, end_time, worked_duration, worked_type_id, hr_reason_id, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, notes, server_source, server_status, server_disabled, server_tag, local_modified, sync_stamp from timesheet_rows ";
    }

    public static final String getTableNameSTATIC() {
        return "timesheet_rows";
    }

    @Override
    protected String getDeleteString() {
        // Deletes exactly one row, with the key bound by bindStatementByPrimaryKey.
        return "delete from timesheet_rows where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ? ";
    }

    @Override
    protected String getExistenceQueryString() {
        // Returns a single boolean column; limit 1 stops the inner scan at the first match.
        return "select exists(select 1 from timesheet_rows where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ?  limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, emp_id, item_date, item_nr, status, cprownum, crc, start_time, end_time, worked_duration, worked_type_id, hr_reason_id, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, notes, server_source, server_status, server_disabled, server_tag, local_modified, sync_stamp from timesheet_rows WHERE company_id = ? AND  emp_id = ? AND  item_date = ? ";
    }

    @Override
    protected String getInsertString() {
        // Column list and placeholder count, 39 each, must match bindAllColumns.
        return "insert into timesheet_rows(company_id, emp_id, item_date, item_nr, status, cprownum, crc, start_time, end_time, worked_duration, worked_type_id, hr_reason_id, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, notes, server_source, server_status, server_disabled, server_tag, local_modified, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        // Same column layout as the insert, but a row with the same primary key is overwritten
        // instead of raising a key conflict.
        return "replace into timesheet_rows(company_id, emp_id, item_date, item_nr, status, cprownum, crc, start_time, end_time, worked_duration, worked_type_id, hr_reason_id, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, notes, server_source, server_status, server_disabled, server_tag, local_modified, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, emp_id, item_date, item_nr, status, cprownum, crc, start_time, end_time, worked_duration, worked_type_id, hr_reason_id, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, notes, server_source, server_status, server_disabled, server_tag, local_modified, sync_stamp from timesheet_rows where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ? ";
    }

    @Override
    protected String getUpdateString() {
        // The primary key columns are not in the set list, so an update never moves a row to
        // another key; changing the key takes a delete and an insert.
        return "update timesheet_rows set status = ?,  cprownum = ?,  crc = ?,  start_time = ?,  end_time = ?,  worked_duration = ?,  worked_type_id = ?,  hr_reason_id = ?,  ent_1 = ?,  ent_2 = ?,  ent_3 = ?,  ent_4 = ?,  ent_5 = ?,  ent_6 = ?,  ent_7 = ?,  ent_8 = ?,  ent_9 = ?,  ent_10 = ?,  ent_11 = ?,  ent_12 = ?,  ent_13 = ?,  ent_14 = ?,  ent_15 = ?,  ent_16 = ?,  ent_17 = ?,  ent_18 = ?,  ent_19 = ?,  ent_20 = ?,  notes = ?,  server_source = ?,  server_status = ?,  server_disabled = ?, server_tag = ?,  local_modified = ?,  sync_stamp = ? where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ? ";
    }

    /**
     * Public routines
     */

    public void clearHourKeepDates() {
        // Zeroes both times and the duration while keeping each time's pre and post flags, then
        // marks the row modified. A null time is rebuilt with both flags false. For example, a
        // start time flagged pre becomes a zero time that is still flagged pre.
        boolean isPre = (this.start_time != null && this.start_time.isPreNot()) ? true : false;
        boolean isPost = (this.start_time != null && this.start_time.isPostNot()) ? true : false;
        this.start_time = new HRSpecializedTime(0, 0, isPre, isPost);

        isPre = (this.end_time != null && this.end_time.isPreNot()) ? true : false;
        isPost = (this.end_time != null && this.end_time.isPostNot()) ? true : false;
        this.end_time = new HRSpecializedTime(0, 0, isPre, isPost);
        this.worked_duration = HRInterval.zero();
        this.local_modified = true;
    }

    /**
     * Builds a new identity object from the two employee key fields on each call; the row keeps
     * its own fields.
     */
    public IHREmpIdent getEmployeeIdent() {
        return new HREmpIdent(company_id, emp_id);
    }

    /**
     * Copies only company and employee; the date and item number of the key are left unchanged.
     */
    public void setHREmpIdent(IHREmpIdent hrempident) {
        this.company_id = hrempident.getCompanyId();
        this.emp_id = hrempident.getEmpId();
    }

    /**
     * Maps the entity type's HR code, 1 to 20, onto the matching ent_ field, and any other code
     * returns null. For example, a type whose HR code is 7 reads ent_7.
     */
    public String getEntityByType(IHREntity.EntityType entityType) {
        switch (entityType.getHRcode()) {
            case 1: return ent_1;
            case 2: return ent_2;
            case 3: return ent_3;
            case 4: return ent_4;
            case 5: return ent_5;
            case 6: return ent_6;
            case 7: return ent_7;
            case 8: return ent_8;
            case 9: return ent_9;
            case 10: return ent_10;
            case 11: return ent_11;
            case 12: return ent_12;
            case 13: return ent_13;
            case 14: return ent_14;
            case 15: return ent_15;
            case 16: return ent_16;
            case 17: return ent_17;
            case 18: return ent_18;
            case 19: return ent_19;
            case 20: return ent_20;
        }
        return null;
    }
    /**
     * Counterpart of getEntityByType: codes outside 1 to 20 change no field.
     */
    public void setEntityByType(IHREntity.EntityType entityType, String entityValue) {
        switch (entityType.getHRcode()) {
            case 1: ent_1 = entityValue; break;
            case 2: ent_2 = entityValue; break;
            case 3: ent_3 = entityValue; break;
            case 4: ent_4 = entityValue; break;
            case 5: ent_5 = entityValue; break;
            case 6: ent_6 = entityValue; break;
            case 7: ent_7 = entityValue; break;
            case 8: ent_8 = entityValue; break;
            case 9: ent_9 = entityValue; break;
            case 10: ent_10 = entityValue; break;
            case 11: ent_11 = entityValue; break;
            case 12: ent_12 = entityValue; break;
            case 13: ent_13 = entityValue; break;
            case 14: ent_14 = entityValue; break;
            case 15: ent_15 = entityValue; break;
            case 16: ent_16 = entityValue; break;
            case 17: ent_17 = entityValue; break;
            case 18: ent_18 = entityValue; break;
            case 19: ent_19 = entityValue; break;
            case 20: ent_20 = entityValue; break;
        }
    }

    /**
     * Fills the row from a web-service record. Company and employee are read only for the
     * team-work module, so for other modules the caller must have set them already. Missing
     * mandatory keys raise JSONException from the getters; checkcode, modified and db_key are
     * optional.
     */
    public void fromWebServiceValues(JSONObjectExt record, IHRRequest.WorkflowModule module) throws JSONException {
        if(module == IHRRequest.WorkflowModule.WF_Teamwork){
            this.company_id                                    = record.getString(JSON_TMW_company_id);
            this.emp_id                                        = record.getString(JSON_TMW_employ_id);
        }

        // With post-night handling on, the row's date is the reference day from day_zts. The stamp
        // pair is then told whether the record's actual day falls after it; for example, day_zts
        // of the 3rd and day of the 4th pass true. With it off, the actual day becomes the row
        // date and the times are taken as given.
        if (HRfunctions.allowPostNightGTL()) {
            item_date                                       = record.getHRDate(JSON_ref_date);
            this.start_time                                 = HRSpecializedTime.buildFromWebService(record.getInt(JSON_start_time));
            this.end_time                                   = HRSpecializedTime.buildFromWebService(record.getInt(JSON_end_time));

            HRStampPair hrpair = new HRStampPair(this.start_time, this.end_time);
            // The HRStampPair is not kept after this call; it is built over the two time objects
            // just assigned to the row.
            hrpair.handlePrePostNot(false, record.getHRDate(JSON_item_date).after(item_date));
        } else {
            item_date                                       = record.getHRDate(JSON_item_date);
            this.start_time                                 = HRSpecializedTime.buildFromWebService(record.getInt(JSON_start_time));
            this.end_time                                   = HRSpecializedTime.buildFromWebService(record.getInt(JSON_end_time));
        }

        this.cprownum                                       = record.getInt(JSON_cprownum);
        this.worked_duration                                = HRInterval.buildFromWebService_Minutes(record.getInt(JSON_worked_duration));
        this.hr_reason_id                                   = record.getString(JSON_hr_reason_id);
        this.worked_type_id                                 = ItemKind.fromHRCode(record.getString(JSON_worked_type_id));
        // Only the GTL entity types are read, each through that type's own JSON accessor.
        for (IHREntity.EntityType et : IHREntity.EntityType.valuesGTL())
        {
            setEntityByType(et, et.getJSONValue(record));
        }
        this.notes                                          = record.getString(JSON_notes);
        this.server_source                                  = ServerSource.fromCode(record.getString(JSON_server_source));
        this.server_status                                  = record.getString(JSON_server_status);
        this.server_disabled                                = record.getBoolean(JSON_server_disabled);
        // A missing db_key becomes "*", a missing checkcode becomes 0 (no server reference), and a
        // missing modified flag becomes false.
        this.server_tag                                     = record.optString(JSON_db_key, "*");
        this.crc                                            = record.has(JSON_crc) ? record.getHex(JSON_crc): 0;
        this.local_modified                                 = record.has(JSON_local_modified) ? record.getBoolean(JSON_local_modified): false;

        if (this.server_source == ServerSource.WfTimesheet && (this.server_status.equalsIgnoreCase(SERVER_STATUS_INSERTED) || this.server_status.equalsIgnoreCase(SERVER_STATUS_MODIFIED))) {
            this.status = ItemStatus.Server;
        } else {
            this.status = ItemStatus.Precompiled;
        }

        if (this.server_disabled) {
            this.status = ItemStatus.Locked;
        }
    }

    /**
     * Protobuf counterpart of fromWebServiceValues. The employee always comes from the message,
     * and the date handling always follows the post-night path. Entities come from the message's
     * list instead of fixed keys, and string values are trimmed.
     */
    public void fromProto(HrTeamworkRowsGtlTmw.TeamworkData teamworkData) {
        this.company_id                                     = teamworkData.getEmployee().getCompanyId().trim();
        this.emp_id                                         = teamworkData.getEmployee().getEmployeeId().trim();

        item_date                                           = ProtobufConverters.parse( teamworkData.getItemDateZts() );
        this.start_time                                     = HRProtobufConverters.parse( teamworkData.getStartTime() );
        this.end_time                                       = HRProtobufConverters.parse( teamworkData.getEndTime() );

        // Whether the message's actual item date falls after the reference date is passed as the
        // second argument, as in the JSON path.
        HRStampPair hrpair                                  = new HRStampPair(this.start_time, this.end_time);
        hrpair.handlePrePostNot(
                false,
                (ProtobufConverters.parse(teamworkData.getItemDate()).after(item_date))
        );

        this.cprownum                                       = teamworkData.getCprownum();
        this.worked_duration                                = HRInterval.buildFromWebService_Minutes( teamworkData.getWorkedDuration() );
        this.hr_reason_id                                   = teamworkData.getHrReasonId().trim();
        this.worked_type_id                                 = HRProtobufConverters.parse(teamworkData.getWorkedTypeId());

        // Only entities present in the list are set; slots not listed keep whatever value the
        // object already held.
        for(HrEntitiesGtl.EntityIdent e : teamworkData.getEntitiesList())
            setEntityByType( HRProtobufConverters.parse(e.getTypeId()) , e.getValue().trim());

        this.notes                                          = teamworkData.getNotes();
        this.server_source                                  = HRProtobufConverters.parse(teamworkData.getServerSource());
        this.server_status                                  = teamworkData.getServerStatus().trim();
        this.server_disabled                                = teamworkData.getServerDisabled();
        this.server_tag                                     = teamworkData.getDbKey().trim();
        this.crc                                            = ProtobufConverters.parseCrcHex( teamworkData.getCrc() );

        // Same status rules as the JSON path, except that the matching source here is WfTeamwork.
        if (this.server_source == ServerSource.WfTeamwork && (this.server_status.equalsIgnoreCase(SERVER_STATUS_INSERTED) || this.server_status.equalsIgnoreCase(SERVER_STATUS_MODIFIED))) {
            this.status = ItemStatus.Server;
        } else {
            this.status = ItemStatus.Precompiled;
        }

        if (this.server_disabled) {
            this.status = ItemStatus.Locked;
        }
    }

    /**
     * Builds the outgoing JSON record for this row. Company, employee and yard come from the
     * supplied identity, not from the row's own key. The daily notes argument is copied as given,
     * and the CRC is written in hex.
     */
    public JSONObjectExt serializeToWebService(IHREmpIdent iempident, IHRRequest.WorkflowModule module, String daily_notes) throws JSONException {
        JSONObjectExt record = new JSONObjectExt();

        record.put(JSON_company_id,                         iempident.getCompanyId());
        record.put(JSON_emp_id,                             iempident.getEmpId());
        record.put(JSON_yard_id,                            iempident.getYardId());
        // The day key holds the calendar date the end time resolves to against item_date when the
        // end time is non-zero, and item_date otherwise. day_zts always carries item_date;
        // fromWebServiceValues reads the same pair of keys.
        record.putHRDate(JSON_item_date,                    !this.end_time.isZero() ? this.end_time.getDateTime(this.item_date).getDate() : this.item_date );
        record.putHRDate(JSON_ref_date,                     this.item_date);
        record.put(JSON_cprownum,                           this.cprownum);
        record.put(JSON_start_time,                          this.start_time.toWebService());
        record.put(JSON_end_time,                            this.end_time.toWebService());
        record.put(JSON_worked_duration,                    this.worked_duration.toWebService_Minutes());
        record.put(JSON_hr_reason_id,                       this.hr_reason_id);
        record.put(JSON_worked_type_id,                     this.worked_type_id.getHRcode());

        for (IHREntity.EntityType et : IHREntity.EntityType.valuesGTL())
        {
            record.put(et.getJSONtag(), getEntityByType(et));
        }

        // Team-work records have their row notes sent empty when the gtlNewRequestEntitiesNotesTmw
        // feature is on. With that same feature on, serializeToWebService_SendTeamworkDiary adds
        // notes per entity under note_tw. Every other case sends the row notes.
        record.put(JSON_notes,                              (module == IHRRequest.WorkflowModule.WF_Teamwork) ? ( (AppConfiguration.getModel().getFeature("gtlNewRequestEntitiesNotesTmw").isEnabled()) ? "" : this.notes): this.notes);

        record.put(JSON_daily_notes,                        daily_notes);
        record.put(JSON_server_source,                      this.server_source.getCode());
        record.put(JSON_server_status,                      (this.local_modified) ? ((this.cprownum != 0) ? SERVER_STATUS_MODIFIED: SERVER_STATUS_INSERTED): this.server_status);
        record.putHRboolean(JSON_server_disabled,           this.server_disabled);
        record.put(JSON_db_key,                             this.server_tag);
        record.putHex(JSON_crc,                             this.crc);
        record.putHRboolean(JSON_local_modified,            this.local_modified);

        return record;
    }

    /**
     * Validates in two stages, appending errors to ei and returning ei.isAllOk(). Errors already
     * in ei before the call therefore also make it return false and skip the second stage.
     */
    public boolean validate(HRModuleConfigGTL_TSH config, HREntitiesMgr em, errorInfo ei) {
        // First stage: a duration of zero milliseconds or less is rejected. The message depends on
        // the worked type and on whether the module config has a custom label for it, and a null
        // config counts as no label. Kinds other than Ordinary and Overtime add an error item
        // without a message id.
        if (this.worked_duration != null && this.worked_duration.toMilliseconds() <= 0L) {
            errorItem ei_item = new errorItem();
            switch (this.worked_type_id) {
                case Ordinary:
                    String ord_custom_lbl = (config == null) ? "" :config.getOrdinaryCustomLabel();
                    if (StringUtilities.isEmpty(ord_custom_lbl)) {
                        ei_item.setNativeErrorMessageId(R.string.invalid_ordinary_interval);
                    } else {
                        ei_item.setNativeErrorMessageIdWithParams(R.string.invalid_custom_interval, ord_custom_lbl);
                    }
                    break;
                case Overtime:
                    String ovr_custom_lbl = (config == null) ? "" : config.getOvertimeCustomLabel();
                    if (StringUtilities.isEmpty(ovr_custom_lbl)) {
                        ei_item.setNativeErrorMessageId(R.string.invalid_overtime_interval);
                    } else {
                        ei_item.setNativeErrorMessageIdWithParams(R.string.invalid_custom_interval, ovr_custom_lbl);
                    }
                    break;
            }
            ei.addError(ei_item);
        }

        // The second stage runs only when all is fine so far. If the company forces entity
        // reasons, the row's reason must be one of those listed for its entities.
        if (ei.isAllOk()) {
            // Check if configured reason
            boolean ok = true;
            HRCompanyConfigGTL cfg = null;
            // The module config's company settings are reused only when the row belongs to the
            // logged person. For anyone else, the company configuration is loaded by primary key
            // using this row's company id.
            if (config != null && this.getEmployeeIdent().equals(config.getLoggedPersonInfo().getEmpInfo().getEmpIdent())) {
                cfg = config.getCompanyConfigGTL();
            } else {
                cfg = new HRCompanyConfigGTL();
                cfg.setCompanyId(this.company_id);
                cfg.getByPrimaryKey(ei);
            }
            if (cfg.getAllowEntityReasonsForced()) {
                List<HREmployeeEntityReason> lst = HREmployeeEntityReason.list(em, this, ei);
                // An empty or null list imposes no restriction. Otherwise the loop stops at the
                // first reason whose id equals hr_reason_id; for example, listed reasons A and B
                // accept a row with reason B and reject one with reason C.
                if (lst != null && lst.size() > 0) {
                    ok = false;
                    for (HREmployeeEntityReason reason : lst) {
                        ok = reason.getHrReasonId().equals(this.hr_reason_id);
                        if (ok) break;
                    }
                }
            } else {
                ok = true;
            }

            if (!ok) {
                errorItem ei_item = new errorItem();
                switch (this.worked_type_id) {
                    case Ordinary:
                        String ord_custom_lbl = (config == null) ? "" :config.getOrdinaryCustomLabel();
                        // The message depends on whether the employee has reasons configured: a
                        // reason message if so, an entities-for-event message if not. Each
                        // includes the custom label when one is set.
                        if (config.getEmployeeConfigGTL().getHasReasons()) {
                            if (StringUtilities.isEmpty(ord_custom_lbl)) {
                                ei_item.setNativeErrorMessageId(R.string.invalid_ordinary_reason);
                            } else {
                                ei_item.setNativeErrorMessageIdWithParams(R.string.invalid_custom_reason, ord_custom_lbl);
                            }
                        } else {
                            if (StringUtilities.isEmpty(ord_custom_lbl)) {
                                ei_item.setNativeErrorMessageId(R.string.invalid_entities_for_ordinary_event);
                            } else {
                                ei_item.setNativeErrorMessageIdWithParams(R.string.invalid_entities_for_custom_event, ord_custom_lbl);
                            }
                        }
                        break;
                    case Overtime:
                        String ovr_custom_lbl = (config == null) ? "" : config.getOvertimeCustomLabel();
                        if (config.getEmployeeConfigGTL().getHasReasons()) {
                            if (StringUtilities.isEmpty(ovr_custom_lbl)) {
                                ei_item.setNativeErrorMessageId(R.string.invalid_overtime_reason);
                            } else {
                                ei_item.setNativeErrorMessageIdWithParams(R.string.invalid_custom_reason, ovr_custom_lbl);
                            }
                        } else {
                            if (StringUtilities.isEmpty(ovr_custom_lbl)) {
                                ei_item.setNativeErrorMessageId(R.string.invalid_entities_for_overtime_event);
                            } else {
                                ei_item.setNativeErrorMessageIdWithParams(R.string.invalid_entities_for_custom_event, ovr_custom_lbl);
                            }
                        }
                        break;
                }
                ei.addError(ei_item);
            }
        }

        return ei.isAllOk();
    }

    /**
     * Both ends of between are inclusive; the optional suffix limits the delete to rows whose
     * local_modified is 0.
     */
    private static final String SQL_DELETE_ROWS = "delete from " + getTableNameSTATIC() + " where company_id = ? and emp_id = ? and item_date between ? and ?";
    private static final String SQL_DELETE_ROWS_ADDITIONAL_CONDITION = " and ( local_modified = 0 )";

    /**
     * Deletes one employee's rows for every date in the range, inclusive, and returns the count
     * reported by executeUpdateDelete. With delete_only_unmodified true, rows with a non-zero
     * local_modified are left in place.
     */
    protected static int deleteDayRangeData(IHREmpIdent iempident, IHRDateRange hrrange, boolean delete_only_unmodified, errorInfo ei)
    {
        final DbStatement   dbstmt = DbSelector.get().createStatement();

        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append(SQL_DELETE_ROWS);
        if (delete_only_unmodified) sbQuery.append(SQL_DELETE_ROWS_ADDITIONAL_CONDITION);

        dbstmt.setSqlString(sbQuery.toString());
        dbstmt.bind(iempident.getCompanyId(), 1, ei).bind(iempident.getEmpId(), 2, ei).bind(hrrange.getStartDate(), 3, ei).bind(hrrange.getEndDate(), 4, ei);
        return dbstmt.executeUpdateDelete(ei);
    }

    // manage more than one employee
    public static int deleteDayRangeDataTMW(IHREmpIdentList iempidentList, IHRDateRange hrrangeDates, boolean delete_only_unmodified, errorInfo ei) {
        // Deletes rows in the date range for a list of employees in one statement. Each employee
        // adds a (company_id = ? and emp_id = ?) group, joined by or. Two employees give two
        // groups: dates bind at 1 and 2, then company and employee at 3 and 4 and again at 5 and
        // 6. A null or empty list adds no employee filter, so rows of every employee in the range
        // are deleted.
        DbStatement stmt = DbSelector.get().createStatement();

        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("delete from ").append(getTableNameSTATIC())
                .append("\nwhere item_date between ? and ?");
        if (iempidentList != null && iempidentList.getEmpIdents() != null && iempidentList.getEmpIdents().size() > 0) {
            sbQuery.append("\nand (").append(StringUtilities.join(" or ", Collections.nCopies(iempidentList.getEmpIdents().size(), "(company_id = ? and emp_id = ?)"))).append(" ) ");
        }
        // The optional local_modified condition follows the employee group, outside its
        // parentheses, so it applies to the whole where clause.
        sbQuery.append("\n ").append(delete_only_unmodified ? SQL_DELETE_ROWS_ADDITIONAL_CONDITION : "");

        stmt.setSqlString(sbQuery.toString());
        stmt.bind(hrrangeDates.getStartDate(), 1, ei)
            .bind(hrrangeDates.getEndDate(), 2, ei);

        // Employee pairs start at index 3, after the two dates, and advance by two per employee in
        // list order, matching the order of the generated groups.
        int qryBind = 3;
        if (iempidentList != null && iempidentList.getEmpIdents() != null && iempidentList.getEmpIdents().size() > 0) {
            for (IHREmpIdent iempident : iempidentList.getEmpIdents()) {
                stmt.bind(iempident.getCompanyId(), qryBind++, ei)
                    .bind(iempident.getEmpId(), qryBind++, ei);
            }
        }

        return stmt.executeUpdateDelete(ei);
    }


    /**
     * Method to remove all modifications made to the resource in date range
     * and goes out of the request line
     */
    protected static int deleteDayRangeDataByRequestTMW(IHRDateRange hrrangeDates, IHRRequestTMW iRequestTMW, boolean delete_only_unmodified, errorInfo ei) {

        // The entity column name is built from the request's entity type code (code 3 gives
        // ent_3), and only the entity value is bound. Unproductive and Event rows match regardless
        // of entity. No employee filter is applied, so the delete covers every employee's rows in
        // the range.
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append(" delete ")
                .append("\nfrom "+getTableNameSTATIC())
                .append("\nwhere item_date between ? and ? ")
                .append("\nand (ent_" + iRequestTMW.getEntityTypeId().getHRcode() + " = ? or worked_type_id = " + StringUtilities.quoteSimple(ItemKind.Unproductive.getHRcode()) + " or worked_type_id =" + StringUtilities.quoteSimple(ItemKind.Event.getHRcode()) + ")")
                .append("\n ").append(delete_only_unmodified ? SQL_DELETE_ROWS_ADDITIONAL_CONDITION : "");

        final DbStatement   dbstmt = DbSelector.get().createStatement();
        dbstmt.setSqlString(sbQuery.toString());
        dbstmt.bind(hrrangeDates.getStartDate(), 1, ei)
                .bind(hrrangeDates.getEndDate(), 2, ei)
                .bind(iRequestTMW.getEntityValue(), 3, ei);

        return dbstmt.executeUpdateDelete(ei);
    }

    /**
     * Each call with the same container returns the next row of one employee's timesheet in the
     * range, or null when rows run out or on error. The query is built and opened only on the
     * first call, while the container is not yet initialized; later calls just advance the open
     * iterator.
     */
    public HRTimesheetItemData iterateTimesheetEvents(DbIteratorContainer container, IHREmpIdent iempident, IHRDateRange hrdate_range, errorInfo ei) {
        // The AP405 module's entity list decides how many description columns and joins the query
        // gets.
        ArrayList<HREntitiesMgr.EntityItem> lst = ((HRModuleConfigGTL_TSH) AppConfiguration.getModel().getModule("AP405").getModuleConfig()).getEntitiesManager().getEntities();

        if (!container.isInitialized()) {
            StringBuilder qrysql = new StringBuilder();
            qrysql.append("select a.*");
            for (int i=0; i<lst.size(); i++) {
                // Each configured entity i adds a column desc_e<i>. It holds the description from
                // the row's own company if found, else from the second join, else an empty string.
                qrysql.append("\n, coalesce("+"e"+i+"a"+".entity_description,"+"e"+i+"z"+".entity_description,'') as desc_e"+i);
            }
            qrysql.append("\n from "+this.getTableName()+" a");
            for (int i=0; i<lst.size(); i++) {
                int hrcode = lst.get(i).getType().getHRcode();
                String entitytablename = lst.get(i).getEntity().getTableName();
                // Two left joins per entity, both on entity type and on the row's ent_<code>:
                // alias e<i>a matches the row's company, and alias e<i>z matches the fixed company
                // id written in the query. For example, a first entity with HR code 2 joins e0a
                // and e0z on a.ent_2.
                qrysql.append("\n left join "+entitytablename+" "+"e"+i+"a"+" on "+"e"+i+"a"+".company_id = a.company_id and "+"e"+i+"a"+".entity_type_id = "+hrcode+" and "+"e"+i+"a"+".entity_value = a.ent_"+hrcode);
                qrysql.append("\n left join "+entitytablename+" "+"e"+i+"z"+" on "+"e"+i+"z"+".company_id = '"+"000000"+"' and "+"e"+i+"z"+".entity_type_id = "+hrcode+" and "+"e"+i+"z"+".entity_value = a.ent_"+hrcode);
            }
            qrysql.append("\n where a.company_id = ? and a.emp_id = ? and a.item_date between ? and ?");

            // Sorting by date, start, end, then every GTL entity column and the worked type, keeps
            // rows that agree on all these columns next to each other.
            qrysql.append("\n order by a.item_date, a.start_time, a.end_time");
            for (int i=1; i<=IHREntity.EntityType.valuesGTL().length; i++) {
                qrysql.append(", a.ent_").append(String.valueOf(i));
            }
            qrysql.append(",a.worked_type_id");

            // Parameters are 0-based: company, employee, start date, end date.
            container.setQryString(qrysql.toString());
            final DbQuery stmtQry = container.getStmtIterate();
            stmtQry.setParameter(iempident.getCompanyId(), 0);
            stmtQry.setParameter(iempident.getEmpId(), 1);
            stmtQry.setParameter(hrdate_range.getStartDate(), 2);
            stmtQry.setParameter(hrdate_range.getEndDate(), 3);
            stmtQry.open(ei);
        }

        if (ei.isAllOk()) {
            // iterateOnNew reads the next row into a fresh object; getDbValues does not read the
            // desc_e columns after a.*.
            return (HRTimesheetItemData) iterateOnNew(container, ei);
        } else {
            return null;
        }

    }

    /**
     * Two rows count as the same event only when all of these hold: company, employee, date, start
     * and end match; the AP405 employee configuration's canDoubleEvents returns true; and every
     * GTL entity value is equal. The item number is not compared (hasSameKey does that).
     */
    public boolean isSameTimesheetEvent(HRTimesheetItemData event_data) {
        boolean bRet = (this.company_id.equals(event_data.company_id)       &&
                        this.emp_id.equals(event_data.emp_id)               &&
                        this.item_date.equals(event_data.item_date)        &&
                        this.start_time.equals(event_data.start_time)       &&
                        this.end_time.equals(event_data.end_time));

        // The configuration lookup runs only when the key fields and times already match, and the
        // entity loop breaks at the first false.
        if (bRet) bRet &= ((HRModuleConfigGTL_TSH) AppConfiguration.getModel().getModule("AP405").getModuleConfig()).getEmployeeConfigGTL().canDoubleEvents();
        for (IHREntity.EntityType et : IHREntity.EntityType.valuesGTL()) {
            if (bRet) bRet &= getEntityByType(et).equals(event_data.getEntityByType(et));
            else break;
        }

        return bRet;
    }

    /**
     * Compares exactly the four primary key fields, so equal results mean both objects address the
     * same table row.
     */
    public boolean hasSameKey(HRTimesheetItemData event_data) {
        return (this.company_id.equals(event_data.company_id)                   &&
                this.emp_id.equals(event_data.emp_id)                           &&
                this.item_date.equals(event_data.item_date)                    &&
                this.item_nr == event_data.item_nr);
    }

    /**
     * Sets item_nr to the highest number in use for this company, employee and date plus one, or 1
     * when there is none; for example, existing numbers 1, 2 and 5 give 6. On error item_nr keeps
     * its value, and the select is closed in every case.
     */
    public void getNextItemNumber(errorInfo ei) {
        final DbSelect   dbqry = DbContext.get().createSelect();
        dbqry.setSqlString("select coalesce(max(item_nr),0)+1 as nr from "+getTableName() + " where company_id = ? and emp_id = ? and item_date = ?");
        dbqry.setParameter(this.company_id, 0);
        dbqry.setParameter(this.emp_id, 1);
        dbqry.setParameter(this.item_date, 2);

        dbqry.select(ei);
        if (ei.isAllOk()) {
            this.item_nr = dbqry.getValue(0, this.item_nr);
        }
        dbqry.close(ei);
    }

    /**
     * Web Service routines
     */

    @Deprecated
    private static JSONArray getCRCsArraySerializedToWebServiceTMW(IHRRequestTMW iRequestTMW, IHRDateRange hrrange, errorInfo ei) throws JSONException {
        // For every employee with rows on the request's entity in the range, collects the distinct
        // non-zero CRCs per date, sorted by company, employee and date. Returns null if opening or
        // reading fails, and an empty array when nothing matches.
        JSONArray array = null;

        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append("select distinct company_id, emp_id, item_date, crc from ").append(getTableNameSTATIC())
                .append(" where item_date between ? and ?")
                .append(" and crc <> 0")
                .append(" and ent_" + iRequestTMW.getEntityTypeId().getHRcode() + " = ?")
                .append(" order by company_id, emp_id, item_date");

        final DbQuery qry = DbSelector.get().createQuery();
        qry.setSqlString(sbQuery.toString());
        qry.setParameter(hrrange.getStartDate(), 0)
                .setParameter(hrrange.getEndDate(), 1)
                .setParameter(iRequestTMW.getEntityValue(), 2);
        qry.open(ei);

        if (ei.isAllOk()) {
            // hrRefDate only serves as the type template when reading the date column.
            HRDate hrRefDate = new HRDate();
            array = new JSONArray();

            while( qry.ReadNext(ei) == DbQuery.QueryStatus.Ready ) {
                if ( !ei.isAllOk() ) break;

                JSONObjectExt record = new JSONObjectExt();
                record.put(JSON_TMW_company_id, qry.getValue(0, ""));
                record.put(JSON_TMW_employ_id, qry.getValue(1, ""));
                record.putHRDate(JSON_item_date, qry.getValue(2, hrRefDate));
                record.putHex(JSON_crc, qry.getValue(3, 0L));
                array.put(record);
            }

            if ( ! ei.isAllOk() ) array = null;
        }

        qry.close(ei);
        return array;
    }

    /**
     * Copies onto this row the CRC of a positive-CRC row with the same employee and date. Event
     * and Unproductive rows match on the reason id, other kinds on the request's entity column and
     * value. Only the first row returned is used; when none exists or the query fails, the current
     * crc stays.
     */
    public void calculateCrcTMW(IHRRequestTMW iRequestTMW, errorInfo ei) {
        StringBuilder query = new StringBuilder();
        query.append("select crc from ").append(getTableNameSTATIC())
                .append(" where item_date = ?")
                .append(" and crc > 0")
                .append(" and company_id = ? and emp_id = ?");

        if (this.worked_type_id == ItemKind.Event || this.worked_type_id == ItemKind.Unproductive) {
            // reason
            query.append(" and hr_reason_id = ").append(StringUtilities.quoteSimple(this.hr_reason_id));
        } else {
            query.append(" and ent_").append(iRequestTMW.getEntityTypeId().getHRcode()).append(" = ").append(StringUtilities.quoteSimple(iRequestTMW.getEntityValue()));
        }

        final DbQuery qry = DbSelector.get().createQuery();
        qry.setSqlString(query.toString());
        qry.setParameter(this.item_date, 0)
                .setParameter(this.company_id, 1)
                .setParameter(this.emp_id, 2);
        qry.open(ei);

        if (ei.isAllOk() && qry.ReadNext(ei) == DbQuery.QueryStatus.Ready) {
            this.crc = qry.getValue(0, 0L);
        }

        qry.close(ei);
    }

    /**
     * Per-employee form of the CRC list: the distinct non-zero CRCs per date in the range, sorted
     * by date, or null on failure.
     */
    protected static JSONArray getCRCsArraySerializedToWebService(IHREmpIdent iempident, IHRDateRange hrrange, errorInfo ei) throws JSONException {
        JSONArray array = null;

        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append("select distinct item_date,crc from ").append(getTableNameSTATIC())
                .append(" where company_id = ? and emp_id = ?")
                .append(" and item_date between ? and ?")
                .append(" and crc <> 0")
                .append(" order by item_date");

        final DbQuery qry = DbSelector.get().createQuery();
        qry.setSqlString(sbQuery.toString());
        qry.setParameter(iempident.getCompanyId(), 0)
                .setParameter(iempident.getEmpId(), 1)
                .setParameter(hrrange.getStartDate(), 2)
                .setParameter(hrrange.getEndDate(), 3);
        qry.open(ei);

        if (ei.isAllOk()) {
            HRDate hrRefDate = new HRDate();
            array = new JSONArray();

            while( qry.ReadNext(ei) == DbQuery.QueryStatus.Ready ) {
                if ( !ei.isAllOk() ) break;

                JSONObjectExt record = new JSONObjectExt();
                record.putHRDate(JSON_item_date, qry.getValue(0, hrRefDate));
                record.putHex(JSON_crc, qry.getValue(1, 0L));
                array.put(record);
            }

            if ( ! ei.isAllOk() ) array = null;
        }

        qry.close(ei);
        return array;
    }

    /**
     * Counts rows of all employees whose local_modified is positive; returns 0 when the query
     * fails.
     */
    public static int getCountOfPendingData(errorInfo ei) {
        int count = 0;

        StringBuilder query = new StringBuilder();
        query.append("select count(*) as nr")
                .append(" from ").append(HRTimesheetItemData.getTableNameSTATIC())
                .append(" where local_modified > 0");
        final DbSelect qry = DbSelector.get().createSelect();
        qry.setSqlString(query.toString());
        qry.select(ei);
        count = ei.isAllOk() ? qry.getValue(0, 0) : 0;
        qry.close(ei);
        return count;
    }

    /**
     * Returns the entity tuples found in team-work rows in the request's range, optionally for one
     * employee. Only rows whose server source belongs to the team-work module count; rows of the
     * request entity match by value, and Unproductive and Event rows match regardless of entity.
     * Absence tuples are kept only when the reason list has an equal tuple of the same item kind;
     * other tuples are kept as they come. Any error leaves an empty list.
     */
    private static List<HREntitiesTupleTMW> getAllEntitiesTupleTMW(IHRRequestTMW iRequestTMW, HREmpIdent iempident, errorInfo ei) {
        List<HREntitiesTupleTMW> lst = new ArrayList<>();
        // get the TMW configuration parameters
        HRModuleConfigGTL_TMW tmwCfg = (HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig();

        // A missing module or company configuration yields an empty list without touching ei.
        if (tmwCfg == null) return lst;

        HRCompanyConfigTMW cfg = tmwCfg.getCompanyConfigTMW(iRequestTMW.getCompanyId());
        if (cfg == null) return lst;

        // get all entities reasons
        List<HREntitiesTupleTMW> lstEntitiesReason = HREntityReasonsTMW.getAllEntitiesTupleReasons(cfg, false, false, ei);
        if (!ei.isAllOk()) return lst;

        DbIteratorContainer container = new DbIteratorContainer();
        StringBuilder sbCompleteQuery = HREntitiesTupleTMW.getQueryString(iRequestTMW.getCompanyId(), getTableNameSTATIC(), "a", AppConfiguration.getModel().getModule("TMWAPP"), true)
                .append("\n inner join " + HRServerSourceGTL.getTableNameSTATIC() + " b"+" on a.server_source = b.source_id and b.wf_module_id = " + StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()))
                .append("\n where a.item_date between ? and ?");

        if (iempident != null) {
            sbCompleteQuery.append("\n and a.company_id = ? and a.emp_id = ?");
        }

        // Ordering by worked_type_id descending puts rows with higher kind codes first in the
        // result list.
        sbCompleteQuery.append("\n and (a.ent_" + iRequestTMW.getEntityTypeId().getHRcode() +
                "= ? or a.worked_type_id = " + StringUtilities.quoteSimple(ItemKind.Unproductive.getHRcode()) + " or a.worked_type_id =" + StringUtilities.quoteSimple(ItemKind.Event.getHRcode()) + ")")
                .append("\n order by a.worked_type_id desc");

        container.setQryString(sbCompleteQuery.toString());

        final DbQuery query = container.getStmtIterate();
        // Parameter slots shift with the optional employee filter. Without it, start is 0, end 1
        // and entity value 2; with it, company and employee take 2 and 3 and the entity value
        // moves to 4.
        int paramId = 0;
        query.setParameter(iRequestTMW.getStartDate(), paramId++);
        query.setParameter(iRequestTMW.getEndDate(), paramId++);
        if (iempident != null) {
            query.setParameter(iempident.getCompanyId(), paramId++);
            query.setParameter(iempident.getEmpId(), paramId++);
        }
        query.setParameter(iRequestTMW.getEntityValue(), paramId++);
        query.open(ei);

        if (ei.isAllOk()) {
            while (query.ReadNext(ei) == DbQuery.QueryStatus.Ready && ei.isAllOk()) {
                HREntitiesTupleTMW entitiesTupleTMW = HREntitiesTupleTMW.getTupleFromQuery("a", query);
                entitiesTupleTMW.setCompanyId(iRequestTMW.getCompanyId());
                entitiesTupleTMW.setItemKind(ItemKind.fromHRCode(query.getValue("worked_type_id", "")));

                // Absence tuples need both equals and the same item kind; a tuple equal to a
                // reason tuple but of another item kind is dropped.
                if (entitiesTupleTMW.isAbsence()) {
                    for (HREntitiesTupleTMW entitiesTupleReason : lstEntitiesReason) {
                        if (entitiesTupleReason.equals(entitiesTupleTMW) && entitiesTupleReason.getItemKind() == entitiesTupleTMW.getItemKind()) {
                            lst.add(entitiesTupleTMW);
                            break;
                        }
                    }
                } else {
                    lst.add(entitiesTupleTMW);
                }
            }
        }

        query.close(ei);

        if (!ei.isAllOk()) {
            lst.clear();
        }

        return lst;
    }

    /**
     * Variant restricted to one employee's rows.
     */
    public static List<HREntitiesTupleTMW> getAllEntitiesTupleTMWByRequestEmployee(IHRRequestTMW iRequestTMW, HREmpIdent iempIdent, errorInfo ei) {
        return getAllEntitiesTupleTMW(iRequestTMW, iempIdent, ei);
    }

    /**
     * Variant with no employee filter, covering every employee's rows in the request range.
     */
    public static List<HREntitiesTupleTMW> getAllEntitiesTupleTMWByRequest(IHRRequestTMW iRequestTMW, errorInfo ei) {
        return getAllEntitiesTupleTMW(iRequestTMW, null, ei);
    }

    /**
     * Method to get the query parts to get entities and employees enablement
     */
    private static String getQueryTextEnableTMW(IHRRequestTMW iRequestTMW) {
        // Builds two extra select-list columns that the TMW listings read right after a.*:
        // emp_enabled and entity_enabled. Each is an exists test, or the constant 1 when its
        // feature or setting is off. The employee test inlines the logged user id and adds no
        // placeholder. The entity test adds four placeholders (user id, company, entity type,
        // entity value) that come before every where-clause placeholder, which is why callers bind
        // them first when newWorkFlowGroupsManagementGtlTmw is on.
        StringBuilder query = new StringBuilder();

        if (HRfunctions.allowEmployeeManagedWFGroupsForHoursGTL_TMW(iRequestTMW.getCompanyId())) {
            // The employee is enabled when, on the row's date, it belongs to a team-work workflow
            // group that the logged user also manages on that date.
            query.append("\n,exists (")
                    .append("\n  select 1 from ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" x ")
                    .append("\n  join ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" y on y.user_id = ")
                    .append(HRAppBasket.get().getLoggedUser().getUserId())
                    .append(" and y.wf_module_id = x.wf_module_id and y.process_id = x.process_id and y.group_id = x.group_id")
                    .append("\n  where x.company_id = a.company_id and x.emp_id = a.emp_id and a.item_date between x.start_date and x.end_date")
                    .append("\n  and a.item_date between y.start_date and y.end_date and x.wf_module_id = ").append(StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()))
                    .append("\n  limit 1")
                    .append("\n)");
        } else {
            query.append("\n, 1 ");
        }

        query.append(" as emp_enabled");

        if (AppConfiguration.getModel().getFeature("newWorkFlowGroupsManagementGtlTmw").isEnabled()) {
            // The entity test requires the request's entity, valid on the row date and equal to
            // the row's entity column, to sit in a team-work workflow group that the bound user
            // manages on that date.
            query.append("\n,exists (")
                    .append("\n  select 1 from ").append(HREntity.getTableNameSTATIC()).append(" k ")
                    .append("\n  join ").append(HREntitiesWorkflowGroups.getTableNameSTATIC())
                    .append(" j on j.company_id = k.company_id and j.entity_type_id = k.entity_type_id and j.entity_value = k.entity_value and j.wf_module_id = ").append(StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()))
                    .append("\n  join  ").append(HRWorkflowGroups.getTableNameSTATIC())
                    .append(" y on y.process_id = j.process_id and y.group_id = j.group_id and y.wf_module_id = j.wf_module_id")
                    .append("\n  join  ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC())
                    .append(" z on z.process_id = y.process_id and z.group_id = y.group_id and z.wf_module_id = j.wf_module_id and z.user_id = ?")
                    .append("\n  where k.company_id = ? and k.entity_type_id = ? and k.entity_value = ? and a.item_date between z.start_date and z.end_date and a.item_date between k.start_date and k.end_date")
                    .append("\n  and k.entity_value = a.ent_").append(iRequestTMW.getEntityTypeId().getHRcode())
                    .append("\n  limit 1")
                    .append("\n)");
        } else {
            query.append("\n, 1 ");
        }

        query.append("\n as entity_enabled");

        return query.toString();
    }

    /**
     * Get all timesheet row for the employees in this entity
     */
    public static List<HRTimesheetItemData> getAllDataTMWByEntitiesTuple(IHRRequestTMW iRequestTMW, HREntitiesTupleTMW iEntitiesTupleTMW, errorInfo ei) {
        // Lists the team-work rows in the request range whose entity columns equal every ident of
        // the tuple. They are limited to employees present in the request diary detail for this
        // request source and number. Each returned row carries enablement flags read from the two
        // columns after a.*.
        List<HRTimesheetItemData> lst = new ArrayList<>();
        DbIteratorContainer container = new DbIteratorContainer();

        StringBuilder sbTMWQuery = new StringBuilder();
        sbTMWQuery.append(" select a.*")
                .append(getQueryTextEnableTMW(iRequestTMW))
                .append("\nfrom ").append(getTableNameSTATIC()).append(" a ")
                .append("\njoin ").append(HRServerSourceGTL.getTableNameSTATIC()).append(" b"+" on a.server_source = b.source_id and b.wf_module_id = " + StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()))
                .append("\nwhere a.item_date between ? and ?");

        if(iEntitiesTupleTMW.getIdentsMap() != null) {
            for (Map.Entry<Integer,IHREntityIdent> entity : iEntitiesTupleTMW.getIdentsMap().entrySet()) {
                // Each tuple entry adds a condition on ent_<key> with the ident code inlined as a
                // quoted literal, so these add no placeholders; a null map adds no entity
                // condition.
                sbTMWQuery.append("\nand a.ent_" + entity.getKey() + " = " + StringUtilities.quoteSimple(entity.getValue().getCode()));
            }
        }

            // Diary detail entries with local_modified equal to 2 do not qualify an employee.
            sbTMWQuery.append(" and exists (")
                .append("\n   select 1")
                .append("\n   from ").append(HRRequestDiaryDetailTMW.getTableNameSTATIC()).append(" c")
                .append("\n   where a.company_id = c.company_id and a.emp_id = c.emp_id and req_source = ? and req_number = ? and local_modified <> 2")
                .append(") ");

        // manage authorization workFlow
        if (((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(iRequestTMW.getCompanyId()).getAllowOnlyMainEntityGroupEmployees()) {
            // When only main-entity group employees are allowed, a row survives only if its
            // employee shares a workflow group with the request entity. This block adds three
            // placeholders at the end.
            sbTMWQuery.append("\nand exists (")
                .append("\n    select 1 from ").append(HREntitiesWorkflowGroups.getTableNameSTATIC()).append(" z")
                .append("\n    where z.company_id = ? and z.entity_type_id = ? and z.entity_value = ? ")
                .append("\n    and exists ( ")
                .append("\n       select 1 from  ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" emp_wf ")
                .append("\n       where z.wf_module_id = emp_wf.wf_module_id and z.process_id = emp_wf.process_id and z.group_id = emp_wf.group_id")
                .append("\n       and emp_wf.company_id = a.company_id and emp_wf.emp_id = a.emp_id")
                .append("\n    )")
                .append("\n)");
        }

        sbTMWQuery.append("\norder by a.company_id, a.emp_id, a.item_date, a.start_time, a.end_time");
        container.setQryString(sbTMWQuery.toString());

        final DbQuery query = container.getStmtIterate();
        int paramId = 0;

        // Bind order follows the placeholders' position in the text: enablement columns, then the
        // dates plus request source and number, then the group restriction. With both options on,
        // these take slots 0 to 3, 4 to 7 and 8 to 10.
        if (AppConfiguration.getModel().getFeature("newWorkFlowGroupsManagementGtlTmw").isEnabled()) {
            query.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), paramId++)
                    .setParameter(iRequestTMW.getCompanyId(), paramId++)
                    .setParameter(iRequestTMW.getEntityTypeId().getHRcode(), paramId++)
                    .setParameter(iRequestTMW.getEntityValue(), paramId++);
        }

        query.setParameter(iRequestTMW.getStartDate(), paramId++)
                .setParameter(iRequestTMW.getEndDate(), paramId++)
                .setParameter(iRequestTMW.getReqSource().getAppCode(), paramId++)
                .setParameter(iRequestTMW.getReqNumber(), paramId++);

        if (((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(iRequestTMW.getCompanyId()).getAllowOnlyMainEntityGroupEmployees()) {
            query.setParameter(iRequestTMW.getCompanyId(), paramId++)
                    .setParameter(iRequestTMW.getEntityTypeId().getHRcode(), paramId++)
                    .setParameter(iRequestTMW.getEntityValue(), paramId++);
        }

        query.open(ei);

        if (ei.isAllOk()) {
            HRTimesheetItemData hrTimesheetItemData = new HRTimesheetItemData();

            int fieldOffset;
            while ((hrTimesheetItemData = (HRTimesheetItemData) hrTimesheetItemData.iterateOnNew(container, ei)) != null) {
                // The first extra column sits at 0-based position 39, right after the 39 table
                // columns, so emp_enabled is read at 39 and entity_enabled at 40.
                fieldOffset = HRTimesheetItemData.getFieldCountSTATIC();
                if (!ei.isAllOk()) break;

                hrTimesheetItemData.isEmployeeEnabledTMW = query.getValue(fieldOffset++, false);
                // Non-Ordinary rows are enabled without reading entity_enabled, the same rule
                // isEntitiesEnabledTMW applies when it computes the flag itself.
                hrTimesheetItemData.isEntitiesEnabledTMW = hrTimesheetItemData.getWorkedTypeId() != ItemKind.Ordinary || query.getValue(fieldOffset++, false);

                lst.add(hrTimesheetItemData);
            }
        }

        return lst;
    }

    /**
     * Lists one employee's team-work rows in the request range that match the request entity by
     * value or are Unproductive or Event. It uses the same optional group restriction and the same
     * preloaded enablement flags as getAllDataTMWByEntitiesTuple.
     */
    public static List<HRTimesheetItemData> getAllDataTMWByRequestEmployee(IHRRequestTMW iRequestTMW, IHREmpIdent iempIdent, errorInfo ei) {
        // get timesheet rows matching the entity given by the request

        List<HRTimesheetItemData> lst = new ArrayList<>();
        DbIteratorContainer container = new DbIteratorContainer();

        StringBuilder sbTMWQuery = new StringBuilder();

        sbTMWQuery.append(" select a.*")
                .append(getQueryTextEnableTMW(iRequestTMW))
                .append("\n from " + getTableNameSTATIC()+" a ")
                .append("\n join " + HRServerSourceGTL.getTableNameSTATIC()+ " b"+" on a.server_source = b.source_id and b.wf_module_id = "  + StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()) )
                .append("\n where a.company_id = ? and a.emp_id = ? ")
                .append("\n and a.item_date between ? and ? ")
                .append("\n and (a.ent_" + iRequestTMW.getEntityTypeId().getHRcode() +
                        " = ? or a.worked_type_id = " + StringUtilities.quoteSimple(ItemKind.Unproductive.getHRcode()) + " or a.worked_type_id =" + StringUtilities.quoteSimple(ItemKind.Event.getHRcode()) + ")");

        // manage authorization workFlow
        if (((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(iRequestTMW.getCompanyId()).getAllowOnlyMainEntityGroupEmployees()) {
            sbTMWQuery.append("\nand exists (")
                    .append("\n    select 1 from ").append(HREntitiesWorkflowGroups.getTableNameSTATIC()).append(" z")
                    .append("\n    where z.company_id = ? and z.entity_type_id = ? and z.entity_value = ? ")
                    .append("\n    and exists ( ")
                    .append("\n       select 1 from  ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" emp_wf ")
                    .append("\n       where z.wf_module_id = emp_wf.wf_module_id and z.process_id = emp_wf.process_id and z.group_id = emp_wf.group_id")
                    .append("\n       and emp_wf.company_id = a.company_id and emp_wf.emp_id = a.emp_id")
                    .append("\n    )")
                    .append("\n)");
        }

        sbTMWQuery.append("\n order by a.item_date, a.start_time, a.end_time");
        container.setQryString(sbTMWQuery.toString());

        final DbQuery stamp = container.getStmtIterate();
        int paramId = 0;

        if (AppConfiguration.getModel().getFeature("newWorkFlowGroupsManagementGtlTmw").isEnabled()) {
            stamp.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), paramId++)
                    .setParameter(iRequestTMW.getCompanyId(), paramId++)
                    .setParameter(iRequestTMW.getEntityTypeId().getHRcode(), paramId++)
                    .setParameter(iRequestTMW.getEntityValue(), paramId++);
        }

        // After the optional four enablement slots come company, employee, start, end and entity
        // value. For example, with the feature off these take 0 to 4, and a group restriction
        // takes 5 to 7.
        stamp.setParameter(iempIdent.getCompanyId(), paramId++)
                .setParameter(iempIdent.getEmpId(), paramId++)
                .setParameter(iRequestTMW.getStartDate(), paramId++)
                .setParameter(iRequestTMW.getEndDate(), paramId++);
        stamp.setParameter(iRequestTMW.getEntityValue(), paramId++);

        if ( ((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(iRequestTMW.getCompanyId()).getAllowOnlyMainEntityGroupEmployees()) {
            stamp.setParameter(iRequestTMW.getCompanyId(), paramId++)
                    .setParameter(iRequestTMW.getEntityTypeId().getHRcode(), paramId++)
                    .setParameter(iRequestTMW.getEntityValue(), paramId++);
        }

        stamp.open(ei);

        if (ei.isAllOk()) {
            HRTimesheetItemData hrTimesheetItemData = new HRTimesheetItemData();

            int fieldOffset;
            while ((hrTimesheetItemData = (HRTimesheetItemData) hrTimesheetItemData.iterateOnNew(container, ei)) != null) {
                fieldOffset = HRTimesheetItemData.getFieldCountSTATIC();
                if (!ei.isAllOk()) break;

                hrTimesheetItemData.isEmployeeEnabledTMW = stamp.getValue(fieldOffset++, false);
                hrTimesheetItemData.isEntitiesEnabledTMW = hrTimesheetItemData.getWorkedTypeId() != ItemKind.Ordinary || stamp.getValue(fieldOffset++, false);

                lst.add(hrTimesheetItemData);
            }
        }

        return lst;
    }

    /**
     * Collects the team-work rows to send for an explicit date range, which may differ from the
     * request's own dates. Feature flags can narrow it to locally modified rows and to employees
     * in the request diary detail. No enablement columns are added, so the plain column layout
     * applies.
     */
    private static List<HRTimesheetItemData> getAllDataTMWByRequestAndDateRange(IHRRequestTMW iRequestTMW, IHRDateRange hrInterval, errorInfo ei) {
        List<HRTimesheetItemData> lst = new ArrayList<>();
        DbIteratorContainer container = new DbIteratorContainer();

        StringBuilder sbTMWQuery = new StringBuilder();

        sbTMWQuery.append(" select a.*")
                .append("\n from " + getTableNameSTATIC()+" a ")
                .append("\n inner join " + HRServerSourceGTL.getTableNameSTATIC()+" b"+" on a.server_source = b.source_id and b.wf_module_id = "+StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()) )
                .append("\n where a.item_date between ? and ? ")
                .append("\n and (a.ent_" + iRequestTMW.getEntityTypeId().getHRcode() +
                        " = ? or a.worked_type_id = " + StringUtilities.quoteSimple(ItemKind.Unproductive.getHRcode()) + " or a.worked_type_id =" + StringUtilities.quoteSimple(ItemKind.Event.getHRcode()) + ")");

        if (AppConfiguration.get().getAppModel().getFeature("gtlTmwSendOnlyModifiedRecord").isEnabled()) {
            sbTMWQuery.append("\n and a.local_modified > 0 ");
        }

        if (AppConfiguration.get().getAppModel().getFeature("getEmployeeOnDemandGtlTmw").isEnabled()) {
            sbTMWQuery.append("\n and exists ( select 1 ")
                    .append("\n from ").append(HRRequestDiaryDetailTMW.getTableNameSTATIC()).append(" x ")
                    .append("\n where x.req_source = ? and x.req_number = ? and a.company_id = x.company_id and a.emp_id = x.emp_id")
                    .append("\n )");
        }

        // manage authorization workFlow
        if (((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(iRequestTMW.getCompanyId()).getAllowOnlyMainEntityGroupEmployees()) {
            sbTMWQuery.append("\nand exists (")
                    .append("\n    select 1 from ").append(HREntitiesWorkflowGroups.getTableNameSTATIC()).append(" z")
                    .append("\n    where z.company_id = ? and z.entity_type_id = ? and z.entity_value = ? ")
                    .append("\n    and exists ( ")
                    .append("\n       select 1 from  ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" emp_wf ")
                    .append("\n       where z.wf_module_id = emp_wf.wf_module_id and z.process_id = emp_wf.process_id and z.group_id = emp_wf.group_id")
                    .append("\n       and emp_wf.company_id = a.company_id and emp_wf.emp_id = a.emp_id")
                    .append("\n    )")
                    .append("\n)");
        }

        sbTMWQuery.append("\n order by a.item_date, a.start_time, a.end_time");
        container.setQryString(sbTMWQuery.toString());

        final DbQuery stamp = container.getStmtIterate();
        int paramId = 0;
        // Placeholders run dates, then entity value, then the optional diary source and number,
        // then the optional group restriction, in the order the conditions were appended.
        stamp.setParameter(hrInterval.getStartDate(), paramId++)
                .setParameter(hrInterval.getEndDate(), paramId++)
                .setParameter(iRequestTMW.getEntityValue(), paramId++);

        if (AppConfiguration.get().getAppModel().getFeature("getEmployeeOnDemandGtlTmw").isEnabled()) {
            stamp.setParameter(iRequestTMW.getReqSource().getAppCode(), paramId++)
                    .setParameter(iRequestTMW.getReqNumber(), paramId++);
        }

        if (((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(iRequestTMW.getCompanyId()).getAllowOnlyMainEntityGroupEmployees()) {
            stamp.setParameter(iRequestTMW.getCompanyId(), paramId++)
                    .setParameter(iRequestTMW.getEntityTypeId().getHRcode(), paramId++)
                    .setParameter(iRequestTMW.getEntityValue(), paramId++);
        }

        stamp.open(ei);

        if (ei.isAllOk()) {
            HRTimesheetItemData hrTimesheetItemData = new HRTimesheetItemData();

            while ((hrTimesheetItemData = (HRTimesheetItemData) hrTimesheetItemData.iterateOnNew(container, ei)) != null && ei.isAllOk()) {
                lst.add(hrTimesheetItemData);
            }
        }

        return lst;
    }

    /**
     * Sums, per date, the Ordinary durations an employee booked in the request range on entities
     * other than the request's entity value; each result pairs a date with the summed interval.
     * The group restriction, when on, binds at fixed slots 5 to 7.
     */
    public static List<HRDateIntervalSum> getAllHourOtherFirstLevelEntities(IHRRequestTMW iRequestTMW, IHREmpIdent iempIdent, errorInfo ei) {
        List<HRDateIntervalSum> lst = new ArrayList<>();
        DbIteratorContainer container = new DbIteratorContainer();

        StringBuilder sbTMWQuery = new StringBuilder();

        sbTMWQuery.append("select a.item_date as item_date, sum(worked_duration) as worked_duration")
                .append(" from " + getTableNameSTATIC()+" a ")
                .append(" inner join " + HRServerSourceGTL.getTableNameSTATIC()+ " b"+" on a.server_source = b.source_id and b.wf_module_id = "  + StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()) )
                .append(" where a.company_id = ? and a.emp_id = ? ")
                .append(" and a.item_date between ? and ? ")
                .append(" and a.ent_" + iRequestTMW.getEntityTypeId().getHRcode() + " <> ? ")
                .append(" and a.worked_type_id = " + StringUtilities.quoteSimple(ItemKind.Ordinary.getHRcode()));

        // manage authorization workFlow
        if (((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(iRequestTMW.getCompanyId()).getAllowOnlyMainEntityGroupEmployees()) {
            sbTMWQuery.append("\nand exists (")
                    .append("\n    select 1 from ").append(HREntitiesWorkflowGroups.getTableNameSTATIC()).append(" z")
                    .append("\n    where z.company_id = ? and z.entity_type_id = ? and z.entity_value = ? ")
                    .append("\n    and exists ( ")
                    .append("\n       select 1 from  ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" emp_wf ")
                    .append("\n       where z.wf_module_id = emp_wf.wf_module_id and z.process_id = emp_wf.process_id and z.group_id = emp_wf.group_id")
                    .append("\n       and emp_wf.company_id = a.company_id and emp_wf.emp_id = a.emp_id")
                    .append("\n    )")
                    .append("\n)");
        }

        sbTMWQuery.append(" group by a.item_date")
                .append(" order by a.item_date");
        container.setQryString(sbTMWQuery.toString());

        final DbQuery stamp = container.getStmtIterate();
        stamp.setParameter(iempIdent.getCompanyId(), 0)
                .setParameter(iempIdent.getEmpId(), 1)
                .setParameter(iRequestTMW.getStartDate(), 2)
                .setParameter(iRequestTMW.getEndDate(), 3)
                .setParameter(iRequestTMW.getEntityValue(), 4);

        if (((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(iRequestTMW.getCompanyId()).getAllowOnlyMainEntityGroupEmployees()) {
            stamp.setParameter(iRequestTMW.getCompanyId(), 5)
                    .setParameter(iRequestTMW.getEntityTypeId().getHRcode(), 6)
                    .setParameter(iRequestTMW.getEntityValue(), 7);
        }

        stamp.open(ei);

        if (ei.isAllOk()) {
            // date and inter only serve as type templates for getValue; a new HRDateIntervalSum is
            // created for each result row.
            HRDate date = new HRDate();
            HRInterval inter = new HRInterval();
            while (stamp.ReadNext(ei) == DbQuery.QueryStatus.Ready && ei.isAllOk()) {
                HRDateIntervalSum dateIntervalSum = new HRDateIntervalSum();
                dateIntervalSum.setDate(stamp.getValue(0, date));
                dateIntervalSum.setInterval(stamp.getValue(1, inter));
                lst.add(dateIntervalSum);
            }
        }

        stamp.close(ei);

        return lst;
    }

    /**
     * Same per-day sum, but for Ordinary rows whose request entity column equals the company's
     * default entity value from the TMW configuration, not the request's own value. The result has
     * one entry per date, summing those rows.
     */
    public static List<HRDateIntervalSum> getAllNotAssignedHours(IHRRequestTMW iRequestTMW, IHREmpIdent iempIdent, errorInfo ei)
    {
        List<HRDateIntervalSum> lst = new ArrayList<>();
        DbIteratorContainer container = new DbIteratorContainer();

        StringBuilder sbTMWQuery = new StringBuilder();

        sbTMWQuery.append("select a.item_date as item_date, sum(worked_duration) as worked_duration")
                .append(" from " + getTableNameSTATIC()+" a ")
                .append(" inner join " + HRServerSourceGTL.getTableNameSTATIC()+ " b"+" on a.server_source = b.source_id and b.wf_module_id = "  + StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()) )
                .append(" where a.company_id = ? and a.emp_id = ? ")
                .append(" and a.item_date between ? and ? ")
                .append(" and a.ent_" + iRequestTMW.getEntityTypeId().getHRcode() + " = ? and a.worked_type_id = " + StringUtilities.quoteSimple(ItemKind.Ordinary.getHRcode()));

        // manage authorization workFlow
        if (((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(iRequestTMW.getCompanyId()).getAllowOnlyMainEntityGroupEmployees()) {
            sbTMWQuery.append("\nand exists (")
                    .append("\n    select 1 from ").append(HREntitiesWorkflowGroups.getTableNameSTATIC()).append(" z")
                    .append("\n    where z.company_id = ? and z.entity_type_id = ? and z.entity_value = ? ")
                    .append("\n    and exists ( ")
                    .append("\n       select 1 from  ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" emp_wf ")
                    .append("\n       where z.wf_module_id = emp_wf.wf_module_id and z.process_id = emp_wf.process_id and z.group_id = emp_wf.group_id")
                    .append("\n       and emp_wf.company_id = a.company_id and emp_wf.emp_id = a.emp_id")
                    .append("\n    )")
                    .append("\n)");
        }

        sbTMWQuery.append(" group by a.item_date")
                .append(" order by a.item_date");
        container.setQryString(sbTMWQuery.toString());

        final DbQuery stamp = container.getStmtIterate();
        stamp.setParameter(iempIdent.getCompanyId(), 0)
                .setParameter(iempIdent.getEmpId(), 1)
                .setParameter(iRequestTMW.getStartDate(), 2)
                .setParameter(iRequestTMW.getEndDate(), 3)
                .setParameter(((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(iRequestTMW.getCompanyId()).getEntityDefaultValue(), 4);

        if (((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(iRequestTMW.getCompanyId()).getAllowOnlyMainEntityGroupEmployees()) {
            stamp.setParameter(iRequestTMW.getCompanyId(), 5)
                    .setParameter(iRequestTMW.getEntityTypeId().getHRcode(), 6)
                    .setParameter(iRequestTMW.getEntityValue(), 7);
        }

        stamp.open(ei);

        if (ei.isAllOk()) {
            HRDate date = new HRDate();
            HRInterval inter = new HRInterval();
            while (stamp.ReadNext(ei) == DbQuery.QueryStatus.Ready && ei.isAllOk()) {
                HRDateIntervalSum dateIntervalSum = new HRDateIntervalSum();
                dateIntervalSum.setDate(stamp.getValue(0, date));
                dateIntervalSum.setInterval(stamp.getValue(1, inter));
                lst.add(dateIntervalSum);
            }
        }

        stamp.close(ei);

        return lst;
    }

    /**
     * Builds the payload for sending a team-work request: the CRC array under the teamwork key,
     * the request notes, and daily CRCs for the request range widened by one day on each side. Any
     * error is rethrown as an Exception carrying the errorInfo text.
     */
    public static JSONObjectExt serializeToWebService_SendRequestTMW(HRRequestTMW_Diary requestTMW, errorInfo ei) throws JSONException, Exception {

        // ----------------------------------------------------------------------------------
        // CRCs
        // ----------------------------------------------------------------------------------
        JSONArray teamwork  = HRTimesheetItemData.getCRCsArraySerializedToWebServiceTMW(requestTMW, requestTMW.getRange(), ei);
        // A failure while building the CRC array stops the send before anything else is assembled.
        if (!ei.isAllOk()) throw new Exception(ei.toString());

        // ----------------------------------------------------------------------------------
        // CRCs + notes
        // ----------------------------------------------------------------------------------
        JSONObjectExt jsonObject = new JSONObjectExt();
        jsonObject.put(HRTimesheetItemData.JSON_TEAMWORK, teamwork);
        jsonObject.put(HRTimesheetItemData.JSON_req_notes, requestTMW.getNotes());

        // ----------------------------------------------------------------------------------
        // Check daily notes
        // ----------------------------------------------------------------------------------

        HRDateRange range = new HRDateRange(requestTMW.getRange().getStartDate().addDays(-1), requestTMW.getRange().getEndDate().addDays(1));
        // For example, a request range from the 10th to the 12th checks daily CRCs from the 9th to
        // the 13th. The flag here is false, where the diary send passes the
        // gtlTmwSendOnlyModifiedRecord setting.
        HRTimesheetDayCrc.serializeWebServiceArrayTMW(jsonObject, requestTMW, range, false, ei);
        if (!ei.isAllOk()) throw new Exception(ei.toString());

        return jsonObject;
    }

    /**
     * Builds the diary payload for the destination range, containing three parts. First, every
     * matching row, serialized as a team-work record with empty daily notes. Second, optional
     * per-entity notes under note_tw. Third, daily CRCs for the range widened by one day on each
     * side. ei is checked only once, after the daily CRC step, where a failed errorInfo becomes an
     * Exception.
     */
    public static JSONObjectExt serializeToWebService_SendTeamworkDiary(HRRequestTMW_Diary requestTMW, IHRDateRange dstDateRange, errorInfo ei) throws Exception  {
        JSONObjectExt jsonObject = new JSONObjectExt();

        // ----------------------------------------------------------------------------------
        // Check data to send the inserted
        // All data including CRC or without CRC and event in interval
        // ----------------------------------------------------------------------------------
        JSONArray teamwork_data  = new JSONArray();

        List<HRTimesheetItemData> timesheetItemDataList = getAllDataTMWByRequestAndDateRange(requestTMW, dstDateRange, ei);

        if (ei.isAllOk()) {
            for(HRTimesheetItemData item : timesheetItemDataList) {
                // The identity is built from the row itself, so company and employee in each
                // record match the row's own key.
                JSONObjectExt record = item.serializeToWebService(item.getEmployeeIdent(), IHRRequest.WorkflowModule.WF_Teamwork, "");
                teamwork_data.put(record);
            }
        }

        jsonObject.put(JSON_TEAMWORK, teamwork_data);

        // ----------------------------------------------------------------------------------
        // note per entities
        // ----------------------------------------------------------------------------------
        if (AppConfiguration.getModel().getFeature("gtlNewRequestEntitiesNotesTmw").isEnabled()) {
            JSONArray arrayNote = new JSONArray();

            List<HRRequestEntitiesNotesTMW> lst = HRRequestEntitiesNotesTMW.list(requestTMW, ei);
            for (HRRequestEntitiesNotesTMW entitiesNotesTMW : lst) {
                arrayNote.put(entitiesNotesTMW.serializeToWebService());
            }

            jsonObject.put("note_tw", arrayNote);
        }

        // ----------------------------------------------------------------------------------
        // Check daily notes
        // ----------------------------------------------------------------------------------
        HRDateRange dateRange = new HRDateRange(dstDateRange.getStartDate().addDays(-1), dstDateRange.getEndDate().addDays(1));
        HRTimesheetDayCrc.serializeWebServiceArrayTMW(jsonObject, requestTMW, dateRange, AppConfiguration.getModel().getFeature("gtlTmwSendOnlyModifiedRecord").isEnabled(), ei);
        if (!ei.isAllOk()) throw new Exception(ei.toString());

        return jsonObject;
    }

    /**
     * The hash depends only on the GTL entity values in code order, with an empty value replaced
     * by "|"; dates, times and keys play no part. For example, with three types holding A, an
     * empty value and B, the hashed text is "A|B".
     */
    @Override
    public int hashCode(){
        StringBuilder builder = new StringBuilder();
        for(int x = 1; x <= IHREntity.EntityType.valuesGTL().length; x++){
            String val = getEntityByType( IHREntity.EntityType.fromHRcode(x) );

            if (StringUtilities.isEmpty(val)){
                val = "|";
            }
            builder.append(val);
        }

        return builder.toString().hashCode();
    }

    /**
     * Recomputes the duration from the start and end times through HRStampPair and records whether
     * it is positive, with zero counting as not positive. When either time is null, the duration
     * becomes zero and the sign flag keeps its previous value.
     */
    public void recalcDuration() {
        if (this.end_time != null && this.start_time != null) {
            HRStampPair hstpStampPair = new HRStampPair(this.start_time, this.end_time);
            this.worked_duration = hstpStampPair.getDuration();

            if (this.worked_duration.isLowerThan(HRInterval.zero()) || this.worked_duration.isZero()) {
                this.isDurationPositive = false;
            } else {
                this.isDurationPositive = true;
            }
        } else {
            this.worked_duration = HRInterval.zero();
        }
    }

    /**
     * A row may change only when it is not disabled on the server and both enablement checks pass.
     * On first use the checks may run lookups, and they cache the result.
     */
    private boolean canChange(IHRRequestTMW iRequestTMW) {
        if (this.server_disabled || !isEmployeeEnabledTMW(iRequestTMW) || !isEntitiesEnabledTMW(iRequestTMW)) {
            return false;
        }

        return true;
    }

    /**
     * Insert, update and delete all apply the same rule through canChange.
     */
    public boolean canUpdate(IHRRequestTMW iRequestTMW) {
        return canChange(iRequestTMW);
    }

    public boolean canDelete(IHRRequestTMW iRequestTMW) {
        return canChange(iRequestTMW);
    }

    public boolean canInsert(IHRRequestTMW iRequestTMW) {
        return canChange(iRequestTMW);
    }

    /**
     * Notes are editable always in the timesheet module, in team-work only for rows that are
     * neither Unproductive nor Event, and never in any other module.
     */
    public boolean canChangeNotes(IHRRequest.WorkflowModule wfMod){
        switch (wfMod) {
            case WF_Timesheet:
                return true;
            case WF_Teamwork:
                return getWorkedTypeId() != ItemKind.Unproductive && getWorkedTypeId() != ItemKind.Event;
            default:
                return false;
        }
    }

    /**
     * Event falls through into default, so it maps to NONE, as does any kind not listed.
     */
    public IHRReason.TimesheetUsage getTimesheetUsage() {
        switch (this.worked_type_id) {
            case Ordinary: return IHRReason.TimesheetUsage.Ordinary;
            case Overtime: return IHRReason.TimesheetUsage.Overtime;
            case Unproductive: return IHRReason.TimesheetUsage.Unproductive;
            case Event:
            default: return IHRReason.TimesheetUsage.NONE;
        }
    }

    /**
     * A non-zero CRC is taken to mean the row has a server reference.
     */
    public boolean hasServerReferences() { return (this.crc != 0); }

    public ServerReferences getServerReferences() {
        return new ServerReferences(this.crc);
    }

    /**
     * Only the CRC is copied; ref must be non-null.
     */
    public void setServerReferences(ServerReferences ref) {
        this.crc = ref.crc;
    }
}
