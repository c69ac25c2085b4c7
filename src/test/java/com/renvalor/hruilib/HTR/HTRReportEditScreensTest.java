/*
 * Drives the travel-expense report screens end to end under Robolectric, against an HRServer
 * started for each test. Each test logs in, opens a draft report from the reports list, builds a
 * new travel through the route editor and the travel summary, and then checks the local tables and
 * the server after saving and sending. No screen is launched for real. The helpers take the intent
 * an activity started for a result, create that screen with HTRScreens.open, drive its views, and
 * hand the result code and intent back with receiveResult. The fields reports, opened, report and
 * travel carry state between helpers within one test: openReport3 sets opened and report,
 * newTravelSummary sets travel, and send needs both.
 */
package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRStartupData;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrobjects.HTR.HTRReportTravelAdvance;
import com.renvalor.hrobjects.HTR.HTRReportTravelFinancialTransaction;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpense;
import com.renvalor.hrobjects.HTR.HTRReportTravelHead;
import com.renvalor.hrobjects.HTR.HTRReportTravelRouteRefund;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravel;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrprotobuf.HrEnums;
import com.renvalor.hruilib.services.HRDequeueService;
import com.renvalor.hruilib.apps.activities.search.SearchGenericFilterableItemsActivity;
import com.renvalor.hruilib.HTR.activities.editors.AccountingReferencesEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.AdvanceEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.DetailEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.DocumentManagerEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.FinancialTransactionEditorActivity;
import com.renvalor.hruilib.HTR.activities.lists.RouteRefundsListActivity;
import com.renvalor.hruilib.HTR.activities.searchactivities.SearchAccountingReferenceActivity;
import com.renvalor.hruilib.HTR.activities.editors.RouteEditorActivity;
import com.renvalor.hruilib.HTR.activities.summaries.ReportTravelSummaryActivity;
import com.renvalor.hruilib.HTR.views.RoutePointView;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.views.CountryCitySelectorView;
import com.renvalor.zcontrolslib.material.widgets.MaterialDateSelector;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import hrserver.HRServer;

/** marta.azzurri edits her draft expense report 3 from the app's start: a new expense from the drafts list, a new travel, its route and details, its refunds, advance and transaction, then saves and sends it; after the next download the travel, numbered, still lists its refunds. */
@RunWith(RobolectricTestRunner.class)
public class HTRReportEditScreensTest {
    /**
     * Started with default data in setUp and stopped in tearDown, so each test talks to its own
     * server.
     */
    private HRServer server;
    /**
     * The reports list screen. It stays null until openTravels runs, and openReport3 fills it on
     * first use so that later calls reuse the same screen.
     */
    private Activity reports;
    /**
     * Start record of the report screen, kept so that send can deliver the report's result to the
     * reports list under the same request intent.
     */
    private ShadowActivity.IntentForResult opened;
    /**
     * Report screen most recently opened by openReport3; each call to that method replaces it.
     */
    private Activity report;
    /**
     * The travel the report screen is editing, read reflectively from its editingTravel field. The
     * editors change this object, and later assertions read it directly.
     */
    private IHTRReportTravel travel;

