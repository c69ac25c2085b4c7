/*
 * Runs the password change task for a user logged in on the local HRServer. It checks the password
 * the server stores afterwards and, in the first test, that a mark queued before the change still
 * sends after it. Each test builds a fresh session in setUp and stops its server in tearDown. The
 * change helper runs the task synchronously and then drains the main looper, so outcome is already
 * filled when the assertions run.
 */
package com.renvalor.hrobjects.ERM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.asynctasks.ERM.ERM_ChangePasswordTask;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_CompanyCommunications;
import com.renvalor.hrobjects.ws.HRwsERMMarkCompanyCommunicationsClient;
import com.renvalor.hruilib.services.HRDequeueService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The change of the user's password: on the server, and in the sends still queued. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTaskTest {
    private ERMTestSession session;
    /**
     * Collects whatever the callback reports: "ok" on success, otherwise the error message or the
     * errorInfo text. Tests compare it as one whole string.
     */
    private final StringBuilder outcome = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        session = new ERMTestSession("sara.gialli", "Gialli#2025");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private void change(String oldPassword, String newPassword) {
        ERM_ChangePasswordTask task = new ERM_ChangePasswordTask();
        task.setContext(session.app);
        task.setOldPassword(oldPassword);
        task.setNewPassword(newPassword);
        task.setCallback(new ERM_ChangePasswordTask.PasswordChangeCallback() {
            @Override
            public void onPasswordChangeSuccess() {
                outcome.append("ok");
            }

            @Override
            public void onPasswordChangeError(String errorMessage) {
                outcome.append(errorMessage);
            }

            @Override
            public void onPasswordChangeError(errorInfo errorInfo) {
                outcome.append(errorInfo.toString());
            }
        });
        // Runnable::run executes the background work on the calling thread. Idling the main looper
        // then delivers the result callback, so change returns only after outcome has been
        // written.
        task.executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNewPasswordReachesTheServerAndTheSendsStillQueued() throws Exception {
        // A communication is downloaded, marked read and enqueued before the password changes, so
        // its send is still waiting in the queue. Dequeuing it after the change must still
        // succeed.
        session.download(new UserDocumentsUnit_CompanyCommunications());
        errorInfo err = new errorInfo();
        HRUserCompanyCommunication.getWorkSpaceUserCommunications(HRAppBasket.get().getLoggedUser(), err).get(0).markAsRead(true, err);
        HRwsERMMarkCompanyCommunicationsClient.doEnqueueCall();

        change("Gialli#2025", "Gialli#2026");
        assertEquals("ok", outcome.toString());
        assertEquals("Gialli#2026", session.server.getPassword("sara.gialli"));
        assertTrue(HRDequeueService.dequeue(session.app).isAllOk());
    }

    @Test
    public void aWrongOldPasswordIsToldApart() throws Exception {
        change("Wrong#2025", "Gialli#2026");
        // A wrong old password is reported as the app's own old_password_incorrect text, and the
        // server keeps the previous password.
        assertEquals(session.app.getString(R.string.old_password_incorrect), outcome.toString());
        assertEquals("Gialli#2025", session.server.getPassword("sara.gialli"));
    }
}
