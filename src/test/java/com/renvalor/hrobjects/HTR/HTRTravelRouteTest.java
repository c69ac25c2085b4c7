package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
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
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelBO;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.ConfigDownloadUnitHTR;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDistances;
import com.renvalor.hrprotobuf.htr.HrHtrEnums;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The route of a travel: in an expense report entered point by point, checked, saved, its mileage refunds generated from its legs; in a travel request loaded with it for its summary. */
@RunWith(RobolectricTestRunner.class)
public class HTRTravelRouteTest {
    private HTRTestSession session;

    @Before
    public void setUp() throws Exception {
        session = new HTRTestSession();
        HRDate month = HRDate.today().getFirstDayOfMonth();
        session.run(new ConfigDownloadUnitHTR(new HRDateRange(month.addMonths(-1), month.getLastDayOfMonth())));
        session.run(new HRduHTRGetDistances());
        errorInfo err = new errorInfo();
        HRModuleConfigHTRExpense config = new HRModuleConfigHTRExpense();
        config.initialize(HRAppBasket.get().getLoggedUser(), HRAppBasket.get().getLoggedSubject(),
                HREmployee.listValidBySubject(new HRSbjIdent(HTRTestSession.CO, "0000000110"), HRDate.today(), err), err);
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
        HTRReportBO report = HTRReportBO.factoryFromDao(head, false, 5, null, null, err);
        IHTRReportTravel travel = report.getTravelMgr().doAddTravel(err);
        assertTrue(err.toString(), err.isAllOk());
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

    private static IHRReasonHTR reason(IHTRRoutePointUI point, String id) {
        for (IHRReasonHTR reason : point.doListAllowedReasons(new errorInfo()))
            if (reason.getIdent().getReasonId().equals(id))
                return reason;
        return null;
    }

    private static int storedLegs(IHTRReportTravel travel) {
        HTRReportTravelRoute leg = new HTRReportTravelRoute();
        leg.emptyValues();
        leg.SetKeyForParent(((com.renvalor.hrobjects.HTR.workobjects.HTRReportTravel) travel).getHead());
        int n = 0;
        errorInfo err = new errorInfo();
        while (leg.iterateOnNew(err) != null && err.isAllOk())
            n++;
        return n;
    }

    @Test
    public void aSavedRoutesLegsGiveTheTravelsMileageRefunds() {
        IHTRReportTravel travel = newTravel();
        IHTRRoutePointMgr route = travel.getRoutePointMgr();
        IHTRRoutePointUI rome = route.getIntermediatePoints().get(0);
        rome.setReason(reason(rome, "CLI"));
        route.getArrivalPoint().setDate(HRDate.parseISO8601("2020-08-02"));
        errorInfo err = new errorInfo();
        assertTrue(err.toString(), route.validate(session.app, err));
        route.doSave(err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(2, storedLegs(travel));
        assertTrue(travel.hasRouteRefunds());

        assertTrue(travel.canGenerateRouteRefunds());
        travel.doGenerateRouteRefunds(err);
        assertTrue(err.toString(), err.isAllOk());
        List<? extends IHTRReportTravelRouteRefundBO> refunds = travel.getRouteRefundMgr().getRouteRefunds();
        assertEquals(2, refunds.size());
        HTRReportTravelRouteRefund out = (HTRReportTravelRouteRefund) refunds.get(0);
        assertEquals("F205", out.getArrivalCityId());
        assertEquals(143, out.getMileageValue());
        HTRReportTravelRouteRefund back = (HTRReportTravelRouteRefund) refunds.get(1);
        assertEquals("F205", back.getDepartCityId());
        assertEquals("L219", back.getArrivalCityId());
        HTRReportTravelRouteRefund stored = new HTRReportTravelRouteRefund(null);
        stored.emptyValues();
        assertTrue(stored.getByRowUid(out.getRowUid(), err));
        assertEquals(143 * 0.4, stored.getRefundAmount(), 0.001);
        assertEquals(286, travel.getSummary().getMileageValue());
    }

    @Test
    public void aRouteIsRefusedWithoutTheDestinationsReasonOutOfTheReportsMonthsOrGoingBackInTime() {
        IHTRReportTravel travel = newTravel();
        IHTRRoutePointMgr route = travel.getRoutePointMgr();
        errorInfo err = new errorInfo();
        assertFalse(route.validate(session.app, err));
        assertNotNull(err.getErrorItemByTag(301));

        IHTRRoutePointUI rome = route.getIntermediatePoints().get(0);
        rome.setReason(reason(rome, "CLI"));
        route.getDepartPoint().setDate(HRDate.parseISO8601("2020-07-30"));
        rome.setDate(HRDate.parseISO8601("2020-08-15"));
        route.getArrivalPoint().setDate(HRDate.parseISO8601("2020-10-01"));
        err = new errorInfo();
        assertFalse(route.validate(session.app, err));
        assertNotNull(err.getErrorItemByTag(308));

        route.getArrivalPoint().setDate(HRDate.parseISO8601("2020-08-10"));
        err = new errorInfo();
        assertFalse(route.validate(session.app, err));
        assertNotNull(err.getErrorItemByTag(307));
    }

    @Test
    public void aTravelRequestsSummaryGoesWhereAndWhenItsRouteGoes() {
        errorInfo err = new errorInfo();
        HRModuleConfigHTRTravel config = new HRModuleConfigHTRTravel();
        config.initialize(HRAppBasket.get().getLoggedUser(), HRAppBasket.get().getLoggedSubject(),
                HREmployee.listValidBySubject(new HRSbjIdent(HTRTestSession.CO, "0000000110"), HRDate.today(), err), err);
        HTRTravelHead head = new HTRTravelHead();
        head.emptyValues();
        head.setCompanyId(HTRTestSession.CO);
        head.setEmployeeId("0000000110");
        head.setYear(2020);
        head.setTravelNr(7);
        head.setStartDate(HRDate.parseISO8601("2020-05-10"));
        head.setEndDate(HRDate.parseISO8601("2020-05-14"));
        head.doReplace(err);
        String[][] legs = {{"L219", "F205", "2020-05-11"}, {"F205", "L219", "2020-05-13"}};
        for (int i = 0; i < legs.length; i++) {
            HTRTravelRoute leg = new HTRTravelRoute();
            leg.emptyValues();
            leg.SetKeyForParent(head);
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
        assertEquals("F205", travel.getSummary().getDestinationPoint().getCityId());
        assertEquals(HRModuleConfigHTR.getFormattedDateRangeShort(session.app, new HRDateRange(HRDate.parseISO8601("2020-05-11"), HRDate.parseISO8601("2020-05-13"))),
                travel.getSummary().getFormattedDateRangeInProgress(session.app));
    }
}
