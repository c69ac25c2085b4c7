/*
 * Checks that menus and dishes downloaded for a canteen reservation can be chosen and stored
 * locally. setUp starts HRServer with default data, points the site preferences at it and stores a
 * local user and subject for user 102, then sets that user as logged in. The test runs the portal
 * info, user config and reservation downloads in that order over four days. It sets dish
 * quantities on a reservation built from one menu, stores every dish, and rebuilds the reservation
 * from storage to check counts, total, summary and request parameter.
 */
package com.renvalor.hrobjects.HM3.workobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Canteen;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Dish;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Menu;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.units.ERM.PortalInfoDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.HM3.HRduHM3GetUserConfig;
import com.renvalor.hrobjects.downloadws.units.HM3.ReservationsDownloadUnitHM3;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import hrserver.HRServer;

/** The canteens and reservations download from the HR server stand-in and a reservation's dishes chosen and stored. */
@RunWith(RobolectricTestRunner.class)
public class HM3ReservationDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        errorInfo err = new errorInfo();
        DbSelector.initLibrary(app, err);
        // The database library must initialize cleanly before any row can be stored.
        assertTrue(err.toString(), err.isAllOk());
        ZPrefsContext.get().initialize(app);
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().setSiteUsername("giulia.bianchi");
        ZPrefsContext.get().setSitePassword("Capo!2024");
        AppConfiguration.get().initialize(app);
        HRPrefsContext.get().initialize(app);
        HRAppBasket.get().initialize();
        HRUser user = new HRUser();
        user.emptyValues();
        user.setUserId(102);
        user.setUserName("giulia.bianchi");
        user.doReplace(err);
        HRSubject subject = new HRSubject();
        subject.emptyValues();
        subject.setCompanyId("000001");
        subject.setSubjectId("0000000102");
        subject.setUserId(102);
        subject.doReplace(err);
        UserCredentials credentials = new UserCredentials();
        credentials.setUsername("giulia.bianchi");
        // Setting the logged user by username is what lets getLoggedSubject return the subject
        // used to list canteens.
        HRAppBasket.get().setLoggedUser(credentials, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void run(IDownloadUnit unit) {
        errorInfo err = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(app, unit, messageResId -> { }, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    @Test
    public void dishesChosenForADownloadedReservationAreStored() throws Exception {
        HRDate today = HRDate.trustedToday();
        // Yesterday to the day after tomorrow, four days in all; four menus come back for it.
        HRDateRange range = new HRDateRange(today.addDays(-1), today.addDays(2));
        run(new PortalInfoDownloadUnit());
        // Web apps are reloaded from preferences after the portal info download, before the HM3
        // user config download.
        HRPrefsContext.get().loadWebAppsFromPrefs();
        run(new HRduHM3GetUserConfig());
        run(new ReservationsDownloadUnitHM3(range));

        errorInfo err = new errorInfo();
        List<HM3Canteen> canteens = HM3Canteen.listForSubject(HRAppBasket.get().getLoggedSubject().getSbjIdent(), err);
        assertEquals(1, canteens.size());
        // The user's only canteen is marked as the default one.
        assertTrue(canteens.get(0).getIsDefault());
        List<HM3Menu> menus = HM3Menu.list(range, err);
        assertEquals(4, menus.size());
        // The first menu cannot be selected, the second can; the second has no reservation yet.
        assertFalse(menus.get(0).maySelect());
        HM3Menu menu = menus.get(1);
        assertTrue(menu.maySelect());
        assertFalse(menu.getMealTime().hasReservations());

        // The reservation groups the menu's dishes by type; this menu gives two types.
        HM3Reservation reservation = new HM3Reservation(menu, menu.listDishes(err));
        assertEquals(2, reservation.getTypes().size());
        List<HM3Dish> firsts = reservation.getDishes(reservation.getTypes().get(0));
        assertEquals("P1", firsts.get(0).getDishId());
        firsts.get(0).setQuantity(2);
        // Quantity 2 goes on dish P1, the first of the first type, and 1 on the first dish of the
        // second type.
        reservation.getDishes(reservation.getTypes().get(1)).get(0).setQuantity(1);
        for (HM3Dish dish : reservation.getAllDishes())
            dish.doReplace(err);
        assertTrue(err.toString(), err.isAllOk());

        // A fresh reservation built from listDishes reads the stored quantities back, which also
        // marks the meal time as having reservations.
        HM3Reservation stored = new HM3Reservation(menu, menu.listDishes(err));
        assertTrue(menu.getMealTime().hasReservations());
        // 3 is the sum of the quantities set, 2 + 1.
        assertEquals(3, stored.getDishesCount());
        assertEquals(15.0, stored.getTotalAmount(), 0.001);
        assertEquals("Pasta al pomodoro (2), Pollo arrosto (1)", stored.getDishesSummary(app));
        // The request parameter lists only dishes with a quantity, each as code and quantity, in
        // type order: P1 then S1.
        assertEquals("{\"dishList\":[{\"dishCode\":\"P1\",\"dishQty\":2},{\"dishCode\":\"S1\",\"dishQty\":1}]}",
                stored.getReservationParameter().toString());
        assertTrue(stored.mayChange());
    }
}
