/*
 * Tests the car fleet downloads for user 107. setUp starts HRServer with default data and points
 * the site preferences at it. It stores the local user and subject rows, runs the portal info
 * download, then loads user status for each module with a valid web app, and config only for
 * available ones. Each test then runs the HCF config and startup downloads over range and reads
 * the results through the assigned-car, history-event and garage listers. The last test shows that
 * a queued refuel send leaves the downloaded history events empty.
 */
package com.renvalor.hrobjects.HCF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.HCF.IHRCarFleetHistoryEvent;
import com.renvalor.hrinterfaces.HCF.IHRCarfleetUI;
import com.renvalor.hrinterfaces.HCF.IHRGarage;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.units.ERM.PortalInfoDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.HCF.ConfigDownloadUnitHCF;
import com.renvalor.hrobjects.downloadws.units.HCF.StartupDownloadUnitHCF;
import com.renvalor.hrobjects.webservices.HRWS_HCF_SendRefuels;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hrserver.HRServer;

/** The car fleet startup download from the HR server stand-in and the car fleet listers. */
@RunWith(RobolectricTestRunner.class)
public class CarFleetDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HRDate today = HRDate.trustedToday();
    /**
     * Thirty days either side of today; every history event expected below falls between -21 and
     * +5.
     */
    private final HRDateRange range = new HRDateRange(today.addDays(-30), today.addDays(30));
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        errorInfo err = new errorInfo();
        DbSelector.initLibrary(app, err);
        ZPrefsContext.get().initialize(app);
        // The site URL comes from the running server, so every download unit below talks to it.
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().setSiteUsername("elena.viola");
        ZPrefsContext.get().setSitePassword("Viola&2026");
        AppConfiguration.get().initialize(app);
        HRPrefsContext.get().initialize(app);
        HRAppBasket.get().initialize();
        HRUser user = new HRUser();
        user.emptyValues();
        user.setUserId(107);
        user.setUserName("elena.viola");
        // The user row carries the CARAPP module and licence, which the end of setUp checks as an
        // enabled module.
        user.setModules(Arrays.asList("AP010", "CARAPP"));
        user.setLicenses(Arrays.asList("CLOAPP", "CARAPP"));
        // err gathers errors from both doReplace calls and is checked once after the subject is
        // stored.
        user.doReplace(err);
        HRSubject subject = new HRSubject();
        subject.emptyValues();
        subject.setCompanyId("000001");
        subject.setSubjectId("0000000107");
        subject.setUserId(107);
        subject.doReplace(err);
        assertTrue(err.toString(), err.isAllOk());

        run(new PortalInfoDownloadUnit());
        // Web apps are reloaded from preferences after the portal info download, before modules
        // are filtered by valid web app.
        HRPrefsContext.get().loadWebAppsFromPrefs();
        UserCredentials credentials = new UserCredentials();
        credentials.setUsername("elena.viola");
        HRAppBasket.get().setLoggedUser(credentials, err);
        for (IModule module : AppConfiguration.get().getAppModel().getCurrentApp().getAppModulesWithValidWebApp()) {
            module.loadUserStatus();
            // User config is loaded only for modules whose user status makes them available.
            if (module.isAvailable())
                module.loadUserConfig();
        }
        assertTrue(err.toString(), err.isAllOk());
        assertTrue(AppConfiguration.getModel().getModule("CARAPP").isEnabled());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void run(IDownloadUnit unit) {
        errorInfo err = new errorInfo();
        // Runs the unit synchronously with a no-op progress callback; any error fails the calling
        // test at once.
        DownloadManager.get().runSyncDownloadUnit(app, unit, messageResId -> { }, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    private static List<String> dates(List<IHRCarFleetHistoryEvent> events) {
        List<String> out = new ArrayList<>();
        for (IHRCarFleetHistoryEvent e : events)
            out.add(e.getClass().getSimpleName().replace("HRCarFleet", "") + "@" + e.getHistoryDateTime().getDate().toISO8601());
        return out;
    }

    private String day(int offset) {
        // Gives the ISO 8601 date offset days from today, the same format dates builds, so
        // expected lists match exactly.
        return today.addDays(offset).toISO8601();
    }

    @Test
    public void startupDownloadGivesTodaysCarItsHistoryAndTheUsersGarages() {
        // The config unit runs before the startup unit in every test.
        run(new ConfigDownloadUnitHCF(range));
        run(new StartupDownloadUnitHCF(range));
        errorInfo err = new errorInfo();

        IHRCarfleetUI car = HRCarfleetAssignedCarLister.getAssignedCar(107, today, err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals("Panda aziendale", car.getCarName());
        assertEquals("Fiat", car.getCarMakerDescription());
        assertEquals("Panda", car.getCarModelDescription());
        assertEquals("Autovettura", car.getCarTypeDescription());
        assertTrue(car.isTelepassExpired());
        assertFalse(car.isViacardExpired());
        assertEquals("18.40 km/l", car.getLatestCarFleetConsumption(app));
        // No car is assigned to the user 61 days ahead, so the lister returns null rather than a
        // car.
        assertNull(HRCarfleetAssignedCarLister.getAssignedCar(107, today.addDays(61), err));

        // With mode 0 every event type is listed oldest first, from the two assignments at -21 and
        // -20 to the maintenance deadline at +5.
        List<IHRCarFleetHistoryEvent> events = HRCarFleetHistoryEventsLister.getHistoryEvents(107, new HRCarFleetHistoryEventsFilter(range, 0), err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(Arrays.asList("UserAssigned@" + day(-21), "UserAssigned@" + day(-20), "MaintenanceHistory@" + day(-15), "Refuel@" + day(-10),
                "Fine@" + day(-8), "Telemetry@" + day(-7), "Toll@" + day(-4), "Refuel@" + day(-3), "MaintenanceDeadline@" + day(5)), dates(events));

        List<HRGarage> garages = HRGarage.getAllUserGarages(HRAppBasket.get().getLoggedUser(), today, IHRGarage.SourceType.AssignedCar, err);
        assertEquals(1, garages.size());
        assertEquals("Officina Rossi", garages.get(0).getDescription());
    }

    @Test
    public void byOdometerOnlyRefuelsAndDeadlinesOfTheChosenCarAreListed() {
        run(new ConfigDownloadUnitHCF(range));
        run(new StartupDownloadUnitHCF(range));
        errorInfo err = new errorInfo();
        HRCarFleetHistoryEventsFilter filter = new HRCarFleetHistoryEventsFilter(range, 2);
        filter.setCarIdent(new HRCarFleetIdent("000001", "C01"));
        List<IHRCarFleetHistoryEvent> events = HRCarFleetHistoryEventsLister.getHistoryEvents(107, filter, err);
        // Mode 2 with a car ident lists only that car's refuels and maintenance deadlines; the
        // third entry, the deadline, carries detection 30000.
        assertEquals(Arrays.asList("Refuel@" + day(-10), "Refuel@" + day(-3), "MaintenanceDeadline@" + day(5)), dates(events));
        assertEquals(30000, events.get(2).getHistoryDetection());

        filter = new HRCarFleetHistoryEventsFilter(range, 1);
        // The "assignments" and "fines" keys hide those types, so in mode 1, which lists newest
        // first, the UserAssigned and Fine entries drop out.
        filter.setVisibilityByType("assignments", false);
        filter.setVisibilityByType("fines", false);
        assertEquals(Arrays.asList("MaintenanceDeadline@" + day(5), "Refuel@" + day(-3), "Toll@" + day(-4), "Telemetry@" + day(-7),
                "Refuel@" + day(-10), "MaintenanceHistory@" + day(-15)), dates(HRCarFleetHistoryEventsLister.getHistoryEvents(107, filter, err)));
        assertTrue(err.toString(), err.isAllOk());
    }

    @Test
    public void aRefuelWaitingToBeSentHoldsBackTheEventsDownload() {
        errorInfo err = new errorInfo();
        HRWS_HCF_SendRefuels send = new HRWS_HCF_SendRefuels();
        send.PrepareCall(err);
        // QueueWebserviceTask returns non-null when a task was queued; the refuel send is left
        // waiting, never run.
        assertTrue(send.QueueWebserviceTask(err) != null);
        run(new ConfigDownloadUnitHCF(range));
        run(new StartupDownloadUnitHCF(range));

        // The assigned car is still downloaded while the send waits.
        assertEquals("Panda aziendale", HRCarfleetAssignedCarLister.getAssignedCar(107, today, err).getCarName());
        HRCarFleetHistoryEventsFilter filter = new HRCarFleetHistoryEventsFilter(range, 0);
        filter.setVisibilityByType("assignments", false);
        // Even with only assignments hidden, no events come back, so the history events were not
        // downloaded while the refuel send was queued.
        assertTrue(HRCarFleetHistoryEventsLister.getHistoryEvents(107, filter, err).isEmpty());
        assertTrue(err.toString(), err.isAllOk());
    }
}
