/*
 * Tests timesheet and production-quantity flows against an HRServer started through TestLogin.
 * Setup downloads the GTL configuration for March 2026, requires the AP405 module to be available,
 * and loads status and config for AP405 and TMWAPP. Tests download the timesheet rows of employee
 * 0000000106, change a row or send one back through the queue, and check what the next download
 * stores. Other tests book production quantities, list them through a diary filter, and send them
 * through HRDequeueService.
 */
package com.renvalor.hrobjects.GTL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRTimesheetItemData;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.TestLogin;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.downloadws.units.GTL.ConfigDownloadUnitGTL;
import com.renvalor.hrobjects.downloadws.units.GTL.TimesheetDataDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsGTLSendTeamworkQuantitiesClient;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendTimesheet;
import com.renvalor.hruilib.services.HRDequeueService;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hrserver.HRServer;

/**
 * The GTL timesheet and teamwork data of a user licensed for them: configuration and production
 * quantities, timesheet rows downloaded from the HR server stand-in, rows and quantities sent back
 * through the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class GTLTimesheetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HREmpIdent own = new HREmpIdent("000001", "0000000106");
    private final HRDateRange march = new HRDateRange(HRDate.parseISO8601("2026-03-01"), HRDate.parseISO8601("2026-03-31"));
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = TestLogin.start(app, "paolo.blu", "Blu$2026");
        DownloadManager.get().initialize(app);
        TestLogin.run(app, new ConfigDownloadUnitGTL(march));
        IModule timesheet = AppConfiguration.getModel().getModule("AP405");
        timesheet.loadUserStatus();
        // Every test here needs the timesheet module licensed to the user, so setup fails at once
        // if it is not.
        assertTrue(timesheet.isAvailable());
        timesheet.loadUserConfig();
        IModule teamwork = AppConfiguration.getModel().getModule("TMWAPP");
        teamwork.loadUserStatus();
        teamwork.loadUserConfig();
    }

    @After
    public void tearDown() {
        server.stop();
    }


    private List<HRTimesheetItemData> rows(HRDateRange range) {
        errorInfo err = new errorInfo();
        List<HRTimesheetItemData> list = new ArrayList<>();
        DbIteratorContainer container = new DbIteratorContainer();
        HRTimesheetItemData row;
        // Each call fills a new object from the cursor held in container, so the list elements are
        // distinct; null marks the end of the rows.
        while ((row = new HRTimesheetItemData().iterateTimesheetEvents(container, own, range, err)) != null)
            list.add(row);
        assertTrue(err.toString(), err.isAllOk());
        return list;
    }

    @Test
    public void theTimesheetQuantitiesAreTheCompanysAndTheSharedOnesInTheirOrder() {
        // The cast assumes AP405's config is the GTL timesheet type and throws ClassCastException
        // otherwise.
        HRModuleConfigGTL_TSH config = (HRModuleConfigGTL_TSH) AppConfiguration.getModel().getModule("AP405").getModuleConfig();
        assertNotNull(config);
        List<HRCompanyProductionQuantity> quantities = config.getMyQuantities();
        // Exactly two quantities, METRI before PEZZI.
        assertEquals(2, quantities.size());
        assertEquals("METRI", quantities.get(0).getQuantityId());
        assertEquals("PEZZI", quantities.get(1).getQuantityId());
        assertEquals("Pezzi", quantities.get(1).unitMeasure_dao.getDescription());
    }

    @Test
    public void theTimesheetDownloadFillsTheRowsOfThePeriodWithTheirServerState() {
        TestLogin.run(app, new TimesheetDataDownloadUnit(own, march));
        List<HRTimesheetItemData> list = rows(march);
        // The three rows come in iterator order: the first is in Server status on C100, and the
        // third is Locked overtime.
        assertEquals(3, list.size());
        assertEquals(IHRTimesheetItemData.ItemStatus.Server, list.get(0).getStatus());
        assertEquals("C100", list.get(0).getEnt1());
        assertEquals(IHRTimesheetItemData.ItemStatus.Locked, list.get(2).getStatus());
        assertEquals(IHRTimesheetItemData.ItemKind.Overtime, list.get(2).getWorkedTypeId());

        errorInfo err = new errorInfo();
        HRTimesheetDayData day = new HRTimesheetDayData();
        day.setCompanyId(own.getCompanyId());
        day.setEmpId(own.getEmpId());
        day.setItemDate(HRDate.parseISO8601("2026-03-02"));
        // The day row is keyed by company, employee and date.
        assertTrue(day.getByPrimaryKey(err));
        assertEquals("Giornata in linea", day.getNotes());
    }

    @Test
    public void aDayChangedInTheAppKeepsItsRowsWhenTheTimesheetIsDownloadedAgain() {
        TestLogin.run(app, new TimesheetDataDownloadUnit(own, march));
        errorInfo err = new errorInfo();
        HRTimesheetItemData changed = rows(march).get(0);
        changed.setNotes("Linea 2");
        // Marking the row as locally modified is what makes the next download keep it; the row
        // count stays 3 and the new notes survive.
        changed.setLocalModified(true);
        assertTrue(changed.doReplace(err));

        TestLogin.run(app, new TimesheetDataDownloadUnit(own, march));
        List<HRTimesheetItemData> list = rows(march);
        assertEquals(3, list.size());
        assertEquals("Linea 2", list.get(0).getNotes());
        assertTrue(list.get(0).getLocalModified());
    }

    @Test
    public void aTimesheetSentThroughTheQueueIsWhatTheNextDownloadBrings() throws Exception {
        HRTimesheetItemData row = new HRTimesheetItemData();
        row.emptyValues();
        row.setHREmpIdent(own);
        row.setItemDate(HRDate.parseISO8601("2026-03-04"));
        row.setStartTime(HRSpecializedTime.buildFromWebService(540));
        row.setEndTime(HRSpecializedTime.buildFromWebService(600));
        // The duration is set explicitly as 60 minutes rather than derived from the two times.
        row.setWorkedDuration(HRInterval.buildFromWebService_Minutes(60));
        row.setHrReasonId("ORD");
        row.setWorkedTypeId(IHRTimesheetItemData.ItemKind.Ordinary);
        row.setEnt1("C200");
        row.setServerSource(IHRTimesheetItemData.ServerSource.WfTimesheet);
        row.setLocalModified(true);
        // Serialised the way the web service expects for the timesheet workflow module, with an
        // empty third argument.
        JSONArray sent = new JSONArray().put(row.serializeToWebService(own, IHRRequest.WorkflowModule.WF_Timesheet, ""));

        errorInfo err = new errorInfo();
        HRQueueTask task = new HRQueueTask();
        task.emptyValues();
        // The same simple class name is used after the dequeue to check that no task of this type
        // is left queued.
        task.setTaskType(HRWS_GTL_SendTimesheet.class.getSimpleName());
        task.setPriority(IZTask.TaskPriority.Normal);
        task.setUserName("paolo.blu");
        // The password is stored encoded through ZPrefsContext.
        task.setPassword(ZPrefsContext.get().encode("Blu$2026"));
        // The payload is one JSON object that holds the array of rows under the JSON_TIMESHEET
        // key.
        task.setPayload(new JSONObjectExt().put(HRTimesheetDayData.JSON_TIMESHEET, sent).toString());
        task.setParamStartDate(HRDate.zero());
        task.setParamEndDate(HRDate.zero());
        task.setSubmitted(HRDateTime.now());
        task.setStatus(IZTask.TaskStatus.Pending);
        task.doInsert(err);
        assertTrue(err.toString(), err.isAllOk());

        // Runs the pending tasks, including this one, and returns their combined errorInfo.
        assertTrue(HRDequeueService.dequeue(app).isAllOk());
        assertFalse(HRQueueTask.isTaskQueuedByType(HRWS_GTL_SendTimesheet.class.getSimpleName(), err));

        TestLogin.run(app, new TimesheetDataDownloadUnit(own, march));
        List<HRTimesheetItemData> list = rows(march);
        // The three downloaded rows plus the sent one, which now comes back in Server status with
        // a row number above 3.
        assertEquals(4, list.size());
        HRTimesheetItemData stored = list.get(3);
        assertEquals("C200", stored.getEnt1());
        assertEquals(IHRTimesheetItemData.ItemStatus.Server, stored.getStatus());
        assertTrue(stored.getCprownum() > 3);
    }

    /** A quantity booked on job order C100 on 2 March, as the teamwork diary stores it. */
    private HRProductionQuantityItemData2 bookQuantity(String quantity, double value) {
        errorInfo err = new errorInfo();
        HRProductionQuantityItemData2 row = new HRProductionQuantityItemData2();
        row.setCompanyId(own.getCompanyId());
        // An empty employee id, which is how these diary quantities are stored.
        row.setEmpId("");
        row.setItemDate(HRDate.parseISO8601("2026-03-02"));
        row.setQuantityId(quantity);
        row.setQuantityValue(value);
        row.setEnt1("C100");
        // CreateLocalDraft has to precede doReplace, and reload later finds the row by its row
        // uid.
        assertTrue(row.CreateLocalDraft(err));
        assertTrue(row.doReplace(err));
        return row;
    }

    private HRProductionQuantityItemData2 reload(HRProductionQuantityItemData2 row) {
        errorInfo err = new errorInfo();
        HRProductionQuantityItemData2 stored = new HRProductionQuantityItemData2();
        assertTrue(stored.getByRowUid(row.getRowUid(), err));
        return stored;
    }

    @Test
    public void aDiaryListsOnlyTheQuantitiesItsCompanyCountsInTheTeamwork() {
        bookQuantity("PEZZI", 12);
        bookQuantity("KG", 3);
        HRRequestTMW_Diary diary = new HRRequestTMW_Diary();
        diary.setCompanyId(own.getCompanyId());
        diary.setEntityTypeId(IHREntity.EntityType.fromHRcode(1));
        diary.setEntityValue("C100");
        diary.setStartDate(march.getStartDate());
        diary.setEndDate(march.getEndDate());

        errorInfo err = new errorInfo();
        List<HRProductionQuantityItemData2> items = HRProductionQuantityLister.getProductionQuantitiesItemsTMW(new HRProductionQuantityFilterTMW(diary, null, null, null), err);
        assertTrue(err.toString(), err.isAllOk());
        // Only PEZZI is listed, so the KG booking on the same job order and day is left out.
        assertEquals(1, items.size());
        assertEquals("PEZZI", items.get(0).getQuantityId());
        assertEquals("Pezzi", items.get(0).companyProductionQuantity_dao.unitMeasure_dao.getDescription());
    }

    @Test
    public void sentQuantitiesAreAcceptedOrRefusedRowByRow() {
        HRProductionQuantityItemData2 counted = bookQuantity("PEZZI", 12);
        HRProductionQuantityItemData2 unknown = bookQuantity("KG", 3);
        errorInfo err = new errorInfo();
        // Queues a task that sends the quantities; nothing is sent until the dequeue below runs.
        new HRwsGTLSendTeamworkQuantitiesClient().QueueWebserviceTask(err);
        assertTrue(err.toString(), err.isAllOk());

        assertTrue(HRDequeueService.dequeue(app).isAllOk());
        // A local-modified value of 0 marks the accepted row and -1 marks the refused one.
        assertEquals(0, reload(counted).getLocalModified());
        assertEquals(-1, reload(unknown).getLocalModified());
        HRProductionQuantityItemData2SE messages = new HRProductionQuantityItemData2SE();
        // The messages row takes its key from the refused row, and its infos name the KG quantity.
        messages.setPrimaryKeyFromSourceDao(reload(unknown));
        assertTrue(messages.getByPrimaryKey(err));
        assertTrue(messages.hasErrors());
        assertTrue(messages.getInfos().contains("KG"));
    }
}
