/*
 * Runs the HRW download units and checks what they leave in the local database. Before each test,
 * setUp starts the HRServer, logs in through TestLogin, runs the config download and loads the
 * modules, so module AP110 is available before any test body runs. download asks the AP100 config
 * (employee side) or the AP110 config (approver side) for its navigation range, and runs every
 * unit the download helper builds for that range. The tests then read requests, reasons, timecard
 * rows and workflow actions back by primary key or by date range. Some tests first change the
 * server's data or the local tables, to see how a later download or a direct parser call treats
 * deletions, queued sends and drafts.
 */
package com.renvalor.hrobjects.HRW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.TestLogin;
import com.renvalor.hrobjects.HRDownloadQueueTaskIdent;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRRequestsLister;
import com.renvalor.hrobjects.HRTimelineFilter;
import com.renvalor.hrobjects.HRWorkflowGroupsMgr;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.HRDownloadHelper_HRW;
import com.renvalor.hrobjects.downloadws.units.ERM.StartupDownloadUnitERM;
import com.renvalor.hrobjects.downloadws.units.HRW.ConfigDownloadUnitHRW;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetReasons;
import com.renvalor.hrobjects.webservices.HRWS_HRW_SendRequest;
import com.renvalor.hrobjects.ws.HRwsHRWGetReasonsParser;
import com.renvalor.hrobjects.ws.HRwsHRWGetReasonsResponse;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import hrserver.HRServer;

