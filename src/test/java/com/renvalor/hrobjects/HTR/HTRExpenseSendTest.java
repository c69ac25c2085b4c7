/*
 * Runs the expense side of the HTR module end to end. Reports, mileage refunds, expenses and
 * approver actions are saved as local rows. A send client is then prepared and queued, and
 * HRDequeueService delivers the call to the session's HRServer, whose answer is written back into
 * those same rows. Accepted rows are renumbered by the server and get localModified 0. Refused
 * rows keep their local number and a negative localModified, and a matching SE row with the same
 * primary key holds the server's reason text. Every test gets a new HTRTestSession in setUp and
 * stops it in tearDown, so no local rows or server reports carry over between tests.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravel;
import com.renvalor.hrobjects.downloadws.units.HTR.ConfigDownloadUnitHTR;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDistances;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRStartupData;
import com.renvalor.hrobjects.ws.HRWebServiceMobileClientQueueableBidirectional;
import com.renvalor.hrobjects.ws.HRwsHTRAdvanceRequestsExpenseClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataExpenseClient;
import com.renvalor.hrprotobuf.HrEnums;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrprotobuf.htr.HrHtrEnums;
import com.renvalor.hruilib.services.HRDequeueService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import hrserver.HRServer;

/** Expense reports edited locally, queued, sent to the HR server stand-in and answered, with their mileage refunds and expenses; an approver's action sent. */
@RunWith(RobolectricTestRunner.class)
public class HTRExpenseSendTest {
    /**
     * Taken from HTRTestSession so that the local rows and the server lookups here use the same
     * company as the session's own data.
     */
    private static final String CO = HTRTestSession.CO;
    /**
     * Every draft and every server filter in this class uses this one year, and serverReports
     * separates the reports these tests send from the rest of the server's reports by it.
     */
    private static final int YEAR = 2020;

