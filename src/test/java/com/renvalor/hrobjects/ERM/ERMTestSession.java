/*
 * Builds a logged-in app state against a freshly started HRServer with its default data. It clears
 * FileProvider's cache, initialises the DB, DMS and preference singletons, and stores the site URL
 * and credentials. It then downloads the portal info, fetches the user info and parses it into an
 * "HR" sync context, and sets the logged user and the online status. Finally each module with a
 * valid web app loads its user status and, when available, its config. Tests call download to run
 * further units synchronously and stop to shut the server down.
 */
package com.renvalor.hrobjects.ERM;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.core.content.FileProvider;

import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.units.ERM.PortalInfoDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetUserInfoClient;
import com.renvalor.hrobjects.ws.HRwsERMGetUserInfoParser;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetUserInfoResponse;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import hrserver.HRServer;

/** A user of the HR server stand-in logged in as the app does it: portal info, user info, the user's modules. */
class ERMTestSession {
    final Application app = RuntimeEnvironment.getApplication();
    final HRServer server;

    ERMTestSession(String user, String password) throws Exception {
        // The server is started first because its site URL is written into the preferences below.
        server = HRServer.withDefaultData().start();
        // the FileProvider keeps the roots of the first app that used it; each test's app has its own data dir
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        errorInfo err = new errorInfo();
        DbSelector.initLibrary(app, err);
        DmsConfig.get().initialize(app);
        ZPrefsContext.get().initialize(app);
        // Both the site URL and the update-service URL point at the same local server.
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setUpdateServiceUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().setSiteUsername(user);
        ZPrefsContext.get().setSitePassword(password);
        // the once-per-process tutorial question stays for the tests of the shell
        ZPrefsContext.get().setNeverShowTutorialDialogAgain(true);
        // Persists the site settings set above; in this order it precedes the initialisation of
        // the app configuration, the HR preferences and the basket.
        ZPrefsContext.get().SaveSiteDataToSP();
        AppConfiguration.get().initialize(app);
        HRPrefsContext.get().initialize(app);
        HRAppBasket.get().initialize();
        // The web apps are loaded from the preferences only after the portal info download.
        download(new PortalInfoDownloadUnit());
        HRPrefsContext.get().loadWebAppsFromPrefs();
        HRwsERMGetUserInfoClient info = new HRwsERMGetUserInfoClient();
        info.execute(err);
        DbSyncContext sync = new DbSyncContext();
        sync.create("HR", err);
        // The response is parsed into the "HR" sync context created just above.
        new HRwsERMGetUserInfoParser().parseResponse((HRwsERMGetUserInfoResponse) info.getResponseObject(), sync, null, err);
        // Only the username goes into the credentials; the password was stored in ZPrefsContext
        // earlier.
        UserCredentials credentials = new UserCredentials();
        credentials.setUsername(user);
        HRAppBasket.get().setLoggedUser(credentials, err);
        // This single assertion covers every call that shared err since the constructor began, and
        // its message is the accumulated error text. The module loading that follows is not
        // checked.
        assertTrue(err.toString(), err.isAllOk());
        HRAppBasket.get().setAuthStatus(AuthenticationStatus.ONLINE);
        // Config is loaded only for modules that report themselves available once their user
        // status is loaded.
        for (IModule module : AppConfiguration.get().getAppModel().getCurrentApp().getAppModulesWithValidWebApp()) {
            module.loadUserStatus();
            if (module.isAvailable())
                module.loadUserConfig();
        }
    }

    void download(IDownloadUnit unit) {
        errorInfo err = new errorInfo();
        // Runs the unit synchronously, ignores progress message ids, and fails the test on any
        // error the unit records.
        DownloadManager.get().runSyncDownloadUnit(app, unit, messageResId -> { }, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    void stop() {
        server.stop();
    }
}
