/*
 * Logs marta.azzurri in through HTRScreens.openTravels against an HRServer started with default
 * data, then follows the expense screens by clicking and opening each started intent. One test
 * walks from the report list to a report's summary, a travel's summary and its expense list. The
 * other writes two local drafts, marks one as having errors, and filters the drafts list by
 * status. List contents are filled after a screen opens, so every check on them first waits with
 * HTRScreens.waitFor.
 */
package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrobjects.HTR.HTRDraftDocumentSE;
import com.renvalor.hruilib.HTR.activities.ExpenseDraftsActivity;
import com.renvalor.hruilib.HTR.activities.summaries.DocumentManagerContainerLinkActivity;
import com.renvalor.hruilib.HTR.activities.ReportSummaryActivity;
import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hrserver.HRServer;

/** The expense screens from the app's start: marta.azzurri opens Travels from the drawer, her reports and their totals, a report's summary, and her drafts with their filter. */
@RunWith(RobolectricTestRunner.class)
public class HTRExpenseScreensTest {
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        // The server's URL serves as both the site URL and the update-service URL, with
        // environment "001". SaveSiteDataToSP writes them to shared preferences so that code
        // reading the site data from there finds this server.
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
    public void theReportsShowWithTheirTotalsAndOneOpensInItsSummary() throws Exception {
        Activity reports = openTravels();
        ListView list = reports.findViewById(R.id.expense_reports_list);
        HTRScreens.waitFor(() -> list.getCount() >= 2);
        // newest first: this month's pending report 2, then last month's approved report 1
        String month = HRDate.today().getYearMonth().toMonthYearString();
        assertEquals("Report 2 - " + month + " - Pending", list.getItemAtPosition(0));
        assertTrue((String) list.getItemAtPosition(1), ((String) list.getItemAtPosition(1)).startsWith("Report 1 - "));
        String totals = ((TextView) reports.findViewById(R.id.expense_reports_totals)).getText().toString();
        // The totals text is matched by fragments, so only the amounts, labels and currency shown
        // here are pinned, not the full text.
        assertTrue(totals, totals.contains("Approved, to be settled: 270") && totals.contains("EUR"));
        assertTrue(totals, totals.contains("Pending: 0"));

        // Position 1 is the older entry, last month's Report 1, so the summary title must carry
        // the previous month's label.
        list.performItemClick(null, 1, 1);
        Intent summary = shadowOf(reports).getNextStartedActivity();
        assertEquals(ReportSummaryActivity.class.getName(), summary.getComponent().getClassName());
        Activity screen = HTRScreens.open(summary);
        String previous = HRDate.today().addMonths(-1).getYearMonth().toMonthYearString();
        // The summary's title is only awaited here, then asserted, because it is not set yet when
        // the activity opens.
        HTRScreens.waitFor(() -> ("Report 1 - " + previous).equals(String.valueOf(screen.getTitle())));
        assertEquals("Report 1 - " + previous, String.valueOf(screen.getTitle()));
        ViewGroup travels = screen.findViewById(R.id.report_travels_list);
        assertEquals(1, travels.getChildCount());
        String travel = ((TextView) travels.getChildAt(0).findViewById(R.id.travel_title_text)).getText().toString();
        assertTrue(travel, travel.startsWith("Travel 1"));
        // the travel's expenses list shows its document by its summary: with no supplier, its day
        travels.getChildAt(0).performClick();
        // Clicking a travel starts its summary for a result, so the intent comes from
        // getNextStartedActivityForResult and not getNextStartedActivity.
        Activity travelSummary = HTRScreens.open(shadowOf(screen).getNextStartedActivityForResult().intent);
        ViewGroup parts = travelSummary.findViewById(R.id.travel_parts_layout);
        // The expenses part is found by its title text rather than by position, and clicking it
        // also starts the next screen for a result.
        for (int i = 0; i < parts.getChildCount(); i++)
            if (travelSummary.getString(R.string.htr_ui_expenses).equals(((TextView) parts.getChildAt(i).findViewById(R.id.travel_part_title_text)).getText().toString()))
                parts.getChildAt(i).performClick();
        ListView expenses = HTRScreens.open(shadowOf(travelSummary).getNextStartedActivityForResult().intent).findViewById(android.R.id.list);
        // The first day of the previous month plus 4 days is day 5 of that month, and the first
        // row must show that date's string.
        assertEquals(HRDate.today().addMonths(-1).getFirstDayOfMonth().addDays(4).toString(), expenses.getItemAtPosition(0));
    }

    @Test
    public void theDraftsListShowsTheUsersDraftsAndItsStatusFilterKeepsTheRefusedOne() throws Exception {
        Activity reports = openTravels();
        errorInfo err = new errorInfo();
        // Two drafts are written locally. Then an HTRDraftDocumentSE row with the second draft's
        // uid marks it as having errors, with an info text. err is checked only once, after all
        // three writes.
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
        Activity drafts = HTRScreens.open(choice);
        RecyclerView list = drafts.findViewById(R.id.expenses_drafts_list);
        HTRScreens.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // The count is bounded only from below, so drafts other than the two written here do not
        // fail the check.
        int all = list.getAdapter().getItemCount();
        assertTrue(String.valueOf(all), all >= 2);

        RecyclerView statuses = drafts.findViewById(R.id.filter_status_view);
        // The status rows need a layout pass to exist. Row 2 is the with-errors status, and
        // ticking it must narrow the list to the one draft marked with errors, Hotel Roma.
        statuses.measure(0, 0);
        statuses.layout(0, 0, 1000, 2000);
        ((CheckBox) statuses.getChildAt(2).findViewById(R.id.status_selection_box)).performClick();
        HTRScreens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Hotel Roma", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        // A draft row opens DocumentManagerContainerLinkActivity with a plain start, not for a
        // result, so getNextStartedActivity finds it.
        list.getChildAt(0).performClick();
        assertEquals(DocumentManagerContainerLinkActivity.class.getName(), shadowOf(drafts).getNextStartedActivity().getComponent().getClassName());
    }

    /** A draft the user made on the device today, not sent yet. */
    private static void draft(String uid, String supplier, errorInfo err) {
        // emptyValues runs before the setters, so the values set after it are the ones doReplace
        // writes for this row.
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

    private static Activity openTravels() throws Exception {
        // Both tests log in as the same user through the same helper, passing null as its third
        // argument.
        return HTRScreens.openTravels("marta.azzurri", "Azzurri@2026", null);
    }
}
