package com.renvalor.commonobjects.permissions;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Because the request procedure of a permission requires an activity to be displayed to the user,
 * implement this interface and then use the releated methods.
 *
 * @see Activity
 */
public interface PermissionRequestSubscriber {

    /**
     * Code used when a request is risen
     */
    int PERMISSION_REQUEST_CODE_INITIAL_VALUE = 109;

    /**
     * AtomicInteger used to generate an autoincrement number used as a code while requesting a
     * permission to the user.
     * This static integer must be shared in the Main (or Launcher) Activity and non Activity subscribers.
     */
    AtomicInteger permissionsRequestCode = new AtomicInteger(PERMISSION_REQUEST_CODE_INITIAL_VALUE);

    /**
     * Invoked to request a certain permission
     *
     * @param permission                    permission requested
     * @param permissionExplanation         dialog description of the request. If set and valorized
     *                                      it will be shown before the requesting panel
     * @param permissionRequestCallback
     */
    void requestPermission(String permission, String permissionExplanation,
                           PermissionRequestCallback permissionRequestCallback);

    /**
     * Invoked to obtain information about the current activity the subscriber
     *
     * @return      activity linked to the current subscriber.
     */
    Activity getPermissionSubscriberActivity();

}
