/*
 * Keeps DMS document downloads going in the background. initialize sets a repeating inexact alarm
 * whose broadcast reaches AlarmReceiver, then queues a pass at once. Each alarm queues another
 * pass. Passes run on the singleton's single-thread executor, each with its own errorInfo that is
 * logged only when something failed. A pass loads the services named in the manifest, downloads
 * each service's documents in batches, trims its cache, and finally purges original files.
 */
package com.renvalor.dmslib.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.dmslib.DmsFileCleanup;
import com.renvalor.dmslib.interfaces.IDmsService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the pending DMS documents in the background: initialize runs a pass at once and
 * schedules one every half hour. The services are the classes named by the manifest meta-data
 * SERVICES_META_DATA (comma separated IDmsService class names).
 */
public class DmsAlarmManager {
    public static final String SERVICES_META_DATA = "com.renvalor.dmslib.interfaces.IDmsService";
    private static final long INTERVAL = AlarmManager.INTERVAL_HALF_HOUR;
    private static final String LOG_TAG = DmsAlarmManager.class.getSimpleName();

    /**
     * The one instance shared by initialize and AlarmReceiver, so both feed the same executor.
     */
    private static final DmsAlarmManager instance = new DmsAlarmManager();
    /**
     * A single worker thread: a pass queued while another runs waits for it, so passes of this
     * instance never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DmsAlarmManager get() {
        return instance;
    }

    public void initialize(Context context) {
        // The application context is used because the pending intent and the queued pass outlive
        // the caller's context.
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, AlarmReceiver.class);
        // With request code 0 and the same receiver intent, each call yields the same
        // PendingIntent. Calling initialize again therefore replaces the alarm instead of adding a
        // second one.
        PendingIntent pending = PendingIntent.getBroadcast(app, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            // ELAPSED_REALTIME does not wake the device. The first alarm is set one interval (30
            // minutes) ahead because the first pass is started directly below.
            alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, pending);
        }
        startPass(app);
    }

    private void startPass(Context app) {
        executor.execute(() -> {
            errorInfo err = new errorInfo();
            runPass(app, err);
            if (!err.isAllOk()) {
                Logger.Log(LOG_TAG, err);
            }
        });
    }

    /**
     * For each service that can download: downloads its pending documents, batch after batch
     * while the number pending goes down, then trims the document cache of its originator.
     */
    public void runPass(Context context, errorInfo err) {
        // When DmsConfig has no cache directory yet, for example in a process started by the
        // alarm, it is initialized from this context first.
        if (DmsConfig.get().getCacheDir() == null) {
            DmsConfig.get().initialize(context);
        }
        // If getServices failed partway, the services it did create are still visited. Their
        // download loop and cleanup are skipped because err already holds the error.
        for (IDmsService service : getServices(context, err)) {
            if (!service.canDownloadDocuments()) {
                continue;
            }
            // The count taken before any download is the baseline that each batch must lower.
            int pending = new DmsDao().getDownloadPendingCount(service.getRequestOriginator(), err);
            while (err.isAllOk() && pending > 0) {
                List<DmsDao> items = service.getDmsItemsToDownload(err);
                if (!err.isAllOk() || items == null || items.isEmpty()) {
                    break;
                }
                service.executeService(items, err);
                int left = new DmsDao().getDownloadPendingCount(service.getRequestOriginator(), err);
                // Stops when a batch did not lower the count, so items that never leave the
                // pending state cannot loop forever. Example: 12 pending, a batch leaves 7, loop
                // again; the next batch leaves 7, stop.
                if (left >= pending) {
                    break;
                }
                pending = left;
            }
            // err is shared across the whole pass, so one service's error also skips the cleanup
            // of every service after it.
            if (err.isAllOk()) {
                DmsFileCleanup.Cleanup(service.getRequestOriginator(), err);
            }
        }
        // Runs after all services, whatever err holds.
        DmsDao.purgeOriginalFiles(err);
    }

    private List<IDmsService> getServices(Context context, errorInfo err) {
        List<IDmsService> services = new ArrayList<>();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            String names = meta == null ? null : meta.getString(SERVICES_META_DATA);
            if (names != null) {
                // Each name is trimmed. A name that cannot be loaded, is not an IDmsService, or
                // has no no-argument constructor throws. That ends the loop and keeps only the
                // services created before it, as does an empty name from a trailing comma.
                for (String name : names.split(",")) {
                    services.add((IDmsService) Class.forName(name.trim()).getDeclaredConstructor().newInstance());
                }
            }
        } catch (Exception e) {
            err.addError(e);
        }
        return services;
    }

    /**
     * Runs a pass when the alarm goes off.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        /**
         * The pass is handed to the executor, so onReceive returns at once.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            get().startPass(context.getApplicationContext());
        }
    }
}
