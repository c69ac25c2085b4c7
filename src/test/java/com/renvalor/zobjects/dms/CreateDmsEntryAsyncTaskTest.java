/*
 * Runs CreateDmsEntryAsyncTask synchronously on a PDF attachment and records which of its three
 * callbacks fire. setUp readies the database, the DMS config and the attachment handlers, and
 * enables pdf for the test context. A small payload must become a draft entry with a negative id
 * that keeps its bytes and mime type, and that counts as read for its creator but not for another
 * user. A payload above a 1KB size limit must end in the cannot-handle callback with no entry
 * stored.
 */
package com.renvalor.zobjects.dms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renvalor.commonobjects.attachments.AttachmentData;
import com.renvalor.commonobjects.attachments.AttachmentHandlerManager;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.dmslib.DmsDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A document the user attaches becomes a draft DMS entry with its payload, read by its creator. */
@RunWith(RobolectricTestRunner.class)
public class CreateDmsEntryAsyncTaskTest {
    /**
     * setUp enables pdf under this context, and the factory call and the size setting use the same
     * name.
     */
    private static final String CONTEXT = "test_attachments";
    private final List<String> events = new ArrayList<>();
    private ZDms saved;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        DbSelector.initLibrary(app, new errorInfo());
        DmsConfig.get().initialize(app);
        AttachmentHandlerManager.get().initialize(app);
        AttachmentHandlerManager.get().setEnabled(CONTEXT, "pdf");
    }

    /**
     * Each call builds a new task and runs it on the calling thread through Runnable::run. It then
     * idles the main looper so the callback has fired before run returns.
     */
    private void run(byte[] payload) {
        CreateDmsEntryAsyncTask task = new CreateDmsEntryAsyncTask();
        task.setOnDocumentSavedCallback(new CreateDmsEntryAsyncTask.OnDocumentSavedCallback() {
            @Override
            public void onDocumentSaved(ZDms document) {
                events.add("saved");
                saved = document;
            }

            @Override
            public void onDocumentSaveError(errorInfo info) {
                events.add("save error");
            }

            @Override
            public void onDocumentCannotHandleAttachment(errorInfo info) {
                events.add("cannot handle");
            }
        });
        // User 5 is the creator here; the read check later compares user 5 with user 6.
        CreateDmsEntryAsyncTask.DocumentData data = new CreateDmsEntryAsyncTask.DocumentData()
                .setAttachmentData(new AttachmentData(new ByteArrayInputStream(payload), "application/pdf", "receipt.pdf", "pdf"))
                .setAttachmentHandler(AttachmentHandlerManager.get().factoryAttachment(CONTEXT, "pdf"))
                .setOriginator("anna")
                .setUserId(5);
        task.executeOnExecutor(Runnable::run, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void attachmentBecomesADraftEntryReadByItsCreator() {
        byte[] payload = "%PDF receipt".getBytes(StandardCharsets.UTF_8);
        run(payload);

        assertEquals(Collections.singletonList("saved"), events);
        // The draft entry is expected to get a negative id.
        assertTrue(saved.getId() < 0);
        assertArrayEquals(payload, saved.getDocumentBytes());
        assertEquals("application/pdf", saved.getViewMimeType());

        errorInfo err = new errorInfo();
        ZDms reloaded = new ZDms();
        // Reloading by id for user 5 reads the stored row back. Its title comes from the file
        // name, and the entry counts as read for its creator.
        assertTrue(reloaded.get(saved.getId(), 5, false, err));
        assertEquals("receipt.pdf", reloaded.getTitle());
        assertTrue(reloaded.isRead());
        assertTrue(reloaded.hasValidFile());
        assertNotNull(reloaded.getViewDocumentFile());

        ZDms other = new ZDms();
        // The same entry loaded for user 6 is found but not read.
        assertTrue(other.get(saved.getId(), 6, false, err));
        assertFalse(other.isRead());
    }

    @Test
    public void attachmentOverTheSizeLimitCreatesNoEntry() {
        // The limit is set to 1KB before the run, so the 2048-byte payload exceeds it.
        AttachmentHandlerManager.get().setString(CONTEXT, "pdf", AttachmentHandlerManager.SETTING_MAX_SIZE, "1KB");
        run(new byte[2048]);

        assertEquals(Collections.singletonList("cannot handle"), events);
        errorInfo err = new errorInfo();
        DmsDao draft = new DmsDao();
        // No row with id -1 may exist after the attachment is refused.
        draft.setId(-1);
        assertFalse(draft.getByPrimaryKey(err));
    }
}
