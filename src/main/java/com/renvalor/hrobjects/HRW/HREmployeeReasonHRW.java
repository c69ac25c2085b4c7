/*
 * Keeps an employee's workflow reasons in the local database and answers, for one employee, which
 * reasons may be used today or on a given date range. The processProtoArray_* methods write each
 * server payload into reason rows and their child info and user rows, reusing this instance as a
 * cursor for every record. The static list methods build a single SQL query with bound parameters,
 * read reasons, deadline and action flags from each row by position, then keep only rows whose
 * deadline level matches the employee's approval level and whose deadline range covers the
 * requested dates. Per-reason details (causes, infos, job orders, approvers, attachment rules)
 * load lazily through check_details, and the accessors below read those caches. The deadline
 * helpers turn an employee's monthly limit day into expiry and minimum dates.
 */
package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonCause;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW_ApproverInfo;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW_ReasonInfo;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonJobOrder;
import com.renvalor.hrinterfaces.HRW.IHRWorkFlowAttendance;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRReason;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Workflow reason record that adds deadline handling, per-role action flags and lazily loaded
 * detail lists to the base employee reason. A list call fills the flags, config and deadline on
 * each instance it returns, and the detail accessors pull in the rest only on first use.
 */
public class HREmployeeReasonHRW
        extends HREmployeeReason
        implements IHREmployeeReasonHRW {

    // ====================================================================== //
    // Const

    public static final String JSON_ARRAY_REASON = "justifications";
    public static final String JSON_ARRAY_MISSINGSTAMPS = "missing_stamp";
    public static final String JSON_ARRAY_CHANGESHIFTS = "change_shift";
    public static final String JSON_ARRAY_OVERTIMES = "overtime";

    // ====================================================================== //
    // Variables

    // DBOBJECT - variable not to sync
    protected IHRDateRange deadline_range;
    /**
     * Lazy cache for getJustificationBehaviours; emptyValues sets it back to null so the next
     * record recomputes it.
     */
    protected List< Integer > justification_behaviours;

    // DBOBJECT - variable not to sync
    protected HREmployeeReasonDeadline employee_reason_deadline_dao;
    /**
     * Employee configuration that supplies the monthly limit day for the deadline helpers; a list
     * call gives the same instance to every reason it returns, and check_details loads it only
     * while it is still null.
     */
    protected HREmployeeConfigHRW employee_config_hrw;
    /**
     * Filled from the computed has_quick, has_extended and has_other columns of a list query, and
     * read by hasActionBehaviour with codes 1, 2 and 3.
     */
    protected boolean has_quick_action;
    protected boolean has_extended_action;
    protected boolean has_other_action;

    /**
     * details__checked records that a detail load has been tried, and details__loaded that it
     * finished without error; a failed load is not retried until emptyValues clears both.
     */
    protected boolean details__checked = false;
    protected boolean details__loaded = false;

    /**
     * Detail caches filled by check_details, which is why every accessor calls check_details
     * before reading them.
     */
    protected HREmployeeReasonUser reason_user = null;
    protected List< IHREmployeeReasonCause > reason_causes = null;
    protected List< IHREmployeeReasonHRW_ReasonInfo > reason_infos = null;
    protected List< IHREmployeeReasonJobOrder > reason_joborders = null;
    protected List< IHREmployeeReasonHRW_ApproverInfo > reason_approvers = null;
    /**
     * Keyed by the is_approver flag of each attachments-handling row, so each role has at most one
     * row; emptyValues replaces the null with an empty map, and a missing key yields null, which
     * the attachment methods treat as no permission.
     */
    protected Map< Boolean, HREmployeeReasonAttachmentsHandling > reason_attachmentsHandling_map = null;

    // ====================================================================== //
    // Instance Methods

    @Override
    public boolean hasActionBehaviour(int behaviour) {
        // Codes match the behaviour numbers passed to GetQueryText_Behaviour in the list queries:
        // 1 quick, 2 extended, 3 other. Any other code returns false.
        switch (behaviour) {
            case 1:
                return has_quick_action;

            case 2:
                return has_extended_action;

            case 3:
                return has_other_action;
        }
        return false;
    }

    @Override
    public IHRDateRange getDeadlineRange() {
        // Null until calculateDeadlineRange runs; lists filtered by an attendance item skip that
        // call, so their reasons keep it null.
        return deadline_range;
    }

    // ====================================================================== //
    // Inherited methods

    @Override
    public DbDao factoryNew() {
        // Gives callers that only see DbDao a blank instance of this subclass rather than of the
        // base reason class.
        return new HREmployeeReasonHRW();
    }

    @Override
    public void emptyValues() {
        // The base class clears its own columns first; the subclass state below is cleared next so
        // that a reused instance carries nothing over from the previous record.
        super.emptyValues();
        employee_reason_deadline_dao = null;
        employee_config_hrw = null;
        has_quick_action = false;
        has_extended_action = false;
        has_other_action = false;
        deadline_range = null;
        justification_behaviours = null;

        // Resetting both flags makes the next check_details call load details again for whatever
        // record is read into this instance next.
        details__checked = false;
        details__loaded = false;

        reason_user = null;
        reason_causes = null;
        reason_infos = null;
        reason_joborders = null;
        reason_approvers = null;
        // An empty map rather than null, so a lookup in the attachment methods before any detail
        // load returns null instead of failing on the map.
        reason_attachmentsHandling_map = new HashMap< >();
    }


    // ====================================================================== //
    // Synchronizer

    public void processProtoArray_Justification(
            List< HrWsHrwGetReasons.GetReasonsResponse.Payload.JustificationReason > list,
            DbSyncContext synccontext,
            errorInfo errinfo) {
        // One info object is reused as a cursor for every record in the list and is re-keyed to
        // the current parent each time.
        HREmployeeReasonInfo info = new HREmployeeReasonInfo();

        // Each record is handled in turn and processing stops at the first error, leaving earlier
        // records already written.
        for (HrWsHrwGetReasons.GetReasonsResponse.Payload.JustificationReason pb : list) {
            if (!errinfo.isAllOk()) break;
            // The primary-key load reads any existing row into this instance, so the replace below
            // updates that row instead of writing a second one.
            emptyValues();
            setKeyFromProto(pb.getKey());
            getByPrimaryKey(errinfo);
            if (!errinfo.isAllOk()) break;

            info.emptyValues();
            info.SetKeyForParent(this);
            // Every info row that already exists under this reason is rewritten with stamp -1, the
            // same stamp used below for a deleted reason, before the sections sent again by the
            // server are written with the context's stamp.
            while (info.iterateOnSelf(errinfo) && errinfo.isAllOk()) {
                info.setSyncStamp(-1);
                info.doReplace(errinfo);
            }
            if (!errinfo.isAllOk()) break;

            // A deleted status only re-stamps the existing row with -1. Inserted and updated
            // records are rewritten from the payload and their infos rebuilt. Any other status
            // writes nothing.
            switch (pb.getStatus()) {
                case RecordStatusDeleted:
                    setSyncStamp(-1);
                    doReplace(errinfo);
                    errinfo.isAllOk();
                    break;

                case RecordStatusInserted:
                case RecordStatusUpdated:
                    fromProto__HRW_GetReasons(pb.getData());
                    synccontext.setSyncStamp(this);
                    doReplace(errinfo);
                    if (!errinfo.isAllOk()) break;

                    for (HrWsHrwGetReasons.GetReasonsResponse.Payload.JustificationReason.Data.AdditionalInfo addinfo : pb.getData().getAdditionalInfosList()) {
                        if (!errinfo.isAllOk()) break;
                        // A section id of 0 carries no section, so no info row is written for it.
                        if (addinfo.getSectionId() == 0) continue;
                        info.emptyValues();
                        info.SetKeyForParent(this);
                        info.setSectionId(addinfo.getSectionId());
                        info.fromProto(addinfo);
                        synccontext.setSyncStamp(info);
                        info.doReplace(errinfo);
                    }

                    errinfo.isAllOk();
                    break;
            }
        } // for
    }

    /**
     * Missing-stamp records carry only an employee key, so each employee has one such row under
     * the fixed reason id set below, and it is updated in place.
     */
    public void processProtoArray_MissingStamp(
            List< HrWsHrwGetReasons.GetReasonsResponse.Payload.MissingStampReason > list,
            DbSyncContext synccontext,
            errorInfo errinfo) {
        for (HrWsHrwGetReasons.GetReasonsResponse.Payload.MissingStampReason pb : list) {
            if (!errinfo.isAllOk()) break;
            emptyValues();
            setEmployeeFromProto(pb.getKey());
            // missing stamps are stored under a fixed reason id
            setHrReasonId("~~~~MS~~~~");
            getByPrimaryKey(errinfo);
            if (!errinfo.isAllOk()) break;

            switch (pb.getStatus()) {
                case RecordStatusDeleted:
                    setSyncStamp(-1);
                    doReplace(errinfo);
                    errinfo.isAllOk();
                    break;

                case RecordStatusInserted:
                case RecordStatusUpdated:
                    fromProto__HRW_GetReasons(pb.getData());
                    synccontext.setSyncStamp(this);
                    doReplace(errinfo);
                    errinfo.isAllOk();
                    break;
            }
        } // for
    }

    /**
     * Works like the justification sync, but also keeps one user row per reason for targetuser_id,
     * holding the change-shift data from the payload.
     */
    public void processProtoArray_ChangeShift(
            List< HrWsHrwGetReasons.GetReasonsResponse.Payload.ChangeShiftReason > list,
            int targetuser_id,
            DbSyncContext synccontext,
            errorInfo errinfo) {
        // Both child objects are reused across records and re-keyed to this reason before each
        // use.
        HREmployeeReasonUser user = new HREmployeeReasonUser();
        HREmployeeReasonInfo info = new HREmployeeReasonInfo();

        for (HrWsHrwGetReasons.GetReasonsResponse.Payload.ChangeShiftReason pb : list) {
            if (!errinfo.isAllOk()) break;
            emptyValues();
            setKeyFromProto(pb.getKey());
            getByPrimaryKey(errinfo);
            if (!errinfo.isAllOk()) break;

            info.emptyValues();
            info.SetKeyForParent(this);
            while (info.iterateOnSelf(errinfo) && errinfo.isAllOk()) {
                info.setSyncStamp(-1);
                info.doReplace(errinfo);
            }
            if (!errinfo.isAllOk()) break;

            // The user row is loaded and re-stamped with -1 before the status switch, so a deleted
            // reason also leaves its user row stamped -1.
            user.emptyValues();
            user.SetKeyForParent(this);
            user.setUserId(targetuser_id);
            user.getByPrimaryKey(errinfo);
            if (!errinfo.isAllOk()) break;
            user.setSyncStamp(-1);
            user.doReplace(errinfo);
            if (!errinfo.isAllOk()) break;

            switch (pb.getStatus()) {
                case RecordStatusDeleted:
                    setSyncStamp(-1);
                    doReplace(errinfo);
                    errinfo.isAllOk();
                    break;

                case RecordStatusInserted:
                case RecordStatusUpdated:
                    fromProto__HRW_GetReasons(pb.getData());
                    synccontext.setSyncStamp(this);
                    doReplace(errinfo);
                    if (!errinfo.isAllOk()) break;

                    // The user row is loaded again after the parent replace so that the data from
                    // the payload is written over the freshly keyed row.
                    user.emptyValues();
                    user.SetKeyForParent(this);
                    user.setUserId(targetuser_id);
                    user.getByPrimaryKey(errinfo);
                    if (!errinfo.isAllOk()) break;
                    user.fromProto(pb.getData());
                    synccontext.setSyncStamp(user);
                    user.doReplace(errinfo);
                    if (!errinfo.isAllOk()) break;

                    for (HrWsHrwGetReasons.GetReasonsResponse.Payload.ChangeShiftReason.Data.AdditionalInfo addinfo : pb.getData().getAdditionalInfosList()) {
                        if (!errinfo.isAllOk()) break;
                        if (addinfo.getSectionId() == 0) continue;
                        info.emptyValues();
                        info.SetKeyForParent(this);
                        info.setSectionId(addinfo.getSectionId());
                        info.fromProto(addinfo);
                        synccontext.setSyncStamp(info);
                        info.doReplace(errinfo);
                    }

                    errinfo.isAllOk();
                    break;
            }
        } // for
    }

    /**
     * Overtime records are keyed by employee only and share one fixed reason id; the list queries
     * look up the same id in the overtime matrix.
     */
    public void processProtoArray_Overtime(
            List< HrWsHrwGetReasons.GetReasonsResponse.Payload.OvertimeManagement > list,
            DbSyncContext synccontext,
            errorInfo errinfo) {
        for (HrWsHrwGetReasons.GetReasonsResponse.Payload.OvertimeManagement pb : list) {
            if (!errinfo.isAllOk()) break;
            emptyValues();
            setEmployeeFromProto(pb.getKey());
            // overtime records are stored under a fixed reason id
            setHrReasonId("~~~~OT~~~~");
            getByPrimaryKey(errinfo);
            if (!errinfo.isAllOk()) break;

            switch (pb.getStatus()) {
                case RecordStatusDeleted:
                    setSyncStamp(-1);
                    doReplace(errinfo);
                    errinfo.isAllOk();
                    break;

                case RecordStatusInserted:
                case RecordStatusUpdated:
                    fromProto__HRW_GetReasons(pb.getData());
                    synccontext.setSyncStamp(this);
                    doReplace(errinfo);
                    errinfo.isAllOk();
                    break;
            }
        } // for
    }


    // ====================================================================== //
    // Single record selector

    private static String GetQueryText_Behaviour(IHRWorkFlowAttendance issue, int reason_type_id, int behaviour, String alias, boolean is_approver) {
        // Returns an SQL expression used as a selected column whose value is 0 or an exists test,
        // telling whether the reason offers the given action behaviour for an attendance item.
        // With issue type 2 and behaviour 1 for an approver, the result holds x.action_behaviour =
        // 1 and y.is_approver = 1.
        StringBuilder str = new StringBuilder();

        // With no attendance item there is nothing to link, so the column is the constant 0 and
        // the row's flag reads as false.
        if (issue == null) {
            str.append(" 0 ");
            return str.toString();
        }

        switch (issue.getTypeId()) {
            case 0:
                str.append(" 0 ");
                break;

            // Type 2 items are linked straight to a reason: the reason's attendance link row must
            // match a reason-link row for the item's object id, role, behaviour and reason type.
            case 2:
                str.append("\n exists (")
                        .append("\n     select 1 from ").append(HREmployeeReasonHRWAttendanceLink.getTableNameSTATIC()).append(" x ")
                        .append("\n     join ").append(HRWorkFlowAttendanceReasonLink.getTableNameSTATIC()).append(" y on y.company_id = x.company_id and y.emp_id = x.emp_id and y.hr_reason_id = x.hr_reason_id and y.is_approver = x.is_approver ")
                        .append("\n     where x.company_id = ").append(alias).append(".company_id and x.emp_id = ").append(alias).append(".emp_id and x.hr_reason_id = ").append(alias).append(".hr_reason_id")
                        .append("\n     and y.type_id = ").append(issue.getTypeId()).append(" and y.object_id = ").append(StringUtilities.quoteSimple(issue.getObjectId()))
                        .append("\n     and y.is_approver = ").append(is_approver ? "1" : "0")
                        .append("\n     and x.action_behaviour = ").append(behaviour)
                        .append("\n     and x.type_id = ").append(reason_type_id)
                        .append("\n )")
                ;
                break;

            // Type 1 items are linked through the overtime matrix, from the reason's link row (the
            // source) to the target reason that the item's link row names, with the role applied
            // to all three tables.
            case 1:
                // goes through the overtime matrix
                str.append("\n exists (")
                        .append("\n     select 1 from ").append(HREmployeeReasonHRWAttendanceLink.getTableNameSTATIC()).append(" x ")
                        .append("\n     join ").append(HREmployeeReasonOvertimeMatrix.getTableNameSTATIC()).append(" y on y.company_id = x.company_id and y.emp_id = x.emp_id and y.source_reason_id = x.hr_reason_id and y.is_approver = " + (is_approver ? "1" : "0"))
                        .append("\n     join ").append(HRWorkFlowAttendanceReasonLink.getTableNameSTATIC()).append(" z on z.company_id = y.company_id and z.emp_id = y.emp_id and z.hr_reason_id = y.target_reason_id and z.is_approver = " + (is_approver ? "1" : "0"))
                        .append("\n     where x.company_id = ").append(alias).append(".company_id and x.emp_id = ").append(alias).append(".emp_id ");

                // When this option is on, the link row must also be the one for the
                // source_reason_id of the outer row, so the outer alias has to expose that column,
                // as the overtime matrix aliased a does in the overtime list.
                if (HRfunctions.allowOvertimeProcessIdHandledHRW()) {
                    str.append("and x.hr_reason_id = ").append(alias).append(".source_reason_id");
                }
                str
                        .append("\n     and z.type_id = ").append(issue.getTypeId()).append(" and z.object_id = ").append(StringUtilities.quoteSimple(issue.getObjectId()))
                        .append("\n     and x.is_approver = ").append(is_approver ? "1" : "0")
                        .append("\n     and x.action_behaviour = ").append(behaviour)
                        .append("\n     and x.type_id = ").append(reason_type_id)
                        .append("\n     and y.hr_reason_id = ").append(StringUtilities.quoteSimple("~~~~OT~~~~"))
                        .append("\n )");
                break;
        }

        return str.toString();
    }

    public static List< IHREmployeeReasonHRW > list(IHREmpIdent empident, IHRDateRange daterange,
                                                    List< IHRRequest.RequestSource > req_source,
                                                    boolean is_approver, errorInfo errinfo) {
        // All reasons valid today for the given request sources, without an attendance item, usage
        // filter or target reason.
        return list(empident, daterange,
                req_source,
                (IHRWorkFlowAttendance) null, (IHRReason.WorkflowUsage) null, 0, (String) null,
                is_approver,
                (String) null, errinfo);
    }

    public static List< IHREmployeeReasonHRW > list(IHREmpIdent empident,
                                                    IHRDateRange daterange,
                                                    IHRReason.WorkflowUsage wf_usage,
                                                    boolean is_approver,
                                                    errorInfo errinfo) {
        // Reasons whose workflow usage equals wf_usage; the request-source list is null, so the
        // usage filter is the one that applies.
        return list(empident, daterange,
                (List< IHRRequest.RequestSource >) null,
                (IHRWorkFlowAttendance) null, wf_usage, 0, (String) null,
                is_approver,
                (String) null, errinfo);
    }

    /**
     * Builds one query for the employee's reasons and returns them sorted, or null after any
     * error. Without an attendance item, a reason needs a range row that covers today and passes
     * one of three usage filters: request sources, a single usage, or the default exclusion list.
     * With an item, a reason must instead be linked to it for this role. Placeholders are bound in
     * the same order they are appended, so a change to the SQL text needs the same change to the
     * binding sequence. Read rows are then filtered by approval level and, without an item, by
     * deadline range against daterange.
     */
    private static List< IHREmployeeReasonHRW > list(IHREmpIdent empident, IHRDateRange daterange,
                                                     List< IHRRequest.RequestSource > req_source,
                                                     IHRWorkFlowAttendance check_attendance, IHRReason.WorkflowUsage wf_usage, int reason_type_id, String anomaly_reason_type_id,
                                                     boolean is_approver,
                                                     String target_hr_reason_id_key, errorInfo errinfo) {

        List< IHREmployeeReasonHRW > ret = new ArrayList<>();
        int param_index = 0;

        // The module config for the caller's role, requester or approver, is used only to work out
        // the approval level compared with each deadline row.
        HRModuleConfigHRW config = (!is_approver ?
                (HRModuleConfigHRW) AppConfiguration.getModel().getModule("AP100").getModuleConfig() :
                (HRModuleConfigHRW) AppConfiguration.getModel().getModule("AP110").getModuleConfig()
        );

        // ------------------------------------------------------------------ //
        // Data person

        HREmployeeConfigHRW empconfig = new HREmployeeConfigHRW();
        // Employee config is read once and shared by every returned reason; it stays null when no
        // row exists or the read fails, and the deadline helpers then return null.
        empconfig.emptyValues();
        empconfig.setCompanyId(empident.getCompanyId());
        empconfig.setEmpId(empident.getEmpId());
        if (empconfig.getByPrimaryKey(errinfo) && errinfo.isAllOk()) {
        } else {
            empconfig = null;
        }

        // ------------------------------------------------------------------ //
        // Select deadlines

        DbIteratorContainer cont = new DbIteratorContainer();
        // Tracks whether the statement was opened, so close runs only after a successful build and
        // open attempt.
        boolean opened = false;
        if (errinfo.isAllOk() && !cont.isInitialized()) {
            StringBuilder str = new StringBuilder();
            // Column order is relied on when reading rows: all reason columns, then all deadline
            // columns, then the three behaviour flags. Both date placeholders of the deadline join
            // take today, so only the deadline row valid today is joined.
            str.append("select a.*,b.*")
                    .append(",").append(HREmployeeReasonHRW.GetQueryText_Behaviour(check_attendance, reason_type_id, 1, "a", is_approver)).append(" as has_quick")
                    .append(",").append(HREmployeeReasonHRW.GetQueryText_Behaviour(check_attendance, reason_type_id, 2, "a", is_approver)).append(" as has_extended")
                    .append(",").append(HREmployeeReasonHRW.GetQueryText_Behaviour(check_attendance, reason_type_id, 3, "a", is_approver)).append(" as has_other")
                    .append("\nfrom ").append(HREmployeeReasonHRW.getTableNameSTATIC()).append(" a")
                    .append("\njoin ").append(HREmployeeReasonDeadline.getTableNameSTATIC()).append(" b on b.company_id = a.company_id and b.emp_id = a.emp_id and b.hr_reason_id = a.hr_reason_id and b.start_date <= ? and b.end_date >= ?");

            // Without an attendance item the reason must own a range row covering today; the range
            // subquery takes four parameters bound right after the two deadline dates.
            if (check_attendance == null) {
                str.append("\nwhere exists (")
                        .append(" select 1 from ").append(HREmployeeReasonRange.getTableNameSTATIC()).append(" x ")
                        .append(" where x.company_id = ? and x.emp_id = ? and a.hr_reason_id = x.hr_reason_id")
                        .append(" and x.start_date <= ? and x.end_date >= ?")
                        .append(" )");

                // Request sources are turned into usage codes inlined in the SQL, so this filter
                // adds no parameters. For example, Attendance_MissingStamp and
                // Attendance_Cancel_Justification give the MissingStamp and CancelRequest codes.
                if (req_source != null) {
                    List< Integer > req_source_codes = new ArrayList<>();
                    if (req_source.contains(IHRRequest.RequestSource.Attendance_Justification)) {
                        req_source_codes.add(IHRReason.WorkflowUsage.Justification_Interval.getAppCode());
                        req_source_codes.add(IHRReason.WorkflowUsage.Justification_MissingStamp.getAppCode());
                        req_source_codes.add(IHRReason.WorkflowUsage.Justification_Duration.getAppCode());
                        req_source_codes.add(IHRReason.WorkflowUsage.Justification_Quantity.getAppCode());
                    }
                    if (req_source.contains(IHRRequest.RequestSource.Attendance_MissingStamp)) {
                        req_source_codes.add(IHRReason.WorkflowUsage.MissingStamp.getAppCode());
                    }
                    if (req_source.contains(IHRRequest.RequestSource.Attendance_ChangeShift)) {
                        req_source_codes.add(IHRReason.WorkflowUsage.ChangeShift.getAppCode());
                    }
                    if (req_source.contains(IHRRequest.RequestSource.Attendance_Cancel_Justification)
                            || req_source.contains(IHRRequest.RequestSource.Attendance_Cancel_MissingStamp)) {
                        req_source_codes.add(IHRReason.WorkflowUsage.CancelRequest.getAppCode());
                    }
                    str
                            .append("\nand a.workflow_usage in (").append(StringUtilities.join(",", req_source_codes)).append(")")
                    ;
                } else if (wf_usage != null) {
                    // The one usage value is bound later, only when req_source is null, matching
                    // this branch.
                    str.append("\n and a.workflow_usage = ?");
                } else {
                    // With no source and no usage given, every usage except Unspecified, Overtime
                    // and CancelRequest is accepted.
                    str
                            .append("\nand not a.workflow_usage in (")
                            .append(StringUtilities.join(",", Arrays.asList(
                                    IHRReason.WorkflowUsage.Unspecified.getAppCode(),
                                    IHRReason.WorkflowUsage.Overtime.getAppCode(),
                                    IHRReason.WorkflowUsage.CancelRequest.getAppCode())))
                            .append(")");
                }
                // An anomaly's reason type narrows the list to reasons of that type; when no
                // request sources are given, missing-stamp and change-shift reasons are kept as
                // well whatever their type.
                if (!StringUtilities.isEmpty(anomaly_reason_type_id)) {
                    str
                            .append("\nand (")
                            .append("\na.reason_type_id = ?")
                    ;
                    if (req_source == null) {
                        str
                                .append("\nor a.workflow_usage in (")
                                .append(IHRReason.WorkflowUsage.MissingStamp.getAppCode()).append(",")
                                .append(IHRReason.WorkflowUsage.ChangeShift.getAppCode())
                                .append(")");
                    }
                    str
                            .append("\n)")
                    ;
                }
            } else {
                // With an attendance item this condition is appended to the deadline join's on
                // clause, and the range, usage and anomaly filters are not added; only reasons
                // linked to the item for this role pass.
                str
                        .append("\nand exists (")
                        .append(" select 1 from ").append(HRWorkFlowAttendanceReasonLink.getTableNameSTATIC()).append(" l ")
                        .append(" where l.object_id = ? and l.type_id = ? and l.is_approver = ?")
                        .append(" and l.company_id = ? and l.emp_id = ? and l.hr_reason_id = a.hr_reason_id")
                        .append(" )")
                ;
            }

            if (target_hr_reason_id_key != null) {
                str.append("\n and a.hr_reason_id = ?");
            }

            // For approvers, the logged user must manage a workflow group at the deadline row's
            // level for the reason's process, and the employee must belong to that group, with
            // both memberships valid today.
            if (is_approver) {
                str
                        .append("\nand exists (")
                        .append("\n     select 1 ")
                        .append("\n     from ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" x ")
                        .append("\n     join ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" y ")
                        .append(" on y.wf_module_id = x.wf_module_id and y.process_id = x.process_id and y.group_id = x.group_id")
                        .append("\n     where x.level = b.level and x.user_id = ? and x.wf_module_id = ? ")
                        .append("\n          and x.process_id = a.workflow_process_id")
                        .append("\n          and y.company_id = ? and y.emp_id = ? and y.end_date >= ? and y.start_date <= ? ")
                        .append("\n          and x.end_date >= ? and x.start_date <= ? ")
                        .append("\n)");
            } else {
                // For requesters only deadline rows at level 0 are joined.
                str.append("\n and b.company_id = ? and b.emp_id = ? and b.level = ?");
            }

            str
                    .append("\n and a.company_id = ? and a.emp_id = ?");
            cont.setQryString(str.toString());

            // Binding follows placeholder order. For a requester with only wf_usage set: today,
            // today, company, employee, today, today, usage code, company, employee, 0, company,
            // employee, which is twelve parameters at indexes 0 to 11.
            param_index = 0;
            DbQuery qry = cont.getStmtIterate();
            qry
                    .setParameter(HRDate.today(), (param_index++))
                    .setParameter(HRDate.today(), (param_index++));
            if (check_attendance == null) {
                qry
                        .setParameter(empident.getCompanyId(), (param_index++))
                        .setParameter(empident.getEmpId(), (param_index++))
                        .setParameter(HRDate.today(), (param_index++))
                        .setParameter(HRDate.today(), (param_index++));
                // Bound only when req_source is null, mirroring the else-if that appended the
                // usage placeholder.
                if (req_source == null) {
                    if (wf_usage != null) {
                        qry
                                .setParameter(wf_usage.getAppCode(), (param_index++));
                    }
                }
                if (!StringUtilities.isEmpty(anomaly_reason_type_id)) {
                    qry
                            .setParameter(anomaly_reason_type_id, (param_index++))
                    ;
                }
            } else {
                // Five values for the attendance link subquery, in the order object id, type id,
                // role, company, employee.
                qry
                        .setParameter(check_attendance.getObjectId(), (param_index++))
                        .setParameter(check_attendance.getTypeId(), (param_index++))
                        .setParameter(is_approver, (param_index++))
                        .setParameter(empident.getCompanyId(), (param_index++))
                        .setParameter(empident.getEmpId(), (param_index++));
            }
            if (target_hr_reason_id_key != null) {
                qry
                        .setParameter(target_hr_reason_id_key, (param_index++));
            }
            if (is_approver) {
                // Eight values in subquery order: user, workflow module, company, employee, then
                // today for y.end_date, y.start_date, x.end_date and x.start_date.
                qry
                        .setParameter(HRAppBasket.get().getLoggedUser().getUserId(), (param_index++))
                        .setParameter(IHRRequest.WorkflowModule.WF_Attendance.getHRcode(), (param_index++))
                        .setParameter(empident.getCompanyId(), (param_index++))
                        .setParameter(empident.getEmpId(), (param_index++))
                        .setParameter(HRDate.today(), (param_index++))
                        .setParameter(HRDate.today(), (param_index++))
                        .setParameter(HRDate.today(), (param_index++))
                        .setParameter(HRDate.today(), (param_index++));
            } else {
                qry
                        .setParameter(empident.getCompanyId(), (param_index++))
                        .setParameter(empident.getEmpId(), (param_index++))
                        .setParameter(0, (param_index++));
            }
            qry
                    .setParameter(empident.getCompanyId(), (param_index++))
                    .setParameter(empident.getEmpId(), (param_index++))
            ;

            cont.getStmtIterate().open(errinfo);
            // Set even when open reports an error, so close is still attempted afterwards.
            opened = true;
        }

        // Reading stops at the first error or when the statement is no longer Ready.
        while (errinfo.isAllOk() && cont.getStmtIterate().ReadNext(errinfo) == DbQuery.QueryStatus.Ready) {
            HREmployeeReasonHRW reason = new HREmployeeReasonHRW();
            reason.emptyValues();

            reason.getDbValues(cont.getStmtIterate());
            // The deadline columns start right after the reason's columns. With N reason fields
            // and M deadline fields, the deadline is read from index N and the three flags from
            // N+M, N+M+1 and N+M+2.
            param_index = getFieldCountSTATIC();

            HREmployeeReasonDeadline deadline = new HREmployeeReasonDeadline();
            deadline.getDbValues(cont.getStmtIterate(), param_index);
            reason.employee_reason_deadline_dao = deadline;
            param_index += HREmployeeReasonDeadline.getFieldCount();

            reason.has_quick_action = cont.getStmtIterate().getValue(param_index++, false);
            reason.has_extended_action = cont.getStmtIterate().getValue(param_index++, false);
            reason.has_other_action = cont.getStmtIterate().getValue(param_index++, false);
            reason.employee_config_hrw = empconfig;

            if (check_attendance == null) {
                // Attendance-linked lists skip the range calculation; their reasons are not
                // date-checked below.
                reason.calculateDeadlineRange(errinfo);
            }
            if (!errinfo.isAllOk()) break;

            // The level lookup gets its own errorInfo, so its errors do not reach errinfo; a
            // reason is kept only when its deadline row is at the level this lookup returns.
            int emp_level = config.getApprovLevel(reason.getHREmpIdent(),
                    IHRRequest.WorkflowModule.WF_Attendance, reason.getWorkflowProcessId(),
                    HRDate.today(), is_approver, new errorInfo());
            if (!errinfo.isAllOk()) break;
            if (reason.employee_reason_deadline_dao.level != emp_level) {
                continue;
            }

            if (check_attendance != null) {
                // Skip the extra date-check for dateless reasons
            } else {
                // Skip the reason if out of deadline range
                if (reason.deadline_range == null || !reason.deadline_range.intersectRange(daterange)) {
                    continue;
                }
            }
            ret.add(reason);
        }

        if (opened) {
            cont.getStmtIterate().close(errinfo);
        }

        // An error discards the partial list; otherwise reasons are ordered by the HRW reason
        // comparator.
        if (!errinfo.isAllOk()) {
            ret = null;
        } else {
            if (ret != null) Collections.sort(ret, new HREmployeeReasonComparatorHRW());
        }
        return ret;
    }

    protected static List< IHREmployeeReasonHRW > list(HRWorkFlowAttendanceAnomalies anomaly, boolean link_anomaly, int reason_type_id, boolean is_approver, errorInfo errinfo) {
        // Reasons are checked against the anomaly's single day. When the anomaly is not linked,
        // the behaviour columns are the constant 0, so reason_type_id only takes effect when
        // link_anomaly is true, while the anomaly's own reason type filters the unlinked list.
        IHRDateRange daterange = anomaly.getItemDate().toOneDayRange();
        List< IHREmployeeReasonHRW > reasons = HREmployeeReasonHRW.list(
                anomaly.getHREmpIdent(), daterange,
                (List< IHRRequest.RequestSource >) null,
                link_anomaly ? anomaly : (IHRWorkFlowAttendance) null, (IHRReason.WorkflowUsage) null, reason_type_id, anomaly.getHrReasonTypeId(),
                is_approver,
                (String) null, errinfo);
        return reasons;
    }

    /**
     * Lists the target reasons that the overtime matrix maps from the overtime item's source
     * reason, filtered like the main list by approval level and, when not linked, by deadline
     * range. The deadline and the approver check come from the reason joined through placeholder
     * c.hr_reason_id, and its workflow process replaces the target's on each returned reason.
     */
    protected static List< IHREmployeeReasonHRW > list(HRWorkFlowAttendanceOvertimes overtime, boolean link_overtime, boolean is_approver, errorInfo errinfo) {
        List< IHREmployeeReasonHRW > list = new ArrayList<>();
        IHREmpIdent empident = overtime.getHREmpIdent();
        IHRDateRange daterange = overtime.getItemDate().toOneDayRange();
        String source_reason_id_key = overtime.getHrReasonId();

        // Same per-role module choice as the main list, used for the approval level check.
        HRModuleConfigHRW config = (!is_approver ?
                (HRModuleConfigHRW) AppConfiguration.getModel().getModule("AP100").getModuleConfig() :
                (HRModuleConfigHRW) AppConfiguration.getModel().getModule("AP110").getModuleConfig()
        );

        // ------------------------------------------------------------------ //
        // Data person

        HREmployeeConfigHRW empconfig = new HREmployeeConfigHRW();
        // Shared by every returned reason and left null when the employee has no config row.
        empconfig.emptyValues();
        empconfig.setCompanyId(empident.getCompanyId());
        empconfig.setEmpId(empident.getEmpId());
        if (empconfig.getByPrimaryKey(errinfo) && errinfo.isAllOk()) {
        } else {
            empconfig = null;
        }

        if (errinfo.isAllOk()) {
            int param_index = 0;
            DbIteratorContainer cont = new DbIteratorContainer();
            StringBuilder qry = new StringBuilder();

            String manage_key = "~~~~OT~~~~";
            // Alias a is the matrix row under the fixed overtime key for the source reason, b the
            // target reason, c the deadline of the reason bound to the first placeholder valid on
            // the item's day, and s that same reason. Columns are read by position: target reason,
            // deadline, three behaviour flags, then the process id from s. The behaviour
            // subqueries use reason type 14 as written.
            qry
                    .append(" select b.*, c.*")
                    .append(",")
                    .append(HREmployeeReasonHRW.GetQueryText_Behaviour(overtime, 14,
                            1, "a", is_approver)).append(" as has_quick")
                    .append(",")
                    .append(HREmployeeReasonHRW.GetQueryText_Behaviour(overtime, 14,
                            2, "a", is_approver)).append(" as has_extended")
                    .append(",")
                    .append(HREmployeeReasonHRW.GetQueryText_Behaviour(overtime, 14,
                            3, "a", is_approver)).append(" as has_other")
                    .append(",s.workflow_process_id as source_wf_process_id")
                    .append("\nfrom ").append(HREmployeeReasonOvertimeMatrix.getTableNameSTATIC()).append(" a")
                    .append("\njoin ").append(getTableNameSTATIC()).append(" b on b.company_id = a.company_id and b.emp_id = a.emp_id and b.hr_reason_id = a.target_reason_id")
                    .append("\njoin ").append(HREmployeeReasonDeadline.getTableNameSTATIC()).append(" c on c.company_id = a.company_id and c.emp_id = a.emp_id and c.hr_reason_id = ? and c.start_date <= ? and c.end_date >= ?")
                    .append("\njoin ").append(getTableNameSTATIC()).append(" s on s.company_id = a.company_id and s.emp_id = a.emp_id and s.hr_reason_id = c.hr_reason_id")
                    .append("\nwhere a.company_id = ? and a.emp_id = ?").append(" and a.hr_reason_id = ").append(StringUtilities.quoteSimple(manage_key))
                    .append(" and a.is_approver = ?").append(" and a.source_reason_id = ?")
                    .append(" and b.workflow_usage in (" + IHRReason.WorkflowUsage.Justification_Interval.getAppCode() + "," + IHRReason.WorkflowUsage.Unspecified.getAppCode() + "," + IHRReason.WorkflowUsage.Overtime.getAppCode() + ")")
            ;

            // Unlike the main list, group membership is checked against the process of reason s,
            // not of the target reason.
            if (is_approver) {
                qry
                        .append("\nand exists (")
                        .append("\n     select 1 ")
                        .append("\n     from ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" x ")
                        .append("\n     join ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" y ")
                        .append(" on y.wf_module_id = x.wf_module_id and y.process_id = x.process_id and y.group_id = x.group_id")
                        .append("\n     where x.level = c.level and x.user_id = ? and x.wf_module_id = ? ")
                        .append("\n          and x.process_id = s.workflow_process_id")
                        .append("\n          and y.company_id = ? and y.emp_id = ? and y.end_date >= ? and y.start_date <= ? ")
                        .append("\n          and x.end_date >= ? and x.start_date <= ? ")
                        .append("\n)");
            } else {
                // Requesters only see deadline rows at level 0.
                qry.append("\n and c.company_id = ? and c.emp_id = ? and c.level = ?");
            }

            // When linked, the target reason must have a link row for this overtime item and role.
            if (link_overtime) {
                qry
                        .append("\nand exists (")
                        .append(" select 1 from ").append(HRWorkFlowAttendanceReasonLink.getTableNameSTATIC()).append(" l")
                        .append(" where l.object_id = ? and l.type_id = ? and l.is_approver = ?")
                        .append(" and l.company_id = ? and l.emp_id = ? and l.hr_reason_id = a.target_reason_id")
                        .append(" )")
                ;
            }

            cont.setQryString(qry.toString());
            param_index = 0;
            // The first parameter picks the deadline reason: the item's own reason id when the
            // option is on, otherwise the fixed overtime key. Seven parameters are bound here; a
            // requester without linking adds three more, ten in all.
            cont.getStmtIterate()
                    .setParameter(HRfunctions.allowOvertimeProcessIdHandledHRW() ? source_reason_id_key : manage_key, (param_index++))
                    .setParameter(daterange.getStartDate(), (param_index++))
                    .setParameter(daterange.getEndDate(), (param_index++))
                    .setParameter(empident.getCompanyId(), (param_index++))
                    .setParameter(empident.getEmpId(), (param_index++))
                    .setParameter(is_approver, (param_index++))
                    .setParameter(source_reason_id_key, (param_index++));
            // Same eight approver values, in the same order, as in the main list.
            if (is_approver) {
                cont.getStmtIterate()
                        .setParameter(HRAppBasket.get().getLoggedUser().getUserId(), (param_index++))
                        .setParameter(IHRRequest.WorkflowModule.WF_Attendance.getHRcode(), (param_index++))
                        .setParameter(empident.getCompanyId(), (param_index++))
                        .setParameter(empident.getEmpId(), (param_index++))
                        .setParameter(HRDate.today(), (param_index++))
                        .setParameter(HRDate.today(), (param_index++))
                        .setParameter(HRDate.today(), (param_index++))
                        .setParameter(HRDate.today(), (param_index++));
            } else {
                cont.getStmtIterate()
                        .setParameter(empident.getCompanyId(), (param_index++))
                        .setParameter(empident.getEmpId(), (param_index++))
                        .setParameter(0, (param_index++));
            }
            // Bound last because the link subquery is appended last.
            if (link_overtime) {
                cont.getStmtIterate()
                        .setParameter(overtime.getObjectId(), (param_index++))
                        .setParameter(overtime.getTypeId(), (param_index++))
                        .setParameter(is_approver, (param_index++))
                        .setParameter(empident.getCompanyId(), (param_index++))
                        .setParameter(empident.getEmpId(), (param_index++))
                ;
            }
            cont.getStmtIterate().open(errinfo);

            if (errinfo.isAllOk()) {
                while (cont.getStmtIterate().ReadNext(errinfo) == DbQuery.QueryStatus.Ready && errinfo.isAllOk()) {
                    HREmployeeReasonHRW reason = new HREmployeeReasonHRW();
                    reason.emptyValues();
                    reason.getDbValues(cont.getStmtIterate());
                    // Same column offset as in the main list: the deadline fields start after the
                    // reason's own fields.
                    param_index = reason.getFieldCount();

                    HREmployeeReasonDeadline deadline = new HREmployeeReasonDeadline();
                    deadline.getDbValues(cont.getStmtIterate(), param_index);
                    reason.employee_reason_deadline_dao = deadline;
                    param_index += HREmployeeReasonDeadline.getFieldCount();

                    reason.has_quick_action = cont.getStmtIterate().getValue(param_index++, false);
                    reason.has_extended_action = cont.getStmtIterate().getValue(param_index++, false);
                    reason.has_other_action = cont.getStmtIterate().getValue(param_index++, false);

                    // Replaces the target reason's process id with the one from s, so the level
                    // lookup below and later workflow use run against that process.
                    reason.workflow_process_id = cont.getStmtIterate().getValue(param_index++, "");
                    reason.employee_config_hrw = empconfig;

                    // Linked items skip the range calculation, and so the date check below as
                    // well.
                    if (!link_overtime) {
                        reason.calculateDeadlineRange(errinfo);
                    }
                    if (!errinfo.isAllOk()) break;

                    // As in the main list, the level lookup writes to a throwaway errorInfo and
                    // only a matching deadline level keeps the reason.
                    int emp_level = config.getApprovLevel(reason.getHREmpIdent(),
                            IHRRequest.WorkflowModule.WF_Attendance, reason.getWorkflowProcessId(),
                            HRDate.today(), is_approver, new errorInfo());
                    if (!errinfo.isAllOk()) break;
                    if (reason.employee_reason_deadline_dao.level != emp_level) {
                        continue;
                    }

                    if (!link_overtime) {
                        if (reason.deadline_range == null || !reason.deadline_range.intersectRange(daterange)) {
                            continue;
                        }
                    }
                    list.add(reason);
                }

                // Closed only when open succeeded, because this block runs only in that case.
                cont.getStmtIterate().close(errinfo);

                errinfo.isAllOk();
            }
        }

        // Null on any error, otherwise sorted the same way as the main list.
        if (!errinfo.isAllOk()) {
            list = null;
        } else {
            if (list != null) Collections.sort(list, new HREmployeeReasonComparatorHRW());
        }
        return list;
    }


    // ====================================================================== //
    // Searching methods

    public static List< IHREmployeeReasonHRW > list(IHREmpIdent empident, IHRDateRange daterange,
                                                    boolean is_approver, errorInfo errinfo) {
        // All reasons valid for the dates under the default usage filter, without sources, an
        // attendance item or a target reason.
        return list(empident, daterange,
                (List< IHRRequest.RequestSource >) null,
                (IHRWorkFlowAttendance) null, (IHRReason.WorkflowUsage) null, 0, (String) null,
                is_approver,
                (String) null, errinfo);
    }


    // ====================================================================== //
    // Validation methods

    protected static List< IHREmployeeReasonHRW > list(HRRequestHRW request, errorInfo errinfo) {
        // Uses the request's employee, dates and approver mode with the default usage filter.
        return list(request.getEmpIdent(), request.getDateRange(),
                (List< IHRRequest.RequestSource >) null,
                (IHRWorkFlowAttendance) null, (IHRReason.WorkflowUsage) null, 0, (String) null,
                request.getApproverMode(),
                (String) null, errinfo);
    }

    protected static boolean validate(HRRequestHRW request, errorInfo errinfo) {
        boolean ret = false;
        // True only when the request's own reason is among the reasons allowed for its source on
        // its dates. For example, a missing-stamp request whose reason is filtered out by usage
        // gives an empty list and false.
        List< IHREmployeeReasonHRW > list = HREmployeeReasonHRW.list(
                request.getEmpIdent(), request.getDateRange(),
                Collections.singletonList(request.getReqSource()),
                (IHRWorkFlowAttendance) null, (IHRReason.WorkflowUsage) null, 0, (String) null,
                request.getApproverMode(),
                request.getReason().getHrReasonId(), errinfo);
        if (errinfo.isAllOk() && list != null && list.size() > 0) {
            ret = true;
        }
        return ret;
    }


    // ====================================================================== //
    // Utilities

    private boolean check_details() {
        // Errors are collected into a throwaway errorInfo, so callers of this form only see
        // whether details are loaded.
        return check_details(new errorInfo());
    }

    /**
     * Loads, once per record, the logged user's row, causes, infos with their details, job orders,
     * approvers that resolve to a subject, the employee config and deadline when not already set,
     * and the attachment rules, each step only after the previous one succeeded. The outcome is
     * memoized: later calls return the same result, and after a failed load each call adds an
     * error to errinfo.
     */
    public boolean check_details(errorInfo errinfo) {
        boolean ret = false;

        if (details__checked) {
            if (!details__loaded) {
                errinfo.addError(new errorItem().setNativeErrorMessageId(R.string.reason_details_has_previous_error_hrw));
            }
        } else {
            // Cleared before loading so a failure part-way leaves the flag false while checked is
            // still set below.
            details__loaded = false;

            if (errinfo.isAllOk()) {
                reason_user = new HREmployeeReasonUser();
                reason_user.emptyValues();
                reason_user.SetKeyForParent(this);
                // The user row is keyed by the logged user, not by the employee the reason belongs
                // to.
                reason_user.setUserId(HRAppBasket.get().getLoggedUser().getUserId());
                reason_user.getByPrimaryKey(errinfo);

                if (errinfo.isAllOk()) {
                    if (errinfo.isAllOk()) {
                        reason_causes = new ArrayList<>();
                        HREmployeeReasonCause cause = new HREmployeeReasonCause();
                        cause.SetKeyForParent(this);
                        // iterateOnNew hands back a new object for each row and null when rows run
                        // out, so each stored element is a distinct object.
                        while ((cause = (HREmployeeReasonCause) cause.iterateOnNew(errinfo)) != null && errinfo.isAllOk()) {
                            reason_causes.add(cause);
                        }
                        if (errinfo.isAllOk()) {
                            reason_infos = new ArrayList<>();
                            HREmployeeReasonInfo info = new HREmployeeReasonInfo();
                            info.SetKeyForParent(this);
                            while ((info = (HREmployeeReasonInfo) info.iterateOnNew(errinfo)) != null && errinfo.isAllOk()) {
                                // Each info is wrapped together with its detail rows, read through
                                // a cursor keyed to that info.
                                HREmployeeReasonHRW_ReasonInfo myinfo = new HREmployeeReasonHRW_ReasonInfo(info);

                                HREmployeeReasonInfoDetail detail = new HREmployeeReasonInfoDetail();
                                detail.SetKeyForParent(info);
                                while ((detail = (HREmployeeReasonInfoDetail) detail.iterateOnNew(errinfo)) != null && errinfo.isAllOk()) {
                                    myinfo.addDetail(detail);
                                }

                                reason_infos.add(myinfo);
                            }
                            if (errinfo.isAllOk()) {
                                reason_joborders = new ArrayList<>();
                                HREmployeeReasonJobOrder order = new HREmployeeReasonJobOrder();
                                order.SetKeyForParent(this);
                                while ((order = (HREmployeeReasonJobOrder) order.iterateOnNew(errinfo)) != null && errinfo.isAllOk()) {
                                    reason_joborders.add(order);
                                }
                                if (errinfo.isAllOk()) {
                                    reason_approvers = new ArrayList<>();
                                    HREmployeeReasonApprover approver = new HREmployeeReasonApprover();
                                    approver.SetKeyForParent(this);
                                    while ((approver = (HREmployeeReasonApprover) approver.iterateOnNew(errinfo)) != null && errinfo.isAllOk()) {
                                        HRSubject subject = new HRSubject();
                                        // Approvers whose user id does not resolve to a subject
                                        // are left out without an error; an error stops the
                                        // approver loop.
                                        boolean found = subject.fillByUserId(approver.getUserId(), errinfo);
                                        if (!errinfo.isAllOk()) {
                                            break;
                                        } else if (found) {
                                            HREmployeeReasonHRW_ApproverInfo myapprover = new HREmployeeReasonHRW_ApproverInfo(approver, subject.getSbjInfo());
                                            reason_approvers.add(myapprover);
                                        }
                                    }
                                    if (errinfo.isAllOk()) {
                                        // Reasons not built by a list query arrive without config,
                                        // so it is read here; if the row is missing it stays null
                                        // and the deadline helpers return null.
                                        if (employee_config_hrw == null) {
                                            HREmployeeConfigHRW empconfig = new HREmployeeConfigHRW();
                                            empconfig.setCompanyId(company_id);
                                            empconfig.setEmpId(emp_id);
                                            if (empconfig.getByPrimaryKey(errinfo) && errinfo.isAllOk()) {
                                                employee_config_hrw = empconfig;
                                            }
                                        }
                                        if (errinfo.isAllOk()) {
                                            if (employee_reason_deadline_dao == null) {
                                                HREmployeeReasonDeadline deadline = new HREmployeeReasonDeadline();
                                                deadline.SetKeyForParent(this);
                                                // Only the first deadline row under this reason is
                                                // taken; the range is calculated even when none was
                                                // found, and stays unchanged in that case because
                                                // the minimum date is null.
                                                if (deadline.iterateOnSelf(errinfo)) {
                                                    employee_reason_deadline_dao = deadline;
                                                }
                                                calculateDeadlineRange(errinfo);
                                            }
                                            if (errinfo.isAllOk()) {
                                                reason_attachmentsHandling_map = new HashMap< >();
                                                HREmployeeReasonAttachmentsHandling attachments = new HREmployeeReasonAttachmentsHandling();
                                                attachments.SetKeyForParent(this);
                                                while ((attachments = (HREmployeeReasonAttachmentsHandling) attachments.iterateOnNew(errinfo)) != null && errinfo.isAllOk()) {
                                                    // A later row with the same is_approver value
                                                    // replaces the earlier one in the map.
                                                    reason_attachmentsHandling_map.put(attachments.getIsApprover(), attachments);
                                                }
                                                if (errinfo.isAllOk()) {
                                                    details__loaded = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Set after any attempt, successful or not, so the load is not repeated until
            // emptyValues.
            details__checked = true;
        }
        ret = details__loaded;
        return ret;
    }

    protected static IHRDate getRequestExpDate(HREmployeeConfigHRW empconfig, HREmployeeReasonDeadline deadline, IHRDate ref_date, errorInfo errinfo) {
        IHRDate expdate = null;
        // Returns null without a config or deadline. Otherwise the expiry is day limit of the
        // reference month, or of the next month when the deadline runs into it. A reference date
        // on the 15th with limit day 5 into the next month expires on the 5th of the following
        // month.
        if (empconfig != null && deadline != null) {
            IHRDate month_date = ref_date.getFirstDayOfMonth().addMonths((deadline.intoNextMonth() ? 1 : 0));
            int exp_day = empconfig.getLimitDayByMonth(deadline, month_date, errinfo);
            expdate = month_date.addDays(exp_day - 1);
        }
        return expdate;
    }

    public boolean isRequestUserExpired(IHRDate ref_date, errorInfo errinfo) {
        // False when no expiry can be worked out or an error occurred; true once the expiry day
        // lies before today.
        boolean expired = false;
        IHRDate expdate = getRequestExpDate(employee_config_hrw, employee_reason_deadline_dao, ref_date, errinfo);
        if (expdate != null && errinfo.isAllOk()) {
            expired = expdate.before(HRDate.today());
        }
        return expired;
    }

    protected static IHRDate getRequestMinDate(HREmployeeConfigHRW empconfig,
                                               HREmployeeReasonDeadline deadline, IHRDate ref_date, errorInfo errinfo) {
        // The day number limit is the first day outside deadline.
        IHRDate minimum_date = null;
        // Null without a config or deadline. Otherwise the result is the first day of a month
        // chosen by comparing the reference day with the limit day.
        if (empconfig != null && deadline != null) {
            minimum_date = ref_date.getFirstDayOfMonth();
            int limit_day = empconfig.getLimitDayByMonth(deadline, minimum_date, errinfo);
            if (deadline.intoNextMonth()) {
                // Notation:
                //  D  deadline day
                //  d  ref date
                if (ref_date.getDayOfMonth() <= limit_day) {
                    // Month(D) M0+ (d D+)
                    minimum_date = minimum_date.addMonths(-1);
                } else {
                    // Month(D) M | Month(d) M+ (D d+)
                }
            } else {
                // Month(d) M | Month(D) M+ (d D+)
                if (ref_date.getDayOfMonth() > limit_day) {
                    minimum_date = minimum_date.addMonths(1);
                }
            }
        }
        return minimum_date;
    }

    public static Integer getDaysLeft(HREmployeeConfigHRW empconfig, HREmployeeReasonDeadline deadline, IHRDate ref_date, IHRDate today, errorInfo errinfo) {
        Integer ret = null;
        // Null when there is no expiry; otherwise the day count from today to the expiry, e.g. 3
        // when today is the 2nd and the expiry is the 5th of the same month.
        IHRDate expdate = getRequestExpDate(empconfig, deadline, ref_date, errinfo);
        if (expdate != null) {
            ret = today.daysTo(expdate);
        }
        return ret;
    }

    @Override
    public Integer getDaysLeft(IHRDate ref_date, IHRDate today, errorInfo errinfo) {
        // Uses the config and deadline this instance holds, so it returns null until a list query
        // or check_details has set both.
        return HREmployeeReasonHRW.getDaysLeft(employee_config_hrw, employee_reason_deadline_dao, ref_date, today, errinfo);
    }

    protected IHRDate getDeadlineMinDate(errorInfo errinfo) {
        // The lower bound of the deadline range is always measured from today, whatever dates are
        // requested.
        return getRequestMinDate(employee_config_hrw, employee_reason_deadline_dao,
                HRDate.today(), errinfo);
    }

    protected IHRDate getDeadlineMaxDate() {
        // Most usages have no upper bound; missing-stamp justifications end today, and missing
        // stamps also end today unless future dates are allowed.
        IHRDate date = HRvalues.DateTime.getMaxDate();
        switch (workflow_usage) {
            case Justification_MissingStamp:
                date = HRDate.today();
                break;
            case MissingStamp:
                if (!missingstamp_allow_future) {
                    date = HRDate.today();
                }
                break;
            default:
                break;
        }
        return date;
    }

    protected void calculateDeadlineRange(errorInfo errinfo) {
        IHRDate minimum_date = getDeadlineMinDate(errinfo);
        if (errinfo.isAllOk()) {
            IHRDate maximum_date = getDeadlineMaxDate();
            // The range is set only when both ends exist, so with no config or deadline it keeps
            // its previous value, which is null after emptyValues.
            if (minimum_date != null && maximum_date != null) {
                deadline_range = new HRDateRange(minimum_date, maximum_date);
            }
        }
    }

    public int getNotesBehaviour() {
        // 0 when details cannot be loaded; otherwise 3 for the fiscal-code cause, 2 for listed
        // causes, 1 for neither.
        return !check_details() ? 0 :
                is_cause_fiscal_code ? 3 : (listed_causes ? 2 : 1);
    }

    public List< IHREmployeeReasonCause > getListedNotes() {
        List< IHREmployeeReasonCause > list = new ArrayList< IHREmployeeReasonCause >();
        // Returns the cached list itself, so changes by the caller show in later calls; if loading
        // fails an empty list is returned.
        if (check_details()) list = reason_causes;
        return list;
    }

    public boolean hasMandatoryRequestNotes() {
        return getMandatoryCauseSend();
    }

    public boolean hasMandatoryWorkFlowNotes(int action_behaviour) {
        // 1 approve and 2 reject, the same codes as the quick and extended action behaviours.
        switch (action_behaviour) {
            case 1:
                return getMandatoryCauseApprove();
            case 2:
                return getMandatoryCauseReject();
            default:
                return false;
        }
    }

    public boolean hasInfos() {
        // check_details is evaluated first, so the infos list is read only after a successful
        // load.
        return (check_details() && reason_infos.size() > 0);
    }

    public List< IHREmployeeReasonHRW_ReasonInfo > getInfosConfig() {
        List< IHREmployeeReasonHRW_ReasonInfo > list = new ArrayList< IHREmployeeReasonHRW_ReasonInfo >();
        if (check_details()) list = reason_infos;
        return list;
    }

    public boolean hasMandatoryInfos() {
        if (check_details()) {
            // True as soon as any configured info is mandatory; false when details fail to load.
            for (IHREmployeeReasonHRW_ReasonInfo myinfo : reason_infos) {
                if (myinfo.getInfo().isMandatory()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasJobOrder() {
        return (check_details() && reason_joborders.size() > 0);
    }

    public boolean hasMandatoryJobOrder() {
        // Any job order configured for the reason makes one mandatory.
        return hasJobOrder();
    }

    public List< IHREmployeeReasonJobOrder > getJobOrders() {
        List< IHREmployeeReasonJobOrder > list = new ArrayList< IHREmployeeReasonJobOrder >();
        if (check_details()) list = reason_joborders;
        return list;
    }

    public boolean hasApprovers(boolean is_approver) {
        // Approvers are offered only in requester mode; in approver mode the answer is false even
        // when approvers exist.
        if (check_details() && !is_approver && reason_approvers.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean hasMandatoryApprovers(boolean is_approver) {
        return hasApprovers(is_approver);
    }

    public List< IHREmployeeReasonHRW_ApproverInfo > getApprovers(boolean is_approver) {
        List< IHREmployeeReasonHRW_ApproverInfo > list = new ArrayList< IHREmployeeReasonHRW_ApproverInfo >();
        // In approver mode, or when loading fails, an empty list is returned.
        if (check_details()) if (!is_approver) list = reason_approvers;
        return list;
    }

    public int getChangeShiftBehaviour() {
        // 0 when details fail to load; otherwise the change-shift behaviour stored in the logged
        // user's row.
        return (check_details() ? reason_user.getChangeShiftBehaviour() : 0);
    }

    public List< Integer > getJustificationBehaviours() {
        if (justification_behaviours == null) {
            // Computed on first use from the request rules for this reason and kept until
            // emptyValues.
            justification_behaviours = HRRequestHRW.getValidJustificationBehaviours(this);
        }
        return justification_behaviours;
    }

    @Override
    public boolean hasItemViewDescription() {
        return false;
    }

    @Override
    public String getItemViewDescription(Context context) {
        List< String > list = new ArrayList< >();
        // Joins the captions of the valid justification behaviours with commas, in the order the
        // behaviour list gives.
        for (Integer behaviour : getJustificationBehaviours()) {
            list.add(HRRequestJustificationBehaviourItem.getJustificationBehaviourCaption(behaviour, context));
        }
        return StringUtilities.join(", ", list);
    }

    @Override
    public String getFilterTarget() {
        return getDescription();
    }

    public boolean mayHasAttachments(boolean is_approver) {
        // Starts from the reason's attachment flag; visibility then comes from the role's handling
        // row, and an absent row gives false. The load result is not checked, so the map read is
        // whatever check_details left.
        boolean ret = getHasAttachments();
        if (ret) {
            check_details();
            HREmployeeReasonAttachmentsHandling attachments = reason_attachmentsHandling_map.get(is_approver);
            ret = (attachments != null && attachments.getIsVisible());
        }
        return ret;
    }

    public boolean hasMandatoryAttachmentsOnSend(boolean is_approver) {
        boolean ret = false;
        if (check_details()) {
            HREmployeeReasonAttachmentsHandling attachments = reason_attachmentsHandling_map.get(is_approver);
            if (attachments != null) {
                switch (attachments.getMandatoryBehaviour()) {
                    case "I":
                    case "T":
                        ret = true;
                        break;
                }
            }
        }
        return ret;
    }

    public boolean hasMandatoryAttachmentsOnApprove() {
        boolean ret = false;
        if (check_details()) {
            // Approve and reject rules read only the approver's handling row, and only code T
            // requires attachments on approve.
            HREmployeeReasonAttachmentsHandling attachments = reason_attachmentsHandling_map.get(true);
            if (attachments != null) {
                switch (attachments.getMandatoryBehaviour()) {
                    case "T":
                        ret = true;
                        break;
                }
            }
        }
        return ret;
    }

    public boolean hasMandatoryAttachmentsOnReject() {
        boolean ret = false;
        if (check_details()) {
            HREmployeeReasonAttachmentsHandling attachments = reason_attachmentsHandling_map.get(true);
            if (attachments != null) {
                // Codes R and T require attachments when rejecting.
                switch (attachments.getMandatoryBehaviour()) {
                    case "R":
                    case "T":
                        ret = true;
                        break;
                }
            }
        }
        return ret;
    }

    public boolean canAddAttachments(boolean is_approver, IHRRequest.RequestStatus status) {
        boolean ret = false;
        if (check_details()) {
            HREmployeeReasonAttachmentsHandling attachments = reason_attachmentsHandling_map.get(is_approver);
            if (attachments != null) {
                switch (attachments.getActivateBehaviour()) {
                    case "I":
                        switch (status) {
                            case LocalDraft:
                                ret = true;
                                break;
                        }
                        break;
                    case "S":
                        switch (status) {
                            case LocalDraft:
                            case Pending:
                            case Approved:
                            case Rejected:
                            case Canceled:
                                ret = true;
                                break;
                        }
                        break;
                    case "G":
                        switch (status) {
                            case Pending:
                                ret = true;
                                break;
                        }
                        break;
                    case "F":
                        switch (status) {
                            case Approved:
                            case Rejected:
                            case Canceled:
                                ret = true;
                                break;
                        }
                        break;
                }
            }
        }
        return ret;
    }

    public boolean canDeleteAttachments(boolean is_approver, IHRRequest.RequestStatus status) {
        boolean ret = false;
        if (check_details()) {
            HREmployeeReasonAttachmentsHandling attachments = reason_attachmentsHandling_map.get(is_approver);
            if (attachments != null) {
                switch (attachments.getCancelBehaviour()) {
                    case "S":
                        switch (status) {
                            case LocalDraft:
                            case Pending:
                            case Approved:
                            case Rejected:
                            case Canceled:
                                ret = true;
                                break;
                        }
                        break;
                    case "G":
                        switch (status) {
                            case Pending:
                                ret = true;
                                break;
                        }
                        break;
                    case "F":
                        switch (status) {
                            case Approved:
                            case Rejected:
                            case Canceled:
                                ret = true;
                                break;
                        }
                        break;
                }
            }
        }
        return ret;
    }

    // ====================================================================== //
    // Synchronizer

    @Override
    public String getSqlSyncOnAllRecords() {
        // Restricts the all-records sync query to rows with a positive workflow usage.
        return super.getSqlSyncOnAllRecords() + " where workflow_usage > 0";
    }
}
