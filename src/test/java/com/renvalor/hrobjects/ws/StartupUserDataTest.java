/*
 * Each test starts the app's login flow through TestLogin.fromAppStart, which returns the HRServer
 * it started. The tests then read the module data the startup downloads stored, and send local
 * changes to the server through HRDequeueService. tearDown stops the server the test assigned. The
 * teamwork test covers timesheet, diary requests, resources, balances, arrears, entities and
 * production quantities. The workflow test covers requests and attendance stamps, and the course
 * tests cover session parts, a learner's stamp, and a queued send holding back the session
 * download.
 */
package com.renvalor.hrobjects.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.GTL.HRArrearsTMWLister;
import com.renvalor.hrobjects.GTL.HRBalanceTMWLister;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_TMW;
import com.renvalor.hrobjects.GTL.HRProductionQuantityFilterTMW;
import com.renvalor.hrobjects.GTL.HRProductionQuantityItemData2;
import com.renvalor.hrobjects.GTL.HRProductionQuantityLister;
import com.renvalor.hrobjects.GTL.HRRequestEmployeeDetailTMW;
import com.renvalor.hrobjects.GTL.HRRequestTMWFilter;
import com.renvalor.hrobjects.GTL.HRRequestTMWLister;
import com.renvalor.hrobjects.GTL.HRRequestTMW_Diary;
import com.renvalor.hrobjects.GTL.HRTimesheetDayData;
import com.renvalor.hrobjects.GTL.HRTimesheetItemData;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRRequest_Justification;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceStamps;
import com.renvalor.hrobjects.TestLogin;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.courses.CourseLister;
import com.renvalor.hrobjects.courses.CourseSessionPart;
import com.renvalor.hrobjects.courses.CourseStamp;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hruilib.services.HRDequeueService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import hrserver.HRServer;

