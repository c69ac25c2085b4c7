/*
 * Runs the travel modules' startup download against a running server session and checks both what
 * gets stored and how the expense module configuration reads it. Each test gets a fresh
 * HTRTestSession logged in as employee 0000000110, and tearDown stops it. download runs the
 * configuration, startup data and distances units in that order, over a range fixed when the test
 * object is built. report reads one stored head of company CO, and expenseConfig initializes the
 * module configuration as the logged user sees it.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.downloadws.units.HTR.ConfigDownloadUnitHTR;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDistances;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRStartupData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The startup download of the travel modules: settings, reports, travels and approver rows stored; the expense rules read them. */
@RunWith(RobolectricTestRunner.class)
public class HTRStartupDownloadTest {
    private static final String CO = HTRTestSession.CO;
    /**
     * The first day of the current month. The range and the expected months are taken relative to
     * it, so the tests hold on any date.
     */
    private final HRDate month = HRDate.today().getFirstDayOfMonth();
    /**
     * Runs from three months before this first day to the last day of the month two months ahead;
     * for a current month of June that is 1 March to 31 August.
     */
    private final IHRDateRange range = new HRDateRange(month.addMonths(-3), month.addMonths(2).getLastDayOfMonth());
    private HTRTestSession session;

    @Before
    public void setUp() throws Exception {
        session = new HTRTestSession();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Each unit runs synchronously and fails the test on error, so all stored rows are in place
     * once download returns.
     */
    private void download() {
        session.run(new ConfigDownloadUnitHTR(range));
        session.run(new HRduHTRStartupData(range));
        session.run(new HRduHTRGetDistances());
    }

    /**
     * Returns null when no head of that year and number is stored.
     */
    private static HTRReportHead report(int year, int nr) {
        HTRReportHead head = new HTRReportHead();
        head.emptyValues();
        head.setCompanyId(CO);
        head.setYear(year);
        head.setReportNr(nr);
        return head.getByPrimaryKey(new errorInfo()) ? head : null;
    }

    /** The expense module's configuration of the logged user, as the module model loads it. */
    private static HRModuleConfigHTRExpense expenseConfig() {
        errorInfo err = new errorInfo();
        HRModuleConfigHTRExpense config = new HRModuleConfigHTRExpense();
        // The employments are the logged subject's valid ones as of today, so the configuration
        // follows whichever user is logged in.
        config.initialize(HRAppBasket.get().getLoggedUser(), HRAppBasket.get().getLoggedSubject(),
                HREmployee.listValidBySubject(new com.renvalor.hrobjects.HRSbjIdent(CO, HRAppBasket.get().getLoggedSubject().getSubjectId()), HRDate.today(), err), err);
        assertTrue(err.toString(), err.isAllOk());
        return config;
    }

    @Test
    public void theUsersReportsTravelsAndSettingsAreStored() {
        download();

        HRDate previous = month.addMonths(-1);
        // The server's report 1 falls in the month before the current one, approved, with a total
        // of 320.5.
        HTRReportHead approved = report(previous.getYear(), 1);
        assertNotNull(approved);
        assertEquals(IHRRequest.RequestStatus.Approved, approved.getStatus());
        assertEquals(320.5, approved.getTotalAmount(), 0.001);
        assertEquals(previous.getMonth(), approved.getMonth());
        // Report 2 falls in the current month and is still pending.
        assertEquals(IHRRequest.RequestStatus.Pending, report(month.getYear(), 2).getStatus());

        // Travel 1 of report 1 must be stored together with its notes.
        HTRReportTravelHead travel = new HTRReportTravelHead();
        travel.emptyValues();
        travel.setReportCompanyId(CO);
        travel.setReportYear(previous.getYear());
        travel.setReportNr(1);
        travel.setReportTravelNr(1);
        assertTrue(travel.getByPrimaryKey(new errorInfo()));
        assertEquals("Milan customer", travel.getNotes());

        // A travel request of employee 0000000110, numbered 1, in the current year.
        HTRTravelHead request = new HTRTravelHead();
        request.emptyValues();
        request.setCompanyId(CO);
        request.setEmployeeId("0000000110");
        request.setYear(month.getYear());
        request.setTravelNr(1);
        assertTrue(request.getByPrimaryKey(new errorInfo()));
        assertEquals("F205", request.getCityId());

        HRModuleConfigHTRExpense config = expenseConfig();
        assertTrue(config.checkValidModuleConfig(new errorInfo()));
        // The default user is no expense approver, and company CO has OCR enabled.
        assertFalse(config.getUserConfig().getIsApproverExpense());
        assertTrue(config.getCompanyConfig(CO).getHasOcr());
    }

    /**
     * A route leg of travel 1 of employee 0000000110 in the current year. Only key fields are set,
     * so the leg can be inserted or looked up as it is.
     */
    private HTRTravelRoute leg(int nr) {
        HTRTravelRoute leg = new HTRTravelRoute();
        leg.emptyValues();
        leg.setCompanyId(CO);
        leg.setEmployeeId("0000000110");
        leg.setYear(month.getYear());
        leg.setTravelNr(1);
        leg.setRouteNr(nr);
        return leg;
    }

    @Test
    public void aTravelLegTheServerNoLongerSendsGoesAndOneStillToSendStays() {
        errorInfo err = new errorInfo();
        HTRTravelRoute stale = leg(98);
        HTRTravelRoute unsent = leg(99);
        // Leg 99 is marked as a local insert still to be sent; leg 98 has no local status, like a
        // row the server sent earlier.
        unsent.setLocalStatusInsert();
        stale.doInsert(err);
        unsent.doInsert(err);
        assertTrue(err.toString(), err.isAllOk());

        download();

        // The download removes leg 98, which the server no longer sends, and keeps leg 99 because
        // it still waits to be sent.
        assertFalse(stale.getByPrimaryKey(err));
        assertTrue(unsent.getByPrimaryKey(err));
    }

    @Test
    public void newReportsMayBeOpenedOnlyInTheCompanysMonthsNotYetTaken() {
        download();
        HRModuleConfigHTRExpense config = expenseConfig();
        assertTrue(config.canCreateNewReports());
        // the company allows the two previous months and the current one; the server already
        // holds reports of the previous and the current month
        errorInfo err = new errorInfo();
        List<IHRYearMonth> allowed = config.doListAllowedNewReportMonths(err);
        assertTrue(err.toString(), err.isAllOk());
        // Of the three allowed months, two already hold reports, so exactly one is left: the month
        // two back.
        assertEquals(1, allowed.size());
        assertTrue(allowed.get(0).isSameYearMonth(month.addMonths(-2).getYearMonth()));
        // a day limit of 5: until the 5th the previous month is proposed
        IHRYearMonth proposed = config.defaultNewReportMonth();
        HRDate today = HRDate.today();
        // On 5 March the proposed month is February; on 6 March it is March.
        assertTrue(proposed.isSameYearMonth(today.getDayOfMonth() <= 5 ? today.addMonths(-1).getYearMonth() : today.getYearMonth()));
    }

    @Test
    public void anApproverGetsTheManagedEmployeesRowsAndOnlyPendingOnesMayBeApproved() {
        // User 111 logs in, so the download brings the workflow rows of the employees this user
        // approves.
        session.login("pietro.celesti", "Celesti!2026", 111);
        download();

        HTRReportWorkflow pending = new HTRReportWorkflow();
        pending.emptyValues();
        pending.setReportCompanyId(CO);
        pending.setReportYear(month.getYear());
        pending.setReportNr(2);
        // The workflow row of report 2 for approver 111; report 2 is pending, so it may be
        // approved.
        pending.setUserId(111);
        assertTrue(pending.getByPrimaryKey(new errorInfo()));
        assertTrue(pending.getAllowApprove());

        HRDate previous = month.addMonths(-1);
        HTRReportWorkflow approved = new HTRReportWorkflow();
        approved.emptyValues();
        approved.setReportCompanyId(CO);
        approved.setReportYear(previous.getYear());
        approved.setReportNr(1);
        approved.setUserId(111);
        assertTrue(approved.getByPrimaryKey(new errorInfo()));
        // Report 1 is already approved, so its row does not allow approval.
        assertFalse(approved.getAllowApprove());
        // the approver's row comes with the report it is for, of the managed employee
        HTRReportHead head = report(month.getYear(), 2);
        assertEquals("0000000110", head.getEmployeeId());
        assertEquals(IHRRequest.RequestStatus.Pending, head.getStatus());
        // With these rows stored, the configuration marks the user as an expense approver.
        assertTrue(expenseConfig().getUserConfig().getIsApproverExpense());
    }
}
