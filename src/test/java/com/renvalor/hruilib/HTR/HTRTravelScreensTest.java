package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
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
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import hrserver.HRServer;

/** The travel requests from the app's start: marta.azzurri's own requests, a request's summary and its services (how many it asks for); pietro.celesti's requests to approve. */
@RunWith(RobolectricTestRunner.class)
public class HTRTravelScreensTest {
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setUpdateServiceUrl(server.getSiteUrl());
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
        assertEquals("Milano, Italia", ((TextView) row.findViewById(R.id.travel_header_text)).getText().toString());
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.travel_requested_services)).getAdapter().getItemCount());

        row.performClick();
        Intent summaryIntent = shadowOf(travels).getNextStartedActivity();
        assertEquals(TravelSummaryActivity.class.getName(), summaryIntent.getComponent().getClassName());
        Activity summary = HTRScreens.open(summaryIntent);
        assertEquals("Travel 1", String.valueOf(summary.getTitle()));
        ViewGroup parts = summary.findViewById(R.id.travel_parts_layout);
        for (int i = 0; i < parts.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            parts.getChildAt(i).findViewsWithText(found, summary.getString(R.string.htr_ui_services), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // the request asks for a hotel and a train
                assertEquals("2", ((TextView) parts.getChildAt(i).findViewById(R.id.travel_part_subtitle_text)).getText().toString());
                parts.getChildAt(i).performClick();
            }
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
        HTRScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        return list;
    }

    /** From the app's start to Travels (HTRScreens), then the choice from the area's bottom bar overflow. */
    private static Activity openChoice(String user, String password, int choice, Class<?> screen) throws Exception {
        Activity area = HTRScreens.openTravels(user, password, HTRTravelScreensTest::hotelBookedForTravel1);
        ((BottomNavigationView) area.findViewById(R.id.hr_bottom_navigation)).setSelectedItemId(R.id.bottom_navigation_overflow);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) area).getSupportFragmentManager().findFragmentByTag("bottomNavigationSheetMenuDialog");
        ArrayList<View> rows = new ArrayList<>();
        sheet.getDialog().getWindow().getDecorView().findViewsWithText(rows, area.getString(choice), View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(area).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return HTRScreens.open(intent);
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
}
