/*
 * Keeps one ongoing notification per service subclass for as long as the service lives: onCreate
 * sets up the channel and posts the start message, each publishProgressInfo call replaces the text
 * under the same notification id, and onDestroy removes it. The title, icon and messages come from
 * the subclass, and when the system stops the work the subclass enqueues it again through
 * rescheduleWork.
 */
package com.renvalor.commonobjects.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;

/**
 * A JobIntentService that shows its progress in a notification while it works: the title and
 * first message come from the subclass, later messages from publishProgressInfo, prefixed by the
 * tag of the unit being worked on.
 */
public abstract class PublisherJobIntentService extends JobIntentService implements IProgressPublisher {

    /**
     * Channel id shared by every subclass, so all these services post to one channel.
     */
    private static final String CHANNEL_ID = "publisher_job_intent_service";

    private NotificationManager notificationManager;
    private String publisherTag = "";

    protected abstract int getNotificationSmallIconRes();

    protected abstract String getStartNotificationMessage(Context context);

    protected abstract String getNotificationTitle(Context context);

    /**
     * Enqueues the remaining work again after the system stopped the service.
     */
    protected abstract void rescheduleWork();

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0 (API 26); on older systems
        // NotificationCompat ignores the builder's channel id.
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getNotificationTitle(this), NotificationManager.IMPORTANCE_LOW));
        }
        showNotification(getStartNotificationMessage(this));
    }

    @Override
    public void onDestroy() {
        if (notificationManager != null) {
            notificationManager.cancel(getNotificationId());
        }
        super.onDestroy();
    }

    @Override
    public boolean onStopCurrentWork() {
        rescheduleWork();
        // false tells JobIntentService not to restart the stopped work itself, because
        // rescheduleWork has already enqueued it again.
        return false;
    }

    public void updatePublisherTag(String tag) {
        // A null tag becomes empty, which publishProgressInfo treats as no prefix.
        publisherTag = tag == null ? "" : tag;
    }

    @Override
    public void publishProgressInfo(int messageResId) {
        String message = getString(messageResId);
        // With tag "Orders" and message "Sending", the notification shows "Orders: Sending".
        showNotification(publisherTag.isEmpty() ? message : publisherTag + ": " + message);
    }

    private int getNotificationId() {
        // Same id for every instance of a subclass, so each update replaces the previous
        // notification and onDestroy cancels the one shown.
        return getClass().getName().hashCode();
    }

    private void showNotification(String message) {
        if (notificationManager == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getNotificationSmallIconRes())
                .setContentTitle(getNotificationTitle(this))
                .setContentText(message)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        notificationManager.notify(getNotificationId(), builder.build());
    }
}
