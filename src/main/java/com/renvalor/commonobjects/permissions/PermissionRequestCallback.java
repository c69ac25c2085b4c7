package com.renvalor.commonobjects.permissions;

/**
 * Interface used to obtain the result of a certain permission requested.<br>
 * onPermissionGranted(...) method will be invoked when the user accept the permission or when
 * the permission is already granted by the user.
 *
 */
public interface PermissionRequestCallback {

    /**
     * Both methods receive the manager's request code and permission, so one callback can tell
     * several requests apart.
     */
    void onPermissionDenied(int requestCode, String permission);
    void onPermissionGranted(int requestCode, String permission);

}