    /**
     * Recreated before each test; server is only the session's server, kept here so the tests can
     * read the server's reports directly.
     */
    private HTRTestSession session;
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        session = new HTRTestSession();
        server = session.server;
    }

    /** The server's reports of the year the drafts below are for (it holds others of the current months). */
    private List<HrHtrDataExpense.HTRReportHeadRecord> serverReports() {
        // Only the key's year is compared, so the count assertions in the tests hold only while
        // the server has no other report of YEAR before the test sends its own.
        List<HrHtrDataExpense.HTRReportHeadRecord> reports = new java.util.ArrayList<>();
        for (HrHtrDataExpense.HTRReportHeadRecord r : server.getHTR().getReports())
            if (r.getKey().getYear() == YEAR)
                reports.add(r);
        return reports;
    }

    @After
    public void tearDown() {
        // Stopping the session after each test means the next test builds a new one instead of
        // reusing this one.
        session.stop();
    }

    /** A new expense report of the logged employee, saved as a local draft. */
    private HTRReportHead draft(int month, String start, String end) {
        errorInfo err = new errorInfo();
        HTRReportHead report = new HTRReportHead();
        // Company and year are set before CreateLocalDraft and the other fields after it, and the
        // report number comes from CreateLocalDraft itself; the first test shows that a fresh
        // draft gets -1.
        report.emptyValues();
        report.setCompanyId(CO);
        report.setYear(YEAR);
        assertTrue(report.CreateLocalDraft(err));
        report.setEmpCompanyId(CO);
        // This employee id is also the one the lister tests list as the employee managed by user
        // 111, who acts on the report in the approver test below.
        report.setEmployeeId("0000000110");
        report.setMonth(month);
        report.setStartDate(HRDate.parseISO8601(start));
        report.setEndDate(HRDate.parseISO8601(end));
        report.setCurrencyId("EUR");
        report.setMileageMeasurementUnit(HrHtrEnums.HTRDistanceUnit.HTRDistanceKilometres);
        report.setStatus(IHRRequest.RequestStatus.LocalDraft);
        // doInsert reports a failure only through err, so the assertion that follows is what stops
        // the test on a failed insert.
        report.doInsert(err);
        assertTrue(err.toString(), err.isAllOk());
        return report;
    }

    /** Queues the send, as the editors do, and runs the offline queue. */
    private errorInfo sendQueued(HRWebServiceMobileClientQueueableBidirectional client, HRBidirectionalQueuableDao object) {
        errorInfo err = new errorInfo();
        // PrepareCall and QueueWebserviceTask only place the call on the offline queue; the server
        // sees it only when dequeue runs, and the errorInfo returned to the caller is the
        // dequeue's.
        client.PrepareCall(object, err);
        client.QueueWebserviceTask(err);
        // Queueing is checked here because a failure at this step would not show in the errorInfo
        // the caller gets back.
        assertTrue(err.toString(), err.isAllOk());
        return HRDequeueService.dequeue(session.app);
    }

    private static HTRReportHead load(String companyId, int year, int nr) {
        HTRReportHead head = new HTRReportHead();
        head.emptyValues();
        head.setCompanyId(companyId);
        head.setYear(year);
        head.setReportNr(nr);
        // Returns null when no row has that key, which lets a test assert that the row under local
        // number -1 is gone after a send.
        return head.getByPrimaryKey(new errorInfo()) ? head : null;
    }

    @Test
    public void aDraftReportIsSentNumberedByTheServerAndStoredAsPending() {
        HTRReportHead draft = draft(3, "2020-03-01", "2020-03-31");
        // A fresh draft holds the local number -1 until the server numbers it.
        assertEquals(-1, draft.getReportNr());

        errorInfo err = sendQueued(new HRwsHTRSendDataExpenseClient(), draft);
        assertTrue(err.toString(), err.isAllOk());

        // Nothing is left under -1 and the row under 1 has the draft's row uid, so the accepted
        // send renumbered the same row instead of adding a second one.
        assertNull(load(CO, YEAR, -1));
        HTRReportHead stored = load(CO, YEAR, 1);
        assertNotNull(stored);
        assertEquals(draft.getRowUid(), stored.getRowUid());
        assertEquals(IHRRequest.RequestStatus.Pending, stored.getStatus());
        // After the server accepts the report, localModified is 0 and the status is Pending,
        // matching the status the server stored.
        assertEquals(0, stored.getLocalModified());
        List<HrHtrDataExpense.HTRReportHeadRecord> onServer = serverReports();
        assertEquals(1, onServer.size());
        assertEquals(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending, onServer.get(0).getData().getStatus().getStatus());
    }

    @Test
    public void aRefusedReportKeepsItsDraftInErrorWithTheServersReason() {
        HTRReportHead good = draft(4, "2020-04-01", "2020-04-30");
        // The second draft starts after it ends, which is the case the server refuses.
        HTRReportHead wrong = draft(5, "2020-05-31", "2020-05-01");

        // Only good is given to the client, yet the answer below also covers wrong, so a send
        // carries every pending local report and not just the one passed in.
        errorInfo err = sendQueued(new HRwsHTRSendDataExpenseClient(), good);
        assertTrue(err.toString(), err.isAllOk());

        // The refused report is looked up under its own local number, because only accepted
        // reports are renumbered.
        HTRReportHead refused = load(CO, YEAR, wrong.getReportNr());
        assertNotNull(refused);
        assertEquals(-1, refused.getLocalModified());
        // The server's reason is stored in a separate HTRReportHeadSE row, found by copying the
        // primary key of the refused report into it.
        HTRReportHeadSE answer = new HTRReportHeadSE();
        answer.setPrimaryKeyFromSourceDao(refused);
        assertTrue(answer.getByPrimaryKey(err));
        assertTrue(answer.hasErrors());
        assertEquals("the report ends before it starts", answer.getInfos());
        // The refusal of one report does not stop the other: good is still numbered 1 and is the
        // only report of the year on the server.
        assertNotNull(load(CO, YEAR, 1));
        assertEquals(1, serverReports().size());
    }

    /** A mileage refund of a leg of travel 1 of the report, distance and refund as the refund's own rules compute them. */
    private static HTRReportTravelRouteRefund refund(HTRReportHead report, boolean withRefundType) {
        errorInfo err = new errorInfo();
        // The travel head only carries the key for SetKeyForParent and is not saved here, so the
        // refund points at travel 1 of the report whether or not that travel exists locally.
        HTRReportTravelHead travel = new HTRReportTravelHead();
        travel.setReportCompanyId(CO);
        travel.setReportYear(YEAR);
        travel.setReportNr(report.getReportNr());
        travel.setReportTravelNr(1);
        HTRReportTravelRouteRefund refund = new HTRReportTravelRouteRefund(null);
        refund.emptyValues();
        // The parent key is set before CreateLocalDraft so the draft is created under travel 1 of
        // the given report.
        refund.SetKeyForParent(travel);
        assertTrue(refund.CreateLocalDraft(err));
        refund.setRefDate(HRDate.parseISO8601("2020-08-03"));
        // Both country and city ids are set before calculate_distance, and the test below expects
        // it to yield 143 for this pair.
        refund.setDepartCountryId("IT");
        refund.setDepartCityId("L219");
        refund.setArrivalCountryId("IT");
        refund.setArrivalCityId("F205");
        refund.calculate_distance(err);
        // Without calculate_refund_type the refund has no refund type, the case that validate
        // rejects locally and the server refuses.
        if (withRefundType)
            refund.calculate_refund_type(err);
        refund.doReplace(err);
        assertTrue(err.toString(), err.isAllOk());
        return refund;
    }

    @Test
    public void aReportsMileageRefundsAreComputedSentAndOneWithoutRefundTypeIsRefused() {
        HRDate month = HRDate.today().getFirstDayOfMonth();
        // The config download and the distances download run first so that the refunds below are
        // computed from downloaded configuration and distances.
        session.run(new ConfigDownloadUnitHTR(new HRDateRange(month.addMonths(-1), month.getLastDayOfMonth())));
        session.run(new HRduHTRGetDistances());
        HTRReportHead report = draft(8, "2020-08-01", "2020-08-31");
        HTRReportTravelRouteRefund computed = refund(report, true);
        // The distance is 143 and the refund is that mileage times 0.4, which is 57.2.
        assertEquals(143, computed.getMileage());
        assertEquals(143 * 0.4, computed.getRefundAmount(), 0.001);
        HTRReportTravelRouteRefund untyped = refund(report, false);
        errorInfo check = new errorInfo();
        // validate fails and files its error under tag 500, yet the row stays saved and is still
        // sent, so the server's own refusal is tested as well.
        assertFalse(untyped.validate(RuntimeEnvironment.getApplication(), check));
        assertNotNull(check.getErrorItemByTag(500));

        // Only the report is passed to the client, but the answer also covers its refunds: the
        // typed one is accepted and the untyped one is refused.
        errorInfo err = sendQueued(new HRwsHTRSendDataExpenseClient(), report);
        assertTrue(err.toString(), err.isAllOk());
        HTRReportTravelRouteRefund stored = new HTRReportTravelRouteRefund(null);
        stored.emptyValues();
        // The accepted refund is found again by row uid, because its key changes: it moves to
        // report 1 with row number 1.
        assertTrue(stored.getByRowUid(computed.getRowUid(), err));
        assertEquals(1, stored.getReportNr());
        assertEquals(1, stored.getRowNr());
        assertEquals(0, stored.getLocalModified());
        // The refund amount of 57.2 survives the round trip to the server.
        assertEquals(143 * 0.4, stored.getRefundAmount(), 0.001);
        HTRReportTravelRouteRefund refused = new HTRReportTravelRouteRefund(null);
        refused.emptyValues();
        assertTrue(refused.getByRowUid(untyped.getRowUid(), err));
        // The refused refund keeps localModified -1, and its HTRReportTravelRouteRefundSE row
        // holds the server's reason.
        assertEquals(-1, refused.getLocalModified());
        HTRReportTravelRouteRefundSE answer = new HTRReportTravelRouteRefundSE();
        answer.setPrimaryKeyFromSourceDao(refused);
        assertTrue(answer.getByPrimaryKey(err));
        assertEquals("the refund has no refund type", answer.getInfos());
    }

    @Test
    public void nothingPendingSkipsTheCall() {
        // A null object gives no call to make: dequeue still reports success and the server
        // receives no report.
        errorInfo err = sendQueued(new HRwsHTRSendDataExpenseClient(), null);
        assertTrue(err.toString(), err.isAllOk());
        assertTrue(serverReports().isEmpty());
    }

    /** The approver's workflow row of report 1, as the approver list holds it, with an action chosen. */
    private static HTRReportWorkflow action(int action, String notes) {
        errorInfo err = new errorInfo();
        HTRReportWorkflow row = new HTRReportWorkflow();
        row.emptyValues();
        row.setReportCompanyId(CO);
        row.setReportYear(YEAR);
        row.setReportNr(1);
        row.setUserId(111);
        // The result is ignored because a missing row is handled just below; if the download
        // brought the approver's row, its data is loaded into the object here.
        row.getByPrimaryKey(err);
        // When nothing was found the row uid stays empty, and a fixed uid is set so the row
        // written by doReplace has one.
        if (row.getRowUid().isEmpty())
            row.setRowUid("wf-1");
        row.setAllowReject(true);
        // The action, notes and localModified 2 are set directly on the row before doReplace, and
        // the advance client sends the row in that state.
        row.setLocalAction(action);
        row.setLocalNotes(notes);
        row.setLocalModified((short) 2);
        row.doReplace(err);
        assertTrue(err.toString(), err.isAllOk());
        return row;
    }

    @Test
    public void anApproversRejectionWithoutNotesIsRefusedAndWithNotesRejectsTheReport() {
        HTRReportHead report = draft(6, "2020-06-01", "2020-06-30");
        // The report is sent first as the logged employee, so the server holds it as pending; only
        // then does user 111 log in on the same session.
        assertTrue(sendQueued(new HRwsHTRSendDataExpenseClient(), report).isAllOk());
        session.login("pietro.celesti", "Celesti!2026", 111);

        // Action 2 with empty notes: the server refuses it, the reason goes to the workflow SE
        // row, and the report on the server stays pending.
        HTRReportWorkflow row = action(2, "");
        errorInfo err = sendQueued(new HRwsHTRAdvanceRequestsExpenseClient(), row);
        assertTrue(err.toString(), err.isAllOk());
        // The row is read back because the answer is written to the database, not to this object.
        row.getByPrimaryKey(err);
        assertEquals(-2, row.getLocalModified());
        HTRReportWorkflowSE answer = new HTRReportWorkflowSE();
        answer.setPrimaryKeyFromSourceDao(row);
        assertTrue(answer.getByPrimaryKey(err));
        assertEquals("a rejection needs notes", answer.getInfos());
        assertEquals(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending, serverReports().get(0).getData().getStatus().getStatus());

        // The same action with notes is accepted: the server report becomes rejected with
        // wasRejected set.
        row = action(2, "receipts missing");
        err = sendQueued(new HRwsHTRAdvanceRequestsExpenseClient(), row);
        assertTrue(err.toString(), err.isAllOk());
        row.getByPrimaryKey(err);
        assertEquals(-8, row.getLocalModified());
        // The SE row left by the earlier refusal is gone once the action is accepted.
        assertFalse(answer.getByPrimaryKey(err));
        HrHtrDataExpense.HTRReportHeadRecord onServer = serverReports().get(0);
        assertEquals(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusRejected, onServer.getData().getStatus().getStatus());
        assertTrue(onServer.getData().getStatus().getWasRejected());
    }

    @Test
    public void aUserWithoutTheExpenseModuleIsRefused() {
        // User 102 logs in before the draft is created, and the server refuses the whole send, so
        // dequeue reports an error.
        session.login("giulia.bianchi", "Capo!2024", 102);
        HTRReportHead report = draft(7, "2020-07-01", "2020-07-31");
        assertFalse(sendQueued(new HRwsHTRSendDataExpenseClient(), report).isAllOk());
        // A refused call leaves the report as saved locally, with localModified 1 and its local
        // number, unlike a refusal of one report inside an accepted call, which sets -1.
        assertEquals(1, load(CO, YEAR, report.getReportNr()).getLocalModified());
    }

    /** The server's draft report 3 (three months ago) as the summary loads it, down to its travel's documents and expenses. */
    private static HTRReportBO draftReport(HRDate month) {
        errorInfo err = new errorInfo();
        // load returns null if the download did not bring report 3. Each call builds a new BO from
        // the database, so a later call sees only what earlier BOs saved.
        HTRReportBO bo = HTRReportBO.factoryFromDao(load(CO, month.getYear(), 3), false, 4, null, null, err);
        assertTrue(err.toString(), err.isAllOk());
        return bo;
    }

    private static IHTRDocumentManagerBO document(HTRReportBO report) {
        // Takes the first document of the first travel, so the report must have at least one of
        // each or get(0) throws.
        return ((HTRReportTravel) report.getTravelMgr().getTravels().get(0)).getDocumentManagerContainer().getDocumentManagers().get(0);
    }

    /** A new expense row of the document, of the given type (none when empty). */
    static HTRReportTravelExpense expense(IHTRDocumentManagerBO document, String typeId, double amount) {
        errorInfo err = new errorInfo();
        // The cast assumes the manager holds an HTRReportTravelDocument, as the downloaded draft
        // report gives.
        HTRReportTravelDocument row = (HTRReportTravelDocument) document.getDocument();
        HTRReportTravelExpense expense = new HTRReportTravelExpense(null);
        expense.emptyValues();
        assertTrue(expense.CreateLocalDraft(err));
        // The parent key comes from the document row, and the report travel ident is copied
        // separately from that row's parent ident.
        expense.SetKeyForParent(row);
        expense.SetReportTravelIdentFromProto(row.getParentIdent());
        expense.setDate(row.getDate());
        // An empty typeId still builds an ident, one that carries no type; this is how the untyped
        // expense is made.
        expense.setExpenseTypeIdent(HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId(CO).setTypeId(typeId).build());
        expense.setCurrencyId("EUR");
        expense.setAmount(amount);
        expense.setDomesticAmount(amount);
        expense.doReplace(err);
        assertTrue(err.toString(), err.isAllOk());
        return expense;
    }

    @Test
    public void aTravelsExpensesAreSavedSentAndOneWithoutExpenseTypeIsRefusedWithTheServersReason() {
        // Both downloads cover only the month three months back, which holds the server's draft
        // report 3.
        HRDate month = HRDate.today().getFirstDayOfMonth().addMonths(-3);
        session.run(new ConfigDownloadUnitHTR(new HRDateRange(month, month.getLastDayOfMonth())));
        session.run(new HRduHTRStartupData(new HRDateRange(month, month.getLastDayOfMonth())));
        // The two expenses are saved directly to the database: one of type MEAL for 30 and one
        // with no type for 12.
        HTRReportTravelExpense typed = expense(document(draftReport(month)), "MEAL", 30);
        HTRReportTravelExpense untyped = expense(document(draftReport(month)), "", 12);
        errorInfo err = new errorInfo();
        // The accounting reference puts the whole typed expense, 100 percent, on cost centre CC02
        // and is keyed on that expense.
        HTRReportTravelExpenseAccountingReference reference = new HTRReportTravelExpenseAccountingReference(null);
        reference.emptyValues();
        assertTrue(reference.CreateLocalDraft(err));
        reference.SetKeyForParent(typed);
        reference.setReferences(typed);
        reference.setPercentage(100);
        reference.setEntityByType(IHREntity.EntityType.CostCenter, "CC02");
        reference.doReplace(err);
        HTRReportBO report = draftReport(month);
        // A new BO must see both saved expenses before they are saved through it and the draft is
        // saved as the user would save it.
        assertEquals(2, document(report).getExpenses().size());
        for (IHTRExpenseUI row : document(report).getExpenses())
            row.doSave(err);
        report.doUserSaveDraft(err);
        assertTrue(err.toString(), err.isAllOk());

        // The report is reloaded from the database for the send, since the client takes the DAO
        // and not the BO.
        err = sendQueued(new HRwsHTRSendDataExpenseClient(), load(CO, month.getYear(), 3));
        assertTrue(err.toString(), err.isAllOk());
        HTRReportTravelExpense stored = new HTRReportTravelExpense(null);
        stored.emptyValues();
        // The typed expense keeps its row uid but gets expense row number 1 from the server, and
        // its reference gets row number 1.
        assertTrue(stored.getByRowUid(typed.getRowUID(), err));
        assertEquals(1, stored.getFkExpenseRowNr());
        assertEquals(0, stored.getLocalModified());
        assertTrue(reference.getByRowUid(reference.getRowUID(), err));
        assertEquals(1, reference.getRowNr());
        assertEquals(0, reference.getLocalModified());
        List<? extends IHTRExpenseUI> rows = document(draftReport(month)).getExpenses();
        assertEquals(2, rows.size());
        // After the answer both expenses are still listed; only the untyped one has its own error,
        // carrying the server's reason.
        for (IHTRExpenseUI row : rows)
            if (row.getUID().equals(untyped.getRowUID())) {
                assertTrue(row.hasOwnErrors());
                assertEquals("the expense has no expense type", row.getOwnError().getInfos());
            } else
                assertFalse(row.hasOwnErrors());
    }
}
