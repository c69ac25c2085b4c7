package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportBO;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.HrEnums;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.hruilib.HTR.activities.ReportSummaryActivity;
import com.renvalor.hruilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** An expense report stored as the server sends it, opened in its summary screen. */
@RunWith(RobolectricTestRunner.class)
public class HTRReportSummaryScreenTest {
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
    public void theSummaryShowsTheReportsNumberMonthAndTravel() throws Exception {
        errorInfo err = new errorInfo();
        DbSyncContext sync = new DbSyncContext();
        sync.create("htrreport", err);
        HrHtrData.HTRReportIdent reportId = HrHtrData.HTRReportIdent.newBuilder().setCompanyId(CO).setYear(2026).setReportNr(4).build();
        new HTRReportHead().processProtoArray(Collections.singletonList(HrHtrDataExpense.HTRReportHeadRecord.newBuilder()
                .setRowUid("r-4").setCrc(ProtobufConverters.buildCrcHex(1)).setKey(reportId)
                .setData(HrHtrDataExpense.HTRReportHeadData.newBuilder()
                        .setEmployeeId(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(CO).setEmployeeId("0000000110"))
                        .setStatus(HrHtrData.HTRRequestStatusBlock.newBuilder().setStatus(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending))
                        .setData(HrHtrDataExpense.HTRReportHeadBlock.newBuilder().setMonth(3).setCurrencyId("EUR")
                                .setStartDate(ProtobufConverters.parse(HRDate.parseISO8601("2026-03-01")))
                                .setEndDate(ProtobufConverters.parse(HRDate.parseISO8601("2026-03-31")))))
                .build()), "HTR", sync, null, err);
        new HTRReportTravelHead().processProtoArray(Collections.singletonList(HrHtrDataExpense.HTRReportTravelHeadRecord.newBuilder()
                .setRowUid("t-1").setCrc(ProtobufConverters.buildCrcHex(1))
                .setKey(HrHtrDataExpense.HTRReportTravelIdent.newBuilder().setReportId(reportId).setTravelNr(1))
                .setData(HrHtrDataExpense.HTRReportTravelHeadData.newBuilder().setNotes("Milan")).build()), sync, err);
        HTRReportTravelRoute leg = new HTRReportTravelRoute();
        leg.emptyValues();
        leg.setReportCompanyId(CO);
        leg.setReportYear(2026);
        leg.setReportNr(4);
        leg.setReportTravelNr(1);
        leg.setReportTravelRouteNr(1);
        leg.setOrderNr(1);
        leg.setDepartDate(HRDate.parseISO8601("2026-03-05"));
        leg.setDepartCountryId("IT");
        leg.setDepartCityId("L219");
        leg.setArrivalDate(HRDate.parseISO8601("2026-03-05"));
        leg.setArrivalCountryId("IT");
        leg.setArrivalCityId("F205");
        leg.doInsert(err);
        assertTrue(err.toString(), err.isAllOk());
        HTRReportHead head = new HTRReportHead();
        head.emptyValues();
        head.setCompanyId(CO);
        head.setYear(2026);
        head.setReportNr(4);
        assertTrue(head.getByPrimaryKey(err));
        HTRReportBO report = HTRReportBO.factoryFromDao(head, false, 2, null, null, err);
        assertTrue(err.toString(), err.isAllOk());

        ReportSummaryActivity screen = Robolectric.buildActivity(ReportSummaryActivity.class,
                ReportSummaryActivity.getIntent(session.app, report)).setup().get();
        // the screen loads the report on a background job and shows it on the main thread
        for (int i = 0; i < 500 && !"Report 4 - March 2026".equals(screen.getTitle().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Report 4 - March 2026", screen.getTitle().toString());
        ViewGroup travels = screen.findViewById(R.id.report_travels_list);
        assertEquals(1, travels.getChildCount());
        assertTrue(((TextView) travels.getChildAt(0).findViewById(R.id.travel_title_text)).getText().toString().startsWith("Travel 1 to "));
    }
}
