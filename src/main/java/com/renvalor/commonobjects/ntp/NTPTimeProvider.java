/*
 * Fetches the time from an SNTP server again and again on its own background thread and keeps the
 * latest estimate in SharedPreferences, where readTime picks it up. init must run before start,
 * and stop needs a prior start. init resets the stored value to INVALID_TIMESTAMP_VALUE, so
 * readTime returns -1 until the first request succeeds. Each attempt, whether it succeeds or
 * fails, schedules the next one after refreshPeriod.
 */
package com.renvalor.commonobjects.ntp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.renvalor.commonobjects.net.SntpClient;

public class NTPTimeProvider {
    public static final String SP_FILENAME = "ntp_status";
    public static final String LAST_TIMESTAMP_KEY = "last_timestamp";
    public static final long INVALID_TIMESTAMP_VALUE = -1;
    public static final String THREAD_NAME = NTPTimeProvider.class.getSimpleName() + "-thread";

    /**
     * Built eagerly; the private constructor keeps this the only instance.
     */
    private static NTPTimeProvider instance = new NTPTimeProvider();
    public static NTPTimeProvider get(){return instance;}
    private NTPTimeProvider(){}

    private boolean isInitialized = false;
    public boolean isInitialized(){return isInitialized;}
    private SntpClient client;
    private Runnable requestNTPTimeRunnable;
    private SharedPreferences sp;
    private HandlerThread handlerThread;
    private Handler handler;
    private long lastReadTime = INVALID_TIMESTAMP_VALUE;

    private Configuration configuration;


    public void init(final Configuration configuration, Context context){
        client = new SntpClient();
        this.configuration = configuration;
        sp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        // Discards the value stored in a previous run so that a stale time is never returned.
        sp.edit().putLong(LAST_TIMESTAMP_KEY, INVALID_TIMESTAMP_VALUE).apply();

        requestNTPTimeRunnable = new Runnable() {
            @Override
            public void run() {
                boolean success = client.requestTime(configuration.ntpServer, configuration.networkTimeout);
                if (success) {
                    // Adds the time elapsed since the reference point to the server time. Example:
                    // ntpTime 1,000,000, reference 5,000, elapsedRealtime 5,200 gives 1,000,200.
                    // The value is fixed when written, so a read can lag the real time by up to
                    // one refresh period.
                    long now = client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference();
                    sp.edit().putLong(LAST_TIMESTAMP_KEY, now).apply();
                }
                // Rescheduled after failures too, so a failed request is retried after the same
                // period. A request still running when stop was called is not rescheduled.
                if (Thread.currentThread() == handlerThread)
                    handler.postDelayed(requestNTPTimeRunnable, configuration.refreshPeriod);
            }
        };
        isInitialized = true;
    }

    public void start(){
        // A restart quits the old thread first, and because the field then points to the new
        // thread, a request still running on the old one does not reschedule itself.
        if (handlerThread != null) stop();
        handlerThread = new HandlerThread(THREAD_NAME);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.postDelayed(requestNTPTimeRunnable, configuration.initialDelay);
    }

    public void stop(){
        handler.removeCallbacks(requestNTPTimeRunnable);
        handlerThread.quit();
    }

    public long readTime(){
        // Falls back to the last returned value if the key is missing.
        lastReadTime = sp.getLong(LAST_TIMESTAMP_KEY, lastReadTime);
        return lastReadTime;
    }

    /**
     * Chained builder. Unset ints stay 0, so the first request runs at once and, with
     * refreshPeriod 0, each attempt immediately schedules the next; initialDelay goes to
     * postDelayed and is therefore in milliseconds.
     */
    public static class Configuration{
        public static Configuration config(){return new Configuration();}

        private String ntpServer;
        private int refreshPeriod; // In milisegundos
        private int initialDelay;
        private int networkTimeout;

        public Configuration setNtpServer(String ntpServer) {
            this.ntpServer = ntpServer;
            return this;
        }

        public Configuration setRefreshPeriod(int refreshPeriod) {
            this.refreshPeriod = refreshPeriod;
            return this;
        }

        public Configuration setInitialDelay(int initialDelay) {
            this.initialDelay = initialDelay;
            return this;
        }

        public Configuration setNetworkTimeout(int networkTimeout) {
            this.networkTimeout = networkTimeout;
            return this;
        }
    }
}
