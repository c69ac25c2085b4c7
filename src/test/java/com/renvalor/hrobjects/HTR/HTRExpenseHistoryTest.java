/*
 * Checks the travel expense history that the lister builds for one user. Setup runs the travel
 * configuration download over a window around the current month. It then builds an expense module
 * configuration for the logged user and registers it on the EXPENSE module. The test inserts two
 * draft rows, an attachment and a generic note. It lists them with the default filter, then again
 * with a narrowed filter. Each test gets its own session, which is stopped afterwards.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRZTravelHistoryExpense;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.ConfigDownloadUnitHTR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The travel expense history: the expenses the user noted on the go, with their types' descriptions, filtered. */
@RunWith(RobolectricTestRunner.class)
public class HTRExpenseHistoryTest {
    /**
     * Created fresh in each setUp and stopped in tearDown, so no test sees another's rows.
     */
    private HTRTestSession session;

    @Before
    public void setUp() throws Exception {
        session = new HTRTestSession();
        // The window runs from three months before the first of this month to the end of the month
        // two months ahead; with today at 2026-03-15 that gives 2025-12-01 to 2026-05-31.
        HRDate month = HRDate.today().getFirstDayOfMonth();
        session.run(new ConfigDownloadUnitHTR(new HRDateRange(month.addMonths(-3), month.addMonths(2).getLastDayOfMonth())));
        errorInfo err = new errorInfo();
        HRModuleConfigHTRExpense config = new HRModuleConfigHTRExpense();
        // The same err collects failures from the employee lookup and from initialize, and it is
        // asserted only after the config is registered.
        config.initialize(HRAppBasket.get().getLoggedUser(), HRAppBasket.get().getLoggedSubject(),
                HREmployee.listValidBySubject(new HRSbjIdent(HTRTestSession.CO, "0000000110"), HRDate.today(), err), err);
        AppConfiguration.getModel().getModule("EXPENSE").setModuleConfig(config);
        assertTrue(err.toString(), err.isAllOk());
    }

    @After
    public void tearDown() {
        // Without this the next setUp would start while the previous session is still running.
        session.stop();
    }

    /** An expense noted on the go by the logged user, as the travel timeline stores it. */
    private static HRZTravelExpDraftRow draftRow(String day, String type, String payment, double amount) {
        errorInfo err = new errorInfo();
        HRZTravelExpDraftRow row = new HRZTravelExpDraftRow();
        // Values are cleared before CreateLocalDraft, whose boolean result must be true before any
        // field is set.
        row.emptyValues();
        assertTrue(row.CreateLocalDraft(err));
        // User 110 is the id that the test later passes to the lister, so these rows belong to the
        // listed user.
        row.setUserId(110);
        row.setRefDate(HRDate.parseISO8601(day));
        row.setExpenseTypeId(type);
        row.setPaymentTypeId(payment);
        // Document type, country, city and currency are fixed; only the day, type, payment and
        // amount vary between rows.
        row.setDocumentType("RCP");
        row.setCountryId("IT");
        row.setCityId("F205");
        row.setAmount(amount);
        row.setCurrencyId("EUR");
        // Checking err here makes a failed insert stop the test at once instead of surfacing as a
        // wrong count.
        row.doInsert(err);
        assertTrue(err.toString(), err.isAllOk());
        return row;
    }

    @Test
    public void theHistoryListsTheNotedExpensesWithTheirDescriptionsAndFiltersThem() {
        // The FUEL row is kept so its row uid can link the attachment and identify it after
        // filtering.
        HRZTravelExpDraftRow fuel = draftRow("2026-03-04", "FUEL", "CARD", 60);
        draftRow("2026-03-02", "MEAL", "CASH", 18.5);
        errorInfo err = new errorInfo();
        HRZTravelExpDraftRowAttach attach = new HRZTravelExpDraftRowAttach();
        attach.emptyValues();
        // The attachment points at the FUEL row by row uid, so only FUEL should report
        // attachments.
        attach.setRowUid(fuel.getRowUid());
        attach.setDmsId(9);
        attach.doReplace(err);
        HRZTravelExpenseGenericItem note = new HRZTravelExpenseGenericItem();
        note.emptyValues();
        note.CreateLocalDraft(err);
        note.setUserId(110);
        note.setEventDatetime(HRDateTime.now());
        note.setDescription("taxi receipt");
        // The attachment and note calls share err, which is checked only after the first listing.
        note.doInsert(err);

        // by default every type and the generic items show, drafts first by day
        HRTravelExpenseHistoryFilter filter = HRTravelExpenseHistoryFilter.getDefault();
        List<IHRZTravelHistoryExpense> all = HRTravelHistoryExpenseLister.list(filter, 110, err);
        assertTrue(err.toString(), err.isAllOk());
        // Two drafts plus the generic note.
        assertEquals(3, all.size());
        // MEAL is dated 2026-03-02 and FUEL 2026-03-04, so under day ordering MEAL comes first and
        // FUEL second.
        HRZTravelExpDraftRow first = (HRZTravelExpDraftRow) all.get(0);
        assertEquals("Meal", first.getExpenseDescription());
        assertEquals("Cash", first.getPaymentName());
        assertEquals("Receipt", first.getDocumentName());
        assertFalse(first.getHasAttachments());
        HRZTravelExpDraftRow second = (HRZTravelExpDraftRow) all.get(1);
        assertTrue(second.getHasDetection());
        assertTrue(second.getHasAttachments());
        assertEquals("taxi receipt", ((HRZTravelExpenseGenericItem) all.get(2)).getDescription());

        // The same filter object is changed and reused.
        filter.setShowGenericExpense(false);
        filter.setTypeVisibility("MEAL", false);
        all = HRTravelHistoryExpenseLister.list(filter, 110, err);
        // With generic items hidden and MEAL hidden, only the FUEL draft is left.
        assertEquals(1, all.size());
        assertEquals(fuel.getRowUid(), ((HRZTravelExpDraftRow) all.get(0)).getRowUid());
    }
}
