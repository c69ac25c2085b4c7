/*
 * Sets up the process-wide services of the HR apps when the application starts. attachBaseContext
 * installs MultiDex before anything else runs, and onCreate then initializes the database,
 * connectivity, time, attachment, preference, logging, device, configuration, authentication,
 * queue and document singletons in a fixed sequence. Preferences are initialized before the
 * logging and version checks that read ZPrefsContext, and the database cache is invalidated only
 * after those preferences exist. Finally old notification channels are deleted on Android O and
 * later, and a default dialog style is set.
 */
package com.renvalor.hruilib.hrbase.application;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.renvalor.commonobjects.attachments.AttachmentHandlerManager;
import com.renvalor.commonobjects.authentication.AuthenticationManager;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.LogManager;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.commonobjects.ntp.NTPTimeProvider;
import com.renvalor.commonobjects.os.DelayedProgressDialog;
import com.renvalor.dblib.DbCacheManager;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.dmslib.services.DmsAlarmManager;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.DeepLinksPrefs;
import com.renvalor.hrobjects.app.HRCacheExpireMap;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.appmodel.CurrentDeviceContext;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.preferences.NightModeHelper;
import com.renvalor.hruilib.services.HRQueueAlarmManager;
import com.renvalor.platformapis.CrashReportApis;
import com.renvalor.zcontrolslib.application.ZControlsApplication;
import com.renvalor.zcontrolslib.utlis.TypefaceHelper;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Main Application for HR Framework
 */
public abstract class HRApplication extends ZControlsApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs after the base context is attached because it needs the
        // application context to load secondary dex files.
        super.attachBaseContext(base);

        //To solve 64K Dex Limit Problems
        MultiDex.install(this);
    }

    ////////////////////////////////
    ////////LIFECYCLE METHODS///////
    ////////////////////////////////

    @Override
    public void onCreate() {
        super.onCreate();

        // The database library is initialized before DbCacheManager, whose expiry map is built
        // from this application.
        DbSelector.initLibrary(this, new errorInfo());
        DbCacheManager.initialize(HRCacheExpireMap.get(this));
        ConnectivityManager.get().initialize(this);

        // Initialize and start the NTPTimeProvider.
        // The server is "host" or "host:port"; the system property hr.ntp.server overrides it.
        NTPTimeProvider.Configuration timeProviderConfig = new NTPTimeProvider.Configuration()
                .setNtpServer(System.getProperty("hr.ntp.server", "it.pool.ntp.org"))
                .setNetworkTimeout(5000)
                .setInitialDelay(1000)
                .setRefreshPeriod(30000);
        // The provider is configured with network timeout 5000, initial delay 1000 and refresh
        // period 30000 before init starts it.
        NTPTimeProvider.get().init(timeProviderConfig, this);

        //ATTACHMENTS EVENTS MANAGER
        AttachmentHandlerManager.get().initialize(this);
        // Each key is first disabled and then enabled for named kinds, leaving navigation_drawer
        // with image and HTR_expense with image and pdf.
        AttachmentHandlerManager.get()
                //MENU
                .setDisabled("navigation_drawer")
                .setEnabled("navigation_drawer", "image")
                //EXPENSE FORMS
                .setDisabled("HTR_expense")
                .setEnabled("HTR_expense", "image")
                .setEnabled("HTR_expense", "pdf");

        //FONT INITIALIATION
        TypefaceHelper.init(this, R.font.hr_font_regular);

        //PREFERENCES
        ZPrefsContext.get().initialize(this);

        //NIGHT MODE chosen in the settings
        NightModeHelper.applyNightMode(NightModeHelper.getSavedNightMode());

        //CRASH REPORTING
        CrashReportApis.get().initialize(this);

        // Logging is initialized unconditionally, then started or stopped according to the saved
        // write-log preference read from ZPrefsContext.
        LogManager.initialize(this, LogManager.LOG_LEVEL_DEFAULT);
        if (ZPrefsContext.get().isWriteLog()) {
            LogManager.get().start(this);
        }
        else {
            LogManager.get().stop(this);
        }

        //INVALIDATE DBCACHE
        if (ZPrefsContext.get().VersionChanged())
            DbCacheManager.invalidate(new errorInfo());

        // The remaining managers are initialized after preferences, logging and cache
        // invalidation, with MenuChoiceDefinitions set up right after AppConfiguration.
        CurrentDeviceContext.get().initialize(this);

        AppConfiguration.get().initialize(this);
        MenuChoiceDefinitions.initialize();

        DeepLinksPrefs.get().initialize(this);

        HRPrefsContext.get().initialize(this);

        //INITIALIZE APP BASKET
        HRAppBasket.get().initialize();

        //INITIALIZE AUTENTICATION MANAGER
        AuthenticationManager.get().initialize(this);

        //QUEUE
        HRQueueAlarmManager.get().initialize(this);

        //DMS
        DmsAlarmManager.get().initialize(this);
        // Download manager and DMS configuration follow the DMS alarm manager in the same startup
        // pass.
        DownloadManager.get().initialize(this);
        DmsConfig.get().initialize(this);

        //DELETE OLD APP NOTIFICATION CHANNELS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            cleanupOldNotificationsChannels();

        //OVERRIDE DEFAULT PROGRESS DIALOG STYLE
        DelayedProgressDialog.defStyle = R.style.Theme_HRAppTheme_Dialog_Alert_Progress;
    }

    /**
     * Method used to remove old notifications channels
     */
    private void cleanupOldNotificationsChannels(){
        // deleteNotificationChannel exists only from API 26, which is why the caller guards this
        // on Build.VERSION_CODES.O.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        // Deleting a channel that does not exist has no effect, so these calls can run on every
        // start.
        notificationManager.deleteNotificationChannel("queueServiceChannel");

        notificationManager.deleteNotificationChannel("channel_id");
        notificationManager.deleteNotificationChannel("foregroundQueueServiceNotificationChannel");
    }
}
