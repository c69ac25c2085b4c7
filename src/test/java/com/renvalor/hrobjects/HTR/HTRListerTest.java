/*
 * Checks what HTRLister returns after the startup download of a range from the start of three
 * months back to the end of two months ahead. The cases are travel lists for the user and for an
 * approver with their services, the approver's report list, the proposals for fixed-amount expense
 * types, and card transactions with the report travels that can take them. Each test runs on a new
 * HTRTestSession and calls download, which also loads the TRAVEL and EXPENSE module
 * configurations. The approver tests log in user 111 first, so the download is made for that user.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTRFilter;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelBO;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.ConfigDownloadUnitHTR;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRStartupData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** What the lister gives from what the server sent: the travel requests of the user and of his approver, each with its services, the approver's reports, the proposals of the fixed-amount expense types, and the user's card transactions attached to report travels. */
@RunWith(RobolectricTestRunner.class)
public class HTRListerTest {
    private final HRDate month = HRDate.today().getFirstDayOfMonth();
    /**
     * The range follows the run date: with today in month M it runs from the first day of M minus
     * 3 to the last day of M plus 2, six months in all.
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

    /** The startup download of the logged user and his travel modules loaded on it. */
    private void download() {
        session.run(new ConfigDownloadUnitHTR(range));
        session.run(new HRduHTRStartupData(range));
        // loadUserConfig runs only after both downloads, so each module sees the downloaded data.
        AppConfiguration.getModel().getModule("TRAVEL").loadUserConfig();
        AppConfiguration.getModel().getModule("EXPENSE").loadUserConfig();
    }

    /** The download, and a hotel booked for the server's travel 1. */
    private List<IHTRTravelBO> listAfterDownload(boolean approver) {
        download();
        errorInfo err = new errorInfo();
        // The hotel is inserted locally for travel 1 of the employee in the current month, which
        // gives the listed travel exactly one service to find.
        HTRTravelHotel hotel = new HTRTravelHotel(null);
        hotel.emptyValues();
        hotel.setCompanyId(HTRTestSession.CO);
        hotel.setEmployeeId("0000000110");
        hotel.setYear(month.getYear());
        hotel.setTravelNr(1);
        hotel.setMonth(month.getMonth());
        hotel.setRowNr(1);
        hotel.setCityId("F205");
        hotel.doInsert(err);
        assertTrue(err.toString(), err.isAllOk());
        // Even at head depth the travel's services can be reached, as the tests below check.
        List<IHTRTravelBO> travels = HTRLister.doListTravelBO(new HTRFilter("TRAVEL", approver), HTRLister.LOAD_DATA_DEPTH_HEAD, err);
        assertTrue(err.toString(), err.isAllOk());
        return travels;
    }

    @Test
    public void theUserGetsHisTravelWithItsHotel() {
        List<IHTRTravelBO> travels = listAfterDownload(false);
        assertEquals(1, travels.size());
        HTRTravelHead head = ((HTRTravelBO) travels.get(0)).getHead();
        // The travel's city is F205, the same city id given to the hotel.
        assertEquals("F205", head.getCityId());
        assertTrue(travels.get(0).hasServices());
        assertEquals(1, travels.get(0).getServiceMgr().getServices().size());
        assertTrue(travels.get(0).getServiceMgr().getServices().get(0) instanceof HTRTravelHotel);
    }

    @Test
    public void theApproverGetsTheTravelOfTheEmployeeHeManagesWithItsHotel() {
        session.login("pietro.celesti", "Celesti!2026", 111);
        // With the approver flag, the list holds the travel of the managed employee, with the
        // hotel inserted for it.
        List<IHTRTravelBO> travels = listAfterDownload(true);
        assertEquals(1, travels.size());
        assertEquals("0000000110", ((HTRTravelBO) travels.get(0)).getHead().getEmployeeId());
        assertEquals(1, travels.get(0).getServiceMgr().getServices().size());
        // the employee's own list, on the approver's device, has none of his
        assertEquals(0, HTRLister.doListTravelBO(new HTRFilter("TRAVEL", false), HTRLister.LOAD_DATA_DEPTH_HEAD, new errorInfo()).size());
    }