/** The attendance workflow's downloads (modules AP100 and AP110) against the HR server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HRWDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The logged user's own employee ident; its reasons are read with approver set to false.
     */
    private final HREmpIdent own = new HREmpIdent("000001", "0000000109");
    /**
     * An employee whose requests, stamps and reasons reach the database only through the approver
     * download, as the assertions below show.
     */
    private final HREmpIdent managed = new HREmpIdent("000001", "0000000101");
    /**
     * Set in setUp and stopped in tearDown. Tests also edit its user record and its HRW JSON
     * before a new download.
     */
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be running before login, because login needs the server to accept the
        // user.
        server = TestLogin.start(app, "chiara.rosa", "Rosa*2026");
        login();
    }

    /** What the login does after the server accepted the user: user data, logged user, modules. */
    private void login() {
        TestLogin.login(app, "chiara.rosa", "Rosa*2026");
        // The config download runs over the range that today's toMonthRange(-1, 1) builds, so the
        // module configs exist before loadModules reads them.
        TestLogin.run(app, new ConfigDownloadUnitHRW(HRDate.today().toMonthRange(-1, 1)));
        TestLogin.loadModules();
        // Guards every test: download(true) casts the AP110 config and would fail if the module
        // were missing.
        assertTrue(AppConfiguration.getModel().getModule("AP110").isAvailable());
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * Runs each unit in list order through TestLogin.run. The true passed as the helper's third
     * argument is kept as it stands.
     */
    private void download(boolean approver) {
        // The cast holds for both AP100 and AP110 here. A module with another config class would
        // throw ClassCastException on this line.
        HRModuleConfigHRW config = (HRModuleConfigHRW) AppConfiguration.getModel().getModule(approver ? "AP110" : "AP100").getModuleConfig();
        List<IDownloadUnit> units = new HRDownloadHelper_HRW().getAllDownloadUnits(config.getNavigationInfoRange(approver), approver, true);
        assertNotNull(units);
        for (IDownloadUnit unit : units)
            TestLogin.run(app, unit);
    }

    /**
     * Clears the given instance before setting the number, so fields left from earlier use cannot
     * enter the key. Returns null when no row matches, which the tests use to assert that a
     * request is absent. The subclass passed in decides which request table is read.
     */
    private static HRRequestHRW request(HRRequestHRW request, int number) {
        request.emptyValues();
        request.setReqNumber(number);
        return request.getByPrimaryKey(new errorInfo()) ? request : null;
    }

    /**
     * Twenty days back from today up to today. Every range read in this class uses this same
     * window.
     */
    private static IHRDateRange lastWeeks() {
        return new com.renvalor.commonobjects.datetime.HRDateRange(HRDate.today().addDays(-20), HRDate.today());
    }

    /**
     * Reads the attendance justification reasons of the employee in the window and fails the test
     * on any error, so callers only have to count the list.
     */
    private List<IHREmployeeReasonHRW> reasons(HREmpIdent employee, boolean approver) {
        errorInfo err = new errorInfo();
        List<IHREmployeeReasonHRW> list = HREmployeeReasonHRW.list(employee, lastWeeks(), Arrays.asList(IHRRequest.RequestSource.Attendance_Justification), approver, err);
        assertTrue(err.toString(), err.isAllOk());
        return list;
    }

    @Test
    public void theEmployeesDownloadFillsRequestsReasonsAndTimecard() {
        // Only the AP100 units run here.
        download(false);

        // Request 501 is the logged employee's own pending justification, with reason PER.
        HRRequestHRW pending = request(new HRRequest_Justification(), 501);
        assertNotNull(pending);
        assertEquals(IHRRequest.RequestStatus.Pending, pending.getStatus());
        assertEquals("PER", pending.getHrReasonId());
        assertEquals(own, pending.getEmpIdent());
        // Request 503 is a missing stamp: an entry at 08:30.
        HRRequestHRW missing = request(new HRRequest_MissingStamp(), 503);
        assertEquals(IHRStamp.Direction.Enter, missing.getDirection());
        assertEquals("08:30", missing.getMissingStampTime().toShortString());
        // Request 601 belongs to the managed employee and does not arrive with the employee
        // download. The approver test checks the opposite case for 501.
        assertEquals(null, request(new HRRequest_Justification(), 601));

        assertEquals(2, reasons(own, false).size());

        // One errorInfo is shared by the three range loads, so the single isAllOk check after them
        // covers all three.
        errorInfo err = new errorInfo();
        assertEquals(2, HRWorkFlowAttendanceStamps.loadByRange(own, lastWeeks(), false, err).size());
        assertEquals(1, HRWorkFlowAttendanceShifts.loadByRange(own, lastWeeks(), err).size());
        List<HRWorkFlowAttendanceAnomalies> anomalies = HRWorkFlowAttendanceAnomalies.loadByRange(own, lastWeeks(), err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(1, anomalies.size());
        assertEquals("AN-109-1", anomalies.get(0).getObjectId());
    }

    /** The user's feature hrwProtoTransport1 on: the reasons come through the differential protobuf download. */
    private void downloadByProtobufTransport() throws Exception {
        // Adds the flag to the features array of the server's user record. login then runs again
        // so that the new user data changes the helper's targets.
        server.getUser("chiara.rosa").getJSONArray("features").put("hrwProtoTransport1");
        login();
        // Confirms the reasons unit is now one of the UI targets before anything is downloaded.
        assertTrue(HRDownloadHelper_HRW.getUITargets().contains(HRduHRWGetReasons.class.getName()));
        download(false);
    }

    @Test
    public void withTheProtobufTransportOneDifferentialDownloadBringsTheReasonsOfUserAndApprover() throws Exception {
        downloadByProtobufTransport();
        // Valid in the periods of the employee's hour group, with the deadlines of the group's reasons (the script).
        assertEquals(2, reasons(own, false).size());
        // Read as approver, the managed employee has one reason.
        assertEquals(1, reasons(managed, true).size());

        // The server no longer has the holiday reason: the next download (a resync) drops it.
        server.getHRW().getJSONArray("reasons").remove(1);
        // An approver download is enough to resync the logged employee's own reasons: afterwards
        // only PER is left.
        download(true);
        List<IHREmployeeReasonHRW> left = reasons(own, false);
        assertEquals(1, left.size());
        assertEquals("PER", left.get(0).getHrReasonId());
    }

    @Test
    public void aPageOfDifferencesWithoutResyncDropsTheReasonItDeletesAndKeepsTheOthersWithTheirDeadlines() throws Exception {
        downloadByProtobufTransport();
        // Builds one reason record keyed by the logged employee and reason FER. It carries only
        // the deleted status and no data, the way a differential page delivers a removal.
        HrWsHrwGetReasons.GetReasonsResponse.Payload.JustificationReason deleted = HrWsHrwGetReasons.GetReasonsResponse.Payload.JustificationReason.newBuilder()
                .setKey(HrCommonData.EmployeeReasonIdent.newBuilder().setReasonId("FER")
                        .setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(own.getCompanyId()).setEmployeeId(own.getEmpId())))
                .setStatus(WebServiceResponses.RecordStatus.RecordStatusDeleted).build();
        // The page has an OK raw result and endOfData set, and its payload holds only the deleted
        // record.
        HRwsHRWGetReasonsResponse page = new HRwsHRWGetReasonsResponse();
        page.setRawResponse("{\"result\": \"OK\"}");
        page.writePayload(HrWsHrwGetReasons.GetReasonsResponse.newBuilder().setEndOfData(true)
                .setData(HrWsHrwGetReasons.GetReasonsResponse.Payload.newBuilder().addJustificationReasons(deleted)).build());
        errorInfo err = new errorInfo();
        // A new sync context for HR. The parser gets it directly, without running a download unit.
        DbSyncContext sync = new DbSyncContext();
        sync.create("HR", err);
        // Passes 109, the same number the approver test uses as user id. Afterwards FER is gone
        // and PER is still there.
        new HRwsHRWGetReasonsParser(app, new HRDownloadQueueTaskIdent(HRduHRWGetReasons.JOB_NAME, "chiara.rosa"), 109).parseResponse(page, sync, null, err);
        assertTrue(err.toString(), err.isAllOk());

        List<IHREmployeeReasonHRW> left = reasons(own, false);
        assertEquals(1, left.size());
        assertEquals("PER", left.get(0).getHrReasonId());
    }

    @Test
    public void anApproverGetsTheManagedEmployeesRequestsWithTheActionsOnThem() {
        // Only the AP110 units run here.
        download(true);

        HRRequestHRW managedRequest = request(new HRRequest_Justification(), 601);
        assertNotNull(managedRequest);
        assertEquals(managed, managedRequest.getEmpIdent());
        // Workflow action rows are keyed by source, request number, user 109 and row 1. The row
        // must exist and must allow approval.
        HRRequestWorkFlowActionHRW action = new HRRequestWorkFlowActionHRW();
        action.emptyValues();
        action.setReqSource(IHRRequest.RequestSource.Attendance_Justification);
        action.setReqNumber(601);
        action.setUserId(109);
        action.setRowId(1);
        assertTrue(action.getByPrimaryKey(new errorInfo()));
        assertTrue(action.getAllowApprove());
        // The logged user's own request 501 does not come with the approver download alone.
        assertEquals(null, request(new HRRequest_Justification(), 501));

        errorInfo err = new errorInfo();
        // Stamps are stored for the managed employee and none for the logged one, since no
        // employee download ran.
        assertEquals(2, HRWorkFlowAttendanceStamps.loadByRange(managed, lastWeeks(), false, err).size());
        assertEquals(0, HRWorkFlowAttendanceStamps.loadByRange(own, lastWeeks(), false, err).size());
        // The approver's reasons for the managed employee: those whose deadline is at the level he holds in the group.
        assertEquals(1, reasons(managed, true).size());

        // The approver's to-do list, once the login's startup data brought the managed employee: his request to approve.
        TestLogin.run(app, new StartupDownloadUnitERM());
        // Every source and every status is switched on, so only the two workflow filters below
        // narrow the list.
        HRTimelineFilter.Choices<IHRRequest.RequestSource> sources = new HRTimelineFilter.Choices<>();
        for (IHRRequest.RequestSource source : IHRRequest.RequestSource.values())
            sources.put(source, true);
        HRTimelineFilter.Choices<IHRRequest.RequestStatus> statuses = new HRTimelineFilter.Choices<>();
        for (IHRRequest.RequestStatus status : IHRRequest.RequestStatus.values())
            statuses.put(status, true);
        // The workflow object filter and the to-do filter each turn on one numbered switch. With
        // them the lister returns only request 601, whose workflow data allows approval.
        HRTimelineFilter todo = new HRTimelineFilter().setHRReqSourceTimelineFilter(sources).setHRReqStatusTimelineFilter(statuses)
                .setHRWorkFlowObjectTimelineFilter(new HRTimelineFilter.Switches().put(4, true))
                .setHRWorkflowTodoTimelineFilter(new HRTimelineFilter.Switches().put(1, true));
        List<IHRRequest> listed = HRRequestsLister.list(true, 109, lastWeeks(), todo, err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(1, listed.size());
        assertEquals(601, listed.get(0).getReqNumber());
        assertTrue(((HRRequestHRW) listed.get(0)).getWorkflowDao().getAllowApprove());
    }

    @Test
    public void aRequestStillToSendHoldsTheApproversRequestsDownload() {
        errorInfo err = new errorInfo();
        // Inserts a queue task whose type is the simple name of the send-request class, with no
        // other field set, so an unsent request is waiting in the queue.
        HRQueueTask task = new HRQueueTask();
        task.emptyValues();
        task.setTaskType(HRWS_HRW_SendRequest.class.getSimpleName());
        task.doInsert(err);
        assertTrue(err.toString(), err.isAllOk());

        download(true);

        // With that task waiting, the approver download leaves request 601 out.
        assertEquals(null, request(new HRRequest_Justification(), 601));
    }

    @Test
    public void theNextDownloadDropsRequestsTheServerNoLongerHasAndKeepsUnsentDrafts() {
        errorInfo err = new errorInfo();
        // A pending request 999 that the server does not hold, stored with doReplace as if an
        // earlier download had brought it.
        HRRequestHRW stale = new HRRequest_Justification();
        stale.emptyValues();
        stale.setEmpIdent(own);
        stale.setReqNumber(999);
        stale.setStatus(IHRRequest.RequestStatus.Pending);
        stale.setStartDate(HRDate.today().addDays(-4));
        stale.setEndDate(HRDate.today().addDays(-4));
        assertTrue(stale.doReplace(err));
        HRRequestHRW draft = new HRRequest_Justification();
        draft.emptyValues();
        draft.setEmpIdent(own);
        draft.setStartDate(HRDate.today().addDays(-1));
        draft.setEndDate(HRDate.today().addDays(-1));
        draft.setHrReasonId("PER");
        // CreateLocalDraft gives the draft the number that getReqNumber returns later. doReplace
        // then stores the draft.
        assertTrue(draft.CreateLocalDraft(err));
        assertTrue(draft.doReplace(err));
        assertTrue(err.toString(), err.isAllOk());

        download(false);

        // After the download, 999 is gone, the draft is still there with LocalDraft status, and
        // 501 arrives from the server.
        assertEquals(null, request(new HRRequest_Justification(), 999));
        HRRequestHRW kept = request(new HRRequest_Justification(), draft.getReqNumber());
        assertNotNull(kept);
        assertEquals(IHRRequest.RequestStatus.LocalDraft, kept.getStatus());
        assertNotNull(request(new HRRequest_Justification(), 501));
    }

    @Test
    public void aManagerApprovesNoEmployeeBeforeHeJoinsTheGroup() {
        errorInfo err = new errorInfo();
        // Manager 777 joins group G of process P in module HRW, starting ten days ago.
        DbStatement groups = DbSelector.get().createStatement();
        groups.setSqlString("insert into user_managed_workflow_groups(user_id, wf_module_id, process_id, group_id, start_date) values(?, ?, ?, ?, ?)");
        groups.bind(777, 1, err).bind("HRW", 2, err).bind("P", 3, err).bind("G", 4, err).bind(HRDate.today().addDays(-10), 5, err).executeUpdateDelete(err);
        DbStatement members = DbSelector.get().createStatement();
        // The managed employee joins the same group only five days from today.
        members.setSqlString("insert into employee_workflow_groups(company_id, emp_id, wf_module_id, process_id, group_id, start_date) values(?, ?, ?, ?, ?, ?)");
        members.bind(managed.getCompanyId(), 1, err).bind(managed.getEmpId(), 2, err).bind("HRW", 3, err).bind("P", 4, err).bind("G", 5, err)
                .bind(HRDate.today().addDays(5), 6, err).executeUpdateDelete(err);
        HRWorkflowGroupsMgr mgr = new HRWorkflowGroupsMgr();
        // Reads the rows above for user 777. The null second argument is passed as it is.
        mgr.initialize(777, null, err);
        assertTrue(err.toString(), err.isAllOk());
        // Before the employee's start date the approval level is 0; on the start date it is 1.
        assertEquals(0, mgr.getApprovLevel(managed, IHRRequest.WorkflowModule.WF_Attendance, "P", HRDate.today()));
        assertEquals(1, mgr.getApprovLevel(managed, IHRRequest.WorkflowModule.WF_Attendance, "P", HRDate.today().addDays(5)));
    }
}
