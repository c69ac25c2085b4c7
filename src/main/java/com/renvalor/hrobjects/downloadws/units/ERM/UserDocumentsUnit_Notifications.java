/*
 * Supplies UserDocumentsUnit with the job name, routine and table of the user notifications.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import com.renvalor.hrobjects.ERM.HRUserNotification;

/**
 * Downloads the user's notifications (routine usws_fmogetusernotifications).
 */
public class UserDocumentsUnit_Notifications extends UserDocumentsUnit {
    public static final String JOB_NAME = "GetUserNotificationsERM";

    public UserDocumentsUnit_Notifications() {
        super(JOB_NAME, "usws_fmogetusernotifications", HRUserNotification.getTableNameSTATIC());
    }
}
