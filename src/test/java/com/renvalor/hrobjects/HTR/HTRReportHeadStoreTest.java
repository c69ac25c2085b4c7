/*
 * Checks expense report heads against the local database alone: head records shaped as the server
 * sends them are stored through processProtoArray and read back by primary key, drafts get local
 * numbers, and customSyncTable prunes heads. Each test begins with setUp, which initializes the
 * database library. record builds the input, download stores a list of records under one sync
 * context, and load reads back one head of company CO and year 2026, giving null when none is
 * found.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRYearMonth;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.HrEnums;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrprotobuf.htr.HrHtrEnums;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Expense report heads: the server's records stored and read back, draft numbering, sync of stale heads. */
@RunWith(RobolectricTestRunner.class)
public class HTRReportHeadStoreTest {
    private static final String CO = "000001";
    private static final String EMP = "0000000102";

    @Before
    public void setUp() {
        // The database library is initialized before every test, so each test's reads and writes
        // go to the database it opens; an initialization error fails the test with the error's
        // text.
        errorInfo err = new errorInfo();
        DbSelector.initLibrary(RuntimeEnvironment.getApplication(), err);
        assertTrue(err.toString(), err.isAllOk());
    }

    /**
     * Builds the record of report nr of 2026 in the given month. Its totals derive from total:
     * advances are fixed at 50, the refund is total − 50 and the DMS id is 70 + nr, so nr 7 with
     * total 320.5 gives a refund of 270.5 and DMS id 77. The key's company id is CO followed by a
     * space, while the employee ident uses CO as is.
     */
    private static HrHtrDataExpense.HTRReportHeadRecord record(int nr, int month, HrEnums.WorkflowRequestStatus status, double total) {
        return HrHtrDataExpense.HTRReportHeadRecord.newBuilder()
                .setRowUid("uid-" + nr).setCrc(ProtobufConverters.buildCrcHex(0xabcdL))
                .setKey(HrHtrData.HTRReportIdent.newBuilder().setCompanyId(CO + " ").setYear(2026).setReportNr(nr))
                .setData(HrHtrDataExpense.HTRReportHeadData.newBuilder()
                        .setEmployeeId(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(CO).setEmployeeId(EMP))
                        .setStatus(HrHtrData.HTRRequestStatusBlock.newBuilder().setStatus(status).setStatusDescription("state"))
                        .setData(HrHtrDataExpense.HTRReportHeadBlock.newBuilder().setMonth(month).setCurrencyId("EUR")
                                .setStartDate(ProtobufConverters.parse(HRDate.parseISO8601(String.format("2026-%02d-01", month))))
                                .setEndDate(ProtobufConverters.parse(HRDate.parseISO8601(String.format("2026-%02d-28", month))))
                                .setMileageMeasurementUnit(HrHtrEnums.HTRDistanceUnit.HTRDistanceMiles)
                                .setSummary(HrHtrDataExpense.HTRReportSummaryBlock.newBuilder().setTravelCount(2)
                                        .setTotalAmount(total).setAdvancesAmount(50).setRefundAmount(total - 50).setDmsId(70 + nr))))
                .build();
    }

