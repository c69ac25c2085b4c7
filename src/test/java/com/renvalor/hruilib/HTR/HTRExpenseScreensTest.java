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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadService;
import com.renvalor.downloadmanager.downloadmanager.ProcessDataService;
import com.renvalor.hr.hrstamps.MainActivity;
import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrobjects.HTR.HTRDraftDocumentSE;
import com.renvalor.hruilib.HTR.activities.ExpenseDraftsActivity;
import com.renvalor.hruilib.HTR.activities.summaries.DocumentManagerContainerLinkActivity;
import com.renvalor.hruilib.HTR.activities.ExpenseReportsActivity;
import com.renvalor.hruilib.HTR.activities.ReportSummaryActivity;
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

/** The expense screens from the app's start: marta.azzurri opens Travels from the drawer, her reports and their totals, a report's summary, and her drafts with their filter. */
@RunWith(RobolectricTestRunner.class)
public class HTRExpenseScreensTest {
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
    public void theReportsShowWithTheirTotalsAndOneOpensInItsSummary() throws Exception {
        Activity reports = openTravels();
        ListView list = reports.findViewById(R.id.expense_reports_list);
        waitFor(() -> list.getCount() >= 2);
        // newest first: this month's pending report 2, then last month's approved report 1
        String month = HRDate.today().getYearMonth().toMonthYearString();
        assertEquals("Report 2 - " + month + " - Pending", list.getItemAtPosition(0));
        assertTrue((String) list.getItemAtPosition(1), ((String) list.getItemAtPosition(1)).startsWith("Report 1 - "));
        String totals = ((TextView) reports.findViewById(R.id.expense_reports_totals)).getText().toString();
        assertTrue(totals, totals.contains("Approved, to be settled: 270") && totals.contains("EUR"));
        assertTrue(totals, totals.contains("Pending: 0"));

        list.performItemClick(null, 1, 1);
        Intent summary = shadowOf(reports).getNextStartedActivity();
        assertEquals(ReportSummaryActivity.class.getName(), summary.getComponent().getClassName());
        Activity screen = open(summary);
        String previous = HRDate.today().addMonths(-1).getYearMonth().toMonthYearString();
        waitFor(() -> ("Report 1 - " + previous).equals(String.valueOf(screen.getTitle())));
        assertEquals("Report 1 - " + previous, String.valueOf(screen.getTitle()));
        ViewGroup travels = screen.findViewById(R.id.report_travels_list);
        assertEquals(1, travels.getChildCount());
        String travel = ((TextView) travels.getChildAt(0).findViewById(R.id.travel_title_text)).getText().toString();
        assertTrue(travel, travel.startsWith("Travel 1"));
    }

    @Test
    public void theDraftsListShowsTheUsersDraftsAndItsStatusFilterKeepsTheRefusedOne() throws Exception {
        Activity reports = openTravels();
        errorInfo err = new errorInfo();
        draft("d-new", "Bar Centrale", err);
        draft("d-refused", "Hotel Roma", err);
        HTRDraftDocumentSE refusal = new HTRDraftDocumentSE();
        refusal.emptyValues();
        refusal.setRowUid("d-refused");
        refusal.setHasErrors(true);
        refusal.setInfos("Supplier unknown");
        refusal.doReplace(err);
        assertTrue(err.toString(), err.isAllOk());

        ((BottomNavigationView) reports.findViewById(R.id.hr_bottom_navigation)).setSelectedItemId(R.id.expenses_draft_menu_item);
        Intent choice = shadowOf(reports).getNextStartedActivity();
        assertEquals(ExpenseDraftsActivity.class.getName(), choice.getComponent().getClassName());
        Activity drafts = open(choice);
        RecyclerView list = drafts.findViewById(R.id.expenses_drafts_list);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        int all = list.getAdapter().getItemCount();
        assertTrue(String.valueOf(all), all >= 2);

        RecyclerView statuses = drafts.findViewById(R.id.filter_status_view);
        statuses.measure(0, 0);
        statuses.layout(0, 0, 1000, 2000);
        ((CheckBox) statuses.getChildAt(2).findViewById(R.id.status_selection_box)).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Hotel Roma", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals(DocumentManagerContainerLinkActivity.class.getName(), shadowOf(drafts).getNextStartedActivity().getComponent().getClassName());
    }

    /** A draft the user made on the device today, not sent yet. */
    private static void draft(String uid, String supplier, errorInfo err) {
        HTRDraftDocument draft = new HTRDraftDocument(null);
        draft.emptyValues();
        draft.setRowUid(uid);
        draft.setUserId(110);
        draft.setDate(HRDate.today());
        draft.setSupplierDescription(supplier);
        draft.setCurrencyId("EUR");
        draft.setAmount(12);
        draft.setLocalStatusInsert();
        draft.doReplace(err);
    }

    /** Logs marta.azzurri in, runs the downloads the login queued and taps Travels in the drawer. */
    @SuppressWarnings("unchecked")
    private static Activity openTravels() throws Exception {
        Activity login = open(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.login_username_edit_text)).setText("marta.azzurri");
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText("Azzurri@2026");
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

        RecyclerView drawer = section.findViewById(R.id.hr_navigation_view);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 800, 4000);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            drawer.getChildAt(i).findViewsWithText(found, section.getString(R.string.travel_area), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty() && drawer.getChildAt(i).hasOnClickListeners())
                drawer.getChildAt(i).performClick();
        }
        Intent choice = shadowOf(section).getNextStartedActivity();
        assertNotNull("the Travels area is in the menu", choice);
        assertEquals(ExpenseReportsActivity.class.getName(), choice.getComponent().getClassName());
        return open(choice);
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
