/*
 * Checks the advance manager of a travel request, with a fresh server session per test whose
 * travel configuration covers the previous and the current month. travel stores a 2020 travel head
 * in the given status, numbered −1 for a local draft and 7 otherwise, and wraps it in a fully
 * loaded HTRTravelBO built with the travel module configuration. Advances and accounting
 * references are added through that object and stored. In the last test they are sent through the
 * web service client and the dequeue service, and the outcome is read back from the local rows and
 * their answer rows.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceMgr;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelBO;
import com.renvalor.hrobjects.downloadws.units.HTR.ConfigDownloadUnitHTR;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataTravelClient;
import com.renvalor.hruilib.services.HRDequeueService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cash advances of a travel request: added as numbered drafts only while the request may change and the employee may ask for them. */
@RunWith(RobolectricTestRunner.class)
public class HTRTravelAdvanceTest {
    private HTRTestSession session;

    @Before
    public void setUp() throws Exception {
        session = new HTRTestSession();
        HRDate month = HRDate.today().getFirstDayOfMonth();
        // The travel configuration runs from the first day of the previous month to the last day
        // of the current one.
        session.run(new ConfigDownloadUnitHTR(new HRDateRange(month.addMonths(-1), month.getLastDayOfMonth())));
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** The travel request of the logged employee with the given status, stored, as the travel screens hold it. */
    private static HTRTravelBO travel(String employeeId, IHRRequest.RequestStatus status) {
        errorInfo err = new errorInfo();
        HRModuleConfigHTRTravel config = new HRModuleConfigHTRTravel();
        // The employments are looked up for employeeId in company CO as of today, while the user
        // and subject are the logged ones.
        config.initialize(HRAppBasket.get().getLoggedUser(), HRAppBasket.get().getLoggedSubject(),
                HREmployee.listValidBySubject(new HRSbjIdent(HTRTestSession.CO, employeeId), HRDate.today(), err), err);
        HTRTravelHead head = new HTRTravelHead();
        head.emptyValues();
        head.setCompanyId(HTRTestSession.CO);
        head.setEmployeeId(employeeId);
        head.setYear(2020);
        // A draft takes the local number −1; every other status takes 7.
        head.setTravelNr(status == IHRRequest.RequestStatus.LocalDraft ? -1 : 7);
        head.setStartDate(HRDate.parseISO8601("2020-05-11"));
        head.setEndDate(HRDate.parseISO8601("2020-05-13"));
        head.setStatus(status);
        // The head is stored before the travel object is built, so doCompleteLoadData reads it
        // together with any children stored under it earlier.
        head.doReplace(err);
        assertTrue(err.toString(), err.isAllOk());
        HTRTravelBO travel = new HTRTravelBO(config, head);
        travel.doCompleteLoadData(err);
        return travel;
    }

    @Test
    public void aDraftTravelGetsNumberedAdvancesThatMustHaveAnAmount() {
        HTRTravelBO travel = travel("0000000110", IHRRequest.RequestStatus.LocalDraft);
        IHTRAdvanceMgr advances = travel.getAdvanceMgr();
        errorInfo err = new errorInfo();
        // Each new advance takes the next lower local row number, plus the travel's number −1.
        HTRTravelAdvance first = (HTRTravelAdvance) advances.doAddAdvance(err);
        HTRTravelAdvance second = (HTRTravelAdvance) advances.doAddAdvance(err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(-1, first.getRowNr());
        assertEquals(-2, second.getRowNr());
        assertEquals(-1, first.getTravelNr());
        assertEquals(2, advances.getAdvances().size());
        assertTrue(travel.hasAdvances());

        errorInfo check = new errorInfo();
        // A fresh advance has no amount, so validation fails.
        assertFalse(first.validate(RuntimeEnvironment.getApplication(), check));
        first.setAmount(150);
        first.setCurrencyId("EUR");
        assertTrue(first.validate(RuntimeEnvironment.getApplication(), new errorInfo()));
        // Only the first advance is stored; the second stays in memory.
        first.doReplace(err);

        // a travel loaded again goes on numbering below the stored drafts
        HTRTravelBO again = travel("0000000110", IHRRequest.RequestStatus.LocalDraft);
        // The reload finds only the stored advance, −1, so the next one added gets −2.
        assertEquals(1, again.getAdvanceMgr().getAdvances().size());
        assertEquals(-2, ((HTRTravelAdvance) again.getAdvanceMgr().doAddAdvance(err)).getRowNr());
    }

    @Test
    public void aSentTravelOrAnEmployeeWithoutAdvancesGetsNone() {
        errorInfo err = new errorInfo();
        // A pending travel may no longer change, so no advance is added and the error is set.
        assertNull(travel("0000000110", IHRRequest.RequestStatus.Pending).getAdvanceMgr().doAddAdvance(err));
        assertFalse(err.isAllOk());

        session.login("pietro.celesti", "Celesti!2026", 111);
        // The configuration is downloaded again for user 111, from yesterday to today.
        session.run(new ConfigDownloadUnitHTR(new HRDateRange(HRDate.today().addDays(-1), HRDate.today())));
        err = new errorInfo();
        // The draft of employee 0000000111 still gets no advance, since this employee may not ask
        // for them.
        assertNull(travel("0000000111", IHRRequest.RequestStatus.LocalDraft).getAdvanceMgr().doAddAdvance(err));
        assertFalse(err.isAllOk());
    }

    @Test
    public void aDraftTravelIsSentWithItsAdvancesAndAnAdvanceWithoutAmountIsRefused() {
        HTRTravelBO travel = travel("0000000110", IHRRequest.RequestStatus.LocalDraft);
        errorInfo err = new errorInfo();
        // The stored draft head is read again, completed with country, city and month, and marked
        // as a local insert, as a draft still to be sent.
        HTRTravelHead head = new HTRTravelHead();
        head.emptyValues();
        head.setCompanyId(HTRTestSession.CO);
        head.setEmployeeId("0000000110");
        head.setYear(2020);
        head.setTravelNr(-1);
        assertTrue(head.getByPrimaryKey(err));
        head.setCountryId("IT");
        head.setCityId("F205");
        head.setMonth(5);
        head.setLocalStatusInsert();
        head.doReplace(err);
        HTRTravelAdvance paid = (HTRTravelAdvance) travel.getAdvanceMgr().doAddAdvance(err);
        paid.setAmount(150);
        paid.setCurrencyId("EUR");
        paid.doReplace(err);
        // An advance with a currency but no amount, which the server is expected to refuse.
        HTRTravelAdvance empty = (HTRTravelAdvance) travel.getAdvanceMgr().doAddAdvance(err);
        empty.setCurrencyId("EUR");
        empty.doReplace(err);
        HTRTravelAccountingReference costCenter = (HTRTravelAccountingReference) travel.getAccountingReference().doAddAccountingReference(err);
        costCenter.setEntityByType(IHREntity.EntityType.CostCenter, "CC01");
        costCenter.setPercentage(60);
        costCenter.doReplace(err);
        // A reference with a 140 percent share and no entity, also expected to be refused.
        HTRTravelAccountingReference tooMuch = (HTRTravelAccountingReference) travel.getAccountingReference().doAddAccountingReference(err);
        tooMuch.setPercentage(140);
        tooMuch.doReplace(err);
        assertTrue(err.toString(), err.isAllOk());

        HRwsHTRSendDataTravelClient client = new HRwsHTRSendDataTravelClient();
        // The call is prepared and queued; the dequeue service then runs the queue and returns its
        // combined error.
        client.PrepareCall(null, err);
        client.QueueWebserviceTask(err);
        errorInfo sent = HRDequeueService.dequeue(session.app);
        assertTrue(sent.toString(), sent.isAllOk());

        HTRTravelAdvance stored = new HTRTravelAdvance(null);
        stored.emptyValues();
        assertTrue(stored.getByRowUid(paid.getRowUid(), err));
        // The accepted advance now carries the server's travel number 1 and row number 1 in place
        // of the local −1 and −1.
        assertEquals(1, stored.getTravelNr());
        assertEquals(1, stored.getRowNr());
        assertEquals(150, stored.getAmount(), 0.001);
        HTRTravelAdvance refused = new HTRTravelAdvance(null);
        refused.emptyValues();
        assertTrue(refused.getByRowUid(empty.getRowUid(), err));
        // The refused advance stays local with a local-modified value of −1, and its answer row,
        // keyed like it, holds the server's message.
        assertEquals(-1, refused.getLocalModified());
        HTRTravelAdvanceSE answer = new HTRTravelAdvanceSE();
        answer.setPrimaryKeyFromSourceDao(refused);
        assertTrue(answer.getByPrimaryKey(err));
        assertEquals("the advance has no amount", answer.getInfos());

        // the accounting references go with the travel, through the travel parser
        HTRTravelAccountingReference storedRef = new HTRTravelAccountingReference(null);
        storedRef.emptyValues();
        assertTrue(storedRef.getByRowUid(costCenter.getRowUid(), err));
        // The accepted reference gets the same server numbers, 1 and 1, and keeps its cost center.
        assertEquals(1, storedRef.getTravelNr());
        assertEquals(1, storedRef.getRowNr());
        assertEquals("CC01", storedRef.getEntityByType(IHREntity.EntityType.CostCenter));
        HTRTravelAccountingReference refusedRef = new HTRTravelAccountingReference(null);
        refusedRef.emptyValues();
        assertTrue(refusedRef.getByRowUid(tooMuch.getRowUid(), err));
        // The refused reference stays local too, and its answer row gives the out-of-range share.
        assertEquals(-1, refusedRef.getLocalModified());
        HTRTravelAccountingReferenceSE refAnswer = new HTRTravelAccountingReferenceSE();
        refAnswer.setPrimaryKeyFromSourceDao(refusedRef);
        assertTrue(refAnswer.getByPrimaryKey(err));
        assertEquals("the share is not between 0 and 100", refAnswer.getInfos());
    }
}