    /**
     * Stores the records under the given sync context; the sync test gives each download its own
     * context and passes the later one to customSyncTable.
     */
    private static void download(DbSyncContext sync, List<HrHtrDataExpense.HTRReportHeadRecord> records) {
        errorInfo err = new errorInfo();
        new HTRReportHead().processProtoArray(records, "HTR", sync, null, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    /**
     * Looks up the head by company CO, year 2026 and nr, and returns null when getByPrimaryKey
     * finds nothing; this null is how the sync test sees a dropped report.
     */
    private static HTRReportHead load(int nr) {
        HTRReportHead head = new HTRReportHead();
        head.emptyValues();
        head.setCompanyId(CO);
        head.setYear(2026);
        head.setReportNr(nr);
        errorInfo err = new errorInfo();
        return head.getByPrimaryKey(err) ? head : null;
    }

    @Test
    public void aDownloadedReportIsStoredAndReadBack() {
        DbSyncContext sync = new DbSyncContext();
        sync.create("htr", new errorInfo());
        // Report 7 of March, approved, with a total of 320.5.
        download(sync, Collections.singletonList(record(7, 3, HrEnums.WorkflowRequestStatus.WorkflowRequestStatusApproved, 320.5)));

        HTRReportHead head = load(7);
        assertNotNull(head);
        assertEquals("uid-7", head.getRowUid());
        assertEquals(IHRRequest.RequestStatus.Approved, head.getStatus());
        assertEquals(new HREmpIdent(CO, EMP).getEmpId(), head.getEmpIdent().getEmpId());
        assertEquals(320.5, head.getTotalAmount(), 0.001);
        // The total of 320.5 minus the fixed 50 of advances.
        assertEquals(270.5, head.getRefundAmount(), 0.001);
        // The DMS id, 70 + 7.
        assertEquals(77, head.getDmsId());
        // The key's year 2026 with the record's month 3.
        assertEquals(new HRYearMonth(2026, 3), head.getYearMonth());
        // what goes back to the server is what was stored
        HrHtrDataExpense.HTRReportHeadRecord back = head.toProto();
        // The key went in as CO plus a space, yet the head is found by CO and comes back as CO
        // alone.
        assertEquals(CO, back.getKey().getCompanyId());
        assertEquals(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusApproved, back.getData().getStatus().getStatus());
    }

    @Test
    public void aNewDraftCountsDownFromMinusOneAndGetsItsOwnUid() {
        errorInfo err = new errorInfo();
        HTRReportHead first = new HTRReportHead();
        first.emptyValues();
        first.setCompanyId(CO);
        first.setYear(2026);
        // For a company and year with no stored draft, CreateLocalDraft gives the number −1 and a
        // non-empty row uid.
        assertTrue(first.CreateLocalDraft(err));
        assertEquals(-1, first.getReportNr());
        assertFalse(first.getRowUid().isEmpty());
        // The first draft is stored before the second is created, because the second is expected
        // to count on below the stored −1, to −2.
        first.doReplace(err);

        HTRReportHead second = new HTRReportHead();
        second.emptyValues();
        second.setCompanyId(CO);
        second.setYear(2026);
        second.CreateLocalDraft(err);
        assertEquals(-2, second.getReportNr());
        assertTrue(err.toString(), err.isAllOk());
    }

    @Test
    public void aSyncDropsOnlyTheNamedReportsThatWereNotSentAgain() {
        DbSyncContext first = new DbSyncContext();
        first.create("htr", new errorInfo());
        // Three pending reports, of January, February and March, arrive in one download.
        download(first, List.of(record(1, 1, HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending, 10),
                record(2, 2, HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending, 20),
                record(3, 3, HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending, 30)));

        DbSyncContext second = new DbSyncContext();
        second.create("htr", new errorInfo());
        // A later download under a new context sends only report 2, now approved.
        download(second, Collections.singletonList(record(2, 2, HrEnums.WorkflowRequestStatus.WorkflowRequestStatusApproved, 20)));
        // Reports 1 and 2 are named as changed; only their keys are passed, so the 0 totals have
        // no effect.
        HTRReportIdentList changed = new HTRReportIdentList(List.of(record(1, 1, HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending, 0).getKey(),
                record(2, 2, HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending, 0).getKey()));
        errorInfo err = new errorInfo();
        // Of the named reports only 1 was not sent again, so one head is dropped; report 3 was
        // never named and stays even though the second download did not send it either.
        assertEquals(1, HTRReportHead.customSyncTable(changed, second, err));

        assertNull(load(1));
        assertEquals(IHRRequest.RequestStatus.Approved, load(2).getStatus());
        assertNotNull(load(3));
        // The employee's valid months are those of the remaining reports, February and March,
        // compared as sets so their order is not checked.
        assertEquals(new HashSet<>(List.of(new HRYearMonth(2026, 2), new HRYearMonth(2026, 3))),
                new HashSet<>(HTRReportHead.getValidYearMonthList(new HREmpIdent(CO, EMP), err)));
    }
}
