package com.renvalor.hrobjects;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanager.downloadmanager.DownloadService;
import com.renvalor.downloadmanager.downloadmanager.ProcessDataService;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hr.hrstamps.MainActivity;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.ws.HRduPostLogin;
import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import hrserver.HRServer;

/** A user of the HR server stand-in logged in as the login does once the server accepted him. */
public final class TestLogin {
    private TestLogin() {
    }

    /** Starts the server stand-in, points the app's settings at it and logs the user in. */
    public static HRServer start(Application app, String user, String password) throws Exception {
        HRServer server = HRServer.withDefaultData().start();
        errorInfo err = new errorInfo();
        DbSelector.initLibrary(app, err);
        assertTrue(err.toString(), err.isAllOk());
        ZPrefsContext.get().initialize(app);
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        AppConfiguration.get().initialize(app);
        HRPrefsContext.get().initialize(app);
        HRAppBasket.get().initialize();
        login(app, user, password);
        return server;
    }

    /** What the login does after the server accepted the user: user data, web apps, logged user. */
    public static void login(Application app, String user, String password) {
        ZPrefsContext.get().setSiteUsername(user);
        ZPrefsContext.get().setSitePassword(password);
        errorInfo err = new errorInfo();
        IUserCredentials credentials = ZPrefsContext.get().getCredentials();
        new HRduPostLogin().do_work(app, credentials, err);
        assertTrue(err.toString(), err.isAllOk());
        HRPrefsContext.get().loadWebAppsFromPrefs();
        HRAppBasket.get().setLoggedUser(credentials, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    public static void run(Application app, IDownloadUnit unit) {
        errorInfo err = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(app, unit, messageResId -> { }, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    /** Loads each module's status and, where it is available, its user configuration. */
    public static void loadModules() {
        for (IModule module : AppConfiguration.get().getAppModel().getCurrentApp().getAppModulesWithValidWebApp()) {
            module.loadUserStatus();
            if (module.isAvailable())
                module.loadUserConfig();
        }
    }

    /**
     * Starts the server stand-in and the app at MainActivity, types the user into the login screen, presses the login
     * button and runs the downloads the login queued as the app's services do, until none is left.
     */
    public static HRServer fromAppStart(String user, String password) throws Exception {
        HRServer server = startForApp();
        logInFromMainActivity(user, password);
        runDownloads();
        return server;
    }

    /** Starts the server stand-in and points the app's site and update service settings at it. */
    public static HRServer startForApp() throws Exception {
        HRServer server = HRServer.withDefaultData().start();
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().setUpdateServiceUrl(server.getSiteUrl());
        ZPrefsContext.get().SaveSiteDataToSP();
        return server;
    }

    /**
     * The app started as Android starts it (MainActivity), the user typed into its login screen and the login button
     * pressed: the screen the login opened (fails with the login's error when it opened none).
     */
    public static Intent logInFromMainActivity(String user, String password) throws Exception {
        Activity login = open(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.login_username_edit_text)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return waitForLogin(login);
    }

    /** Waits (up to 30 s) for the screen the pressed login opens (fails with the login's error when it opened none). */
    public static Intent waitForLogin(Activity login) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (shadowOf(login).peekNextStartedActivity() == null
                && login.findViewById(R.id.login_error_text).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(((TextView) login.findViewById(R.id.login_error_text)).getText().toString(), next);
        return next;
    }

    /** Starts a screen as Android starts it and lets its first work run. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the queued downloads and their processing as the app's services do, until none is left. */
    @SuppressWarnings("unchecked")
    public static void runDownloads() {
        while (DownloadManager.get().hasEnqueuedUnits() || DownloadManager.get().hasEnqueuedProcessors())
            for (Class<?> service : new Class<?>[] {DownloadService.class, ProcessDataService.class})
                ReflectionHelpers.callInstanceMethod(Robolectric.buildService((Class<Service>) service).create().get(), "onHandleWork", ClassParameter.from(Intent.class, new Intent()));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
