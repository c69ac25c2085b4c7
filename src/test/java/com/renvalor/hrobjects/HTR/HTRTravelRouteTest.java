/*
 * Drives the route of a travel through its business objects and its screens, with a fresh server
 * session per test. setUp downloads the travel configuration for the previous and current month
 * and the distance table, then sets the expense configuration of employee 0000000110 on the app
 * model's EXPENSE module. newTravel and savedTravel build a new draft report of August 2020 with
 * one travel whose route runs L219, F205, L219. The screen tests open the travel's summary and
 * editors with Robolectric, follow the intents each screen starts for a result, and wait on the
 * main looper because loading and saving run as background jobs.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravel;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelBO;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.ConfigDownloadUnitHTR;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDistances;
import com.renvalor.hrprotobuf.htr.HrHtrEnums;
import com.renvalor.hruilib.HTR.activities.editors.AccountingReferencesEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.RouteRefundEditorActivity;
import com.renvalor.hruilib.HTR.activities.lists.RouteRefundsListActivity;
import com.renvalor.hruilib.HTR.activities.searchactivities.SearchAccountingReferenceActivity;
import com.renvalor.hruilib.HTR.activities.summaries.ReportTravelSummaryActivity;
import com.renvalor.hruilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The route of a travel: in an expense report entered point by point, checked, saved, its mileage refunds generated from its legs
 * and edited, its accounting references chosen and checked; in a travel request loaded with it for its summary.
 */
@RunWith(RobolectricTestRunner.class)
public class HTRTravelRouteTest {
    private HTRTestSession session;

