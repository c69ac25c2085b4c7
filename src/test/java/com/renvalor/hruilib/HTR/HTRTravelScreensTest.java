/*
 * End-to-end Robolectric tests of the travel-request screens against an HRServer that is started
 * fresh for each test in setUp and stopped in tearDown. Each test logs a user in through
 * HTRScreens.openTravels and reaches a list through choose, which uses the bottom bar's overflow
 * sheet. Activities started by clicks are opened with HTRScreens.open, and queued changes are sent
 * with HRDequeueService.dequeue. Results are checked both on screen and in the server's stored
 * travel records. The helpers chain: newRequest opens an empty summary, route fills its route,
 * confirm finishes it and returns the row uid, and stored and legs use that uid to look up the
 * server's copy.
 */
package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelHotel;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelBO;
import com.renvalor.hrprotobuf.HrEnums;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hruilib.HTR.activities.ExpenseReportsActivity;
import com.renvalor.hruilib.HTR.activities.TravelRequestsActivity;
import com.renvalor.hruilib.HTR.activities.editors.AdvanceEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.RouteEditorActivity;
import com.renvalor.hruilib.HTR.activities.lists.TravelServicesListActivity;
import com.renvalor.hruilib.HTR.activities.summaries.TravelSummaryActivity;
import com.renvalor.hruilib.HTR.adapters.DashboardTravelsAdapter;
import com.renvalor.hruilib.services.HRDequeueService;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.material.widgets.MaterialDateSelector;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import hrserver.HRServer;