    @Test
    public void theApproverListsTheReportsOfTheEmployeeHeManagesAndNoneAsAUser() {
        session.login("pietro.celesti", "Celesti!2026", 111);
        download();
        errorInfo err = new errorInfo();
        // The approver filter with summary depth reads each report with its workflow row.
        List<IHTRReportBO> reports = HTRLister.doListReportBO(new HTRFilter("EXPENSE", true), HTRLister.LOAD_DATA_DEPTH_SUMMARY, err);
        assertTrue(err.toString(), err.isAllOk());
        // the server's reports of marta.azzurri, whom he manages, each read with its workflow row
        assertTrue(reports.size() >= 2);
        for (IHTRReportBO report : reports)
            assertEquals("0000000110", ((HTRReportBO) report).getHead().getEmployeeId());
        // The same filter without the approver flag lists nothing, because the logged approver has
        // no reports of his own here.
        assertEquals(0, HTRLister.doListReportBO(new HTRFilter("EXPENSE", false), HTRLister.LOAD_DATA_DEPTH_SUMMARY, err).size());
    }

    @Test
    public void aFixedAmountExpenseTypeIsProposedAsANewDocumentAtTodaysAmount() {
        download();
        errorInfo err = new errorInfo();
        // No filter is needed; the downloaded configuration gives a single proposal, titled Daily
        // allowance, with 50.0 on the document and on its one ALLOW expense.
        List<IHTRDocumentManagerBO> proposals = HTRLister.doListTemplateDocumentManagerBO(err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(1, proposals.size());
        IHTRDocumentManagerBO allowance = proposals.get(0);
        assertEquals("Daily allowance", allowance.getSummaryTitle(session.app));
        assertEquals(50.0, allowance.getDocument().AmountBlock().getAmountDomesticValue(), 0.001);
        assertEquals(1, allowance.getExpenses().size());
        HTRExpenseDocumentManager.HTRExpenseItem item = (HTRExpenseDocumentManager.HTRExpenseItem) allowance.getExpenses().get(0);
        assertEquals("ALLOW", item.getExpenseTypeIdent().getTypeId());
        assertEquals(50.0, item.getAmount(), 0.001);
    }

    @Test
    public void aCardTransactionIsAttachedOnceToTheReportTravelOfItsDayAndToNoneOnADayWithoutTravel() {
        download();
        // PAYIMP is loaded here because download loads only TRAVEL and EXPENSE, and the card
        // transaction filter uses PAYIMP.
        AppConfiguration.getModel().getModule("PAYIMP").loadUserConfig();
        errorInfo err = new errorInfo();
        List<IHTRCreditCardTrans> transactions = HTRLister.doListCreditCardTransactions(new HTRFilter("PAYIMP", false), false, err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(2, transactions.size());
        // The two transactions are told apart by transaction number, with number 1 being the hotel
        // charge, whatever order the lister returns them in.
        IHTRCreditCardTrans hotel = transactions.get(0).getIdent().getTransNr() == 1 ? transactions.get(0) : transactions.get(1);
        IHTRCreditCardTrans taxi = hotel == transactions.get(0) ? transactions.get(1) : transactions.get(0);
        // The taxi's day has no report travel, so no travel can take it.
        assertEquals(0, HTRLister.doListAttachableReportTravel(taxi, err).size());
        List<IHTRReportTravel> travels = HTRLister.doListAttachableReportTravel(hotel, err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(1, travels.size());
        travels.get(0).doAttachCreditCardTransaction(hotel, err);
        assertTrue(err.toString(), err.isAllOk());
        // read again from the database: the travel holds the card's charge and takes it no more
        IHTRReportTravel travel = HTRLister.getReportTravel(hotel, err);
        HTRReportTravelFinancialTransaction charge = (HTRReportTravelFinancialTransaction) travel.getFinancialTransactionMgr().getFinancialTransactions().get(0).getReportFinancialTransaction();
        // The charge carries the card's 118.4 EUR and its reference date; once attached, the
        // transaction is offered to no travel, so it cannot be attached twice.
        assertEquals(118.4, charge.getExpenseAmount(), 0.001);
        assertEquals("EUR", charge.getExpenseCurrencyId());
        assertEquals(hotel.getRefDate(), charge.getFinTransRefDate());
        assertEquals(0, HTRLister.doListAttachableReportTravel(hotel, err).size());
    }
}
