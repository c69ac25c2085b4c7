/*
 * Exercises HTR expense drafts: their attachments across two syncs, the server's error answers for
 * them, and their attachment to a report travel through DocumentManagerContainerLinkActivity,
 * after which the report is sent through the queue. setUp starts an HTRTestSession, runs the HTR
 * config download and installs an expense module config for the logged user, which the screens
 * read. reportWithTravel and draftOf write local rows directly. The screens run under Robolectric,
 * and waitFor idles the main looper until their background work reaches the awaited state. Sending
 * goes through HRDequeueService, and the tests then compare the session's server data with the
 * local rows.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HTR.workobjects.HTRDraftDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravel;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravelDocumentManagerContainer;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.ConfigDownloadUnitHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.hruilib.HTR.activities.ReportSummaryActivity;
import com.renvalor.hruilib.HTR.activities.editors.DocumentManagerEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.helpers.DocumentManagerActionHelper;
import com.renvalor.hruilib.HTR.activities.summaries.DocumentManagerContainerLinkActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.services.HRDequeueService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Expense drafts: a draft's attachments as the server sends them, kept or dropped by the next sync; a
 * draft attached to a report travel on its screen and sent with the report, or refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HTRDraftDocumentTest {
    private HTRTestSession session;

    @Before
    public void setUp() throws Exception {
        session = new HTRTestSession();
        // The range runs from the first day of last month to the last day of the current month.
        HRDate month = HRDate.today().getFirstDayOfMonth();
        session.run(new ConfigDownloadUnitHTR(new HRDateRange(month.addMonths(-1), month.getLastDayOfMonth())));
        errorInfo err = new errorInfo();
        // The config is built from the logged user, the logged subject and that subject's
        // employees valid today. It is then set on the EXPENSE module, replacing whatever config
        // the module held.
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

    /**
     * Stores a draft document of user 110 with a fixed date under the given uid. When local is
     * true the draft is marked as a local insert, the kind a sync keeps.
     */
    private static HTRDraftDocument draft(String uid, boolean local) {
        errorInfo err = new errorInfo();
        HTRDraftDocument draft = new HTRDraftDocument(null);
        draft.emptyValues();
        draft.setRowUid(uid);
        draft.setUserId(110);
        draft.setDate(HRDate.parseISO8601("2026-03-04"));
        if (local)
            draft.setLocalStatusInsert();
        draft.doReplace(err);
        assertTrue(err.toString(), err.isAllOk());
        return draft;
    }

    /**
     * A server attachment record that links an attachment uid to a draft uid and a DMS id, with a
     * CRC built from 1.
     */
    private static HrHtrDataExpense.HTRDraftDocumentAttachRecord attach(String uid, String draftUid, int dmsId) {
        return HrHtrDataExpense.HTRDraftDocumentAttachRecord.newBuilder().setRowUid(uid).setCrc(ProtobufConverters.buildCrcHex(1))
                .setData(HrHtrDataExpense.HTRDraftDocumentAttachData.newBuilder().setDraftDocRowUid(draftUid).setDmsId(dmsId)).build();
    }

    @Test
    public void draftAttachmentsAreListedAndOnlyThoseOfNewLocalDraftsSurviveASyncThatDropsThem() {
        errorInfo err = new errorInfo();
        HTRDraftDocument synced = draft("d-synced", false);
        HTRDraftDocument local = draft("d-local", true);
        // The first sync delivers one attachment to each draft: 501 to the synced draft and 502 to
        // the local one.
        DbSyncContext first = new DbSyncContext();
        first.create("htrdraft", err);
        new HTRDraftDocumentAttach().processProtoArray(Arrays.asList(attach("a1", "d-synced", 501), attach("a2", "d-local", 502)), "HTR", first, err);
        assertTrue(err.toString(), err.isAllOk());

        HTRDraftDocumentManager manager = HTRDraftDocumentManager.factoryFromDao(synced, err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(1, manager.getAttachments().getDocuments().size());
        assertEquals(501, manager.getAttachments().getDocuments().get(0).getId());
        // A draft manager reports type 2 here. The travel document in a later test reports 1.
        assertEquals(2, manager.getType());

        // A second sync delivers nothing. customSyncTable for user 110 returns 1; afterwards the
        // synced draft has no attachment while the local draft keeps 502.
        DbSyncContext second = new DbSyncContext();
        second.create("htrdraft", err);
        assertEquals(1, HTRDraftDocumentAttach.customSyncTable(110, second, err));
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(0, HTRDraftDocumentManager.factoryFromDao(synced, err).getAttachments().getDocuments().size());
        assertEquals(502, HTRDraftDocumentManager.factoryFromDao(local, err).getAttachments().getDocuments().get(0).getId());
    }

    @Test
    public void aRefusedDraftShowsTheServerReasonUntilTheUsersAnswersArePurged() {
        errorInfo err = new errorInfo();
        HTRDraftDocument refused = draft("d-refused", true);
        // A server answer keyed by the draft's uid, with errors and an info text.
        HTRDraftDocumentSE answer = new HTRDraftDocumentSE();
        answer.emptyValues();
        answer.setRowUid("d-refused");
        answer.setHasErrors(true);
        answer.setInfos("Supplier unknown");
        answer.doReplace(err);
        assertTrue(err.toString(), err.isAllOk());

        HTRDraftDocumentManager manager = HTRDraftDocumentManager.factoryFromDao(refused, err);
        assertTrue(manager.hasOwnErrors());
        assertEquals("Supplier unknown", manager.getOwnError().getInfos());

        // purge removes user 110's answers, so the draft stops reporting its own errors.
        HTRDraftDocumentSE.purge(110, err);
        assertTrue(err.toString(), err.isAllOk());
        assertFalse(HTRDraftDocumentManager.factoryFromDao(refused, err).hasOwnErrors());
    }

    /** A local draft report of August 2020 with one travel on the 5th (a leg Milan - Bergamo). */
    private HTRReportBO reportWithTravel() {
        errorInfo err = new errorInfo();
        HTRReportHead head = new HTRReportHead();
        head.emptyValues();
        head.setCompanyId(HTRTestSession.CO);
        head.setYear(2020);
        // CreateLocalDraft runs after company and year are set and before the remaining fields.
        // The report number it produces is the one the leg below refers to.
        assertTrue(head.CreateLocalDraft(err));
        head.setEmpCompanyId(HTRTestSession.CO);
        head.setEmployeeId("0000000110");
        head.setMonth(8);
        head.setStartDate(HRDate.parseISO8601("2020-08-01"));
        head.setEndDate(HRDate.parseISO8601("2020-08-31"));
        head.setCurrencyId("EUR");
        head.setStatus(IHRRequest.RequestStatus.LocalDraft);
        head.doInsert(err);
        HTRReportTravelHead travel = new HTRReportTravelHead();
        travel.emptyValues();
        // The travel takes its key from the head and then gets travel number -1, the same number
        // the leg uses.
        travel.SetKeyForParent(head);
        travel.CreateLocalDraft(err);
        travel.setReportTravelNr(-1);
        travel.doInsert(err);
        HTRReportTravelRoute leg = new HTRReportTravelRoute();
        leg.emptyValues();
        leg.setReportCompanyId(HTRTestSession.CO);
        leg.setReportYear(2020);
        leg.setReportNr(head.getReportNr());
        leg.setReportTravelNr(-1);
        leg.setReportTravelRouteNr(1);
        leg.setOrderNr(1);
        leg.setDepartDate(HRDate.parseISO8601("2020-08-05"));
        leg.setDepartCountryId("IT");
        leg.setDepartCityId("F205");
        leg.setArrivalDate(HRDate.parseISO8601("2020-08-05"));
        leg.setArrivalCountryId("IT");
        leg.setArrivalCityId("A794");
        leg.doInsert(err);
        assertTrue(err.toString(), err.isAllOk());
        // Builds the business object over the stored head. false, 4 and the two nulls are the same
        // arguments every reload in this class passes.
        return HTRReportBO.factoryFromDao(head, false, 4, null, null, err);
    }

    /**
     * A local draft on the travel's day, with a supplier description built from the uid and the
     * same amount as both amount and domestic amount, wrapped in a draft manager.
     */
    private static HTRDraftDocumentManager draftOf(String uid, double amount) {
        errorInfo err = new errorInfo();
        HTRDraftDocument draft = draft(uid, true);
        draft.setDate(HRDate.parseISO8601("2020-08-05"));
        draft.setSupplierDescription("Hotel " + uid);
        draft.setAmount(amount);
        draft.setDomesticAmount(amount);
        draft.setCurrencyId("EUR");
        draft.doReplace(err);
        return HTRDraftDocumentManager.factoryFromDao(draft, err);
    }

    /** Runs the main thread until the screen's background jobs have done what is waited for. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus a looper idle, about five seconds, then the
        // assertion fails if the condition still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The first document of the report's first travel. Callers must have attached one already.
     */
    private static IHTRDocumentManagerBO documentOf(HTRReportBO report) {
        return ((HTRReportTravel) report.getTravelMgr().getTravels().get(0)).getDocumentManagerContainer().getDocumentManagers().get(0);
    }

    @Test
    public void aDraftAttachedToAReportTravelOnItsScreenIsSentWithTheReportAndStoredByTheServer() throws Exception {
        HTRReportBO report = reportWithTravel();
        HTRDraftDocumentManager draft = draftOf("d-hotel", 42.5);
        // an expense of the draft that the server already holds goes to the report as a new one
        HTRDraftExpense night = new HTRDraftExpense(null);
        night.emptyValues();
        night.setRowUid("e-night");
        // The expense is keyed under the draft's document.
        night.SetKeyForParent(draft.getDocument());
        night.setDate(HRDate.parseISO8601("2020-08-05"));
        night.setExpenseTypeIdent(HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId(HTRTestSession.CO).setTypeId("MEAL").build());
        night.setCurrencyId("EUR");
        night.setAmount(42.5);
        night.setDomesticAmount(42.5);
        night.doReplace(new errorInfo());
        // The manager is rebuilt so that it includes the expense just stored.
        draft = HTRDraftDocumentManager.factoryFromDao((HTRDraftDocument) draft.getDocument(), new errorInfo());

        final DocumentManagerContainerLinkActivity link = Robolectric.buildActivity(DocumentManagerContainerLinkActivity.class,
                DocumentManagerContainerLinkActivity.getIntent(session.app, draft, "Hotel", false)).setup().get();
        final ViewGroup travels = link.findViewById(R.id.candidate_containers_group);
        // Waits until the single travel candidate is shown and the main action is enabled.
        waitFor(() -> travels.getChildCount() == 1 && link.findViewById(R.id.hr_main_action).isEnabled());
        link.findViewById(R.id.hr_main_action).performClick();
        waitFor(link::isFinishing);
        // Result code 2 and an "Attached to" toast mark success. The draft row no longer exists
        // afterwards.
        assertEquals(2, shadowOf(link).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Attached to "));
        errorInfo err = new errorInfo();
        assertFalse(new HTRDraftDocument(null).getByRowUid("d-hotel", err));

        // After a reload the travel holds the document, which now reports type 1.
        IHTRDocumentManagerBO document = documentOf(HTRReportBO.factoryFromDao(report.getHead(), false, 4, null, null, err));
        assertEquals(1, document.getType());
        // The same screen opened on the travel document offers the send-draft menu item.
        final DocumentManagerContainerLinkActivity send = Robolectric.buildActivity(DocumentManagerContainerLinkActivity.class,
                DocumentManagerContainerLinkActivity.getIntent(session.app, document, "Hotel", false)).setup().get();
        BottomNavigationView bar = send.findViewById(R.id.hr_bottom_navigation);
        assertTrue(bar.getMenu().findItem(R.id.send_draft_menu_item).isVisible());
        bar.getMenu().performIdentifierAction(R.id.send_draft_menu_item, 0);
        // Sending closes the screen at once with code 2. The send itself happens in the dequeue
        // run below.
        assertTrue(send.isFinishing());
        assertEquals(2, shadowOf(send).getResultCode());
        errorInfo sent = HRDequeueService.dequeue(session.app);
        assertTrue(sent.toString(), sent.isAllOk());

        // The server stores the document with its amount of 42.5 and doc number 1, together with
        // the expense row e-night.
        String uid = ((HTRReportTravelDocument) document.getDocument()).getRowUid();
        HrHtrDataExpense.HTRReportTravelDocumentRecord stored = session.server.getHTR().getDocument(uid);
        assertEquals(42.5, stored.getData().getDocument().getAmount().getAmount().getAmount(), 0.001);
        assertNotNull(session.server.getHTR().getReportTravelRow("e-night"));
        assertEquals(1, stored.getHtrKey().getDocNr());
        // The local copy takes the server's report number and is no longer marked as locally
        // modified.
        HTRReportTravelDocument local = new HTRReportTravelDocument(null);
        assertTrue(local.getByRowUid(uid, err));
        assertEquals(stored.getHtrKey().getTravelId().getReportId().getReportNr(), local.getFkReportNr());
        assertEquals(0, local.getLocalModified());
    }

    @Test
    public void aDocumentWithoutAmountIsRefusedAndKeepsTheServersReason() throws Exception {
        HTRReportBO report = reportWithTravel();
        errorInfo err = new errorInfo();
        // An amount of 0 makes the server refuse the document.
        IHTRDocumentManagerBO draft = draftOf("d-empty", 0);
        ((HTRReportTravel) report.getTravelMgr().getTravels().get(0)).getDocumentManagerContainer().doAttachDocumentManager(draft, err);
        IHTRDocumentManagerBO document = documentOf(report);
        final boolean[] queued = {false};
        // sendDocumentsManager runs the callback once it has queued the send, and the flag records
        // that.
        new DocumentManagerActionHelper(document).sendDocumentsManager(session.app, err, () -> queued[0] = true);
        assertTrue(err.toString(), queued[0]);
        errorInfo sent = HRDequeueService.dequeue(session.app);
        assertTrue(sent.toString(), sent.isAllOk());

        String uid = ((HTRReportTravelDocument) document.getDocument()).getRowUid();
        HTRReportTravelDocument refused = new HTRReportTravelDocument(null);
        assertTrue(refused.getByRowUid(uid, err));
        // After the refusal, local-modified is -1, the answer keyed from the document holds the
        // server's reason, and the server stores nothing under the uid.
        assertEquals(-1, refused.getLocalModified());
        HTRReportTravelDocumentSE answer = new HTRReportTravelDocumentSE();
        answer.setPrimaryKeyFromSourceDao(refused);
        assertTrue(answer.getByPrimaryKey(err));
        assertEquals("the document has no amount", answer.getInfos());
        assertNull(session.server.getHTR().getDocument(uid));
        assertTrue(document.hasOwnErrors());
        // an answer with a warning alone is no error of the document
        answer.setHasErrors(false);
        answer.setHasWarnings(true);
        answer.doReplace(err);
        assertFalse(document.hasOwnErrors());
    }

    /**
     * Rebuilds the report from its stored head, so that rows written by the helpers are included.
     */
    private static HTRReportBO reload(HTRReportBO report) {
        return HTRReportBO.factoryFromDao(report.getHead(), false, 4, null, null, new errorInfo());
    }

    @Test
    public void aDocumentDetachedFromItsTravelOnItsScreenIsAFreeDraftAgain() throws Exception {
        HTRReportBO report = reportWithTravel();
        errorInfo err = new errorInfo();
        ((HTRReportTravel) report.getTravelMgr().getTravels().get(0)).getDocumentManagerContainer().doAttachDocumentManager(draftOf("d-taxi", 18), err);
        // HTRExpenseSendTest.expense adds an expense of 18, with an empty string argument, to the
        // attached document before the reload.
        HTRExpenseSendTest.expense(documentOf(report), "", 18);
        report = reload(report);
        final DocumentManagerContainerLinkActivity link = Robolectric.buildActivity(DocumentManagerContainerLinkActivity.class,
                DocumentManagerContainerLinkActivity.getIntent(session.app, documentOf(report), "Taxi", false)).setup().get();
        BottomNavigationView bar = link.findViewById(R.id.hr_bottom_navigation);
        // The detach item is enabled for an attached document. Choosing it closes the screen with
        // a "Detached from" toast.
        assertTrue(bar.getMenu().findItem(R.id.detach_expense_menu_item).isEnabled());
        bar.getMenu().performIdentifierAction(R.id.detach_expense_menu_item, 0);
        waitFor(link::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Detached from "));

        assertTrue(((HTRReportTravel) HTRReportBO.factoryFromDao(report.getHead(), false, 4, null, null, err).getTravelMgr().getTravels().get(0))
                .getDocumentManagerContainer().getDocumentManagers().isEmpty());
        HTRDraftDocument draft = new HTRDraftDocument(null);
        // The freed draft is found by its supplier description rather than by uid.
        com.renvalor.dblib.DbIteratorContainer drafts = new com.renvalor.dblib.DbIteratorContainer();
        drafts.setQryString(draft.getSelectString() + " where supplier_description = ?");
        com.renvalor.dblib.DbQuery query = drafts.getStmtIterate();
        query.setParameter("Hotel d-taxi", 0);
        query.open(err);
        draft = (HTRDraftDocument) draft.iterateOnNew(drafts, err);
        // The freed draft keeps the amount of 18, is a draft manager again (type 2), and still
        // holds the document's expense.
        assertEquals(18, draft.getAmount(), 0.001);
        assertEquals(2, HTRDraftDocumentManager.factoryFromDao(draft, err).getType());
        assertEquals("the draft keeps the document's expense", 1, HTRDraftDocumentManager.factoryFromDao(draft, err).getExpenses().size());
        assertTrue(err.toString(), err.isAllOk());
    }

    @Test
    public void aDraftAttachedAfterADetachTakesANewDocumentNumber() {
        errorInfo err = new errorInfo();
        // Attaches two drafts, detaches the first, then attaches a third.
        HTRReportTravelDocumentManagerContainer documents = ((HTRReportTravel) reportWithTravel().getTravelMgr().getTravels().get(0)).getDocumentManagerContainer();
        documents.doAttachDocumentManager(draftOf("d-one", 10), err);
        documents.doAttachDocumentManager(draftOf("d-two", 20), err);
        documents.doDetachDocumentManager(documents.getDocumentManagers().get(0), err);
        documents.doAttachDocumentManager(draftOf("d-three", 30), err);
        assertTrue(err.toString(), err.isAllOk());
        List<Integer> numbers = new ArrayList<>();
        for (IHTRDocumentManagerBO document : documents.getDocumentManagers())
            numbers.add(((HTRReportTravelDocument) document.getDocument()).getFkDocNr());
        // The set has size 2 only when the two remaining documents hold different document
        // numbers.
        assertEquals(2, new HashSet<>(numbers).size());
    }

    @Test
    public void theDocumentEditorOpenedFromTheScreenShowsTheExpensesSavesAndHandsTheDocumentBack() throws Exception {
        HTRReportBO report = reportWithTravel();
        errorInfo err = new errorInfo();
        ((HTRReportTravel) report.getTravelMgr().getTravels().get(0)).getDocumentManagerContainer().doAttachDocumentManager(draftOf("d-lunch", 35), err);
        IHTRDocumentManagerBO document = documentOf(report);
        // An expense row for the travel document arrives as a sync would deliver it: row 1 on the
        // travel's day, 35 EUR of type TAXI, linked through the document's row uid.
        DbSyncContext sync = new DbSyncContext();
        sync.create("htrexpense", err);
        new HTRReportTravelExpense(null).processProtoArray(Collections.singletonList(HrHtrDataExpense.HTRReportTravelExpenseRecord.newBuilder()
                .setRowUid("e-lunch").setHtrKey(HrHtrDataExpense.HTRReportTravelExpenseIdent.newBuilder()
                        .setTravelId(((HTRReportTravelDocument) document.getDocument()).getParentIdent()).setRowNr(1)
                        .setRefDate(ProtobufConverters.parse(HRDate.parseISO8601("2020-08-05"))))
                .setData(HrHtrDataExpense.HTRReportTravelExpenseData.newBuilder().setDocRowUid(((HTRReportTravelDocument) document.getDocument()).getRowUid())
                        .setExpense(HrHtrData.HTRExpenseDataBlock.newBuilder()
                                .setExpenseTypeId(HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId(HTRTestSession.CO).setTypeId("TAXI"))
                                .setAmount(HrHtrData.HTRExpenseAmountBlock.newBuilder()
                                .setAmount(HrHtrData.HTRAmountBlock.newBuilder().setAmount(35).setDomesticAmount(35).setCurrencyId("EUR")))))
                .build()), sync, err);
        final DocumentManagerContainerLinkActivity link = Robolectric.buildActivity(DocumentManagerContainerLinkActivity.class,
                DocumentManagerContainerLinkActivity.getIntent(session.app, document, "Lunch", false)).setup().get();
        // The edit button starts the editor for a result. Its intent is taken from the shadow and
        // used to build the editor.
        link.findViewById(R.id.edit_document_button).performClick();
        android.content.Intent edit = shadowOf(link).getNextStartedActivityForResult().intent;
        DocumentManagerEditorActivity editor = Robolectric.buildActivity(DocumentManagerEditorActivity.class, edit).setup().get();
        java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
        // The editor shows the expense amount as 35.0 exactly once.
        editor.getWindow().getDecorView().findViewsWithText(shown, "35.0", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        // Saving closes the editor with RESULT_OK.
        editor.findViewById(R.id.hr_main_action).performClick();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Passing the editor's result back leaves the link screen open, showing the supplier
        // description as the document's title.
        shadowOf(link).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("Hotel d-lunch", ((android.widget.TextView) link.findViewById(R.id.document_title_text)).getText().toString());
        assertFalse(link.isFinishing());
    }

    @Test
    public void aTravelCreatedFromTheScreenForTheDraftTakesItAndTheScreenCloses() throws Exception {
        HTRReportBO report = reportWithTravel();
        final DocumentManagerContainerLinkActivity link = Robolectric.buildActivity(DocumentManagerContainerLinkActivity.class,
                DocumentManagerContainerLinkActivity.getIntent(session.app, draftOf("d-train", 60), "Train", false)).setup().get();
        // The screen opened on a free draft shows the create-travel button once its background
        // work has finished.
        waitFor(() -> link.findViewById(R.id.create_report_travel_button).getVisibility() == android.view.View.VISIBLE);
        link.findViewById(R.id.create_report_travel_button).performClick();
        android.content.Intent create = shadowOf(link).getNextStartedActivityForResult().intent;
        // The started intent opens the report summary. The wait lasts until that screen starts an
        // activity of its own.
        final ReportSummaryActivity summary = Robolectric.buildActivity(ReportSummaryActivity.class, create).setup().get();
        waitFor(() -> shadowOf(summary).peekNextStartedActivityForResult() != null);

        errorInfo err = new errorInfo();
        // The report now has two travels: the first holds the draft's amount of 60 as a travel
        // document, and the draft row is gone.
        List<? extends IHTRReportTravel> travels = HTRReportBO.factoryFromDao(report.getHead(), false, 4, null, null, err).getTravelMgr().getTravels();
        assertEquals(2, travels.size());
        assertEquals(60, ((HTRReportTravelDocument) travels.get(0).getDocumentManagerContainer().getDocumentManagers().get(0).getDocument()).getAmount(), 0.001);
        assertFalse(new HTRDraftDocument(null).getByRowUid("d-train", err));
        // A RESULT_OK from the summary closes the link screen with code 2.
        shadowOf(link).receiveResult(create, Activity.RESULT_OK, null);
        assertTrue(link.isFinishing());
        assertEquals(2, shadowOf(link).getResultCode());
    }
}
