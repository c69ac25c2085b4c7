package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrobjects.HTR.HTRReportTravelAdvance;
import com.renvalor.hrobjects.HTR.HTRReportTravelFinancialTransaction;
import com.renvalor.hrobjects.HTR.HTRReportTravelHead;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravel;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataExpenseClient;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrprotobuf.HrEnums;
import com.renvalor.hruilib.services.HRDequeueService;
import com.renvalor.hruilib.apps.activities.search.SearchGenericFilterableItemsActivity;
import com.renvalor.hruilib.HTR.activities.editors.AdvanceEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.DetailEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.FinancialTransactionEditorActivity;
import com.renvalor.hruilib.HTR.activities.lists.RouteRefundsListActivity;
import com.renvalor.hruilib.HTR.activities.editors.RouteEditorActivity;
import com.renvalor.hruilib.HTR.activities.summaries.ReportTravelSummaryActivity;
import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import hrserver.HRServer;

/** marta.azzurri edits her draft expense report 3 from the app's start: a new travel, its route and details, its refunds, advance and transaction, then saves and sends it. */
@RunWith(RobolectricTestRunner.class)
public class HTRReportEditScreensTest {
    private HRServer server;
    private Activity report;
    private IHTRReportTravel travel;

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
    public void aNewTravelsRouteIsKeptOnlyInsideTheReportsMonthAndItsDetailsAreEdited() throws Exception {
        Activity summary = newTravelSummary();
        part(summary, R.string.htr_ui_travel_details).performClick();
        Activity details = HTRScreens.open(started(summary, DetailEditorActivity.class).intent);
        details.findViewById(R.id.contractual_treatment_spinner).findViewById(com.renvalor.zcontrolslib.R.id.search_text).performClick();
        ShadowActivity.IntentForResult search = started(details, SearchGenericFilterableItemsActivity.class);
        Activity treatments = HTRScreens.open(search.intent);
        ListView list = treatments.findViewById(android.R.id.list);
        assertEquals("Standard", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        shadowOf(details).receiveResult(search.intent, shadowOf(treatments).getResultCode(), shadowOf(treatments).getResultIntent());
        details.findViewById(R.id.hr_main_action).performClick();
        waitFor(details::isFinishing);
        assertEquals("STD", travel.getContractualTreatment().getIdent().getContractualTreatmentId());
        summary.findViewById(R.id.hr_main_action).performClick();
        waitFor(summary::isFinishing);
        HTRReportTravelHead stored = new HTRReportTravelHead();
        stored.emptyValues();
        assertTrue(stored.getByRowUid(((HTRReportTravel) travel).getHead().getRowUid(), new errorInfo()));
        assertEquals("STD", stored.getContractualTreatmentId());

        // Save draft keeps the report's travels; the queued send reaches the server, which holds the report as pending
        report.findViewById(R.id.hr_main_action).performClick();
        waitFor(report::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        assertTrue(stored.getByRowUid(stored.getRowUid(), new errorInfo()));
        errorInfo err = new errorInfo();
        HRwsHTRSendDataExpenseClient send = new HRwsHTRSendDataExpenseClient();
        send.PrepareCall(null, err);
        send.QueueWebserviceTask(err);
        err = HRDequeueService.dequeue(report);
        assertTrue(err.toString(), err.isAllOk());
        HrHtrDataExpense.HTRReportHeadRecord sent = null;
        for (HrHtrDataExpense.HTRReportHeadRecord r : server.getHTR().getReports())
            if (r.getRowUid().trim().equals("srv-rep-3"))
                sent = r;
        assertEquals(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending, sent.getData().getStatus().getStatus());
    }

    @Test
    public void theTravelsMileageRefundsListAndANewAdvanceAndTransactionAreKept() throws Exception {
        Activity summary = newTravelSummary();
        errorInfo err = new errorInfo();
        travel.doGenerateRouteRefunds(err);
        assertTrue(err.toString(), err.isAllOk());
        part(summary, R.string.travel_edit_route_refund).findViewById(R.id.travel_part_add_button).performClick();
        Activity refunds = HTRScreens.open(started(summary, RouteRefundsListActivity.class).intent);
        assertEquals(2, ((RecyclerView) refunds.findViewById(R.id.route_refunds_list)).getAdapter().getItemCount());

        // the advance's and the transaction's editors show no fields: their values are put on the item they edit
        part(summary, R.string.htr_ui_advances).findViewById(R.id.travel_part_add_button).performClick();
        confirm(summary, AdvanceEditorActivity.class, item -> {
            HTRReportTravelAdvance advance = (HTRReportTravelAdvance) item;
            advance.setAmount(100);
            advance.setCurrencyId("EUR");
        });
        assertEquals(1, travel.getAdvanceMgr().getAdvances().size());
        part(summary, R.string.htr_ui_financial_transactions).findViewById(R.id.travel_part_add_button).performClick();
        confirm(summary, FinancialTransactionEditorActivity.class, item -> {
            HTRReportTravelFinancialTransaction transaction = (HTRReportTravelFinancialTransaction) item;
            transaction.setFinTransTypeId("PC");
            transaction.setFinTransRefDate(travel.getRoutePointMgr().getDepartPoint().getDate());
            transaction.setExpenseAmount(40);
            transaction.setExpenseCurrencyId("EUR");
        });
        assertEquals(1, travel.getFinancialTransactionMgr().getFinancialTransactions().size());
        assertTrue(stored(new HTRReportTravelFinancialTransaction(null), travel.getFinancialTransactionMgr().getFinancialTransactions().get(0)));
    }

    /** Confirms the item in the editor the summary started and hands the editor's result back. */
    private static void confirm(Activity summary, Class<?> screen, Consumer<Object> values) throws Exception {
        ShadowActivity.IntentForResult started = started(summary, screen);
        Activity editor = HTRScreens.open(started.intent);
        values.accept(ReflectionHelpers.getField(editor, "item"));
        editor.findViewById(R.id.hr_main_action).performClick();
        waitFor(editor::isFinishing);
        shadowOf(summary).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the row is stored in the reader's table. */
    private static boolean stored(HRBidirectionalQueuableDaoUID reader, Object row) {
        reader.emptyValues();
        return reader.getByRowUid(((HRBidirectionalQueuableDaoUID) row).getRowUid(), new errorInfo());
    }

    /** The row of one of the parts of the travel's summary. */
    private static View part(Activity summary, int title) throws InterruptedException {
        ViewGroup parts = summary.findViewById(R.id.travel_parts_layout);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; parts != null && i < parts.getChildCount(); i++)
                if (summary.getString(title).equals(((TextView) parts.getChildAt(i).findViewById(R.id.travel_part_title_text)).getText().toString()))
                    found[0] = parts.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens report 3 (a server draft three months back), adds a travel and enters its route Milan - Rome - Milan: the arrival outside the report's month first. */
    private Activity newTravelSummary() throws Exception {
        Activity reports = openTravels();
        ListView list = reports.findViewById(R.id.expense_reports_list);
        waitFor(() -> list.getCount() >= 3);
        int position = 0;
        while (!((String) list.getItemAtPosition(position)).startsWith("Report 3 - "))
            position++;
        list.performItemClick(null, position, position);
        report = HTRScreens.open(shadowOf(reports).getNextStartedActivity());
        waitFor(() -> report.findViewById(R.id.report_travels_list) != null && ((ViewGroup) report.findViewById(R.id.report_travels_list)).getChildCount() == 1);
        report.findViewById(R.id.add_report_travel_button).performClick();
        ShadowActivity.IntentForResult started = started(report, RouteEditorActivity.class);
        Activity editor = HTRScreens.open(started.intent);
        IHTRRoutePointMgr route = ReflectionHelpers.getField(editor, "item");
        travel = ReflectionHelpers.getField(report, "editingTravel");
        place(route.getDepartPoint(), "L219");
        IHTRRoutePointUI rome = route.getIntermediatePoints().get(0);
        place(rome, "F205");
        for (IHRReasonHTR reason : rome.doListAllowedReasons(new errorInfo()))
            if (reason.getIdent().getReasonId().equals("CLI"))
                rome.setReason(reason);
        place(route.getArrivalPoint(), "L219");
        HRDate first = ((HRDate) route.getDepartPoint().getDate()).getFirstDayOfMonth();
        route.getDepartPoint().setDate(first.addDays(-1));
        route.getArrivalPoint().setDate(first.addMonths(2));
        ReflectionHelpers.callInstanceMethod(editor, "refreshFragment");
        editor.findViewById(R.id.hr_main_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup points = editor.findViewById(R.id.route_points_layout);
        TextInputLayout arrivalDate = points.getChildAt(points.getChildCount() - 1).findViewById(R.id.date_selector);
        assertNotNull("the arrival's date shows the month error", arrivalDate.getError());

        route.getDepartPoint().setDate(first);
        route.getArrivalPoint().setDate(first.addDays(1));
        editor.findViewById(R.id.hr_main_action).performClick();
        waitFor(editor::isFinishing);
        assertNull(arrivalDate.getError());
        shadowOf(report).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return HTRScreens.open(started(report, ReportTravelSummaryActivity.class).intent);
    }

    private static void place(IHTRRoutePointUI point, String city) {
        point.setCountryId("IT");
        point.setCityId(city);
    }

    private static Activity openTravels() throws Exception {
        return HTRScreens.openTravels("marta.azzurri", "Azzurri@2026", null);
    }

    /** The screen of the class started for a result, once started (the screens started before it are passed over). */
    private static ShadowActivity.IntentForResult started(Activity from, Class<?> screen) throws InterruptedException {
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
            if (next != null && !next.intent.getComponent().getClassName().equals(screen.getName()))
                shadowOf(from).getNextStartedActivityForResult();
            return next != null && next.intent.getComponent().getClassName().equals(screen.getName());
        });
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        HTRScreens.waitFor(condition);
        assertTrue(condition.getAsBoolean());
    }
}