    /**
     * The preferences must point at the server before any screen is created, because login and the
     * downloads use these settings.
     */
    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        // The site and the update service both point at the same local server URL.
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setUpdateServiceUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().SaveSiteDataToSP();
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failing one, so each server started in setUp is
        // stopped.
        server.stop();
    }

    @Test
    public void aNewTravelsRouteIsKeptOnlyInsideTheReportsMonthAndItsDetailsAreEdited() throws Exception {
        // Returns the summary of a travel whose route is already confirmed, with the stop's reason
        // picked as Customer visit.
        Activity summary = newTravelSummary("Customer visit");
        // Clicking the part's row itself, not its add button, is what starts the detail editor.
        part(summary, R.string.htr_ui_travel_details).performClick();
        // started waits for the DetailEditorActivity start and discards any other starts queued
        // before it.
        Activity details = HTRScreens.open(started(summary, DetailEditorActivity.class).intent);
        assertEquals("Contractual treatment", String.valueOf(((TextInputLayout) details.findViewById(R.id.contractual_treatment_spinner)).getHint()));
        // pick chooses the search item whose title equals Standard exactly; the assertion below
        // expects this choice to be stored as the ident STD.
        pick(details, R.id.contractual_treatment_spinner, "Standard");
        details.findViewById(R.id.hr_main_action).performClick();
        // No result is handed back to the summary here; the next assertion reads the treatment
        // straight from the shared travel object once the editor finishes.
        waitFor(details::isFinishing);
        assertEquals("STD", travel.getContractualTreatment().getIdent().getContractualTreatmentId());
        // Confirming the summary writes the travel head, which is checked by loading a fresh
        // reader by the head's row uid.
        summary.findViewById(R.id.hr_main_action).performClick();
        waitFor(summary::isFinishing);
        HTRReportTravelHead stored = new HTRReportTravelHead();
        // Clears the reader before the lookup, as the stored helper does, so no earlier value can
        // satisfy the assertion.
        stored.emptyValues();
        assertTrue(stored.getByRowUid(((HTRReportTravel) travel).getHead().getRowUid(), new errorInfo()));
        assertEquals("STD", stored.getContractualTreatmentId());

        // Save draft keeps the report's travels; the reports list sends the saved report, the server holds it as pending
        report.findViewById(R.id.hr_main_action).performClick();
        waitFor(report::isFinishing);
        // send passes this result code on to the reports list, so the report must have finished
        // with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        // The head row must still be found after the report screen saved its own data.
        assertTrue(stored.getByRowUid(stored.getRowUid(), new errorInfo()));
        errorInfo err = send();
        assertTrue(err.toString(), err.isAllOk());
        // Stays null if no server report matches, and the status assertion then fails with a
        // NullPointerException.
        HrHtrDataExpense.HTRReportHeadRecord sent = null;
        for (HrHtrDataExpense.HTRReportHeadRecord r : server.getHTR().getReports())
            if (r.getRowUid().trim().equals("srv-rep-3"))
                sent = r;
        assertEquals(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending, sent.getData().getStatus().getStatus());
        // with the new travel and its route Milan - Rome - Milan
        HrHtrDataExpense.HTRReportTravelIdent key = null;
        for (HrHtrDataExpense.HTRReportTravelHeadRecord t : server.getHTR().getReportTravels())
            if (t.getRowUid().equals(stored.getRowUid()))
                key = t.getKey();
        List<String> legs = new ArrayList<>();
        // Each leg is written as departure city id, a greater-than sign, then arrival city id, all
        // trimmed; no ids are decoded.
        for (HrHtrDataExpense.HTRReportTravelRouteHeadRecord leg : server.getHTR().getReportTravelRoutes())
            if (leg.getKey().getTravelId().equals(key))
                legs.add(leg.getData().getRoute().getDepartCityId().trim() + ">" + leg.getData().getRoute().getArrivalCityId().trim());
        // Sorting removes any dependence on the server's order. For example, the two legs compare
        // as "F205>L219" before "L219>F205".
        Collections.sort(legs);
        assertEquals(Arrays.asList("F205>L219", "L219>F205"), legs);
        // the server's answer on the travel, matched by its row uid, leaves it sent
        assertFalse(stored.getRowUid().isEmpty());
        assertTrue(stored.getByRowUid(stored.getRowUid(), new errorInfo()));
        assertEquals(0, stored.getLocalModified());
        // after her next login report 3 lists it with its number
        reports = openTravels();
        openReport3();
        // Two travels are expected: the one the report already had (newTravelSummary waited for
        // exactly one) and the new one.
        waitFor(() -> report.findViewById(R.id.report_travels_list) != null && ((ViewGroup) report.findViewById(R.id.report_travels_list)).getChildCount() == 2);
        ViewGroup travels = report.findViewById(R.id.report_travels_list);
        List<String> titles = new ArrayList<>();
        // Only the first two children are read, matching the count waited for above.
        for (int i = 0; i < 2; i++)
            titles.add(((TextView) travels.getChildAt(i).findViewById(R.id.travel_title_text)).getText().toString());
        // contains is used because the order of the two travels is not asserted.
        assertTrue(titles.toString(), titles.contains("Travel 2 to Milano, Italia"));
    }

    @Test
    public void theRoutesRefundsAreListedAndANewExpenseAdvanceAndTransactionAreTypedIn() throws Exception {
        // a new expense from the drafts list: refused without type, then typed in and attached to report 3's travel
        reports = openTravels();
        ((BottomNavigationView) reports.findViewById(R.id.hr_bottom_navigation)).setSelectedItemId(R.id.expenses_draft_menu_item);
        // The bottom navigation starts the drafts screen with a plain start, not one for a result,
        // so getNextStartedActivity is used here.
        Activity drafts = HTRScreens.open(shadowOf(reports).getNextStartedActivity());
        // the filter sheet starts collapsed under the list
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(drafts.findViewById(R.id.hr_bottom_sheet_frame)).getState());
        // The main action on the drafts list starts a document editor for a result.
        drafts.findViewById(R.id.hr_main_action).performClick();
        ShadowActivity.IntentForResult started = started(drafts, DocumentManagerEditorActivity.class);
        Activity document = HTRScreens.open(started.intent);
        assertEquals("Expense", document.getTitle().toString());
        // Saving with no expense type must put the mandatory-type error on screen; the search
        // below counts exactly one view showing that text.
        document.findViewById(R.id.hr_main_action).performClick();
        ArrayList<View> shown = new ArrayList<>();
        document.getWindow().getDecorView().findViewsWithText(shown, document.getString(R.string.htr_expense_type_is_mandatory_error_2), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        pick(document, R.id.expense_type_spinner, "Taxi");
        pick(document, R.id.payment_type_spinner, "Cash");
        // Third day of the month three months back: the first of the current month, minus three
        // months, plus two days. For example, a test run in June gives March 3. That is report 3's
        // month, the same one downloaded later.
        HRDate day = HRDate.today().getFirstDayOfMonth().addMonths(-3).addDays(2);
        setDate(document.findViewById(R.id.date_selector), day);
        type(document, R.id.amount_text, "25");
        type(document, R.id.currency_text, "EUR");
        // the header follows the fields: the expense's day and amount, no error line left
        shown.clear();
        // The error text is searched for as well, so a leftover error line would appear in header
        // and break the equality below.
        for (String text : new String[] {day.toString(), "Taxi 25.0", document.getString(R.string.htr_expense_type_is_mandatory_error_2)})
            document.getWindow().getDecorView().findViewsWithText(shown, text, View.FIND_VIEWS_WITH_TEXT);
        List<String> header = new ArrayList<>();
        for (View line : shown)
            header.add(((TextView) line).getText().toString());
        // The expected order is the order in which the view tree was searched: the day's text
        // first, then the type with the amount.
        assertEquals(Arrays.asList(day.toString(), "Taxi 25.0"), header);
        document.findViewById(R.id.hr_main_action).performClick();
        waitFor(document::isFinishing);
        // The new expense's row uid is read from the editor's item field. It is used later to find
        // the row on the server and again after the download.
        String expense = ((HRBidirectionalQueuableDaoUID) ((IHTRDocumentManagerBO) ReflectionHelpers.getField(document, "item")).getExpenses().get(0)).getRowUid();
        // Handing the editor's result to the drafts list makes it start another screen, which the
        // next line opens.
        shadowOf(drafts).receiveResult(started.intent, shadowOf(document).getResultCode(), shadowOf(document).getResultIntent());
        Activity link = HTRScreens.open(shadowOf(drafts).getNextStartedActivity());
        // The link screen's main action is clicked only once it is enabled.
        waitFor(() -> link.findViewById(R.id.hr_main_action).isEnabled());
        link.findViewById(R.id.hr_main_action).performClick();
        waitFor(link::isFinishing);

        // A second travel summary, with the stop's reason Training, which the accounting reference
        // below depends on.
        Activity summary = newTravelSummary("Training");
        // the route editor's confirm generated one mileage refund a leg
        part(summary, R.string.travel_edit_route_refund).findViewById(R.id.travel_part_add_button).performClick();
        Activity refunds = HTRScreens.open(started(summary, RouteRefundsListActivity.class).intent);
        // The count comes from the adapter, so this assertion needs no measuring or layout.
        assertEquals(2, ((RecyclerView) refunds.findViewById(R.id.route_refunds_list)).getAdapter().getItemCount());
        assertEquals(143, ((HTRReportTravelRouteRefund) travel.getRouteRefundMgr().getRouteRefunds().get(0)).getMileageValue());

        part(summary, R.string.htr_ui_advances).findViewById(R.id.travel_part_add_button).performClick();
        // confirm opens the advance editor the summary started, runs these steps, confirms, and
        // hands the result back.
        confirm(summary, AdvanceEditorActivity.class, editor -> {
            assertEquals("Advances", editor.getTitle().toString());
            // The currency suggestions are checked at index 1, which must be EUR.
            assertEquals("EUR", ((AutoCompleteTextView) editor.findViewById(R.id.currency_text)).getAdapter().getItem(1));
            type(editor, R.id.amount_text, "100");
            type(editor, R.id.currency_text, "EUR");
            assertTrue(labelAbove(editor.findViewById(R.id.currency_layout), editor.findViewById(R.id.amount_layout)));
        });
        // Amounts are doubles, so the comparisons use a tolerance of 0.001.
        assertEquals(100, ((HTRReportTravelAdvance) travel.getAdvanceMgr().getAdvances().get(0)).getAmount(), 0.001);
        part(summary, R.string.htr_ui_financial_transactions).findViewById(R.id.travel_part_add_button).performClick();
        confirm(summary, FinancialTransactionEditorActivity.class, editor -> {
            assertEquals("Financial transactions", editor.getTitle().toString());
            // a transaction with no type nor amount: the errors show on their fields
            editor.findViewById(R.id.hr_main_action).performClick();
            assertNotNull(((TextInputLayout) editor.findViewById(R.id.financial_transaction_type_spinner)).getError());
            assertNotNull(((TextInputLayout) editor.findViewById(R.id.amount_layout)).getError());
            // The date field must show no error, because it already holds a date while type and
            // amount were empty.
            assertNull(((TextInputLayout) editor.findViewById(R.id.date_selector)).getError());
            pick(editor, R.id.financial_transaction_type_spinner, "Cash advance");
            type(editor, R.id.amount_text, "40");
            type(editor, R.id.currency_text, "EUR");
            // each error goes when its field changes
            for (int field : new int[] {R.id.financial_transaction_type_spinner, R.id.amount_layout, R.id.currency_layout})
                assertNull(((TextInputLayout) editor.findViewById(field)).getError());
        });
        // The first transaction of the travel, which is the one just confirmed.
        HTRReportTravelFinancialTransaction transaction = (HTRReportTravelFinancialTransaction) travel.getFinancialTransactionMgr().getFinancialTransactions().get(0);
        // The picked title Cash advance is stored as this type ident.
        assertEquals("PC", transaction.getFinTransTypeId());
        assertEquals(40, transaction.getExpenseAmount(), 0.001);
        // A fresh reader finds the transaction by its row uid, so it was written to the local
        // table and not only held in memory.
        assertTrue(stored(new HTRReportTravelFinancialTransaction(null), transaction));

        // a Training travel's reference of the whole share on the Marketing cost center (levels and entities from the stand-in) shows in short under its accounting references
        part(summary, R.string.htr_ui_accounting_references).findViewById(R.id.travel_part_add_button).performClick();
        confirm(summary, AccountingReferencesEditorActivity.class, editor -> {
            assertEquals("Accounting references", editor.getTitle().toString());
            // The tuple's child at index 1 is the cost center entry, whose text is its label
            // followed by the chosen value.
            ViewGroup tuple = editor.findViewById(R.id.accounting_reference_tuple);
            assertEquals("Cost center: ", ((TextView) tuple.getChildAt(1)).getText().toString());
            tuple.getChildAt(1).performClick();
            ShadowActivity.IntentForResult search = started(editor, SearchAccountingReferenceActivity.class);
            Activity entities = HTRScreens.open(search.intent);
            ((ListView) entities.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
            shadowOf(editor).receiveResult(search.intent, shadowOf(entities).getResultCode(), shadowOf(entities).getResultIntent());
            assertEquals("Cost center: Marketing", ((TextView) tuple.getChildAt(1)).getText().toString());
            type(editor, R.id.accounting_reference_percentage, "100");
        });
        // The mini list is measured and laid out by hand, because a RecyclerView creates its child
        // views only during layout, and getChildAt(0) would otherwise be null.
        RecyclerView references = part(summary, R.string.htr_ui_accounting_references).findViewById(R.id.accounting_references_mini_list);
        references.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        references.layout(0, 0, 800, 2000);
        // The share typed as 100 is shown with two decimals.
        assertEquals("100.00", ((TextView) references.getChildAt(0).findViewById(R.id.percentage_text)).getText().toString());
        // scrolled to its end, the last part (mileage refunds, with its Add) lies above the main button and the bar under it
        ViewGroup parts = summary.findViewById(R.id.travel_parts_layout);
        ((View) parts.getParent()).scrollTo(0, parts.getHeight());
        int[] last = new int[2], button = new int[2];
        parts.getChildAt(parts.getChildCount() - 1).getLocationInWindow(last);
        summary.findViewById(R.id.hr_main_action).getLocationInWindow(button);
        // The bottom edge of the last part in the window must not lie below the top edge of the
        // main button.
        assertTrue(last[1] + parts.getChildAt(parts.getChildCount() - 1).getHeight() <= button[1]);

        // with a contractual treatment the draft is saved, and the send carries the advance, the transaction and the reference
        travel.setContractualTreatment(travel.listContractualTreatments().get(0));
        summary.findViewById(R.id.hr_main_action).performClick();
        waitFor(summary::isFinishing);
        report.findViewById(R.id.hr_main_action).performClick();
        waitFor(report::isFinishing);
        errorInfo err = send();
        // Each of the three rows must reach the server under its own row uid; err's text is the
        // failure message.
        for (Object row : Arrays.asList(travel.getAdvanceMgr().getAdvances().get(0), transaction, travel.getAccountingReference().getAccountingReferences().get(0)))
            assertNotNull(err.toString(), server.getHTR().getReportTravelRow(((HRBidirectionalQueuableDaoUID) row).getRowUid()));
        // The expense typed in the drafts editor reaches the server with the amount 25.
        assertEquals(25, ((HrHtrDataExpense.HTRReportTravelExpenseRecord) server.getHTR().getReportTravelRow(expense)).getData().getExpense().getAmount().getAmount().getAmount(), 0.001);
        // the next download of the reports brings the expense back
        HRDate month = HRDate.today().getFirstDayOfMonth().addMonths(-3);
        errorInfo downloaded = new errorInfo();
        // Downloads the whole month, from its first day to its last; the progress callback does
        // nothing.
        DownloadManager.get().runSyncDownloadUnit(report, new HRduHTRStartupData(new HRDateRange(month, month.getLastDayOfMonth())), id -> { }, downloaded);
        // A fresh reader that starts empty, so it can only pass by finding the downloaded row.
        HTRReportTravelExpense back = new HTRReportTravelExpense(null);
        assertTrue(downloaded.toString(), back.getByRowUid(expense, downloaded));
        assertEquals(25, back.getAmount(), 0.001);
        // the new travel came back numbered next in its report, its two mileage refunds listed under it
        int number = 0;
        // number stays 0 if no server travel has the head's row uid, and the assertion then fails.
        for (HrHtrDataExpense.HTRReportTravelHeadRecord t : server.getHTR().getReportTravels())
            if (t.getRowUid().equals(((HTRReportTravel) travel).getHead().getRowUid()))
                number = t.getKey().getTravelNr();
        assertEquals(2, number);
        // back on the reports list (the report's screen covered it), which lists them anew
        List<?> listed = ReflectionHelpers.getField(((FragmentActivity) reports).getSupportFragmentManager().findFragmentByTag("expenseReportsFragment"), "reports");
        // The first entry before the refresh; the wait below ends once the first entry is a
        // different object.
        Object before = listed.get(0);
        // The activity's Instrumentation drives stop, restart and start in the order Android uses
        // when a screen comes back to the foreground.
        Instrumentation instrumentation = ReflectionHelpers.getField(reports, "mInstrumentation");
        instrumentation.callActivityOnStop(reports);
        instrumentation.callActivityOnRestart(reports);
        instrumentation.callActivityOnStart(reports);
        waitFor(() -> !listed.isEmpty() && listed.get(0) != before);
        // reports is already set, so openReport3 reuses the refreshed list.
        openReport3();
        waitFor(() -> report.findViewById(R.id.report_travels_list) != null && ((ViewGroup) report.findViewById(R.id.report_travels_list)).getChildCount() == 2);
        ViewGroup travels = report.findViewById(R.id.report_travels_list);
        for (int i = 0; i < 2; i++)
            if (((TextView) travels.getChildAt(i).findViewById(R.id.travel_title_text)).getText().toString().startsWith("Travel 2 "))
                travels.getChildAt(i).performClick();
        summary = HTRScreens.open(started(report, ReportTravelSummaryActivity.class).intent);
        assertEquals("Travel 2", summary.getTitle().toString());
        part(summary, R.string.travel_edit_route_refund).performClick();
        refunds = HTRScreens.open(started(summary, RouteRefundsListActivity.class).intent);
        assertEquals(2, ((RecyclerView) refunds.findViewById(R.id.route_refunds_list)).getAdapter().getItemCount());
        // The summary's own item field is read here, not the travel field, because the summary was
        // opened from the downloaded data.
        for (Object refund : ((IHTRReportTravel) ReflectionHelpers.getField(summary, "item")).getRouteRefundMgr().getRouteRefunds())
            assertEquals(2, ((HTRReportTravelRouteRefund) refund).getReportTravelNr());
    }

    /** Hands the saved report's result to the reports list, which queues the expense send, and runs the queue. */
    private errorInfo send() {
        // The saved report's result code goes to the reports list under the original request
        // intent; no result intent is passed.
        shadowOf(reports).receiveResult(opened.intent, shadowOf(report).getResultCode(), null);
        // Runs the queued work and returns its error info for the caller to assert on.
        return HRDequeueService.dequeue(report);
    }

    /**
     * Unlike a Consumer, this lets the steps throw the checked exceptions that pick throws.
     */
    interface Steps {
        void typeInto(Activity editor) throws Exception;
    }

    /** Confirms the values typed into the editor the summary started and hands the editor's result back. */
    static void confirm(Activity summary, Class<?> screen, Steps values) throws Exception {
        // The editor must be the next start of this class from the summary; earlier starts of
        // other classes are discarded.
        ShadowActivity.IntentForResult started = started(summary, screen);
        Activity editor = HTRScreens.open(started.intent);
        values.typeInto(editor);
        editor.findViewById(R.id.hr_main_action).performClick();
        waitFor(editor::isFinishing);
        shadowOf(summary).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Idles the looper so that the summary has handled the result before the caller reads the
        // travel.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity editor, int field, String text) {
        // Focuses the field first, as a tap would, and then replaces its whole text.
        EditText edit = editor.findViewById(field);
        edit.requestFocus();
        edit.setText(text);
    }

    /** Picks the item of the title in the search the picker opens. */
    private static void pick(Activity editor, int picker, String title) throws Exception {
        pick(editor, editor.findViewById(picker), title);
    }

    private static void pick(Activity editor, View picker, String title) throws Exception {
        // The picker's inner search_text view is what starts the filterable search screen.
        picker.findViewById(com.renvalor.zcontrolslib.R.id.search_text).performClick();
        ShadowActivity.IntentForResult search = started(editor, SearchGenericFilterableItemsActivity.class);
        Activity items = HTRScreens.open(search.intent);
        ListView list = items.findViewById(android.R.id.list);
        int position = 0;
        // Walks positions from 0 until the item equals the title. The title's String equals is
        // used, so only a String item with the same text matches.
        while (!title.equals(list.getItemAtPosition(position)))
            position++;
        // The click passes a null view; the position is given as both position and id.
        list.performItemClick(null, position, position);
        // The search screen's result goes back to the editor under the search's own request
        // intent.
        shadowOf(editor).receiveResult(search.intent, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
    }

    /** Whether the row is stored in the reader's table. */
    private static boolean stored(HRBidirectionalQueuableDaoUID reader, Object row) {
        // Clears the reader so that a value from an earlier lookup cannot pass for the row being
        // checked.
        reader.emptyValues();
        return reader.getByRowUid(((HRBidirectionalQueuableDaoUID) row).getRowUid(), new errorInfo());
    }

    /** The row of one of the parts of the travel's summary. */
    static View part(Activity summary, int title) throws InterruptedException {
        ViewGroup parts = summary.findViewById(R.id.travel_parts_layout);
        // A one-element array because the lambda below cannot assign a local variable; if several
        // rows match, the last one found wins.
        View[] found = new View[1];
        waitFor(() -> {
            // A null parts layout just yields no match, so the wait keeps polling.
            for (int i = 0; parts != null && i < parts.getChildCount(); i++)
                if (summary.getString(title).equals(((TextView) parts.getChildAt(i).findViewById(R.id.travel_part_title_text)).getText().toString()))
                    found[0] = parts.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens report 3 (a server draft three months back), adds a travel from and to her branch office in Turin and enters a stop in Milan (for the reason): the arrival outside the report's month first. */
    private Activity newTravelSummary(String reason) throws Exception {
        // Sets report and opened.
        openReport3();
        // The report must list exactly one travel before one is added; the later tests expect two.
        waitFor(() -> report.findViewById(R.id.report_travels_list) != null && ((ViewGroup) report.findViewById(R.id.report_travels_list)).getChildCount() == 1);
        report.findViewById(R.id.add_report_travel_button).performClick();
        ShadowActivity.IntentForResult started = started(report, RouteEditorActivity.class);
        Activity editor = HTRScreens.open(started.intent);
        // The route model the editor works on, read from its item field.
        IHTRRoutePointMgr route = ReflectionHelpers.getField(editor, "item");
        travel = ReflectionHelpers.getField(report, "editingTravel");
        ViewGroup points = editor.findViewById(R.id.route_points_layout);
        // departure and arrival: her branch office, which she may not change
        for (int i : new int[] {0, 2}) {
            CountryCitySelectorView edge = pointView(points, i).findViewById(R.id.location_selector);
            assertEquals("Torino", edge.getCitiesLayout().getEditText().getText().toString());
            assertFalse(edge.getCitiesLayout().isEnabled());
        }
        CountryCitySelectorView departure = pointView(points, 0).findViewById(R.id.location_selector);
        TextInputLayout date = pointView(points, 0).findViewById(R.id.date_selector);
        // The departure's country and city fields must draw their labels as the date field does.
        assertTrue(labelAbove(departure.getCountriesLayout(), date) && labelAbove(departure.getCitiesLayout(), date));
        // Picks Italia and then Milano in the stop's country and city lists.
        place(points, 1, "Milano");
        // a stop without its reason is refused under its Reason field
        TextInputLayout reasonField = pointView(points, 1).findViewById(R.id.reason_selector);
        assertEquals("Reason", String.valueOf(reasonField.getHint()));
        // Confirming without a reason must not finish the editor; after idling, the error shows on
        // the Reason field.
        editor.findViewById(R.id.hr_main_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.htr_route_point_reason_mandatory), String.valueOf(reasonField.getError()));
        pick(editor, reasonField, reason);
        // first is the first day of the month of the departure's initial date.
        HRDate first = ((HRDate) route.getDepartPoint().getDate()).getFirstDayOfMonth();
        // The departure goes one day before that month and the arrival two months after its first
        // day. For example, with first on March 1, the departure is the last day of February and
        // the arrival is May 1.
        setDate(pointView(points, 0).findViewById(R.id.date_selector), first.addDays(-1));
        setDate(pointView(points, 2).findViewById(R.id.date_selector), first.addMonths(2));
        // the stop's allowed days follow the departure and arrival
        IHRDateRange allowed = ReflectionHelpers.getField(pointView(points, 1).findViewById(R.id.date_selector), "allowedDateRange");
        // The stop's allowed range starts on the departure's new date.
        assertTrue(first.addDays(-1).isSameDate(allowed.getStartDate()));
        editor.findViewById(R.id.hr_main_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextInputLayout arrivalDate = pointView(points, 2).findViewById(R.id.date_selector);
        assertNotNull("the arrival's date shows the month error", arrivalDate.getError());
        // a route ending before it starts is refused
        setDate(pointView(points, 0).findViewById(R.id.date_selector), first.addDays(2));
        setDate(pointView(points, 2).findViewById(R.id.date_selector), first.addDays(1));
        editor.findViewById(R.id.hr_main_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
        String before = editor.getString(R.string.htr_route_point_before_previous);
        boolean shown = false;
        // The error may sit on any of the three date fields, so it is enough for one of them to
        // show it.
        for (int i = 0; i < 3; i++)
            shown |= before.equals(String.valueOf(((TextInputLayout) pointView(points, i).findViewById(R.id.date_selector)).getError()));
        assertTrue(before, shown);

        // The dates are set on the route model directly, the 1st and the 2nd of the month, without
        // going through the date selectors.
        route.getDepartPoint().setDate(first);
        route.getArrivalPoint().setDate(first.addDays(1));
        editor.findViewById(R.id.hr_main_action).performClick();
        waitFor(editor::isFinishing);
        // Once the route is valid, the arrival's date field shows no error.
        assertNull(((TextInputLayout) pointView(points, 2).findViewById(R.id.date_selector)).getError());
        // Handing the route editor's result to the report makes it start the travel summary, which
        // is opened and returned.
        shadowOf(report).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return HTRScreens.open(started(report, ReportTravelSummaryActivity.class).intent);
    }

    /** Opens report 3 from the reports list. */
    private void openReport3() throws Exception {
        // The reports screen is opened once and then reused.
        if (reports == null)
            reports = openTravels();
        ListView list = reports.findViewById(R.id.expense_reports_list);
        // At least three reports must be listed before report 3 is looked for.
        waitFor(() -> list.getCount() >= 3);
        int position = 0;
        // The list's items are Strings, and the first one starting with Report 3 followed by a
        // space and a hyphen is chosen.
        while (!((String) list.getItemAtPosition(position)).startsWith("Report 3 - "))
            position++;
        list.performItemClick(null, position, position);
        // Kept in opened so that send can answer this exact start.
        opened = shadowOf(reports).getNextStartedActivityForResult();
        report = HTRScreens.open(opened.intent);
    }

    /** Whether the field's label is drawn above its value as soon as it is set, as the other field's: as high, its value as far down, not over the label. */
    private static boolean labelAbove(TextInputLayout field, TextInputLayout as) {
        // The label is fully expanded (fraction 1) and the field matches the other field's height
        // and its edit text's top padding.
        return (Float) ReflectionHelpers.getField(ReflectionHelpers.getField(field, "collapsingTextHelper"), "expandedFraction") == 1f
                && field.getHeight() == as.getHeight() && field.getEditText().getPaddingTop() == as.getEditText().getPaddingTop();
    }

    /** The view of the route's point at the index (departure first). */
    static RoutePointView pointView(ViewGroup points, int index) {
        // Children that are not RoutePointViews are skipped, so index counts route points only.
        List<RoutePointView> views = new ArrayList<>();
        for (int i = 0; i < points.getChildCount(); i++)
            if (points.getChildAt(i) instanceof RoutePointView)
                views.add((RoutePointView) points.getChildAt(i));
        return views.get(index);
    }

    /** Chooses Italia and the city in the point's lists, which the country infos download filled. */
    static void place(ViewGroup points, int index, String city) {
        // Italia is chosen first, then the city, as a user would pick them.
        CountryCitySelectorView selector = pointView(points, index).findViewById(R.id.location_selector);
        choose((AutoCompleteTextView) selector.getCountriesLayout().getEditText(), "Italia");
        choose((AutoCompleteTextView) selector.getCitiesLayout().getEditText(), city);
    }

    private static void choose(AutoCompleteTextView list, String text) {
        int position = 0;
        // Walks the adapter until an item equals the text; the caller must pass text that is in
        // the list.
        while (!text.equals(list.getAdapter().getItem(position)))
            position++;
        // The list's item click listener is called directly, with null views, at the found
        // position.
        list.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /** The day as the date picker hands it to the selector. */
    static void setDate(MaterialDateSelector selector, HRDate date) {
        // The selector's date is set, then its listener is told of the change, as the picker would
        // do, and the looper is idled so the listeners have run.
        selector.setCurrentDate(date);
        ((MaterialDateSelector.OnDateChangedListener) ReflectionHelpers.getField(selector, "onDateChangedListener")).onDateChanged(date);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity openTravels() throws Exception {
        // Logs in as the test user with no extra step after the downloads.
        return HTRScreens.openTravels("marta.azzurri", "Azzurri@2026", null);
    }

    /** The screen of the class started for a result, once started (the screens started before it are passed over). */
    static ShadowActivity.IntentForResult started(Activity from, Class<?> screen) throws InterruptedException {
        waitFor(() -> {
            // Peeks at the next start; a start of another class is discarded so that the next poll
            // sees the following one.
            ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
            if (next != null && !next.intent.getComponent().getClassName().equals(screen.getName()))
                shadowOf(from).getNextStartedActivityForResult();
            return next != null && next.intent.getComponent().getClassName().equals(screen.getName());
        });
        // Takes the matching start off the queue and returns it.
        return shadowOf(from).getNextStartedActivityForResult();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 1500 rounds of idling the looper and sleeping 10 ms, then asserts, so a
        // condition that never holds fails the test here.
        HTRScreens.waitFor(condition);
        assertTrue(condition.getAsBoolean());
    }
}
