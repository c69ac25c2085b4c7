/*
 * Checks that, of the errors added to any errorInfo, only an expired session reaches the
 * authentication listener, and only once.
 */
package com.renvalor.commonobjects.authentication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationManagerTest {

    private final List<IErrorItem.errorType> failures = new ArrayList<>();
    /**
     * Records the error type of the last item at each notification, so the assertion sees both
     * which errors arrived and how often.
     */
    private final AuthenticationManager.OnAuthenticationChangedListener listener =
            lastErrorInfo -> failures.add(lastErrorInfo.getLastErrorItem().getErrorType());

    @After
    public void tearDown() {
        AuthenticationManager.get().unregisterAuthenticationListener(listener);
        // The listener and the manager's error registration live on singletons, so both are
        // removed after the test to keep later tests unaffected.
        errorInfo.unregisterForError(AuthenticationManager.get());
    }

    @Test
    public void anExpiredSessionReachesTheLoggedScreensOnce() {
        AuthenticationManager.get().initialize(RuntimeEnvironment.getApplication());
        AuthenticationManager.get().registerAuthenticationListener(listener);

        errorItem timeout = new errorItem("timeout");
        timeout.setErrorType(IErrorItem.errorType.WebService_ExecutionTimeout);
        new errorInfo().addError(timeout);
        errorItem expired = new errorItem("session expired");
        expired.setErrorType(IErrorItem.errorType.WebService_AuthenticationExpired);
        new errorInfo().addError(expired);
        // Runs the tasks queued on the main looper; the list is checked only after this and must
        // hold just the expired-session type, not the timeout.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(IErrorItem.errorType.WebService_AuthenticationExpired), failures);
    }
}