/** The travel requests from the app's start: marta.azzurri's own requests, a request's summary and its services (how many it asks for); pietro.celesti approves and rejects her requests and expense reports. */
@RunWith(RobolectricTestRunner.class)
public class HTRTravelScreensTest {
    /**
     * A new server per test means each test starts from the default data, without changes made by
     * another test.
     */
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        // The site, the update service and the environment all point at this server before any
        // screen opens. SaveSiteDataToSP persists them for code that reads the saved site data.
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
        // The method reference passed to openTravels adds a hotel row for travel 1, and the first
        // row is then expected to report one requested service.
        Activity travels = choose(HTRScreens.openTravels("marta.azzurri", "Azzurri@2026", HTRTravelScreensTest::hotelBookedForTravel1), R.string.travel_user, TravelRequestsActivity.class);
        RecyclerView list = shownList(travels);
        // shownList has already measured and laid out the list, so getChildAt returns real row
        // views.
        View row = list.getChildAt(0);
        assertEquals("Milano, Italia", ((TextView) row.findViewById(R.id.travel_header_text)).getText().toString());
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.travel_requested_services)).getAdapter().getItemCount());

        row.performClick();
        Intent summaryIntent = shadowOf(travels).getNextStartedActivity();
        assertEquals(TravelSummaryActivity.class.getName(), summaryIntent.getComponent().getClassName());
        Activity summary = HTRScreens.open(summaryIntent);
        assertEquals("Travel 1", String.valueOf(summary.getTitle()));
        ViewGroup parts = summary.findViewById(R.id.travel_parts_layout);
        // Each part of the summary is searched for the services label; only the part that contains
        // it has its subtitle checked and is clicked.
        for (int i = 0; i < parts.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            parts.getChildAt(i).findViewsWithText(found, summary.getString(R.string.htr_ui_services), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // the request asks for a hotel and a train
                assertEquals("2", ((TextView) parts.getChildAt(i).findViewById(R.id.travel_part_subtitle_text)).getText().toString());
                parts.getChildAt(i).performClick();
            }
        }
        // The services part was the last activity started from the summary, so it is the next one
        // reported.
        Intent part = shadowOf(summary).getNextStartedActivity();
        assertEquals(TravelServicesListActivity.class.getName(), part.getComponent().getClassName());
    }

    @Test
    public void theApproverApprovesARequestAndAReportAndRejectsOthersOnlyWithNotes() throws Exception {
        // The approver's Travels area is kept in a variable, so that both the travel list and the
        // expense-report list can later be chosen from the same bottom bar.
        Activity area = HTRScreens.openTravels("pietro.celesti", "Celesti!2026", null);
        Activity travels = choose(area, R.string.travel_approver, TravelRequestsActivity.Approver.class);
        RecyclerView list = shownList(travels);
        // Row 1 is a request of the other user, and its date text begins with the requester's name
        // followed by " - ".
        String row = ((TextView) list.getChildAt(1).findViewById(R.id.travel_date_text)).getText().toString();
        assertTrue(row, row.startsWith("Azzurri Marta - "));
        list.getChildAt(0).performClick();
        // With null notes, act approves without a dialog and the summary must finish.
        act(HTRScreens.open(shadowOf(travels).getNextStartedActivity()), R.id.htr_approve_menu_item, null);
        list.getChildAt(1).performClick();
        // With notes, act first tries an empty note, which must be refused, and then rejects with
        // the given text.
        act(HTRScreens.open(shadowOf(travels).getNextStartedActivity()), R.id.htr_reject_menu_item, "no budget");

        Activity reports = choose(area, R.string.expenses_report_approver, ExpenseReportsActivity.Approver.class);
        ListView rows = reports.findViewById(R.id.expense_reports_list);
        // The report list fills in the background, so the test waits until all four reports are
        // listed.
        HTRScreens.waitFor(() -> rows.getCount() == 4);
        for (int i = 0; i < rows.getCount(); i++)
            if (((String) rows.getItemAtPosition(i)).matches("Report [24] - .* - Pending - Azzurri Marta")) {
                rows.performItemClick(null, i, i);
                // The row text is read again to decide which action to take, before the summary it
                // started is opened.
                boolean second = ((String) rows.getItemAtPosition(i)).startsWith("Report 4");
                Activity summary = HTRScreens.open(shadowOf(reports).getNextStartedActivity());
                // the approver acts on her report, he does not change it
                assertFalse(summary.findViewById(R.id.add_financial_transaction_button).isEnabled());
                assertEquals(View.GONE, summary.findViewById(R.id.hr_main_action).getVisibility());
                act(summary, second ? R.id.htr_reject_menu_item : R.id.htr_approve_menu_item, second ? "receipts missing" : null);
            }
        // The approvals and rejections are only queued on the device. Dequeue sends them, and it
        // must report all ok before the server's records are read.
        errorInfo sent = HRDequeueService.dequeue(area);
        assertTrue(sent.toString(), sent.isAllOk());

        // the stand-in stored each action; the next login's download shows the new statuses
        List<String> statuses = new ArrayList<>();
        for (HrHtrDataTravel.HTRTravelHeadRecord t : server.getHTR().getTravels())
            statuses.add(t.getKey().getTravelNr() + " " + t.getData().getStatus().getStatus().name().substring(21));
        assertEquals(Arrays.asList("1 Approved", "2 Rejected"), statuses);
        // A fresh login downloads the data again, so the statuses checked next come from the
        // server rather than from local changes.
        area = HTRScreens.openTravels("pietro.celesti", "Celesti!2026", null);
        list = shownList(choose(area, R.string.travel_approver, TravelRequestsActivity.Approver.class));
        assertEquals(IHRRequest.RequestStatus.Approved, ((DashboardTravelsAdapter) list.getAdapter()).getItemAt(0).getRequestStatus());
        assertEquals(IHRRequest.RequestStatus.Rejected, ((DashboardTravelsAdapter) list.getAdapter()).getItemAt(1).getRequestStatus());
        list.getChildAt(1).performClick();
        // The list's context is the approver's travel list activity, which started the summary
        // that was just clicked.
        Activity rejected = HTRScreens.open(shadowOf((Activity) list.getContext()).getNextStartedActivity());
        // her rejected request is hers to change or delete, not his
        assertFalse(((HTRTravelBO) ((DashboardTravelsAdapter) list.getAdapter()).getItemAt(1)).canDeleteThis());
        assertFalse(((BottomNavigationView) rejected.findViewById(R.id.hr_bottom_navigation)).getMenu().findItem(R.id.delete_travel_menu_item).isVisible());
        ListView after = choose(area, R.string.expenses_report_approver, ExpenseReportsActivity.Approver.class).findViewById(R.id.expense_reports_list);
        HTRScreens.waitFor(() -> after.getCount() == 4);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < after.getCount(); i++)
            shown.add(((String) after.getItemAtPosition(i)).replaceAll(" - .* - (\\w+) - .*", " $1"));
        // containsAll is used because the list also shows other reports.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Report 2 Approved", "Report 4 Rejected")));
        // she still has Delete on hers
        RecyclerView hers = shownList(choose(HTRScreens.openTravels("marta.azzurri", "Azzurri@2026", null), R.string.travel_user, TravelRequestsActivity.class));
        // Row 1 of her list is the request that the approver rejected.
        hers.getChildAt(1).performClick();
        Activity own = HTRScreens.open(shadowOf((Activity) hers.getContext()).getNextStartedActivity());
        MenuItem delete = ((BottomNavigationView) own.findViewById(R.id.hr_bottom_navigation)).getMenu().findItem(R.id.delete_travel_menu_item);
        // The Delete item must be both visible and enabled for the owner of the request.
        assertTrue(delete.isVisible() && delete.isEnabled());
    }

    /**
     * marta's new requests from her list's +, to Milano for two days (the first with an advance, refused while it has no
     * destination), sent by the queue; pietro rejects them; she changes the first's return day and deletes the second:
     * the stand-in holds the first pending again, the second no more, and her next download lists only the first.
     */
    @Test
    public void herNewRequestIsSentRejectedChangedAndSentAgainAndHerDeletedOneLeavesTheServer() throws Exception {
        // The employee's own travel list, from which both new requests are started with its +
        // action.
        Activity travels = choose(HTRScreens.openTravels("marta.azzurri", "Azzurri@2026", null), R.string.travel_user, TravelRequestsActivity.class);
        Activity summary = newRequest(travels);
        // A request that has not been saved yet is titled "New travel".
        assertEquals("New travel", String.valueOf(summary.getTitle()));
        // confirmed without its destination: refused, with the message
        summary.findViewById(R.id.hr_main_action).performClick();
        // Idling lets the toast from the refused confirm show before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(summary.getString(R.string.htr_route_point_reason_mandatory), ShadowToast.getTextOfLatestToast().trim());
        // After a refused confirm the summary stays open, so the route can still be added to it.
        assertFalse(summary.isFinishing());
        route(summary, 1);
        // The advance is added from the advances part of the summary.
        // HTRReportEditScreensTest.confirm fills the amount and the currency in the editor and
        // confirms it.
        HTRReportEditScreensTest.part(summary, R.string.htr_ui_advances).findViewById(R.id.travel_part_add_button).performClick();
        HTRReportEditScreensTest.confirm(summary, AdvanceEditorActivity.class, editor -> {
            HTRReportEditScreensTest.type(editor, R.id.amount_text, "100");
            HTRReportEditScreensTest.type(editor, R.id.currency_text, "EUR");
        });
        // Both confirms return row uids, which stored later uses to find the matching server
        // records.
        String first = confirm(summary);
        // The second request gets a route but no advance.
        String second = confirm(route(newRequest(travels), 1));
        // A single dequeue sends both queued requests.
        errorInfo sent = HRDequeueService.dequeue(travels);
        assertTrue(sent.toString(), sent.isAllOk());
        HrHtrDataTravel.HTRTravelHeadRecord stored = stored(first);
        assertEquals(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending, stored.getData().getStatus().getStatus());
        // legs sorts its strings, and '>' sorts before 'F'. The leg with an empty departure city
        // therefore comes first, dated today, followed by the return leg, dated one day later as
        // route(summary, 1) set it.
        assertEquals(Arrays.asList(">F205 " + LocalDate.now(), "F205> " + LocalDate.now().plusDays(1)), legs(stored));
        // The server-assigned year and number are read here, because open finds list rows by that
        // key and not by row uid.
        HrHtrData.HTRTravelIdent one = stored.getKey(), two = stored(second).getKey();

        // pietro rejects both
        Activity area = HTRScreens.openTravels("pietro.celesti", "Celesti!2026", null);
        // The approver's list now holds four requests: the two from the default data and the two
        // new ones.
        RecyclerView list = shownList(choose(area, R.string.travel_approver, TravelRequestsActivity.Approver.class), 4);
        for (HrHtrData.HTRTravelIdent key : Arrays.asList(one, two))
            act(open(list, key), R.id.htr_reject_menu_item, "too far");
        assertTrue(HRDequeueService.dequeue(area).isAllOk());
        // Only the second request's status is checked at this point; the first one is checked
        // again after it has been resent.
        assertEquals(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusRejected, stored(second).getData().getStatus().getStatus());

        // her next login lists them with their numbers; she deletes the second, and changes the first's return day
        list = shownList(choose(HTRScreens.openTravels("marta.azzurri", "Azzurri@2026", null), R.string.travel_user, TravelRequestsActivity.class), 4);
        // The rejected second request is opened by its key from the employee's list.
        Activity deleted = open(list, two);
        ((BottomNavigationView) deleted.findViewById(R.id.hr_bottom_navigation)).setSelectedItemId(R.id.delete_travel_menu_item);
        // Selecting the delete item in the bottom bar finishes the summary, and the test waits
        // until it has finished.
        HTRScreens.waitFor(deleted::isFinishing);
        // The deletion is sent through the queue as well; afterwards the server holds no record
        // with the second request's row uid.
        assertTrue(HRDequeueService.dequeue(travels).isAllOk());
        assertNull(stored(second));
        summary = open(list, one);
        assertEquals("Travel " + one.getTravelNr(), String.valueOf(summary.getTitle()));
        // A route with two days moves the return to two days after departure, and confirming
        // queues the request again.
        confirm(route(summary, 2));
        sent = HRDequeueService.dequeue(travels);
        assertTrue(sent.toString(), sent.isAllOk());
        stored = stored(first);
        // Resending a rejected request stores it as pending again.
        assertEquals(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending, stored.getData().getStatus().getStatus());
        // After sorting, index 1 is the return leg.
        assertEquals("F205> " + LocalDate.now().plusDays(2), legs(stored).get(1));
        // Only three requests remain, and open returns null for the deleted key.
        list = shownList(choose(HTRScreens.openTravels("marta.azzurri", "Azzurri@2026", null), R.string.travel_user, TravelRequestsActivity.class), 3);
        assertNull(open(list, two));
    }

    /** A new request from the list's main action (+), its summary opened. */
    private static Activity newRequest(Activity travels) throws Exception {
        // The list's main action is its +, which starts the summary of a new request.
        travels.findViewById(R.id.hr_main_action).performClick();
        return HTRScreens.open(shadowOf(travels).getNextStartedActivity());
    }

    /** The request's route from its summary: to Milano for a customer visit, back the given days after the departure. */
    private static Activity route(Activity summary, int days) throws Exception {
        HTRReportEditScreensTest.part(summary, R.string.htr_ui_route).performClick();
        HTRReportEditScreensTest.confirm(summary, RouteEditorActivity.class, editor -> {
            ViewGroup points = editor.findViewById(R.id.route_points_layout);
            // The editor's route object is read from its private field item, so the reason of the
            // first intermediate point can be set directly to the first reason it allows. Milano
            // is typed into point 1 of the points layout.
            IHTRRoutePointMgr route = ReflectionHelpers.getField(editor, "item");
            HTRReportEditScreensTest.place(points, 1, "Milano");
            route.getIntermediatePoints().get(0).setReason(route.getIntermediatePoints().get(0).doListAllowedReasons(new errorInfo()).get(0));
            // Point 2 is the return point, and its date selector receives the return day.
            MaterialDateSelector arrival = HTRReportEditScreensTest.pointView(points, 2).findViewById(R.id.date_selector);
            // The return day is the departure point's date plus the given number of days.
            HRDate back = ((HRDate) route.getDepartPoint().getDate()).addDays(days);
            // The day is checked against the selector's allowed range before it is set, so an
            // out-of-range day fails here and not later.
            assertTrue(((IHRDateRange) ReflectionHelpers.getField(arrival, "allowedDateRange")).containsDate(back));
            HTRReportEditScreensTest.setDate(arrival, back);
        });
        return summary;
    }

    /** Confirms the request from its summary; its row uid. */
    private static String confirm(Activity summary) throws InterruptedException {
        summary.findViewById(R.id.hr_main_action).performClick();
        // The summary finishes once the request is saved; only then is the row uid read from its
        // item.
        HTRReportEditScreensTest.waitFor(summary::isFinishing);
        return ((HTRTravelBO) ReflectionHelpers.getField(summary, "item")).getHead().getRowUid();
    }

    /** The summary of the listed request of the key (year and number); null when it is not listed. */
    private static Activity open(RecyclerView list, HrHtrData.HTRTravelIdent key) throws Exception {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each adapter item's year and number are compared with the key. The child at the same
            // index is clicked, which relies on shownList having laid out every row.
            HTRTravelHead head = ((HTRTravelBO) ((DashboardTravelsAdapter) list.getAdapter()).getItemAt(i)).getHead();
            if (head.getYear() == key.getYear() && head.getTravelNr() == key.getTravelNr()) {
                list.getChildAt(i).performClick();
                return HTRScreens.open(shadowOf((Activity) list.getContext()).getNextStartedActivity());
            }
        }
        return null;
    }

    /** The request of the row uid as the stand-in holds it; null when it holds none. */
    private HrHtrDataTravel.HTRTravelHeadRecord stored(String rowUid) {
        // Returns the first travel record with that row uid, or null once a deletion has been
        // sent.
        return server.getHTR().getTravels().stream().filter(t -> t.getRowUid().equals(rowUid)).findFirst().orElse(null);
    }

    /** The legs of the stored request, "from>to arrival day", in their order. */
    private List<String> legs(HrHtrDataTravel.HTRTravelHeadRecord travel) {
        List<String> legs = new ArrayList<>();
        // Every route record on the server is read, and only those whose travel key equals this
        // travel's key are kept. Each arrival date becomes a LocalDate, so it compares directly
        // with LocalDate.now().
        for (HrHtrDataTravel.HTRTravelRouteRecord leg : server.getHTR().getTravelRoutes())
            if (leg.getKey().getTravelId().equals(travel.getKey())) {
                HrHtrData.HTRTravelRouteBlock r = leg.getData().getRoute();
                legs.add(r.getDepartCityId().trim() + ">" + r.getArrivalCityId().trim() + " "
                        + LocalDate.of(r.getArrivalDate().getYear(), r.getArrivalDate().getMonth(), r.getArrivalDate().getDay()));
            }
        // Sorting makes the order independent of the order in which the server stores its records.
        Collections.sort(legs);
        return legs;
    }

    /** The approver's action from the summary's bar; a rejection is first tried without notes, refused, then with them. */
    private static void act(Activity summary, int action, String notes) {
        // With null notes the loop runs once and shows no dialog. With notes it runs twice, with
        // "" and then with the notes. For example, "no budget" first gets the needs-notes toast
        // with the summary left open, and then gets the summary finished.
        for (String typed : notes == null ? new String[] {null} : new String[] {"", notes}) {
            ((BottomNavigationView) summary.findViewById(R.id.hr_bottom_navigation)).setSelectedItemId(action);
            if (typed != null) {
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                ((EditText) dialog.findViewById(R.id.htr_reject_notes_text)).setText(typed);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                if (typed.isEmpty())
                    assertEquals(summary.getString(R.string.htr_reject_needs_notes), ShadowToast.getTextOfLatestToast());
            }
            // The summary must be finishing after an approval or a non-empty note, and must still
            // be open after an empty note.
            assertEquals(typed == null || !typed.isEmpty(), summary.isFinishing());
        }
    }

    private static RecyclerView shownList(Activity travels) throws InterruptedException {
        // Two is the number of requests the default data lists before any new request is made.
        return shownList(travels, 2);
    }

    private static RecyclerView shownList(Activity travels, int count) throws InterruptedException {
        RecyclerView list = travels.findViewById(R.id.travel_requests_list);
        // Waits until at least count items are listed, then requires exactly count, so an extra
        // request fails the test instead of being waited past.
        HTRScreens.waitFor(() -> list.getAdapter().getItemCount() >= count);
        // Measuring and laying out the list creates the child views that getChildAt and
        // performClick need.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    /** The choice from the bottom bar overflow of the Travels area (HTRScreens, from the app's start). */
    private static Activity choose(Activity area, int choice, Class<?> screen) throws Exception {
        ((BottomNavigationView) area.findViewById(R.id.hr_bottom_navigation)).setSelectedItemId(R.id.bottom_navigation_overflow);
        shadowOf(Looper.getMainLooper()).idle();
        // The overflow item opens a bottom-sheet dialog fragment under this tag, and its rows are
        // searched by the chosen label's text.
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) area).getSupportFragmentManager().findFragmentByTag("bottomNavigationSheetMenuDialog");
        ArrayList<View> rows = new ArrayList<>();
        sheet.getDialog().getWindow().getDecorView().findViewsWithText(rows, area.getString(choice), View.FIND_VIEWS_WITH_TEXT);
        // The first row showing the label is clicked, and the activity it starts must be of the
        // expected class.
        rows.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(area).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return HTRScreens.open(intent);
    }

    /** A hotel booked for the server's travel 1 of marta.azzurri. */
    private static void hotelBookedForTravel1() {
        errorInfo err = new errorInfo();
        // The hotel row is keyed by company, employee, today's year and month, travel 1 and row 1,
        // with city F205.
        HTRTravelHotel hotel = new HTRTravelHotel(null);
        hotel.emptyValues();
        hotel.setCompanyId("000001");
        hotel.setEmployeeId("0000000110");
        hotel.setYear(HRDate.today().getYear());
        hotel.setTravelNr(1);
        hotel.setMonth(HRDate.today().getMonth());
        hotel.setRowNr(1);
        hotel.setCityId("F205");
        // doInsert reports problems in err instead of throwing, so the test asserts that err is
        // all ok.
        hotel.doInsert(err);
        assertTrue(err.toString(), err.isAllOk());
    }
}
