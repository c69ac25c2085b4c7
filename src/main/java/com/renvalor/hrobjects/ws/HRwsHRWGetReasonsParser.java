/*
 * Applies one response of the differential HRW reasons download to the local database. When the
 * client or the server asks for a resync, the reason models are marked with KNOWN_SYNC and the
 * working and master-data tables are truncated. Each list in the payload is then handed to its
 * model's processProtoArray method. Only the response flagged as end of data runs the final steps:
 * it rebuilds the modified-employee table from the enabled modules, runs an SQL script from the
 * assets, syncs the marked models and rebuilds the attendance links for each modified employee.
 * Every step reports through one shared errorInfo, and the code returns at the first failure.
 */
package com.renvalor.hrobjects.ws;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.FileUtils;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRDownloadQueueTaskIdent;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRW;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRWAttendanceLink;
import com.renvalor.hrobjects.HRW.HREmployeeReasonInfo;
import com.renvalor.hrobjects.HRW.HREmployeeReasonOvertimeMatrix;
import com.renvalor.hrobjects.HRW.HREmployeeReasonUser;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRWApprover;
import com.renvalor.hrobjects.HRW.HRWDiffEmployees;
import com.renvalor.hrobjects.HRW.HRWEmployeeHourGroupChangeShift;
import com.renvalor.hrobjects.HRW.HRWReasonAdditionalInfo;
import com.renvalor.hrobjects.HRW.HRWReasonApprover;
import com.renvalor.hrobjects.HRW.HRWReasonAttachmentsHandling;
import com.renvalor.hrobjects.HRW.HRWReasonCause;
import com.renvalor.hrobjects.HRW.HRWReasonCauseOvertime;
import com.renvalor.hrobjects.HRW.HRWReasonDeadline;
import com.renvalor.hrobjects.HRW.HRWReasonHourGroupChangeShift;
import com.renvalor.hrobjects.HRW.HRWReasonJobOrder;
import com.renvalor.hrobjects.HRW.HRWReasonOvertime;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceAnomalies;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceReasonLink;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Parser of the data received for the HRW reasons.
 * <p>
 * {@link #internalParseResponse} calls
 * {@link HREmployeeReasonHRW#processProtoArray_Justification(List, DbSyncContext, errorInfo)} (and other similar ones for each reason type), to process the
 * list of records received from the server.
 */
public class HRwsHRWGetReasonsParser extends HRWebServiceParserDifferentialProtobuf<HRwsHRWGetReasonsResponse> {
    /**
     * Marker passed both to setSyncOnAllRecords during a resync and to doSyncOnAllRecords at end
     * of data, so the two calls must use the same value for the marked rows to be the ones synced.
     */
    public static final int KNOWN_SYNC = -1;
    /**
     * Used only to load the reasons SQL script from the app assets at end of data.
     */
    private final Context  context;
    /**
     * Passed only to the change-shift reason processing; no other step depends on the user.
     */
    private final int      user_id;

    /**
     * The task ident goes to the differential base parser; this class keeps only the context and
     * user id.
     */
    public HRwsHRWGetReasonsParser(Context context, HRDownloadQueueTaskIdent taskIdent, int user_id) {
        super(taskIdent);
        this.user_id = user_id;
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void internalParseResponse(HRwsHRWGetReasonsResponse response, DbSyncContext dbSyncContext, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
        //-------------------- locals
        InputStream script;

        //-------------------- Truncate & set resync for all tables
        if (isClientResyncRequest() || response.isServerResyncRequest()) {
            // all reasons model
            new HREmployeeReasonHRW().setSyncOnAllRecords(KNOWN_SYNC, error);
            // Each step writes its outcome into the shared error object, and returning at once
            // keeps later tables from being changed after a failure, so one response is applied up
            // to the first error and no further.
            if (!error.isAllOk()) { return; }
            new HREmployeeReasonInfo().setSyncOnAllRecords(KNOWN_SYNC, error);
            if (!error.isAllOk()) { return; }
            new HREmployeeReasonUser().setSyncOnAllRecords(KNOWN_SYNC, error);
            if (!error.isAllOk()) { return; }
            new HREmployeeReasonHRWAttendanceLink().setSyncOnAllRecords(KNOWN_SYNC, error);
            if (!error.isAllOk()) { return; }

            // working tables
            new HRWDiffEmployees().truncate(error);
            // The modified-employee table is also emptied at end of data, so after a resync it
            // starts from nothing and holds no employees from before.
            if (!error.isAllOk()) { return; }

            // master data
            new HRWReasonCause().truncate(error);
            if (!error.isAllOk()) { return; }

            // From the causes table onward the master-data tables are truncated outright rather
            // than marked, so after a resync they hold only the rows contained in this and later
            // responses.
            new HRWReasonJobOrder().truncate(error);
            if (!error.isAllOk()) { return; }

            new HRWReasonApprover().truncate(error);
            if (!error.isAllOk()) { return; }

            new HRWReasonDeadline().truncate(error);
            if (!error.isAllOk()) { return; }

            new HRWReasonHourGroupChangeShift().truncate(error);
            if (!error.isAllOk()) { return; }

            new HRWReasonOvertime().truncate(error);
            if (!error.isAllOk()) { return; }

            new HRWReasonCauseOvertime().truncate(error);
            if (!error.isAllOk()) { return; }

            new HRWReasonAdditionalInfo().truncate(error);
            if (!error.isAllOk()) { return; }

            new HRWReasonAttachmentsHandling().truncate(error);
            if (!error.isAllOk()) { return; }

            // The hour-group change-shift model is marked like the reason models rather than
            // truncated, and is synced with the same marker at end of data.
            new HRWEmployeeHourGroupChangeShift().setSyncOnAllRecords(KNOWN_SYNC, error);
            if (!error.isAllOk()) { return; }
        }

        //-------------------- Process all temp models using data received from the server
        new HREmployeeReasonHRW().processProtoArray_Justification(response.getPayload().getData().getJustificationReasonsList(), dbSyncContext, error);
        if (!error.isAllOk()) { return; }
        new HREmployeeReasonHRW().processProtoArray_MissingStamp(response.getPayload().getData().getMissingStampReasonsList(), dbSyncContext, error);
        if (!error.isAllOk()) { return; }
        // The four reason kinds each use their own processProtoArray_ variant, and only the
        // change-shift variant receives the user id given to the constructor.
        new HREmployeeReasonHRW().processProtoArray_ChangeShift(response.getPayload().getData().getChangeShiftReasonsList(), user_id, dbSyncContext, error);
        if (!error.isAllOk()) { return; }
        new HREmployeeReasonHRW().processProtoArray_Overtime(response.getPayload().getData().getOvertimeManagementsList(), dbSyncContext, error);
        if (!error.isAllOk()) { return; }
        new HRWEmployeeHourGroupChangeShift().processProtoArray(response.getPayload().getData().getHourGroupList(), dbSyncContext, error);
        if (!error.isAllOk()) { return; }

        //-------------------- Add the rest of dependencies all together
        new HRWReasonCause().processProtoArray(response.getPayload().getData().getCausesList(), dbSyncContext, error);
        if (!error.isAllOk()) { return; }
        // The remaining payload lists are the reference data for the reasons: causes, job orders,
        // approvers, deadlines, hour groups, overtime reasons and causes, additional infos and
        // attachment handling, each stored by its own model.
        new HRWReasonJobOrder().processProtoArray(response.getPayload().getData().getJobOrdersList(), dbSyncContext, error);
        if (!error.isAllOk()) { return; }
        new HRWReasonApprover().processProtoArray(response.getPayload().getData().getRecipientApproversList(), dbSyncContext, error);
        if (!error.isAllOk()) { return; }
        new HRWReasonDeadline().processProtoArray(response.getPayload().getData().getReasonDeadlinesList(), dbSyncContext, error);
        if (!error.isAllOk()) { return; }
        new HRWReasonHourGroupChangeShift().processProtoArray(response.getPayload().getData().getHourGroupChangeShiftsList(), dbSyncContext, error);
        if (!error.isAllOk()) { return; }
        new HRWReasonOvertime().processProtoArray(response.getPayload().getData().getOvertimeReasonsList(), dbSyncContext, error);
        if (!error.isAllOk()) { return; }
        new HRWReasonCauseOvertime().processProtoArray(response.getPayload().getData().getOvertimeCausesList(), dbSyncContext, error);
        if (!error.isAllOk()) { return; }
        new HRWReasonAdditionalInfo().processProtoArray(response.getPayload().getData().getAdditionalInfosList(), dbSyncContext, error);
        if (!error.isAllOk()) { return; }
        new HRWReasonAttachmentsHandling().processProtoArray(response.getPayload().getData().getAttachmentsHandlingsList(), dbSyncContext, error);
        if (!error.isAllOk()) { return; }

        //-------------------- Update modified Employees (from temp into real)
        if (response.isEndOfData()) {
            // The working table is emptied before being refilled, so it lists only the employees
            // of the modules enabled now.
            new HRWDiffEmployees().truncate(error);
            if (!error.isAllOk()) { return; }

            // With AP110 enabled the employees managed by the approver for the attendance workflow
            // over the min-max date range are added; with AP100 enabled only the logged person is
            // added. With both enabled, both sets go in.
            if (AppConfiguration.getModel().getModule("AP110").isEnabled()) {
                HRWDiffEmployees.processEmployees(((HRModuleConfigHRWApprover) AppConfiguration.getModel().getModule("AP110").getModuleConfig()).getManagedEmployees(IHRRequest.WorkflowModule.WF_Attendance, HRvalues.DateTime.getMinMaxDateRange()), dbSyncContext, error);
            }
            if (!error.isAllOk()) { return; }
            if (AppConfiguration.getModel().getModule("AP100").isEnabled()) {
                HRWDiffEmployees.processEmployees(Collections.singletonList(((HRModuleConfigHRW) AppConfiguration.getModel().getModule("AP100").getModuleConfig()).getLoggedPersonInfo().getEmpInfo().getEmpIdent()), dbSyncContext, error);
            }
            if (!error.isAllOk()) { return; }

            //-------------------- FINALIZE
            new HRWReasonApprover().doSyncOnAllRecords(KNOWN_SYNC, error);
            // The approvers are synced before the script runs and the reason models after it, so
            // the script sees the approver table already synced and the reason tables still under
            // the marker; changing this order changes what the script works on.
            if (!error.isAllOk()) { return; }

            // run the reasons SQL script loaded from the assets
            script = FileUtils.loadFileFromAssets(this.context, HRvalues.HRW.GET_REASONS_PARSER_SQL_SCRIPT_FILE, error);
            if (!error.isAllOk()) { return; }
            // Runs the stream loaded above through the database selector; a failure stops the
            // parse before any reason model is synced.
            DbSelector.get().run_script(script, error);
            if (!error.isAllOk()) { return; }

            // move single elements from temp into real models
            new HREmployeeReasonHRW().doSyncOnAllRecords(KNOWN_SYNC, error);
            // Syncs the marked reason rows, then reason info, reason users and hour-group change
            // shifts, in that order.
            if (!error.isAllOk()) { return; }

            new HREmployeeReasonInfo().doSyncOnAllRecords(KNOWN_SYNC, error);
            if (!error.isAllOk()) { return; }

            new HREmployeeReasonUser().doSyncOnAllRecords(KNOWN_SYNC, error);
            if (!error.isAllOk()) { return; }

            new HRWEmployeeHourGroupChangeShift().doSyncOnAllRecords(KNOWN_SYNC, error);
            if (!error.isAllOk()) { return; }

            // save Attendance Links for AttendanceFlows
            saveAttendanceLinks(error);
        }
    }

    //=====================================================================
    //
    // private
    //
    //=====================================================================

    private static void saveAttendanceLinks(errorInfo error) {
        // Reads the employees the refilled working table marks as modified, then builds links once
        // per enabled module: with isApprover false for AP100 and true for AP110. When both are
        // enabled, the same employees are processed twice, once per side.
        List<IHREmpIdent> modifiedEmployees = HRWDiffEmployees.getAllModifiedEmployees(error);
        if (!error.isAllOk()) { return; }

        // The error check after this call stops the approver pass if the employee pass failed.
        if (AppConfiguration.getModel().getModule("AP100").isEnabled()) {
            saveAttendanceLinks(modifiedEmployees, false, error);
        }
        if (!error.isAllOk()) { return; }
        if (AppConfiguration.getModel().getModule("AP110").isEnabled()) {
            saveAttendanceLinks(modifiedEmployees, true, error);
        }
    }

    /**
     * For each employee, builds overtime links when an overtime management reason exists, then
     * anomaly links. The link writers are created once and reused across employees. A break out of
     * an inner loop is followed by an error check that returns. A break at the matrix lookup
     * leaves the employee loop. In either case the final sync is skipped.
     */
    private static void saveAttendanceLinks(List<IHREmpIdent> modifiedEmployees, boolean isApprover, errorInfo error) {
        HREmployeeReasonHRWAttendanceLink link = new HREmployeeReasonHRWAttendanceLink();
        HRWorkFlowAttendanceReasonLink linkWrite = new HRWorkFlowAttendanceReasonLink();
        // One range is used for every lookup below, the same min-max range used to collect the
        // approver's employees.
        IHRDateRange dateRange = HRvalues.DateTime.getMinMaxDateRange();
        List<HREmployeeReasonOvertimeMatrix> overtimeMatrixList;
        List<HRWorkFlowAttendanceOvertimes> overtimesList;
        for (IHREmpIdent empIdent : modifiedEmployees) {

            ///////////////////// OVERTIMES
            // look up the Overtime Management reason of the current Employee
            HREmployeeReasonHRW reasonOvertimeMaster = new HREmployeeReasonHRW();
            reasonOvertimeMaster.emptyValues();
            reasonOvertimeMaster.setCompanyId(empIdent.getCompanyId());
            reasonOvertimeMaster.setEmpId(empIdent.getEmpId());
            // The overtime management reason is found by this fixed reason id together with the
            // employee's company and employee id; getByPrimaryKey returns whether such a row
            // exists.
            reasonOvertimeMaster.setHrReasonId("~~~~OT~~~~");
            boolean hasOvertimeManagement = reasonOvertimeMaster.getByPrimaryKey(error);
            if (!error.isAllOk()) { return; }

            if (hasOvertimeManagement) {
                // One object is reused for every matrix item, and emptyValues clears the previous
                // item's fields before the new key is set.
                HREmployeeReasonHRW reasonMaster = new HREmployeeReasonHRW();
                // get the overtime matrix of the master reason and link each source reason
                overtimeMatrixList = HREmployeeReasonOvertimeMatrix.list(reasonOvertimeMaster, isApprover, error);
                if (!error.isAllOk()) { break; }
                for (HREmployeeReasonOvertimeMatrix item : overtimeMatrixList) {
                    reasonMaster.emptyValues();
                    reasonMaster.setCompanyId(item.getCompanyId());
                    reasonMaster.setEmpId(item.getEmpId());
                    reasonMaster.setHrReasonId(item.getSourceReasonId());
                    reasonMaster.getByPrimaryKey(error);
                    if (!error.isAllOk()) { break; }
                    // save links
                    link.save4overtime(reasonOvertimeMaster, reasonMaster, isApprover, error);
                    if (!error.isAllOk()) { break; }
                }
                if (!error.isAllOk()) { return; }

                // save attendance flow links
                overtimesList = HRWorkFlowAttendanceOvertimes.loadByRange(empIdent, dateRange, error);
                if (!error.isAllOk()) { return; }
                for (HRWorkFlowAttendanceOvertimes item : overtimesList) {
                    linkWrite.save(item, isApprover, error);
                    if (!error.isAllOk()) { break; }
                }
                if (!error.isAllOk()) { return; }
            }

            ///////////////////// ANOMALIES
            // get the attendance requests of the Employee in the date range and save links
            List<IHREmployeeReasonHRW> reasonsHRWList = HREmployeeReasonHRW.list(empIdent, dateRange, Arrays.asList(IHRRequest.RequestSource.Attendance_Justification, IHRRequest.RequestSource.Attendance_MissingStamp, IHRRequest.RequestSource.Attendance_ChangeShift), isApprover, error);
            if (!error.isAllOk()) { return; }
            // Only justification, missing-stamp and change-shift requests are listed here, because
            // overtime was linked above. Each item is cast to the concrete class that save4anomaly
            // takes.
            for (IHREmployeeReasonHRW item : reasonsHRWList) {
                link.save4anomaly((HREmployeeReasonHRW) item, isApprover, error);
                if (!error.isAllOk()) { break; }
            }
            if (!error.isAllOk()) { return; }

            // save attendance flow links
            ArrayList<HRWorkFlowAttendanceAnomalies> anomaliesList = HRWorkFlowAttendanceAnomalies.loadAllByRange(empIdent, dateRange, error);
            // Each attendance anomaly of the employee in the range gets a workflow link, the same
            // way overtimes do.
            if (!error.isAllOk()) { return; }
            for (HRWorkFlowAttendanceAnomalies item : anomaliesList) {
                linkWrite.save(item, isApprover, error);
                if (!error.isAllOk()) { break; }
            }
        }

        // sync the attendance links
        if (error.isAllOk()) {
            // Clears the fields left from the last saved link before the table-wide sync, which
            // runs only when every employee was processed without error.
            link.emptyValues();
            link.doSyncOnAllRecords(KNOWN_SYNC, error);
        }
    }

}
