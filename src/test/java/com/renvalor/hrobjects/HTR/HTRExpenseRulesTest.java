/*
 * Checks the validation and auto-fill rules of one expense row of a report travel. Setup downloads
 * the travel configuration from 2024-01-01 and loads the expense module's user config. It then
 * feeds protobuf records through a single sync context: a report head, one travel, one invoice
 * document and one MEAL expense. The expense is tied to the document by the document's row uid.
 * load() reads the report back through HTRReportBO and keeps the document and expense it yields.
 * The tests change the expense type and check the error tags validate reports, the VAT split, the
 * supplier and the fixed daily amounts.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravel;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.ConfigDownloadUnitHTR;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.HrEnums;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An expense row of a report travel's invoice as the server sends it and the document loads it, with the
 * expense types, VAT rates, suppliers and fixed amounts of the travel configuration download: what each
 * type asks for, and what it fills in.
 */
@RunWith(RobolectricTestRunner.class)
public class HTRExpenseRulesTest {
    /**
     * The same company id the session uses, so the report, types and employee all resolve in one
     * company.
     */
    private static final String CO = HTRTestSession.CO;
    private HTRTestSession session;
    /**
     * Both are set by load() and replaced whenever it runs again; tests change these in-memory
     * objects.
     */
    private HTRReportTravelDocument document;
    private HTRReportTravelExpense expense;

    @Before
    public void setUp() throws Exception {
        session = new HTRTestSession();
        // The start date lies before the report's December 2024 to January 2025 dates, so their
        // configuration is downloaded.
        IHRDateRange range = new HRDateRange(HRDate.parseISO8601("2024-01-01"), HRDate.today().getLastDayOfMonth());
        session.run(new ConfigDownloadUnitHTR(range));
        // the expense module's configuration, as it is loaded for a user licensed for it
        AppConfiguration.getModel().getModule("EXPENSE").loadUserConfig();
        errorInfo err = new errorInfo();
        // One sync context named htrexpense is handed to all four record imports.
        DbSyncContext sync = new DbSyncContext();
        sync.create("htrexpense", err);
        // The report key is reused inside the travel key, which places travel 1 under report
        // 2024/7.
        HrHtrData.HTRReportIdent reportId = HrHtrData.HTRReportIdent.newBuilder().setCompanyId(CO).setYear(2024).setReportNr(7).build();
        new HTRReportHead().processProtoArray(Collections.singletonList(HrHtrDataExpense.HTRReportHeadRecord.newBuilder()
                .setRowUid("r-7").setKey(reportId)
                .setData(HrHtrDataExpense.HTRReportHeadData.newBuilder()
                        .setEmployeeId(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(CO).setEmployeeId("0000000110"))
                        .setStatus(HrHtrData.HTRRequestStatusBlock.newBuilder().setStatus(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusLocalDraft))
                        .setData(HrHtrDataExpense.HTRReportHeadBlock.newBuilder().setMonth(12).setCurrencyId("EUR")
                                .setStartDate(ProtobufConverters.parse(HRDate.parseISO8601("2024-12-01")))
                                .setEndDate(ProtobufConverters.parse(HRDate.parseISO8601("2025-01-31")))))
                .build()), "HTR", sync, null, err);
        HrHtrDataExpense.HTRReportTravelIdent travelId = HrHtrDataExpense.HTRReportTravelIdent.newBuilder().setReportId(reportId).setTravelNr(1).build();
        new HTRReportTravelHead().processProtoArray(Collections.singletonList(HrHtrDataExpense.HTRReportTravelHeadRecord.newBuilder()
                .setRowUid("t-7").setKey(travelId).build()), sync, err);
        // The row uid doc-7 is what the expense's doc row uid points to.
        new HTRReportTravelDocument(null).processProtoArray(Collections.singletonList(HrHtrDataExpense.HTRReportTravelDocumentRecord.newBuilder()
                .setRowUid("doc-7")
                .setHtrKey(HrHtrDataExpense.HTRReportTravelDocumentIdent.newBuilder().setTravelId(travelId)
                        .setRefDate(ProtobufConverters.parse(HRDate.parseISO8601("2024-12-30"))).setDocNr(1))
                .setData(HrHtrDataExpense.HTRReportTravelDocumentData.newBuilder().setDocument(HrHtrData.HTRExpenseDocumentBlock.newBuilder()
                        .setDocTypeId(HrHtrData.HTRDocumentTypeIdent.newBuilder().setCompanyId(CO).setTypeId("INV"))))
                .build()), sync, err);
        // The expense starts as type MEAL with 35 EUR in both amount and domestic amount at
        // exchange rate 1.
        new HTRReportTravelExpense(null).processProtoArray(Collections.singletonList(HrHtrDataExpense.HTRReportTravelExpenseRecord.newBuilder()
                .setRowUid("exp-7")
                .setHtrKey(HrHtrDataExpense.HTRReportTravelExpenseIdent.newBuilder().setTravelId(travelId)
                        .setRefDate(ProtobufConverters.parse(HRDate.parseISO8601("2024-12-30"))).setRowNr(1))
                .setData(HrHtrDataExpense.HTRReportTravelExpenseData.newBuilder().setDocRowUid("doc-7")
                        .setExpense(HrHtrData.HTRExpenseDataBlock.newBuilder().setExpenseTypeId(type("MEAL"))
                                .setAmount(HrHtrData.HTRExpenseAmountBlock.newBuilder().setExchangeRateAuto(1).setAmount(HrHtrData.HTRAmountBlock.newBuilder()
                                        .setAmount(35).setDomesticAmount(35).setCurrencyId("EUR")))))
                .build()), sync, err);
        // One check after all four imports; any failed record stops setup here.
        assertTrue(err.toString(), err.isAllOk());
        load();
    }

