package com.renvalor.hruilib.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;

/**
 * Starts the sending of the offline queue: at once when asked, and every quarter of an hour by
 * an inexact alarm set at the application's start.
 */
public class HRQueueAlarmManager {
    private static final long INTERVAL_MS = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    /** The job id of the dequeue service's work. */
    static final int DEQUEUE_JOB_ID = 0x48525131;
    /** The dequeue service, named as the manifest declares it. */
    private static final String DEQUEUE_SERVICE = "com.renvalor.hruilib.services.HRDequeueService";
    private static HRQueueAlarmManager instance;

    private Context context;

    public static HRQueueAlarmManager get() {
        if (instance == null)
            instance = new HRQueueAlarmManager();
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        AlarmManager alarms = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null)
            alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL_MS,
                    INTERVAL_MS, alarmIntent(this.context));
    }

    /** Sends the queue now, in the dequeue service. */
    public void startDequeue(Context context) {
        enqueueDequeue(context);
    }

    private static void enqueueDequeue(Context context) {
        JobIntentService.enqueueWork(context, new ComponentName(context, DEQUEUE_SERVICE), DEQUEUE_JOB_ID, new Intent());
    }

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The alarm's receiver: starts the dequeue service. */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            enqueueDequeue(context);
        }
    }
}