/**
 * A user's first login from the app's start: the module data that HRduStartupUserData queues is in the DB once the
 * downloads ran, and what the module sends reaches the HR server stand-in through the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupUserDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same errorInfo is passed to most calls within a test.
     */
    private final errorInfo err = new errorInfo();
    private HRServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks up a job-order entity by company and code, and returns null when no such row was
     * stored.
     */
    private static HREntity entity(String company, String code) {
        HREntity entity = new HREntity();
        entity.setCompanyId(company);
        entity.setEntityType(IHREntity.EntityType.JobOrder);
        entity.setEntityValue(code);
        return entity.getByPrimaryKey(new errorInfo()) ? entity : null;
    }

    @Test
    public void theTeamworkUserLogsInWithHisEntitiesRequestsBalancesQuantitiesTimesheetDiaryAndArrearsAndSendsAQuantity() throws Exception {
        server = TestLogin.fromAppStart("paolo.blu", "Blu$2026");
        HREmpIdent own = new HREmpIdent("000001", "0000000106");
        // A one-day range three days back, the day the server data fills with timesheet events.
        HRDateRange threeDaysAgo = new HRDateRange(HRDate.today().addDays(-3), HRDate.today().addDays(-3));
        // 480 worked minutes is eight hours on that day.
        assertEquals(480, new HRTimesheetItemData().iterateTimesheetEvents(new DbIteratorContainer(), own, threeDaysAgo, err).getWorkedDuration().toWebService_Minutes());
        HRTimesheetDayData day = new HRTimesheetDayData();
        day.setCompanyId("000001");
        day.setEmpId("0000000106");
        day.setItemDate(HRDate.today().addDays(-3));
        assertTrue(day.getByPrimaryKey(err));
        assertEquals("Cantiere esterno", day.getNotes());
        // The first main teamwork entity is C100, the one the diary request and quantities refer
        // to.
        assertEquals("C100", HREntity.getAllMainEntitiesTMW(err).get(0).getEntityValue());
        HRRequestTMWFilter lastDays = new HRRequestTMWFilter(new HRDateRange(HRDate.today().addDays(-3), HRDate.today()), null, null, null);
        // Within the last three days, exactly one diary request is missing.
        List<? extends IHRRequestTMW> missing = HRRequestTMWLister.getAllMissingRequests(lastDays, IHRRequest.RequestSource.Teamwork_Diary, err);
        assertEquals(1, missing.size());
        HRRequestTMW_Diary diary = (HRRequestTMW_Diary) missing.get(0);
        assertEquals("C100", diary.getEntityValue());
        // The workflow group check passes for user 106 on today's date.
        assertTrue(HREntity.checkWfGroups(diary, HRDate.today(), 106, err));
        List<HRTimesheetItemData> rows = HRTimesheetItemData.getAllDataTMWByRequestEmployee(diary, own, err);
        assertEquals(1, rows.size());
        // The timesheet row can be updated for the request's entity C100.
        assertTrue(rows.get(0).canUpdate(diary));
        // Same dates as the real request, but for entity C300; the row built from it cannot be
        // updated, as the next check shows.
        HRRequestTMW_Diary unmanaged = new HRRequestTMW_Diary();
        unmanaged.setCompanyId("000001");
        unmanaged.setEntityTypeId(IHREntity.EntityType.JobOrder);
        unmanaged.setEntityValue("C300");
        unmanaged.setStartDate(diary.getStartDate());
        unmanaged.setEndDate(diary.getEndDate());
        assertFalse(HRTimesheetItemData.getAllDataTMWByRequestEmployee(unmanaged, own, err).get(0).canUpdate(unmanaged));
        assertEquals(1, HRRequestEmployeeDetailTMW.getMyResources(diary, err).size());
        // With a null filter, all resources are returned, starting with employees 0000000103 and
        // 0000000105.
        List<HRRequestEmployeeDetailTMW> resources = HRRequestEmployeeDetailTMW.getAllResourcesByFilter(diary, null, err);
        assertEquals("000001/0000000103", resources.get(0).getEmpIdent().toString());
        assertEquals("000001/0000000105", resources.get(1).getEmpIdent().toString());
        HREntity balance = (HREntity) HRBalanceTMWLister.getAllBalanceEntity(lastDays, err).get(0);
        assertEquals("C100 Squadra montaggi", balance.getEntityValue() + " " + balance.getWorkflowGroupDescription());
        // The arrears list gives 240 worked minutes, four hours, for the first entry.
        assertEquals(240, HRArrearsTMWLister.list(diary, own, err).get(0).getWorkedDuration());
        HRModuleConfigGTL_TMW teamwork = AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig();
        assertTrue(teamwork.isQuantitiesEnabled("000001"));
        assertTrue(entity("000001", "C100").getIsTMW());
        assertEquals("Commessa Alfa", entity("000001", "C100").getEntityDescription());
        // No entity rows are stored for C050 in company 000001 or for K200 in company 000002.
        assertEquals(null, entity("000001", "C050"));
        assertEquals(null, entity("000002", "K200"));
        assertEquals(2, HRProductionQuantityLister.getProductionQuantitiesTSH(own, err).size());

        HRProductionQuantityItemData2 row = new HRProductionQuantityItemData2();
        row.setCompanyId("000001");
        row.setEmpId("");
        row.setItemDate(HRDate.today());
        row.setQuantityId("PEZZI");
        row.setQuantityValue(12);
        row.setEnt1("C100");
        // Because of &&, doReplace runs only if CreateLocalDraft succeeded, and both must return
        // true.
        assertTrue(row.CreateLocalDraft(err) && row.doReplace(err));
        // The queued quantity send runs in the dequeue below.
        new HRwsGTLSendTeamworkQuantitiesClient().QueueWebserviceTask(err);
        assertTrue(HRDequeueService.dequeue(app).isAllOk());
        assertTrue(row.getByRowUid(row.getRowUid(), err));
        // A local-modified value of 0 shows the send cleared the row's pending mark.
        assertEquals(0, row.getLocalModified());
        // The row's main entity C100 shows as enabled under the real request's filter.
        assertTrue(HRProductionQuantityLister.getProductionQuantitiesItemsTMW(new HRProductionQuantityFilterTMW(diary, null, null, null), err).get(0).isMainEntityEnabledTMW);
        // After the main entity is switched to C300 and saved, the row shows as disabled under the
        // filter for the C300 request.
        row.setEnt1("C300");
        assertTrue(row.doReplace(err));
        assertFalse(HRProductionQuantityLister.getProductionQuantitiesItemsTMW(new HRProductionQuantityFilterTMW(unmanaged, null, null, null), err).get(0).isMainEntityEnabledTMW);
    }

    @Test
    public void theWorkflowUserLogsInWithRequestsReasonsAndTimecardAndSendsARequest() throws Exception {
        server = TestLogin.fromAppStart("chiara.rosa", "Rosa*2026");
        HREmpIdent own = new HREmpIdent("000001", "0000000109");
        HRRequestHRW pending = new HRRequest_Justification();
        pending.setReqNumber(501);
        assertTrue(pending.getByPrimaryKey(err));
        assertEquals("PER", pending.getHrReasonId());
        HRDateRange lastWeeks = new HRDateRange(HRDate.today().addDays(-20), HRDate.today());
        // Two attendance stamps fall within the last twenty days.
        assertEquals(2, HRWorkFlowAttendanceStamps.loadByRange(own, lastWeeks, false, err).size());

        HRRequestHRW draft = new HRRequest_Justification();
        draft.emptyValues();
        draft.setEmpIdent(own);
        draft.setStartDate(HRDate.today().addDays(-1));
        draft.setEndDate(HRDate.today().addDays(-1));
        draft.setHrReasonId("FER");
        // The draft is a justification for yesterday with reason FER, saved locally only if draft
        // creation succeeds.
        assertTrue(draft.CreateLocalDraft(err) && draft.doReplace(err));
        HRwsHRWSendRequestsClient client = new HRwsHRWSendRequestsClient();
        // The draft is handed to the client before it is queued, so the queued send carries it.
        client.PrepareCall(draft, err);
        client.QueueWebserviceTask(err);
        assertTrue(HRDequeueService.dequeue(app).isAllOk());
        // The server has recorded exactly one received workflow request.
        assertEquals(1, server.getReceivedHRW().size());
    }

    @Test
    public void theTeacherLogsInWithTheSessionsHeTeachesAndSendsALearnersStamp() throws Exception {
        server = TestLogin.fromAppStart("giulia.bianchi", "Capo!2024");
        List<CourseSessionPart> parts = CourseLister.getAllSessionsParts(err);
        // The startup downloads stored two session parts for the teacher, with the first in the
        // "Sicurezza sul lavoro" session.
        assertEquals(2, parts.size());
        assertEquals("Sicurezza sul lavoro", parts.get(0).getSession().getDescription());

        CourseStamp stamp = new CourseStamp();
        stamp.setRowUid(UUID.randomUUID().toString());
        stamp.setUserId(102);
        stamp.setCompanySbjId("000001");
        stamp.setSubjectId("0000000101");
        stamp.setPartId(111);
        stamp.setStampDate(HRDate.parseISO8601("2026-03-02"));
        stamp.setStampTime(new HRSpecializedTime(9, 5, false, false));
        stamp.setStampDirection(IHRStamp.Direction.Enter);
        stamp.setLocalStatusInsert();
        assertTrue(stamp.doReplace(err));
        // The stamp send is queued and then run at once through the dequeue service.
        new HRqshSendCourseStamps().QueueWebserviceTask(err);
        assertTrue(HRDequeueService.dequeue(app).isAllOk());
        assertTrue(stamp.getByRowUid(stamp.getRowUid(), err));
        assertEquals(0, stamp.getLocalModified());
    }

    @Test
    public void noSessionIsDownloadedAtLoginWhileACourseStampWaitsInTheQueue() throws Exception {
        // A course-stamp send is queued before login, and while it waits the login stores no
        // session parts.
        new HRqshSendCourseStamps().QueueWebserviceTask(err);
        server = TestLogin.fromAppStart("giulia.bianchi", "Capo!2024");
        assertEquals(0, CourseLister.getAllSessionsParts(err).size());
    }
}
