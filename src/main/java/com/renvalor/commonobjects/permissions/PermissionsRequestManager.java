package com.renvalor.commonobjects.permissions;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvalor.commonobjects.string.StringUtilities;

/**
 * This object allows to:<br>
 * - Show the permission dialog description<br>
 * - Show the permission panel to the user<br>
 *
 */
public class PermissionsRequestManager {

    /**
     * Set through the chained setters before checkPermission. Both permission and
     * requestSubscriber are read without null checks.
     */
    private String permission;
    /**
     * Stays 0 if never set. It must equal the code later passed to raiseRequestPermissionResult,
     * otherwise the result is ignored.
     */
    private int requestCode;
    private PermissionRequestSubscriber requestSubscriber;
    private PermissionRequestCallback permissionRequestCallback;
    private PermissionRequestSubscriberCallback permissionRequestSubscriberCallback;
    private String permissionExplanation;

    /**
     * This interface is used in the case the permission is already granted. It gets invoked before
     * permissionRequestCallback.onPermissionGranted(...) is called.
     */
    public interface PermissionRequestSubscriberCallback {
        void onPermissionAlreadyGranted(int requestCode, String permission);
    }

    /**
     * Generates a new instance of PermissionsRequestManager class
     * @return      new instanced Manager
     */
    static public PermissionsRequestManager newInstance(){
        return new PermissionsRequestManager();
    }

    /**
     * Sets the permission to be requested
     *
     * @param permission    permission to be requested
     * @return      same instance to continue flow
     */
    public PermissionsRequestManager setPermission(String permission){
        this.permission = permission;
        return this;
    }

    /**
     * Sets the request code used to identify the request
     *
     * @param requestCode   code that identifies the activity-granted-request
     * @return      same instance to continue flow
     */
    public PermissionsRequestManager setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Registers the subscriber to the permission request panel
     *
     * @see PermissionRequestSubscriber
     *
     * @param requestSubscriber    subscriber that will be throw to display the panel
     * @return      same instance to continue flow
     */
    public PermissionsRequestManager setRequestSubscriber(PermissionRequestSubscriber requestSubscriber) {
        this.requestSubscriber = requestSubscriber;
        return this;
    }

    /**
     * Sets the callback to be raised when the permission has been accepted or denied
     *
     * @param permissionRequestCallback     callback object to raise as described above
     * @return      same instance to continue flow
     */
    public PermissionsRequestManager setPermissionRequestCallback(PermissionRequestCallback permissionRequestCallback) {
        this.permissionRequestCallback = permissionRequestCallback;
        return this;
    }

    /**
     * Sets the callback to be raised when the permission is already granted
     *
     * @param permissionRequestSubscriberCallback     callback object to raise as described above
     * @return      same instance to continue flow
     */
    public PermissionsRequestManager setPermissionRequestSubscriberCallback(PermissionRequestSubscriberCallback permissionRequestSubscriberCallback) {
        this.permissionRequestSubscriberCallback = permissionRequestSubscriberCallback;
        return this;
    }

    /**
     * Sets the permission dialog description which gets shown to the user before the panel of
     * authorization request.
     *
     * @param permissionExplanation     permission dialog description
     * @return      same instance to continue flow
     */
    public PermissionsRequestManager setPermissionExplanation(String permissionExplanation) {
        this.permissionExplanation = permissionExplanation;
        return this;
    }

