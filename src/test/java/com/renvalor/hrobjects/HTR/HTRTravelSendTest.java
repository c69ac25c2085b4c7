/*
 * Drives the travel-request send path from start to finish in a Robolectric run. Each test writes
 * rows to the local database and queues a web-service client with PrepareCall and
 * QueueWebserviceTask. It then drains the queue through HRDequeueService against the server held
 * by HTRTestSession, and reads back both local rows and the server's HTR store. A new session is
 * built before every test and stopped after it, and the assertions on travel number 1 rely on
 * that. A refusal is checked through the matching SE row, which holds the server's message under
 * the refused row's primary key, while the queue run itself still reports no error.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrprotobuf.HrEnums;
import com.renvalor.hrobjects.ws.HRWebServiceMobileClientQueueableBidirectional;
import com.renvalor.hrobjects.ws.HRwsHTRAdvanceRequestsTravelClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendCopyTravelClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataTravelClient;
import com.renvalor.hruilib.services.HRDequeueService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Travel requests edited locally, queued, sent to the HR server stand-in and answered; a copy of one requested. */
@RunWith(RobolectricTestRunner.class)
public class HTRTravelSendTest {
    private static final String CO = HTRTestSession.CO;
    /**
     * With CO, this employee and year form the key of every travel the helpers create and load.
     */
    private static final String EMP = "0000000110";
    private static final int YEAR = 2020;
    private HTRTestSession session;

