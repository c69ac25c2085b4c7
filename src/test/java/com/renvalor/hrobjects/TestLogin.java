package com.renvalor.hrobjects;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.ws.HRduPostLogin;
import com.renvalor.zobjects.app.ZPrefsContext;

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
}
