/*
 * Opens the workspace and company-communications screens over a session that downloaded
 * communications and personal documents in setUp. The first test waits for both lists to fill,
 * then clicks the first communication. It polls until the view intent has started and the dequeued
 * read mark is on the server. It then clicks the first personal document until the DMS has fetched
 * it and an intent opens it. read loads each intent's content through the content resolver, and
 * tearDown sets connectivity offline before stopping the server.
 */
package com.renvalor.hrobjects.ERM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_CompanyCommunications;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_PersonalDocuments;
import com.renvalor.hruilib.ERM.activities.CompanyCommunicationsActivity;
import com.renvalor.hruilib.ERM.activities.WorkspaceActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.services.HRDequeueService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The workspace screens: the downloaded communications and personal documents; a clicked document opens and is marked read. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceScreenTest {
    private ERMTestSession session;

    @Before
    public void setUp() throws Exception {
        session = new ERMTestSession("sara.gialli", "Gialli#2025");
        session.download(new UserDocumentsUnit_CompanyCommunications());
        session.download(new UserDocumentsUnit_PersonalDocuments());
    }

    @After
    public void tearDown() {
        // The connectivity status lives in a process-wide instance from get(), so each test sets
        // it back offline on the way out.
        ConnectivityManager.get().setStatus(ConnectivityManager.STATUS_OFFLINE);
        session.stop();
    }

    private static void settle(RecyclerView list, int count) throws Exception {
        // Runs up to 50 rounds of a 100 ms real sleep plus 100 ms of looper time, about 5 s in
        // all. If the count never matches it returns quietly, and the caller's assertion reports
        // the failure.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() != count); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void theWorkspaceShowsTheDocumentsAndClickedOnesOpenAndAreMarkedRead() throws Exception {
        WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
        RecyclerView communications = workspace.findViewById(R.id.company_communications_recycler_view);
        RecyclerView documents = workspace.findViewById(R.id.personal_documents_recycler_view);
        settle(communications, 2);
        settle(documents, 2);
        assertEquals(2, communications.getAdapter().getItemCount());
        assertEquals(2, documents.getAdapter().getItemCount());

        // Measured with unspecified specs, then laid out at 1000 by 400 so the holder for position
        // 0 exists.
        communications.measure(0, 0);
        communications.layout(0, 0, 1000, 400);
        communications.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent view = null;
        // Each round dequeues so the mark queued by the click gets sent. The started intent is
        // kept once found, because getNextStartedActivity consumes it.
        for (int i = 0; i < 30 && (view == null || session.server.getERM().getMarks("sara.gialli", "CC", 9002) == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            HRDequeueService.dequeue(session.app);
            if (view == null)
                view = shadowOf(workspace).getNextStartedActivity();
        }
        assertTrue(session.server.getERM().getMarks("sara.gialli", "CC", 9002).getBoolean("is_read"));
        assertEquals("Dal 1 aprile la mensa apre alle 12:00.", read(view));

        // a personal document is not on the device yet: the DMS fetches it (the server answered), then it opens
        Intent payslip = null;
        // The list is laid out and clicked again every round, for up to 30 rounds of 200 ms, until
        // an activity start is recorded.
        for (int i = 0; i < 30 && payslip == null; i++) {
            documents.measure(0, 0);
            documents.layout(0, 0, 1000, 400);
            documents.findViewHolderForAdapterPosition(0).itemView.performClick();
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            payslip = shadowOf(workspace).getNextStartedActivity();
        }
        assertEquals("Redditi di lavoro dipendente 2025: 27.400,00 euro.", read(payslip));
    }

    private static String read(Intent view) throws Exception {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Reads the intent's URI through the app's content resolver and decodes it as UTF-8;
        // try-with-resources closes the stream.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view.getData())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theCommunicationsChoiceListsAllTheUsersCommunications() throws Exception {
        // setup() drives the activity through create, start and resume before the list is looked
        // up.
        CompanyCommunicationsActivity screen = Robolectric.buildActivity(CompanyCommunicationsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.documents_recycler_view);
        settle(list, 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
