/*
 * Drives PermissionsRequestManager against a Robolectric activity. A missing permission triggers a
 * system request with the given code, and the answer is reported through the callback. A
 * permission already granted is reported at once, without any request. JUnit builds a new instance
 * per test, so the activity and the events list start fresh each time.
 */
package com.renvalor.commonobjects.permissions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsRequestManagerTest {

    private static final int REQUEST_CODE = 110;

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    /**
     * Its requestPermission is empty; the link to Android in these tests is the activity it
     * returns.
     */
    private final PermissionRequestSubscriber subscriber = new PermissionRequestSubscriber() {
        @Override
        public void requestPermission(String permission, String permissionExplanation, PermissionRequestCallback callback) {
        }

        @Override
        public Activity getPermissionSubscriberActivity() {
            return activity;
        }
    };

    /**
     * Records each outcome with its request code, so the tests can check order and count.
     */
    private final PermissionRequestCallback callback = new PermissionRequestCallback() {
        @Override
        public void onPermissionDenied(int requestCode, String permission) {
            events.add("denied " + requestCode);
        }

        @Override
        public void onPermissionGranted(int requestCode, String permission) {
            events.add("granted " + requestCode);
        }
    };

    @Test
    public void requestsAMissingPermissionAndReportsTheAnswer() {
        PermissionsRequestManager manager = PermissionsRequestManager.checkPermission(subscriber,
                Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_CODE, callback, null);
        // The request reaching the activity carries the permission and code passed to
        // checkPermission.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);

        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        // A result for another request code is ignored. Only the two later answers reach the
        // callback, in order.
        manager.raiseRequestPermissionResult(REQUEST_CODE + 1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        manager.raiseRequestPermissionResult(REQUEST_CODE, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        manager.raiseRequestPermissionResult(REQUEST_CODE, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("denied " + REQUEST_CODE, "granted " + REQUEST_CODE), events);
    }

    @Test
    public void aGrantedPermissionIsReportedWithoutRequest() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The final argument is called when the permission is already held, and it runs before
        // onPermissionGranted.
        PermissionsRequestManager.checkPermission(subscriber, Manifest.permission.CAMERA, REQUEST_CODE, callback,
                (requestCode, permission) -> events.add("already " + requestCode));
        assertEquals(List.of("already " + REQUEST_CODE, "granted " + REQUEST_CODE), events);
        // No request was made, so the shadow has no last requested permission.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }
}
