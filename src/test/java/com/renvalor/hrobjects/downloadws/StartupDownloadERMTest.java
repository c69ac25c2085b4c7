/*
 * Runs the ERM download units against a started HRServer through DownloadManager's synchronous
 * path, then checks the stored preferences and geofence rows. setUp initialises the DB, points the
 * site preferences at the server and initialises configuration; tearDown stops the server.
 * Geofences are read per employee ident, for the user's own ident and for a managed one.
 */
package com.renvalor.hrobjects.downloadws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrobjects.ERM.HREmployeeGeoFence;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetPositions;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetPositionsUser;
import com.renvalor.hrobjects.downloadws.units.ERM.PortalInfoDownloadUnit;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hrserver.HRServer;

/** The ERM part of the startup download against the HR server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupDownloadERMTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HREmpIdent own = new HREmpIdent("000001", "0000000102");
    private final HREmpIdent managed = new HREmpIdent("000001", "0000000101");
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        errorInfo err = new errorInfo();
        DbSelector.initLibrary(app, err);
        assertTrue(err.toString(), err.isAllOk());
        ZPrefsContext.get().initialize(app);
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().setSiteUsername("giulia.bianchi");
        ZPrefsContext.get().setSitePassword("Capo!2024");
        AppConfiguration.get().initialize(app);
        HRPrefsContext.get().initialize(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void run(com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit unit) {
        errorInfo err = new errorInfo();
        // runSyncDownloadUnit runs the whole unit before returning, with a progress callback that
        // ignores message ids.
        DownloadManager.get().runSyncDownloadUnit(app, unit, messageResId -> { }, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    @Test
    public void portalInfoInstallsTheServersWebAppsAndPositionsReachTheLocalDb() {
        run(new PortalInfoDownloadUnit());
        // The portal info unit stores the web apps in the preferences; they are loaded from there
        // before getWebApp can see them.
        HRPrefsContext.get().loadWebAppsFromPrefs();
        assertTrue(AppConfiguration.getModel().getWebApp("ERM").isInstalledOnServer());
        // 4711 is the customer id in the server's default data.
        assertEquals(4711, HRPrefsContext.get().getCustomerId());

        // The general positions unit stores two geofences for each of the two employees.
        run(new HRduERMGetPositions());
        errorInfo err = new errorInfo();
        assertEquals(2, HREmployeeGeoFence.list(own, err).size());
        assertEquals(2, HREmployeeGeoFence.list(managed, err).size());
        assertTrue(err.toString(), err.isAllOk());
    }

    @Test
    public void theUsersOwnPositionsReplaceThoseOfTheManagedEmployees() {
        run(new HRduERMGetPositions());
        // Running the user-only unit after the general one leaves only the user's own positions,
        // so the managed list drops from 2 to 0.
        run(new HRduERMGetPositionsUser());
        errorInfo err = new errorInfo();
        assertEquals(2, HREmployeeGeoFence.list(own, err).size());
        assertEquals(0, HREmployeeGeoFence.list(managed, err).size());
    }
}