    /**
     * Check for permission. If not granted requests.
     * If the permission is already granted, permissionRequestCallback.onPermissionGranted(...) is invoked.
     *
     * @param showExplanation   displays the permissionExplanation (if filled). This operation is required
     *                          to know if the panel will be displayed again. (showExplanation = false).
     *
     * @return  same instance to continue flow
     */
    public PermissionsRequestManager checkPermission(boolean showExplanation){

        if(ContextCompat.checkSelfPermission(requestSubscriber.getPermissionSubscriberActivity(),
                permission) != PackageManager.PERMISSION_GRANTED) {

            // The rationale is shown only when the caller asks for it, the text is not empty, and
            // the system reports that a rationale should be shown.
            if(showExplanation && !StringUtilities.isEmpty(permissionExplanation) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(requestSubscriber.getPermissionSubscriberActivity(),
                            permission)) {
                new AlertDialog.Builder(requestSubscriber.getPermissionSubscriberActivity())
                        .setMessage(permissionExplanation)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-enters with false, so the explanation is not shown again and
                                // the system request follows, unless the permission was granted in
                                // the meantime. Closing the dialog without OK requests nothing and
                                // raises no callback.
                                checkPermission(false);
                            }
                        })
                        .show();
            } else {
                // No callback is raised here. The result arrives later in the activity, which must
                // forward it to raiseRequestPermissionResult on this same instance.
                ActivityCompat.requestPermissions(requestSubscriber.getPermissionSubscriberActivity(),
                        new String[]{permission}, requestCode);
            }

        }
        else {

            // The subscriber callback always runs before onPermissionGranted, as documented for
            // PermissionRequestSubscriberCallback.
            if(permissionRequestSubscriberCallback != null) {
                permissionRequestSubscriberCallback.onPermissionAlreadyGranted(requestCode, permission);
            }

            if(permissionRequestCallback != null){
                permissionRequestCallback.onPermissionGranted(requestCode, permission);
            }

        }

        return this;
    }

    /**
     *  Must be invoked from the "callback" activity that will consume the result. It rises
     *  the permissionRequestCallback
     *
     * @param permissionRequestCode     request code of this permission
     * @param permissions               array of permissions that were requested
     * @param grantResults              array of results of the permissions. If PERMISSION_GRANTED is
     *                                  received, the permissionRequestCallback.onPermissionGranted() is
     *                                  invoked. If PERMISSION_DENIED instead, the
     *                                  permissionRequestCallback.onPermissionDenied() is invoked.
     */
    @SuppressWarnings("unused")
    public void raiseRequestPermissionResult(int permissionRequestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // Results carrying any other request code are ignored, so several managers can receive the
        // same forwarded result.
        if(permissionRequestCode == this.requestCode) {
            // Only the first result is checked, since a single permission is requested. An empty
            // result array counts as denied.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(permissionRequestCallback != null){
                    permissionRequestCallback.onPermissionGranted(permissionRequestCode, permission);
                }
            }
            else {
                if(permissionRequestCallback != null){
                    permissionRequestCallback.onPermissionDenied(permissionRequestCode, permission);
                }
            }
        }
    }

    /**
     * Checks for <b>permission</b>.<br>
     * If not granted requests.<br>
     * If the permission is already granted, permissionRequestCallback.onPermissionGranted(...) is invoked.
     *
     * @param requestSubscriber                         instance of the subscriber who implements
     *                                                  <b>PermissionRequestSubscriber</b>.
     * @param permission                                the permission you want to check
     * @param permissionRequestCode                     request code of this permission
     * @param permissionRequestCallback                 object that manages the <b>raising</b> of
     *                                              either permissionRequestCallback.onPermissionGranted(...)
     *                                              or permissionRequestCallback.onPermissionDenied(...)
     *                                              depending on the result of the request
     * @param permissionRequestSubscriberCallback       object that manages the <b>raising</b> of
     *                                              permissionRequestSubscriberCallback.onPermissionAlreadyGranted(...)
     *                                              when the permission is already granted. After this method
     *                                              is invoked, permissionRequestCallback.onPermissionGranted(...)
     *                                              is awakened from the current manager
     *
     * @return  same instance to continue flow
     */
    static public PermissionsRequestManager checkPermission(PermissionRequestSubscriber requestSubscriber,
                                                            String permission,
                                                            int permissionRequestCode,
                                                            PermissionRequestCallback permissionRequestCallback,
                                                            PermissionRequestSubscriberCallback permissionRequestSubscriberCallback){
        // Always allows the explanation on the first pass. Keep the returned manager so the
        // activity can forward the result to it.
        return newInstance().setPermission(permission)
                .setRequestCode(permissionRequestCode)
                .setRequestSubscriber(requestSubscriber)
                .setPermissionRequestCallback(permissionRequestCallback)
                .setPermissionRequestSubscriberCallback(permissionRequestSubscriberCallback)
                .checkPermission(true);
    }

}
