/*
 * Checks what the shift-planning module shows the logged operator after a real download sequence
 * against the test HR server. It covers the shift events of single days with the request linked to
 * each, the merged list the request lister builds, and the cleanup of planning requests on a later
 * download. It also covers lookup of a shift by its uuid. setUp logs in, passes the plan range to
 * NormalizePlanRange, and runs the ERM startup, HUT config and HUT startup downloads in that
 * order, loading modules before the last one. Tests that change company settings or server data
 * reload modules or rerun a download so the listers read the new state.
 */
package com.renvalor.hrobjects.HUT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.TestLogin;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRRequestsLister;
import com.renvalor.hrobjects.HRTimelineFilter;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.HRDownloadHelper_HRW;
import com.renvalor.hrobjects.downloadws.units.ERM.StartupDownloadUnitERM;
import com.renvalor.hrobjects.downloadws.units.HRW.ConfigDownloadUnitHRW;
import com.renvalor.hrobjects.downloadws.units.HUT.ConfigDownloadUnitHUT;
import com.renvalor.hrobjects.downloadws.units.HUT.StartupDownloadUnitHUT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hrserver.HRServer;

/**
 * The operator's planned shifts and requests after the downloads (chiara.rosa, modules AP100,
 * SCHEDAPP and WFSCHE, in group REP1 with Mario Rossi): her attendance and shift-swap requests
 * listed with their status, and her shifts with the shift-swap and direct requests on them as her
 * company's planning settings allow.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanningEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HRDate today = HRDate.today();
    /**
     * The logged operator's ident; it matches the source employee of the direct request and the
     * number 109 given to the request lister.
     */
    private final HREmpIdent own = new HREmpIdent("000001", "0000000109");
    /**
     * The range reaches 31 days back and 180 ahead of today, so the day offsets 2 and 3 used by
     * eventOn fall inside it.
     */
    private final HRDateRange range = new HRDateRange(today.addDays(-31), today.addDays(180));
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = TestLogin.start(app, "chiara.rosa", "Rosa*2026");
        // NormalizePlanRange gets the range before the downloads that use it; its return value is
        // not kept.
        HRModuleConfigHUT.NormalizePlanRange(range);
        TestLogin.run(app, new StartupDownloadUnitERM());
        TestLogin.run(app, new ConfigDownloadUnitHUT(range));
        // Modules are loaded after the config download and before the HUT startup download runs.
        TestLogin.loadModules();
        TestLogin.run(app, new StartupDownloadUnitHUT(range));
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * Lists the operator's shift events for the single day at today plus the offset and asserts
     * there is exactly one, so a day with no shift or with two shifts fails here, not in the
     * caller.
     */
    private HRPlanningEvent_Shift eventOn(int day) {
        errorInfo err = new errorInfo();
        List<HRPlanningEvent_Shift> events = HRPlanningEventsLister.getEvents_Shift_Operator(own, new HRDateRange(today.addDays(day), today.addDays(day)), err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(1, events.size());
        return events.get(0);
    }

    @Test
    public void aDaysShiftCarriesTheSwapOrDirectRequestOnItWhileTheCompanyAllowsThem() throws Exception {
        // Day 2 carries the downloaded swap request 501 that the operator originated.
        HRPlanningEvent_Shift swapped = eventOn(2);
        assertEquals("Mattino", swapped.getShiftCaption(app));
        assertEquals("Rosa", swapped.getSbjInfo().getSurname());
        assertEquals(IHRRequest.RequestSource.Planning_Originated, swapped.getLinkedReq().getReqSource());
        assertEquals(501, swapped.getLinkedReq().getReqNumber());

        // A direct change the user asked for on her shift of the day after.
        HRRequestPlanning direct = HRRequestPlanning.factoryNew(IHRRequest.RequestSource.Planning_Direct_By_Shift, false);
        // Request id 1 on the shift three days from today, with shift P and empty destination
        // fields; by the assertions below, req_id becomes the request number.
        direct.fromWebServiceValues(new JSONObjectExt("{\"originator\": true, \"req_id\": 1, \"req_row_id\": 1, \"shift_company_id\": \"000001\","
                + " \"src_shift_uuid\": \"OP-109-T3\", \"src_company_id\": \"000001\", \"src_employee_id\": \"0000000109\", \"src_date\": \""
                + today.addDays(3).toISO8601() + "\", \"src_shift_id\": \"P\", \"dst_shift_uuid\": \"\", \"dst_company_id\": \"\", \"dst_employee_id\": \"\","
                + " \"dst_date\": \"\", \"dst_shift_id\": \"\", \"req_status\": 0, \"agreed\": false}"));
        direct.setReqSource(IHRRequest.RequestSource.Planning_Direct_By_Shift);
        errorInfo err = new errorInfo();
        direct.doInsert(err);
        assertTrue(err.toString(), err.isAllOk());
        // No download runs between the insert and this listing, so day 3 links the new local
        // request as soon as the events are listed.
        HRPlanningEvent_Shift changed = eventOn(3);
        assertEquals("Pomeriggio", changed.getShiftCaption(app));
        assertEquals(IHRRequest.RequestSource.Planning_Direct_By_Shift, changed.getLinkedReq().getReqSource());
        assertEquals(1, changed.getLinkedReq().getReqNumber());

        // The company stops both kinds of request: the shifts no longer show them.
        HRCompanyConfigHUT company = new HRCompanyConfigHUT();
        company.setCompanyId("000001");
        // Only the two allow flags are given, and doReplace stores them for company 000001.
        company.fromWebServiceValues(new JSONObjectExt("{\"allow_wf_request_shift_swap\": false, \"allow_wf_request_direct\": false}"));
        company.doReplace(err);
        // Modules are rebuilt so the config reflects the changed flags; the assert on
        // allowWorkflowRequestShiftSwap checks this before the shifts are listed again.
        TestLogin.loadModules();
        assertFalse(((HRModuleConfigHUT) AppConfiguration.getModel().getModule("SCHEDAPP").getModuleConfig()).allowWorkflowRequestShiftSwap());
        assertNull(eventOn(2).getLinkedReq());
        assertNull(eventOn(3).getLinkedReq());
    }

    @Test
    public void theUserListsHerAttendanceAndShiftSwapRequestsWithTheirStatus() {
        // Attendance requests need module AP100: its config is downloaded for the month before
        // through the month after today, modules are reloaded, and every download unit for its
        // navigation range is then run.
        TestLogin.run(app, new ConfigDownloadUnitHRW(today.toMonthRange(-1, 1)));
        TestLogin.loadModules();
        HRModuleConfigHRW config = (HRModuleConfigHRW) AppConfiguration.getModel().getModule("AP100").getModuleConfig();
        for (IDownloadUnit unit : new HRDownloadHelper_HRW().getAllDownloadUnits(config.getNavigationInfoRange(false), false, true))
            TestLogin.run(app, unit);

        // Every source and status is switched on, so the list is narrowed only by the dates 30
        // days either side of today and workflow object switch 4.
        HRTimelineFilter.Choices<IHRRequest.RequestSource> sources = new HRTimelineFilter.Choices<>();
        for (IHRRequest.RequestSource source : IHRRequest.RequestSource.values())
            sources.put(source, true);
        HRTimelineFilter.Choices<IHRRequest.RequestStatus> statuses = new HRTimelineFilter.Choices<>();
        for (IHRRequest.RequestStatus status : IHRRequest.RequestStatus.values())
            statuses.put(status, true);
        HRTimelineFilter filter = new HRTimelineFilter().setHRReqSourceTimelineFilter(sources).setHRReqStatusTimelineFilter(statuses)
                .setHRWorkFlowObjectTimelineFilter(new HRTimelineFilter.Switches().put(4, true));
        errorInfo err = new errorInfo();
        // Requests of user 109 come back merged across planning and attendance sources, in the
        // order asserted below, each written as source/number status.
        List<IHRRequest> requests = HRRequestsLister.list(false, 109, new HRDateRange(today.addDays(-30), today.addDays(30)), filter, err);
        assertTrue(err.toString(), err.isAllOk());
        List<String> listed = new ArrayList<>();
        for (IHRRequest request : requests)
            listed.add(request.getReqSource() + "/" + request.getReqNumber() + " " + request.getStatus());
        assertEquals(Arrays.asList("Planning_Received/502 Approved", "Planning_Originated/501 Pending", "Attendance_Justification/501 Pending",
                "Attendance_MissingStamp/503 Rejected", "Attendance_Justification/502 Approved"), listed);

        // Index 1 is the swap the operator originated; its list title is the shift caption, and
        // its description names the counterpart.
        HRRequest_Planning_Originated swap = (HRRequest_Planning_Originated) requests.get(1);
        assertEquals("Mattino", swap.getTitleForList(app));
        assertTrue(swap.getDescriptionForList(app), swap.getDescriptionForList(app).contains("Mario"));
        assertTrue(swap.isCompleteForShow());
        assertTrue(swap.canCancel());
        // The received swap at index 0 is marked agreed.
        assertTrue(((HRRequest_Planning_Received) requests.get(0)).getPlanningAgreed());
    }

    @Test
    public void theNextPlanningDownloadDropsSwapRequestsTheServerNoLongerHasAndKeepsUnsentOnes() throws Exception {
        errorInfo err = new errorInfo();
        HRRequest_Planning unsent = new HRRequest_Planning_Originated();
        unsent.emptyValues();
        unsent.setReqNumber(778);
        unsent.setEmpIdent(own);
        // Local modified 1 marks this request as not yet sent, and the next download has to leave
        // it in place.
        unsent.setLocalModified((short) 1);
        assertTrue(unsent.doReplace(err));
        // Removing entry 1 of the server's HUT requests drops request 502 on the next download, as
        // the assertions show, while 501 and the unsent 778 stay.
        server.getHUT().getJSONArray("requests").remove(1);
        TestLogin.run(app, new StartupDownloadUnitHUT(range));
        HRRequest_Planning received = new HRRequest_Planning_Received();
        received.setReqNumber(502);
        assertFalse(received.getByPrimaryKey(err));
        assertTrue(unsent.getByPrimaryKey(err));
        HRRequest_Planning kept = new HRRequest_Planning_Originated();
        kept.setReqNumber(501);
        assertTrue(kept.getByPrimaryKey(err));
        assertTrue(err.toString(), err.isAllOk());

        // the cleanup keeps the details of a request that is there and drops them once it is gone
        HRRequest_PlanningDetail.customSyncTable(err);
        assertNotNull(HRRequest_PlanningDetail.getByDstUUID(IHRRequest.RequestSource.Planning_Originated, 501, "OP-101-T2", err));
        assertTrue(kept.doDelete(err));
        HRRequest_PlanningDetail.customSyncTable(err);
        assertNull(HRRequest_PlanningDetail.getByDstUUID(IHRRequest.RequestSource.Planning_Originated, 501, "OP-101-T2", err));
        assertTrue(err.toString(), err.isAllOk());
    }

    @Test
    public void aShiftTheOperatorIsNotPlannedOnIsNotFound() {
        errorInfo err = new errorInfo();
        // A known uuid returns its event; an unknown one returns null and leaves err not all ok,
        // so callers check both.
        assertEquals("Pomeriggio", HRPlanningEventsLister.getOperatorPlanningEventByUUID_Shift("OP-101-T2", err).getShiftCaption(app));
        assertTrue(err.toString(), err.isAllOk());
        assertNull(HRPlanningEventsLister.getOperatorPlanningEventByUUID_Shift("OP-999", err));
        assertFalse(err.isAllOk());
    }
}
