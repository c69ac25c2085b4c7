package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadService;
import com.renvalor.downloadmanager.downloadmanager.ProcessDataService;
import com.renvalor.hr.hrstamps.MainActivity;
import com.renvalor.hrobjects.HTR.HTRTravelHotel;
import com.renvalor.hruilib.HTR.activities.TravelRequestsActivity;
import com.renvalor.hruilib.HTR.activities.lists.TravelServicesListActivity;
import com.renvalor.hruilib.HTR.activities.summaries.TravelSummaryActivity;
import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import hrserver.HRServer;

/** The travel requests from the app's start: marta.azzurri's own requests, a request's summary and its services; pietro.celesti's requests to approve. */
@RunWith(RobolectricTestRunner.class)
public class HTRTravelScreensTest {
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().SaveSiteDataToSP();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theUsersRequestShowsWithItsServicesAndItsSummaryOpensTheServices() throws Exception {
        Activity travels = openChoice("marta.azzurri", "Azzurri@2026", R.string.travel_user, TravelRequestsActivity.class);
        RecyclerView list = shownList(travels);
        View row = list.getChildAt(0);
        assertEquals("Italia", ((TextView) row.findViewById(R.id.travel_header_text)).getText().toString());
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.travel_requested_services)).getAdapter().getItemCount());

        row.performClick();
        Intent summaryIntent = shadowOf(travels).getNextStartedActivity();
        assertEquals(TravelSummaryActivity.class.getName(), summaryIntent.getComponent().getClassName());
        Activity summary = open(summaryIntent);
        assertEquals("Travel 1", String.valueOf(summary.getTitle()));
        ViewGroup parts = summary.findViewById(R.id.travel_parts_layout);
        for (int i = 0; i < parts.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            parts.getChildAt(i).findViewsWithText(found, summary.getString(R.string.htr_ui_services), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty())
                parts.getChildAt(i).performClick();
        }
        Intent part = shadowOf(summary).getNextStartedActivity();
        assertEquals(TravelServicesListActivity.class.getName(), part.getComponent().getClassName());
    }

    @Test
    public void theApproverSeesTheManagedEmployeesRequest() throws Exception {
        Activity travels = openChoice("pietro.celesti", "Celesti!2026", R.string.travel_approver, TravelRequestsActivity.Approver.class);
        assertEquals(1, shownList(travels).getAdapter().getItemCount());
    }

    private static RecyclerView shownList(Activity travels) throws InterruptedException {
        RecyclerView list = travels.findViewById(R.id.travel_requests_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        return list;
    }

    /** Logs the user in, runs the downloads the login queued, opens Travels from the drawer and the choice from its bottom bar's overflow. */
    @SuppressWarnings("unchecked")
    private static Activity openChoice(String user, String password, int choice, Class<?> screen) throws Exception {
        Activity login = open(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.login_username_edit_text)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        for (int i = 0; i < 1500 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent first = shadowOf(login).getNextStartedActivity();
        assertNotNull(((TextView) login.findViewById(R.id.login_error_text)).getText().toString(), first);
        Activity section = open(first);
        for (Class<?> service : new Class<?>[] {DownloadService.class, ProcessDataService.class})
            ReflectionHelpers.callInstanceMethod(Robolectric.buildService((Class<Service>) service).create().get(), "onHandleWork", ClassParameter.from(Intent.class, new Intent()));
        shadowOf(Looper.getMainLooper()).idle();
        hotelBookedForTravel1();

        RecyclerView drawer = section.findViewById(R.id.hr_navigation_view);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 800, 4000);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            drawer.getChildAt(i).findViewsWithText(found, section.getString(R.string.travel_area), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty() && drawer.getChildAt(i).hasOnClickListeners())
                drawer.getChildAt(i).performClick();
        }
        Activity area = open(shadowOf(section).getNextStartedActivity());
        ((BottomNavigationView) area.findViewById(R.id.hr_bottom_navigation)).setSelectedItemId(R.id.bottom_navigation_overflow);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) area).getSupportFragmentManager().findFragmentByTag("bottomNavigationSheetMenuDialog");
        ArrayList<View> rows = new ArrayList<>();
        sheet.getDialog().getWindow().getDecorView().findViewsWithText(rows, area.getString(choice), View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(area).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** A hotel booked for the server's travel 1 of marta.azzurri. */
    private static void hotelBookedForTravel1() {
        errorInfo err = new errorInfo();
        HTRTravelHotel hotel = new HTRTravelHotel(null);
        hotel.emptyValues();
        hotel.setCompanyId("000001");
        hotel.setEmployeeId("0000000110");
        hotel.setYear(HRDate.today().getYear());
        hotel.setTravelNr(1);
        hotel.setMonth(HRDate.today().getMonth());
        hotel.setRowNr(1);
        hotel.setCityId("F205");
        hotel.doInsert(err);
        assertTrue(err.toString(), err.isAllOk());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
