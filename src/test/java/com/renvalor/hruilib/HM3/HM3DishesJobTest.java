package com.renvalor.hruilib.HM3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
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
import com.renvalor.hruilib.HM3.activities.HM3ReservationDishesActivity;
import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import hrserver.HRServer;

/** The canteen screen: a dish of a downloaded reservation chosen by a click, counted and stored. */
@RunWith(RobolectricTestRunner.class)
public class HM3DishesJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        errorInfo err = new errorInfo();
        DbSelector.initLibrary(app, err);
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
    public void aClickedDishIsCountedAndStored() {
        HRDate today = HRDate.trustedToday();
        HRDateRange range = new HRDateRange(today, today.addDays(7));
        run(new PortalInfoDownloadUnit());
        HRPrefsContext.get().loadWebAppsFromPrefs();
        run(new HRduHM3GetUserConfig());
        run(new ReservationsDownloadUnitHM3(range));

        HM3ReservationDishesActivity activity = Robolectric.buildActivity(HM3ReservationDishesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.hm3_reservation_select_dish_recycler_view);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("1", ((TextView) activity.findViewById(R.id.hm3_reservation_select_dish_counter_txt)).getText().toString());
        errorInfo err = new errorInfo();
        HM3Menu chosen = null;
        for (HM3Menu menu : HM3Menu.list(range, err))
            if (chosen == null && menu.maySelect())
                chosen = menu;
        int stored = 0;
        for (HM3Dish dish : chosen.listDishes(err))
            stored += dish.getQuantity();
        assertEquals(1, stored);
        assertTrue(chosen.getMealTime().hasReservations());
    }
}
