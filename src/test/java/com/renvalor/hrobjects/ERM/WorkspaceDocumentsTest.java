/*
 * Tests the workspace documents below the UI, for a session on the local server. Company
 * communications and personal documents are downloaded into the local DB, listed and marked read.
 * A mark reaches the server only after the mark client enqueues its call and the dequeue service
 * runs. The cases cover a read mark recorded on the server, a communication's document fetched
 * into the DMS, an unsent mark surviving a fresh download until it is sent, and a mark the server
 * refuses for an unknown document.
 */
package com.renvalor.hrobjects.ERM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.asynctasks.ERM.ERM_SingleCompanyCommunicationDownloadTask;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_CompanyCommunications;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_PersonalDocuments;
import com.renvalor.hrobjects.ws.HRwsERMMarkCompanyCommunicationsClient;
import com.renvalor.hrobjects.ws.HRwsERMMarkPersonalDocumentsClient;
import com.renvalor.hruilib.services.HRDequeueService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The workspace documents: downloaded into the local DB, listed, marked read on the server through the queue. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceDocumentsTest {
    /**
     * Shared with communications(), so errors from all calls in one test add up here.
     */
    private final errorInfo err = new errorInfo();
    private ERMTestSession session;

    @Before
    public void setUp() throws Exception {
        session = new ERMTestSession("sara.gialli", "Gialli#2025");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private void download(IDownloadUnit unit) {
        session.download(unit);
    }

    private List<HRUserCompanyCommunication> communications() {
        return HRUserCompanyCommunication.getWorkSpaceUserCommunications(HRAppBasket.get().getLoggedUser(), err);
    }

    @Test
    public void theWorkspaceListsTheDownloadedDocumentsAndACommunicationIsMarkedReadOnTheServer() throws Exception {
        download(new UserDocumentsUnit_CompanyCommunications().setIgnoreCache(true));
        download(new UserDocumentsUnit_PersonalDocuments().setIgnoreCache(true));
        List<HRUserCompanyCommunication> list = communications();
        // The first item is the one the server knows as 9002 (see the mark check below); the
        // second is 9001.
        assertEquals(2, list.size());
        assertEquals("Nuovo orario della mensa", list.get(0).getItemTitle());
        assertEquals(9001, list.get(1).getItemId());
        assertEquals(2, HRUserPersonalDocument.getLastUserPersonalDocuments(HRAppBasket.get().getLoggedUser(), err).size());

        // The mark is written, then queued by the client and sent by the dequeue, before the
        // server is asked.
        assertTrue(list.get(0).markAsRead(true, err));
        HRwsERMMarkCompanyCommunicationsClient.doEnqueueCall();
        assertTrue(HRDequeueService.dequeue(session.app).isAllOk());

        // The server keys each mark by user, document kind "CC" and item id.
        assertTrue(session.server.getERM().getMarks("sara.gialli", "CC", 9002).getBoolean("is_read"));
        HRUserCompanyCommunication read = communications().get(0);
        assertTrue(read.isRead());
        // After a successful send the row's local-modified value is back to 0; the refused case
        // below ends at -2 instead.
        assertEquals(0, read.getLocalModified());
        assertFalse(communications().get(1).isRead());
    }

    @Test
    public void aCommunicationsDocumentIsFetchedFromTheServerAndKeptInTheDms() throws Exception {
        download(new UserDocumentsUnit_CompanyCommunications());
        HRUserCompanyCommunication communication = communications().get(0);
        ERM_SingleCompanyCommunicationDownloadTask task = new ERM_SingleCompanyCommunicationDownloadTask();
        task.setContext(session.app);
        errorInfo[] done = new errorInfo[1];
        // The callback stores the errorInfo the task reports. The task runs on this thread, and
        // idling the main looper delivers the callback.
        task.setCallback(info -> done[0] = info);
        task.executeOnExecutor(Runnable::run, communication);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(String.valueOf(done[0]), done[0].isAllOk());
        assertEquals("Dal 1 aprile la mensa apre alle 12:00.", new String(Files.readAllBytes(communication.getDmsItem().getViewDocumentFile().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aMarkNotYetSentSurvivesADownloadAndIsSentLater() throws Exception {
        download(new UserDocumentsUnit_CompanyCommunications());
        communications().get(1).markAsRead(true, err);
        // A download with the cache ignored leaves the unsent mark in place: the row is still read
        // and still pending.
        download(new UserDocumentsUnit_CompanyCommunications().setIgnoreCache(true));
        assertTrue(communications().get(1).isRead());
        assertTrue(communications().get(1).isPendingCondition());

        HRwsERMMarkCompanyCommunicationsClient.doEnqueueCall();
        assertTrue(HRDequeueService.dequeue(session.app).isAllOk());
        // After the send, another download agrees with the server's read state, and the row is no
        // longer pending.
        download(new UserDocumentsUnit_CompanyCommunications().setIgnoreCache(true));
        assertTrue(communications().get(1).isRead());
        assertFalse(communications().get(1).isPendingCondition());
    }

    @Test
    public void aDocumentTheServerDoesNotKnowIsRefusedWithItsMessage() {
        download(new UserDocumentsUnit_PersonalDocuments());
        HRUserPersonalDocument gone = HRUserPersonalDocument.getLastUserPersonalDocuments(HRAppBasket.get().getLoggedUser(), err).get(0);
        // The row is given a uid the server's data has no document for, then marked and sent.
        gone.setRowUid("PD-105-9999");
        gone.markAsRead(true, err);
        HRwsERMMarkPersonalDocumentsClient.doEnqueueCall();
        HRDequeueService.dequeue(session.app);

        // Reloads this object from the DB by the changed uid, so the checks below see the stored
        // state.
        assertTrue(gone.getByRowUid("PD-105-9999", err));
        // A refused mark leaves local-modified at -2, and the error DAO carries the server's
        // message.
        assertEquals(-2, gone.getLocalModified());
        HRDbBidirectionalSE answer = gone.getErrorDao(err);
        assertTrue(answer.hasErrors());
        assertTrue(answer.getInfos(), answer.getInfos().contains("unknown document"));
    }
}
