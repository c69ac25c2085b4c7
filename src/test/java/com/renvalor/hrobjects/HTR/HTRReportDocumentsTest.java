/*
 * Writes an expense report, its travel and one document into the local database as protobuf
 * records passed to processProtoArray, then loads the report as an HTRReportBO and walks down to
 * its travels, documents and expenses. The first test builds the records by hand under one
 * DbSyncContext and checks that the document manager can be rebuilt from its key alone. The second
 * test uses the real startup download and checks a downloaded expense's type, amount, guests and
 * accounting reference.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRFactory;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravel;
import com.renvalor.hrobjects.downloadws.units.HTR.ConfigDownloadUnitHTR;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRStartupData;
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

import java.util.Collections;
import java.util.List;

/** An expense report's travel with its expense documents and their expenses, as the server sends them, loaded as the summary screen loads them. */
@RunWith(RobolectricTestRunner.class)
public class HTRReportDocumentsTest {
    private static final String CO = HTRTestSession.CO;
    private HTRTestSession session;

    @Before
    public void setUp() throws Exception {
        session = new HTRTestSession();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void aReportTravelListsItsDocumentWhichIsFoundAgainByItsKey() {
        errorInfo err = new errorInfo();
        // One sync context, created for htrreport, is passed to all three processProtoArray calls.
        DbSyncContext sync = new DbSyncContext();
        sync.create("htrreport", err);
        // The report ident is nested in the travel ident, and the travel ident in the document
        // ident; this nesting is what links the document and the travel to report 4.
        HrHtrData.HTRReportIdent reportId = HrHtrData.HTRReportIdent.newBuilder().setCompanyId(CO).setYear(2026).setReportNr(4).build();
        HTRReportHead head = new HTRReportHead();
        head.processProtoArray(Collections.singletonList(HrHtrDataExpense.HTRReportHeadRecord.newBuilder()
                .setRowUid("r-4").setCrc(ProtobufConverters.buildCrcHex(1)).setKey(reportId)
                .setData(HrHtrDataExpense.HTRReportHeadData.newBuilder()
                        .setEmployeeId(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(CO).setEmployeeId("0000000110"))
                        .setStatus(HrHtrData.HTRRequestStatusBlock.newBuilder().setStatus(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending))
                        .setData(HrHtrDataExpense.HTRReportHeadBlock.newBuilder().setMonth(3).setCurrencyId("EUR")
                                .setStartDate(ProtobufConverters.parse(HRDate.parseISO8601("2026-03-01")))
                                .setEndDate(ProtobufConverters.parse(HRDate.parseISO8601("2026-03-31")))))
                .build()), "HTR", sync, null, err);
        // Travel number 1 of the report; the document below adds a reference date and document
        // number 1 to this ident.
        HrHtrDataExpense.HTRReportTravelIdent travelId = HrHtrDataExpense.HTRReportTravelIdent.newBuilder().setReportId(reportId).setTravelNr(1).build();
        new HTRReportTravelHead().processProtoArray(Collections.singletonList(HrHtrDataExpense.HTRReportTravelHeadRecord.newBuilder()
                .setRowUid("t-1").setCrc(ProtobufConverters.buildCrcHex(1)).setKey(travelId)
                .setData(HrHtrDataExpense.HTRReportTravelHeadData.newBuilder().setNotes("Milan")).build()), sync, err);
        new HTRReportTravelDocument(null).processProtoArray(Collections.singletonList(HrHtrDataExpense.HTRReportTravelDocumentRecord.newBuilder()
                .setRowUid("doc-1").setCrc(ProtobufConverters.buildCrcHex(1))
                .setHtrKey(HrHtrDataExpense.HTRReportTravelDocumentIdent.newBuilder().setTravelId(travelId)
                        .setRefDate(ProtobufConverters.parse(HRDate.parseISO8601("2026-03-05"))).setDocNr(1))
                .setData(HrHtrDataExpense.HTRReportTravelDocumentData.newBuilder().setDocument(HrHtrData.HTRExpenseDocumentBlock.newBuilder()
                        .setAmount(HrHtrData.HTRExpenseAmountBlock.newBuilder().setAmount(HrHtrData.HTRAmountBlock.newBuilder()
                                .setAmount(42.5).setDomesticAmount(42.5).setCurrencyId("EUR")))))
                .build()), sync, err);
        // err collects the outcome of all three calls, so this one check covers them all.
        assertTrue(err.toString(), err.isAllOk());

        HTRReportHead report = new HTRReportHead();
        report.emptyValues();
        report.setCompanyId(CO);
        report.setYear(2026);
        report.setReportNr(4);
        assertTrue(report.getByPrimaryKey(err));
        // Load depth 4 is the same depth the send test uses to reach documents and their expenses.
        HTRReportBO bo = HTRReportBO.factoryFromDao(report, false, 4, null, null, err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(4, bo.getSummary().getReportNumber());
        assertEquals(1, bo.getTravelMgr().getTravels().size());
        HTRReportTravel travel = (HTRReportTravel) bo.getTravelMgr().getTravels().get(0);
        assertEquals(1, travel.getDocumentManagerContainer().getDocumentManagers().size());
        IHTRDocumentManagerBO document = travel.getDocumentManagerContainer().getDocumentManagers().get(0);
        // The record sets no document type, yet the manager reports type 1.
        assertEquals(1, document.getType());
        // The 42.5 from the record's amount block is read back as the domestic amount.
        assertEquals(42.5, document.getDocument().AmountBlock().getAmountDomesticValue(), 0.001);

        // factoryFromKey rebuilds the manager from its key alone; being equal to the first manager
        // shows the key is enough to find the document again.
        IHTRDocumentManagerBO again = HTRFactory.factoryFromKey(document.getKey(), err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(document, again);
    }

    @Test
    public void theDownloadedExpensesOfADocumentAreListedWithTheirAmountReferencesAndGuests() {
        HRDate month = HRDate.today().getFirstDayOfMonth();
        HRDateRange range = new HRDateRange(month.addMonths(-3), month.addMonths(2).getLastDayOfMonth());
        session.run(new ConfigDownloadUnitHTR(range));
        session.run(new HRduHTRStartupData(range));

        errorInfo err = new errorInfo();
        HTRReportHead report = new HTRReportHead();
        report.emptyValues();
        report.setCompanyId(CO);
        // The year is taken from last month, so the lookup still works when the test runs in
        // January and last month belongs to the year before.
        report.setYear(month.addMonths(-1).getYear());
        report.setReportNr(1);
        assertTrue(report.getByPrimaryKey(err));
        HTRReportBO bo = HTRReportBO.factoryFromDao(report, false, 4, null, null, err);
        assertTrue(err.toString(), err.isAllOk());
        HTRReportTravel travel = (HTRReportTravel) bo.getTravelMgr().getTravels().get(0);
        IHTRDocumentManagerBO document = travel.getDocumentManagerContainer().getDocumentManagers().get(0);
        assertEquals(1, document.getExpenses().size());
        HTRReportTravelExpense expense = (HTRReportTravelExpense) document.getExpenses().get(0);
        assertEquals("Meal", ((HRExpenseTypeHTR) expense.getExpenseType()).getDescription());
        assertEquals(64.5, expense.AmountBlock().getAmountDomesticValue(), 0.001);
        // The guests are read through toProto's guests map, where key 1 must map to 2.
        assertEquals(Integer.valueOf(2), expense.toProto().getData().getExpense().getGuestsNrMapMap().get(1));
        List<? extends IHTRAccountingReferenceBO> references = expense.getAccountingReferencesMgr().getAccountingReferences();
        assertEquals(1, references.size());
        HTRReportTravelExpenseAccountingReference reference = (HTRReportTravelExpenseAccountingReference) references.get(0);
        // The single reference puts the whole expense, 100 percent, on cost centre CC01.
        assertEquals(100, reference.getPercentage(), 0.001);
        assertEquals("CC01", reference.getEntityByType(IHREntity.EntityType.CostCenter));
    }
}