    @Before
    public void setUp() throws Exception {
        session = new HTRTestSession();
        HRDate month = HRDate.today().getFirstDayOfMonth();
        session.run(new ConfigDownloadUnitHTR(new HRDateRange(month.addMonths(-1), month.getLastDayOfMonth())));
        // The distances downloaded here give the mileage of 143 that the refund tests expect
        // between L219 and F205.
        session.run(new HRduHTRGetDistances());
        errorInfo err = new errorInfo();
        HRModuleConfigHTRExpense config = new HRModuleConfigHTRExpense();
        config.initialize(HRAppBasket.get().getLoggedUser(), HRAppBasket.get().getLoggedSubject(),
                HREmployee.listValidBySubject(new HRSbjIdent(HTRTestSession.CO, "0000000110"), HRDate.today(), err), err);
        // Set on the module so that the summary and editor screens, which take it from the model,
        // see the same configuration as the objects built here.
        AppConfiguration.getModel().getModule("EXPENSE").setModuleConfig(config);
        assertTrue(err.toString(), err.isAllOk());
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** A new travel of a new draft report of August 2020, its route going from Milan to Rome and back. */
    private IHTRReportTravel newTravel() {
        errorInfo err = new errorInfo();
        HTRReportHead head = new HTRReportHead();
        head.emptyValues();
        head.setCompanyId(HTRTestSession.CO);
        head.setYear(2020);
        // The draft gets its local number before the rest of the head is filled in and inserted.
        assertTrue(head.CreateLocalDraft(err));
        head.setEmpCompanyId(HTRTestSession.CO);
        head.setEmployeeId("0000000110");
        head.setMonth(8);
        head.setStartDate(HRDate.parseISO8601("2020-08-01"));
        head.setEndDate(HRDate.parseISO8601("2020-08-31"));
        head.setCurrencyId("EUR");
        head.setMileageMeasurementUnit(HrHtrEnums.HTRDistanceUnit.HTRDistanceKilometres);
        head.setStatus(IHRRequest.RequestStatus.LocalDraft);
        head.doInsert(err);
        // The stored head is wrapped in a report object, and its travel manager adds the new
        // travel.
        HTRReportBO report = HTRReportBO.factoryFromDao(head, false, 5, null, null, err);
        IHTRReportTravel travel = report.getTravelMgr().doAddTravel(err);
        assertTrue(err.toString(), err.isAllOk());
        // The new route has a depart point, one intermediate point and an arrival point; place
        // fills each with country IT and a city id.
        IHTRRoutePointMgr route = travel.getRoutePointMgr();
        place(route.getDepartPoint(), "L219");
        place(route.getIntermediatePoints().get(0), "F205");
        place(route.getArrivalPoint(), "L219");
        return travel;
    }

    private static void place(IHTRRoutePointUI point, String city) {
        point.setCountryId("IT");
        point.setCityId(city);
    }

    /**
     * Finds the reason with that id among those the point allows. It returns null when the id is
     * absent, which leaves the point without a reason.
     */
    private static IHRReasonHTR reason(IHTRRoutePointUI point, String id) {
        for (IHRReasonHTR reason : point.doListAllowedReasons(new errorInfo()))
            if (reason.getIdent().getReasonId().equals(id))
                return reason;
        return null;
    }

    /**
     * Counts the stored legs under the travel's head, iterating until no row comes back or an
     * error occurs.
     */
    private static int storedLegs(IHTRReportTravel travel) {
        HTRReportTravelRoute leg = new HTRReportTravelRoute();
        leg.emptyValues();
        // The travel is cast to its implementation class to reach the head that the legs are keyed
        // on.
        leg.SetKeyForParent(((com.renvalor.hrobjects.HTR.workobjects.HTRReportTravel) travel).getHead());
        int n = 0;
        errorInfo err = new errorInfo();
        while (leg.iterateOnNew(err) != null && err.isAllOk())
            n++;
        return n;
    }

    /** A new travel whose route to Rome for the reason and back the next day is checked and saved. */
    private IHTRReportTravel savedTravel(String reasonId) {
        IHTRReportTravel travel = newTravel();
        IHTRRoutePointMgr route = travel.getRoutePointMgr();
        IHTRRoutePointUI rome = route.getIntermediatePoints().get(0);
        // The reason goes on the intermediate point and the arrival is set to 2 August; validation
        // must pass before the save.
        rome.setReason(reason(rome, reasonId));
        route.getArrivalPoint().setDate(HRDate.parseISO8601("2020-08-02"));
        errorInfo err = new errorInfo();
        assertTrue(err.toString(), route.validate(session.app, err));
        route.doSave(err);
        assertTrue(err.toString(), err.isAllOk());
        return travel;
    }

    @Test
    public void aSavedRoutesLegsGiveTheTravelsMileageRefunds() {
        IHTRReportTravel travel = savedTravel("CLI");
        errorInfo err = new errorInfo();
        // Three points give two legs: out to F205 and back.
        assertEquals(2, storedLegs(travel));
        assertTrue(travel.hasRouteRefunds());

        assertTrue(travel.canGenerateRouteRefunds());
        // One refund per leg, in route order.
        travel.doGenerateRouteRefunds(err);
        assertTrue(err.toString(), err.isAllOk());
        List<? extends IHTRReportTravelRouteRefundBO> refunds = travel.getRouteRefundMgr().getRouteRefunds();
        assertEquals(2, refunds.size());
        HTRReportTravelRouteRefund out = (HTRReportTravelRouteRefund) refunds.get(0);
        assertEquals("F205", out.getArrivalCityId());
        // Mileage counts in kilometres, the unit set on the report head.
        assertEquals(143, out.getMileageValue());
        HTRReportTravelRouteRefund back = (HTRReportTravelRouteRefund) refunds.get(1);
        assertEquals("F205", back.getDepartCityId());
        assertEquals("L219", back.getArrivalCityId());
        HTRReportTravelRouteRefund stored = new HTRReportTravelRouteRefund(null);
        stored.emptyValues();
        assertTrue(stored.getByRowUid(out.getRowUid(), err));
        // The stored amount is 0.4 per kilometre of mileage: 143 × 0.4 = 57.2.
        assertEquals(143 * 0.4, stored.getRefundAmount(), 0.001);
        // The summary adds up both legs: 2 × 143 = 286.
        assertEquals(286, travel.getSummary().getMileageValue());
    }

    @Test
    public void aRouteIsRefusedWithoutTheDestinationsReasonOutOfTheReportsMonthsOrGoingBackInTime() {
        IHTRReportTravel travel = newTravel();
        IHTRRoutePointMgr route = travel.getRoutePointMgr();
        errorInfo err = new errorInfo();
        // Without the destination's reason, validation fails with an error tagged 303.
        assertFalse(route.validate(session.app, err));
        assertNotNull(err.getErrorItemByTag(303));

        IHTRRoutePointUI rome = route.getIntermediatePoints().get(0);
        rome.setReason(reason(rome, "CLI"));
        // A depart on 30 July and an arrival on 1 October fall outside the report's August, giving
        // tag 308.
        route.getDepartPoint().setDate(HRDate.parseISO8601("2020-07-30"));
        rome.setDate(HRDate.parseISO8601("2020-08-15"));
        route.getArrivalPoint().setDate(HRDate.parseISO8601("2020-10-01"));
        err = new errorInfo();
        assertFalse(route.validate(session.app, err));
        assertNotNull(err.getErrorItemByTag(308));

        // All dates now fall in August, but the arrival on 10 August comes before F205's 15
        // August, which gives tag 308 with the message for a point before the previous one.
        route.getArrivalPoint().setDate(HRDate.parseISO8601("2020-08-10"));
        err = new errorInfo();
        assertFalse(route.validate(session.app, err));
        assertEquals(R.string.htr_route_point_before_previous, err.getErrorItemByTag(308).getNativeErrorMessageId());
    }

    @Test
    public void aTravelRequestsSummaryGoesWhereAndWhenItsRouteGoes() {
        errorInfo err = new errorInfo();
        HRModuleConfigHTRTravel config = new HRModuleConfigHTRTravel();
        config.initialize(HRAppBasket.get().getLoggedUser(), HRAppBasket.get().getLoggedSubject(),
                HREmployee.listValidBySubject(new HRSbjIdent(HTRTestSession.CO, "0000000110"), HRDate.today(), err), err);
        // Travel request 7 spans 10 to 14 May, wider than its legs.
        HTRTravelHead head = new HTRTravelHead();
        head.emptyValues();
        head.setCompanyId(HTRTestSession.CO);
        head.setEmployeeId("0000000110");
        head.setYear(2020);
        head.setTravelNr(7);
        head.setStartDate(HRDate.parseISO8601("2020-05-10"));
        head.setEndDate(HRDate.parseISO8601("2020-05-14"));
        head.doReplace(err);
        // Two legs, L219 to F205 on 11 May and back on 13 May, each departing and arriving on the
        // same day.
        String[][] legs = {{"L219", "F205", "2020-05-11"}, {"F205", "L219", "2020-05-13"}};
        for (int i = 0; i < legs.length; i++) {
            HTRTravelRoute leg = new HTRTravelRoute();
            leg.emptyValues();
            leg.SetKeyForParent(head);
            // Route and order numbers both start at 1.
            leg.setRouteNr(i + 1);
            leg.setOrderNr(i + 1);
            leg.setDepartCityId(legs[i][0]);
            leg.setArrivalCityId(legs[i][1]);
            leg.setDepartDate(HRDate.parseISO8601(legs[i][2]));
            leg.setArrivalDate(HRDate.parseISO8601(legs[i][2]));
            leg.doReplace(err);
        }
        HTRTravelBO travel = new HTRTravelBO(config, head);
        travel.doCompleteLoadData(err);
        assertTrue(err.toString(), err.isAllOk());
        // The destination is the first leg's arrival, and the range in progress is the legs' 11 to
        // 13 May rather than the head's 10 to 14 May.
        assertEquals("F205", travel.getSummary().getDestinationPoint().getCityId());
        assertEquals(HRModuleConfigHTR.getFormattedDateRangeShort(session.app, new HRDateRange(HRDate.parseISO8601("2020-05-11"), HRDate.parseISO8601("2020-05-13"))),
                travel.getSummary().getFormattedDateRangeInProgress(session.app));
    }

    /** The entity levels of the company's report travels: job order and cost center (the travel configuration brings a job order and two cost centers). */
    private static void entities() {
        // Writes the names of two entity levels straight into company_values for company 000001:
        // level 1 is the job order, level 2 the cost center.
        errorInfo err = new errorInfo();
        DbStatement stmt = DbSelector.get().createStatement();
        stmt.setSqlString("insert into company_values(company_id, value_key, value_str, sync_stamp) values"
                + " ('000001', 'HTR_EXPENSE_REPORT_ent_1', 'Job order', 0), ('000001', 'HTR_EXPENSE_REPORT_ent_2', 'Cost center', 0)");
        stmt.executeUpdateDelete(err);
        assertTrue(err.toString(), err.isAllOk());
    }

    /** Runs the main looper until the condition holds: the screens load and save on background jobs. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of queued main-thread work, each followed by a 10 ms sleep,
        // about five seconds in all, before the final assertion fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The summary of the travel, opened as the report's summary opens it, and the row of one of its parts. */
    private View summaryPart(Activity summary, String title) throws InterruptedException {
        // The lambda fills a one-element array because it cannot reassign a local it captures. A
        // missing layout only leaves the array empty, so the wait keeps going.
        ViewGroup parts = summary.findViewById(R.id.travel_parts_layout);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; parts != null && i < parts.getChildCount(); i++)
                if (title.equals(((TextView) parts.getChildAt(i).findViewById(R.id.travel_part_title_text)).getText().toString()))
                    found[0] = parts.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen the activity started for a result, once started. */
    private static ShadowActivity.IntentForResult started(Activity from) throws InterruptedException {
        // peek leaves the intent queued so that the following get can take it; a get alone could
        // find nothing before the background job starts the screen.
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Picks the entity at the position in the search screen the editor started, and hands the result back to the editor. */
    private static void pickInSearch(Activity editor, String title, int count, int position) {
        // Takes the intent that the editor's click queued and opens the search screen from it.
        ShadowActivity.IntentForResult search = shadowOf(editor).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(SearchAccountingReferenceActivity.class, search.intent).setup().get();
        assertEquals(title, screen.getTitle().toString());
        ListView list = screen.findViewById(android.R.id.list);
        assertEquals(count, list.getCount());
        // A click on the row sets the search screen's result.
        list.performItemClick(null, position, position);
        // The result is handed back to the editor the way the platform would deliver it, and the
        // looper is idled so the editor applies it.
        shadowOf(editor).receiveResult(search.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTravelsAccountingReferenceIsChosenInTheSearchAndSavedWithItsShare() throws Exception {
        entities();
        IHTRReportTravel travel = savedTravel("TRN");
        Activity summary = Robolectric.buildActivity(ReportTravelSummaryActivity.class, ReportTravelSummaryActivity.getIntent(session.app, travel, false)).setup().get();
        // The add button of the summary's accounting references part starts the editor for a
        // result.
        summaryPart(summary, "Accounting references").findViewById(R.id.travel_part_add_button).performClick();
        Activity editor = Robolectric.buildActivity(AccountingReferencesEditorActivity.class, started(summary).intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tuple = editor.findViewById(R.id.accounting_reference_tuple);
        // Child 1 of the tuple is the cost center level, still empty; tapping it opens the search.
        assertEquals("Cost center: ", ((TextView) tuple.getChildAt(1)).getText().toString());
        tuple.getChildAt(1).performClick();
        // Position 1 of the two cost centers is Marketing, stored as CC20.
        pickInSearch(editor, "Cost center", 2, 1);
        assertEquals("Cost center: Marketing", ((TextView) tuple.getChildAt(1)).getText().toString());
        ((EditText) editor.findViewById(R.id.accounting_reference_percentage)).setText("100");
        // The main action saves the reference, and the editor finishes once its background save
        // ends.
        editor.findViewById(R.id.hr_main_action).performClick();
        waitFor(editor::isFinishing);

        errorInfo err = new errorInfo();
        HTRReportTravelAccountingReference reader = new HTRReportTravelAccountingReference(null);
        reader.emptyValues();
        reader.SetKeyForParent(((HTRReportTravel) travel).getHead());
        HTRReportTravelAccountingReference stored = (HTRReportTravelAccountingReference) reader.iterateOnNew(err);
        assertNotNull(err.toString(), stored);
        assertEquals("CC20", stored.getEntityByType(IHREntity.EntityType.CostCenter));
        // The job order level was left unset, so it reads back as an empty string.
        assertEquals("", stored.getEntityByType(IHREntity.EntityType.JobOrder));
        assertEquals(100, stored.getPercentage(), 0.001);
        assertTrue(err.toString(), travel.validate(session.app, err));
    }

    @Test
    public void aTravelNeedsAccountingReferencesWhoseSharesAddUpTo100() {
        IHTRReportTravel travel = savedTravel("TRN");
        errorInfo err = new errorInfo();
        // With no references at all, validation fails with the not-empty message.
        assertFalse(travel.validate(session.app, err));
        assertTrue(err.toStringUI(session.app).contains(session.app.getString(com.renvalor.hrobjects.R.string.htr_accounting_reference_not_empty)));
        // A single reference of 60 percent fails with the percentage message, since the shares add
        // up to only 60.
        travel.getAccountingReference().doAddAccountingReference(new errorInfo()).AccountingReference().setPercentage(60);
        err = new errorInfo();
        assertFalse(travel.validate(session.app, err));
        assertTrue(err.toStringUI(session.app).contains(session.app.getString(com.renvalor.hrobjects.R.string.htr_accounting_reference_percentage_error)));
        // A second reference of 40 brings the sum to 100, so the travel validates.
        travel.getAccountingReference().doAddAccountingReference(new errorInfo()).AccountingReference().setPercentage(40);
        err = new errorInfo();
        assertTrue(err.toString(), travel.validate(session.app, err));
    }

    @Test
    public void aMileageRefundsCostCenterIsChosenInTheSearchAndSavedFromItsEditor() throws Exception {
        entities();
        IHTRReportTravel travel = savedTravel("CLI");
        errorInfo err = new errorInfo();
        travel.doGenerateRouteRefunds(err);
        assertTrue(err.toString(), err.isAllOk());
        Activity summary = Robolectric.buildActivity(ReportTravelSummaryActivity.class, ReportTravelSummaryActivity.getIntent(session.app, travel, false)).setup().get();
        // Clicking the mileage refund part starts the refund list for a result.
        summaryPart(summary, "Mileage refund").performClick();
        Activity list = Robolectric.buildActivity(RouteRefundsListActivity.class, started(summary).intent).setup().get();
        RecyclerView cards = list.findViewById(R.id.route_refunds_list);
        waitFor(() -> cards.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand so that the first card has a view holder to
        // click.
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 2000);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity editor = Robolectric.buildActivity(RouteRefundEditorActivity.class, started(list).intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.cost_center_text).performClick();
        // Position 0 of the two cost centers is Sales, stored as CC10.
        pickInSearch(editor, "Cost center", 2, 0);
        assertEquals("Sales", ((TextView) editor.findViewById(R.id.cost_center_text)).getText().toString());
        ((EditText) editor.findViewById(R.id.notes_text)).setText("client meeting");
        // The add button saves the refund and finishes the editor.
        editor.findViewById(R.id.add_route_refund_button).performClick();
        waitFor(editor::isFinishing);

        HTRReportTravelRouteRefund stored = new HTRReportTravelRouteRefund(null);
        stored.emptyValues();
        assertTrue(stored.getByRowUid(((HTRReportTravelRouteRefund) travel.getRouteRefundMgr().getRouteRefunds().get(0)).getRowUid(), err));
        assertEquals("CC10", stored.getEntityByType(IHREntity.EntityType.CostCenter));
        assertEquals("client meeting", stored.getNotes());
        // Saving from the editor keeps the generated mileage of 143.
        assertEquals(143, stored.getMileageValue());
    }
}
