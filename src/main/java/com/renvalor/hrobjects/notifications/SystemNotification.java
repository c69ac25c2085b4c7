package com.renvalor.hrobjects.notifications;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.AppConfiguration;

/**
 * A notification shown for the app, read back from the intent that the user opened: its type
 * names the choice of the app model that shows it. Notifications are tagged with the user name.
 */
public class SystemNotification implements ISystemNotification {

    public static final String NOTIFICATION_TYPE_EXTRA = "notificationType";

    private final String notificationType;

    private SystemNotification(String notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * Removes from the status bar the notifications shown for the user (all of the app's when no
     * user is given).
     */
    public static void dismissReceivedNotifications(Context context, HRUser user) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
            return;
        if (user == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            manager.cancelAll();
            return;
        }
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (StringUtilities.Equal(notification.getTag(), user.getUserName()))
                manager.cancel(notification.getTag(), notification.getId());
        }
    }

    public static ISystemNotification getNotificationFromIntent(Intent intent, errorInfo error) {
        String type = intent != null ? intent.getStringExtra(NOTIFICATION_TYPE_EXTRA) : null;
        if (StringUtilities.isEmpty(type)) {
            error.addError("the intent carries no notification");
            return null;
        }
        return new SystemNotification(type);
    }

    /**
     * Opens the enabled choice that shows this type of notification, with the intent's extras.
     */
    @Override
    public void manageIntent(Activity activity, Intent intent, errorInfo errInfo) {
        IChoice choice = AppConfiguration.getModel().getChoiceByNotificationType(notificationType);
        if (choice == null || !choice.isEnabled() || choice.getActivityClass() == null) {
            errInfo.addError("no enabled choice for notification type " + notificationType);
            return;
        }
        Intent choiceIntent = new Intent(activity, choice.getActivityClass());
        if (intent.getExtras() != null)
            choiceIntent.putExtras(intent.getExtras());
        activity.startActivity(choiceIntent);
    }
}