    @Before
    public void setUp() throws Exception {
        session = new HTRTestSession();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** A new travel request of the logged employee to the given city, saved as a local draft. */
    private static HTRTravelHead draft(String country, String city) {
        errorInfo err = new errorInfo();
        HTRTravelHead travel = new HTRTravelHead();
        travel.emptyValues();
        travel.setCompanyId(CO);
        travel.setEmployeeId(EMP);
        travel.setYear(YEAR);
        // CreateLocalDraft runs once company, employee and year are set and before the insert; the
        // number it gives is local only, since after the send that number no longer loads and the
        // row sits under number 1.
        assertTrue(travel.CreateLocalDraft(err));
        travel.setMonth(5);
        travel.setStartDate(HRDate.parseISO8601("2020-05-11"));
        travel.setEndDate(HRDate.parseISO8601("2020-05-13"));
        travel.setCountryId(country);
        travel.setCityId(city);
        travel.setCurrencyId("EUR");
        travel.setStatus(IHRRequest.RequestStatus.LocalDraft);
        // doInsert reports through err rather than a return value, hence the assertion on err.
        travel.doInsert(err);
        assertTrue(err.toString(), err.isAllOk());
        return travel;
    }

    /** Queues the send, as the editors do, and runs the offline queue. */
    private errorInfo sendQueued(HRWebServiceMobileClientQueueableBidirectional client) {
        errorInfo err = new errorInfo();
        // Preparing and queuing are checked on their own errorInfo; the one returned to callers is
        // the result of the dequeue run.
        client.PrepareCall(null, err);
        client.QueueWebserviceTask(err);
        assertTrue(err.toString(), err.isAllOk());
        return HRDequeueService.dequeue(session.app);
    }

    private static HTRTravelHead load(int nr) {
        HTRTravelHead travel = new HTRTravelHead();
        travel.emptyValues();
        travel.setCompanyId(CO);
        travel.setEmployeeId(EMP);
        travel.setYear(YEAR);
        travel.setTravelNr(nr);
        // Returns null when no row has this key, which is how the tests see that a local draft
        // number is gone after the send.
        return travel.getByPrimaryKey(new errorInfo()) ? travel : null;
    }

    @Test
    public void aTravelWithADestinationIsNumberedAndOneWithoutIsRefused() {
        HTRTravelHead milan = draft("IT", "F205");
        // Empty country and city make the server refuse this draft while the first draft in the
        // same queued send is accepted.
        HTRTravelHead nowhere = draft("", "");

        errorInfo err = sendQueued(new HRwsHTRSendDataTravelClient());
        assertTrue(err.toString(), err.isAllOk());

        // The accepted draft is renumbered: its local number loads nothing, and the row with the
        // same uid is travel 1, now Pending.
        assertNull(load(milan.getTravelNr()));
        HTRTravelHead stored = load(1);
        assertNotNull(stored);
        assertEquals(milan.getRowUid(), stored.getRowUid());
        assertEquals(IHRRequest.RequestStatus.Pending, stored.getStatus());
        HTRTravelHead refused = load(nowhere.getTravelNr());
        // A refused row keeps its local number with local modified -1, and its message sits in the
        // SE row that has the same key.
        assertEquals(-1, refused.getLocalModified());
        HTRTravelHeadSE answer = new HTRTravelHeadSE();
        answer.setPrimaryKeyFromSourceDao(refused);
        assertTrue(answer.getByPrimaryKey(err));
        assertEquals("the travel has no destination", answer.getInfos());
    }

    @Test
    public void aCopyOfASentTravelComesBackAsANewTravel() throws Exception {
        draft("IT", "L219");
        assertTrue(sendQueued(new HRwsHTRSendDataTravelClient()).isAllOk());

        // The copy is asked for by the ident read back from travel 1; it arrives as local travel 2
        // with the same city, and the server then holds two travels for the year.
        errorInfo err = sendQueued(new HRwsHTRSendCopyTravelClient(load(1).getHTRTravelIdent()));
        assertTrue(err.toString(), err.isAllOk());
        HTRTravelHead copy = load(2);
        assertNotNull(copy);
        assertEquals("L219", copy.getCityId());
        assertEquals(2, session.server.getHTR().getTravels().stream().filter(t -> t.getKey().getYear() == YEAR).count());
    }

    /** The approver's row of travel 1 as his list holds it, with an action chosen to be sent. */
    private static HTRTravelWorkflow action(int action) {
        errorInfo err = new errorInfo();
        HTRTravelWorkflow row = new HTRTravelWorkflow();
        row.emptyValues();
        row.setTravelCompanyId(CO);
        row.setTravelEmployeeId(EMP);
        row.setTravelYear(YEAR);
        row.setTravelNr(1);
        row.setUserId(111);
        // A row already stored for this key is reused, so a second call in a test updates the row
        // the first one sent; only a new row gets its own uid.
        if (!row.getByPrimaryKey(err))
            row.setRowUid("wf-travel-1");
        row.setAllowApprove(true);
        row.setLocalAction(action);
        // Local modified is set to 2 before the send; the tests read the outcome back from the
        // same field, -8 after an accepted action and -2 after a refused one.
        row.setLocalModified((short) 2);
        row.doReplace(err);
        assertTrue(err.toString(), err.isAllOk());
        return row;
    }

    @Test
    public void anApproverApprovesAPendingTravelAndASecondActionIsRefused() {
        draft("IT", "F205");
        assertTrue(sendQueued(new HRwsHTRSendDataTravelClient()).isAllOk());
        // The session switches to user 111, the user id the workflow rows are keyed by, before any
        // action is sent.
        session.login("pietro.celesti", "Celesti!2026", 111);

        HTRTravelWorkflow row = action(1);
        errorInfo err = sendQueued(new HRwsHTRAdvanceRequestsTravelClient());
        assertTrue(err.toString(), err.isAllOk());
        // Reloading reads back what the dequeue wrote for this row.
        row.getByPrimaryKey(err);
        assertEquals(-8, row.getLocalModified());
        assertEquals(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusApproved,
                session.server.getHTR().getTravels().stream().filter(t -> t.getKey().getYear() == YEAR).findFirst().get().getData().getStatus().getStatus());

        // The second action goes to a travel already approved, so the server refuses it and its
        // message lands in the SE row.
        row = action(3);
        assertTrue(sendQueued(new HRwsHTRAdvanceRequestsTravelClient()).isAllOk());
        row.getByPrimaryKey(err);
        assertEquals(-2, row.getLocalModified());
        HTRTravelWorkflowSE answer = new HTRTravelWorkflowSE();
        answer.setPrimaryKeyFromSourceDao(row);
        assertTrue(answer.getByPrimaryKey(err));
        assertEquals("the request is not pending", answer.getInfos());
    }
}
