/*
 * Queues a new justification draft for sending, drains the queue with HRDequeueService, and then
 * compares what the HRServer received with what the local database holds. setUp starts the server,
 * runs the HRW config download and loads the modules, without the full login the download test
 * repeats, and fails early if AP110 is unavailable. queueNewRequest stores the draft first and
 * then prepares and queues the web service call for it. The dequeue run has to come after that,
 * otherwise there is nothing to send.
 */
package com.renvalor.hrobjects.HRW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.TestLogin;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRRequestSE;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HRW.ConfigDownloadUnitHRW;
import com.renvalor.hrobjects.ws.HRwsHRWSendRequestsClient;
import com.renvalor.hruilib.services.HRDequeueService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import hrserver.HRServer;

/** Sending the attendance workflow's requests through the offline queue to the HR server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HRWRequestSendTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HREmpIdent own = new HREmpIdent("000001", "0000000109");
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        // start returns the server handle. The tests use it to read what was received and tearDown
        // uses it to stop the server.
        server = TestLogin.start(app, "chiara.rosa", "Rosa*2026");
        TestLogin.run(app, new ConfigDownloadUnitHRW(HRDate.today().toMonthRange(-1, 1)));
        TestLogin.loadModules();
        assertTrue(AppConfiguration.getModel().getModule("AP110").isAvailable());
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * Clears the instance, sets the number and looks the row up by primary key. Null means there
     * is no such row.
     */
    private static HRRequestHRW request(HRRequestHRW request, int number) {
        request.emptyValues();
        request.setReqNumber(number);
        return request.getByPrimaryKey(new errorInfo()) ? request : null;
    }

    /** A new request of the logged employee, saved as a draft and queued for sending. */
    private HRRequestHRW queueNewRequest(String reasonId) {
        errorInfo err = new errorInfo();
        HRRequestHRW draft = new HRRequest_Justification();
        draft.emptyValues();
        draft.setEmpIdent(own);
        draft.setStartDate(HRDate.today().addDays(-1));
        draft.setEndDate(HRDate.today().addDays(-1));
        draft.setHrReasonId(reasonId);
        // CreateLocalDraft gives the draft the number the tests look it up by later, and doReplace
        // stores it. This must happen before the call is prepared.
        assertTrue(draft.CreateLocalDraft(err));
        assertTrue(draft.doReplace(err));
        HRwsHRWSendRequestsClient client = new HRwsHRWSendRequestsClient();
        // PrepareCall builds the call from the stored draft, and QueueWebserviceTask then puts
        // that prepared call in the queue. The order matters.
        client.PrepareCall(draft, err);
        client.QueueWebserviceTask(err);
        assertTrue(err.toString(), err.isAllOk());
        return draft;
    }

    @Test
    public void theQueueSendsANewRequestAndTheServersCopyReplacesTheDraft() {
        HRRequestHRW draft = queueNewRequest("FER");

        // One queue run. It returns the errors of that run.
        errorInfo sent = HRDequeueService.dequeue(app);

        assertTrue(sent.toString(), sent.isAllOk());
        // The server got one HRW send. The draft's local number no longer exists.
        assertEquals(1, server.getReceivedHRW().size());
        assertEquals(null, request(new HRRequest_Justification(), draft.getReqNumber()));
        // The server's request 704 replaces the draft: Pending, reason FER, and local-modified 0
        // because it came from the server.
        HRRequestHRW accepted = request(new HRRequest_Justification(), 704);
        assertNotNull(accepted);
        assertEquals(IHRRequest.RequestStatus.Pending, accepted.getStatus());
        assertEquals("FER", accepted.getHrReasonId());
        assertEquals(0, accepted.getLocalModified());
    }

    @Test
    public void aRequestTheServerRefusesStaysWithAnErrorStateAndTheServersMessage() {
        // XYZ is the reason the server refuses here, as the error text asserted below shows.
        HRRequestHRW draft = queueNewRequest("XYZ");

        HRDequeueService.dequeue(app);

        HRRequestHRW refused = request(new HRRequest_Justification(), draft.getReqNumber());
        assertNotNull(refused);
        // The refused draft stays with local-modified set to -1.
        assertEquals(-1, refused.getLocalModified());
        // The server's answer row is keyed by source and number. It holds errors and an info text
        // that names the refused reason.
        HRRequestSE error = new HRRequestSE();
        error.setReqSource(IHRRequest.RequestSource.Attendance_Justification);
        error.setReqNumber(draft.getReqNumber());
        assertTrue(error.getByPrimaryKey(new errorInfo()));
        assertTrue(error.hasErrors());
        assertTrue(error.getInfos(), error.getInfos().contains("XYZ"));
    }
}
