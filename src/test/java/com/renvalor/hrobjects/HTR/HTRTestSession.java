/*
 * Prepares a logged-in app against a locally started HR server for the HTR tests. The constructor
 * starts the server with its default data, initializes the database, points the preferences at the
 * server's site url, logs in user 110, downloads the portal info and then loads the web apps.
 * Tests then call run for each download unit they need, may call login again to switch user, and
 * call stop to shut the server down.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.units.ERM.PortalInfoDownloadUnit;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.robolectric.RuntimeEnvironment;

import hrserver.HRServer;

/** The app's settings pointed at the HR server stand-in and a user of it logged in, for the HTR tests. */
final class HTRTestSession {
    /**
     * The company of every user, subject and employee that login stores.
     */
    static final String CO = "000001";

    final Application app = RuntimeEnvironment.getApplication();
    final HRServer server;

    HTRTestSession() throws Exception {
        // The server is started first, because its site url goes into the preferences below.
        server = HRServer.withDefaultData().start();
        errorInfo err = new errorInfo();
        DbSelector.initLibrary(app, err);
        assertTrue(err.toString(), err.isAllOk());
        ZPrefsContext.get().initialize(app);
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        // The default user is 110, so its subject and employee id is 0000000110.
        login("marta.azzurri", "Azzurri@2026", 110);
        // Runs after the login; the web apps are then loaded from the preferences.
        run(new PortalInfoDownloadUnit());
        HRPrefsContext.get().loadWebAppsFromPrefs();
    }

    /** Logs the user in as the login does: the user, his subject and employment stored, the basket set. */
    void login(String userName, String password, int userId) {
        // The user id padded with zeros to ten digits, so 110 becomes 0000000110; the subject and
        // the employee both use it.
        String id = String.format("%010d", userId);
        errorInfo err = new errorInfo();
        ZPrefsContext.get().setSiteUsername(userName);
        ZPrefsContext.get().setSitePassword(password);
        // Configuration, preferences and basket are initialized again on every login, so a user
        // switch starts from freshly initialized objects.
        AppConfiguration.get().initialize(app);
        HRPrefsContext.get().initialize(app);
        HRAppBasket.get().initialize();
        HRUser user = new HRUser();
        user.emptyValues();
        user.setUserId(userId);
        user.setUserName(userName);
        user.doReplace(err);
        HRSubject subject = new HRSubject();
        subject.emptyValues();
        subject.setCompanyId(CO);
        subject.setSubjectId(id);
        subject.setUserId(userId);
        subject.doReplace(err);
        // The employee takes the subject's id and company, with a 2010 hire date that comes before
        // every date the tests use.
        HREmployee employee = new HREmployee();
        employee.emptyValues();
        employee.setCompanyId(CO);
        employee.setEmpId(id);
        employee.setCompanySbjId(CO);
        employee.setSubjectId(id);
        employee.setHireDate(com.renvalor.commonobjects.datetime.HRDate.parseISO8601("2010-01-01"));
        employee.doReplace(err);
        UserCredentials credentials = new UserCredentials();
        credentials.setUsername(userName);
        // The basket is set last, once the user, subject and employee rows exist.
        HRAppBasket.get().setLoggedUser(credentials, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    void run(IDownloadUnit unit) {
        errorInfo err = new errorInfo();
        // Runs the unit synchronously, ignoring progress messages; any error fails the test.
        DownloadManager.get().runSyncDownloadUnit(app, unit, messageResId -> { }, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    void stop() {
        server.stop();
    }
}