    /** The report as the summary loads it: its travel's document, with the document's expense. */
    private void load() {
        errorInfo err = new errorInfo();
        // The primary key lookup uses the same company, year and number as the imported head.
        HTRReportHead head = new HTRReportHead();
        head.emptyValues();
        head.setCompanyId(CO);
        head.setYear(2024);
        head.setReportNr(7);
        assertTrue(head.getByPrimaryKey(err));
        HTRReportBO report = HTRReportBO.factoryFromDao(head, false, 4, null, null, err);
        assertTrue(err.toString(), err.isAllOk());
        // Only one travel and one document were imported, so index 0 is the only entry in each
        // list.
        HTRReportTravel travel = (HTRReportTravel) report.getTravelMgr().getTravels().get(0);
        HTRDocumentManager manager = (HTRDocumentManager) travel.getDocumentManagerContainer().getDocumentManagers().get(0);
        document = (HTRReportTravelDocument) manager.getDocument();
        expense = (HTRReportTravelExpense) manager.getExpenses().get(0);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Expense type idents are always built in company CO.
     */
    private static HrHtrData.HTRExpenseTypeIdent type(String id) {
        return HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId(CO).setTypeId(id).build();
    }

    /** The tags of the rules the expense breaks. */
    private List<Integer> broken() {
        // Errors come back in the order validate adds them; a tag that is not an Integer is
        // recorded as 0, so the error still counts.
        errorInfo err = new errorInfo();
        expense.validate(session.app, err);
        List<Integer> tags = new ArrayList<>();
        for (errorItem item : err.getErrorsList())
            tags.add(item.getTag() instanceof Integer ? (Integer) item.getTag() : 0);
        return tags;
    }

    @Test
    public void anExpenseAsksWhatItsTypeNeeds() {
        // The MEAL expense as loaded breaks rules 119 and 118, in that order.
        assertEquals(Arrays.asList(119, 118), broken());

        errorInfo err = new errorInfo();
        // err is not checked until after the FUEL change, so that check covers the HOTEL change as
        // well.
        expense.doSetExpenseType(() -> type("HOTEL"), err);
        assertEquals(Arrays.asList(115, 120), broken());
        // Adding notes and a stay range clears 115 and 120; a check-out before check-in still
        // leaves 116.
        expense.setNotes("Two nights");
        expense.setCheckinOutDateRange(new HRDateRange(HRDate.parseISO8601("2024-12-30"), HRDate.parseISO8601("2024-12-28")));
        assertEquals(Collections.singletonList(116), broken());
        expense.setCheckinOutDateRange(new HRDateRange(HRDate.parseISO8601("2024-12-28"), HRDate.parseISO8601("2024-12-30")));
        assertTrue(broken().isEmpty());

        // Switching to FUEL fills the invoice VAT rate and the document's supplier from the
        // configuration.
        expense.doSetExpenseType(() -> type("FUEL"), err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals("22", expense.getInvoiceVatRate().getIdent().getVatRateId());
        assertEquals("Fuel station Nord", document.getSupplierDescription());
        // A gross of 122 at a 22 percent rate splits into 122 / 1.22 = 100 taxable and 122 - 100 =
        // 22 VAT.
        expense.AmountBlock().setAmountValue(122);
        assertEquals(100, expense.getInvoiceTaxAmount(), 0.001);
        assertEquals(22, expense.getInvoiceVatAmount(), 0.001);
        // Even with the amount split, FUEL still breaks rules 503 and 504.
        assertEquals(Arrays.asList(503, 504), broken());
    }

    @Test
    public void aGuestOfferedOnTheExpenseIsNamedUntilTheTypeChanges() {
        errorInfo err = new errorInfo();
        // The guest is keyed to the loaded expense and marked as external, with no name set.
        HTRReportTravelExpenseOffer guest = new HTRReportTravelExpenseOffer(null);
        guest.emptyValues();
        guest.CreateLocalDraft(err);
        guest.SetKeyForParent(expense);
        guest.setIsExternal(true);
        guest.doReplace(err);
        // A reload rebuilds the document and expense from the stored rows, so the expense now
        // carries the guest.
        load();
        // A country and city are set, and the unnamed guest message is then expected among the
        // errors.
        expense.setCountryId("IT");
        expense.setCityId("F205");
        assertFalse(expense.validate(session.app, err));
        assertTrue(err.toString(), err.toString().contains(session.app.getString(R.string.htr_expense_guest_not_named)));

        // Under ALLOW the same expense validates with no errors.
        expense.doSetExpenseType(() -> type("ALLOW"), new errorInfo());
        assertTrue(expense.validate(session.app, new errorInfo()));
    }

    @Test
    public void aFixedAmountExpenseTakesTheAmountOfItsDay() {
        errorInfo err = new errorInfo();
        // ALLOW takes its amount from the fixed amount configured for the expense's date,
        // 2024-12-30.
        expense.doSetExpenseType(() -> type("ALLOW"), err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(46.48, expense.getAmount(), 0.001);
        // The document total follows the fixed amount.
        assertEquals(46.48, document.getAmount(), 0.001);
        // A fixed amount expense is expected to refuse a change of type.
        assertFalse(expense.canChangeExpenseType());

        // Moving the date to 2025-01-02 gives that day's amount of 50.0, and the document's date
        // moves with it.
        expense.doSetDate(HRDate.parseISO8601("2025-01-02"), err);
        assertEquals(50.0, expense.getAmount(), 0.001);
        assertTrue(document.getDate().isSameDate(HRDate.parseISO8601("2025-01-02")));
    }
}
