/*
 * Checks the audit module against an HRServer that TestLogin.fromAppStart starts and logs into, so
 * each test begins with the server's audit data already downloaded and listed for user id 108.
 * Reportings are built through draft, corrective actions through saveAction and rules directly.
 * Each test counts what the send web service reports as pending, runs the queue once through
 * dequeue, and rereads rows by primary key. An accepted row drops to localModified 0. A refused
 * row stays at -1, and a companion SE row with the same key carries the server's message.
 */
package com.renvalor.hrobjects.HAU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrinterfaces.HAU.IHRAuditReporting;
import com.renvalor.hrinterfaces.HAU.IHRAuditRule;
import com.renvalor.hrinterfaces.HAU.IHRAuditSurvey;
import com.renvalor.hrinterfaces.IHRQueuableSendHelper;
import com.renvalor.hrinterfaces.enums.HRPriority;
import com.renvalor.hrobjects.TestLogin;
import com.renvalor.hrobjects.webservices.HRWS_HAU_SendReportings;
import com.renvalor.hrobjects.webservices.HRWS_HAU_SendSurveys;
import com.renvalor.hruilib.services.HRDequeueService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import hrserver.HRServer;

/** Audit data downloaded at marco.grigi's first login from the app's start, listed, and reportings and surveys sent through the queue. */
@RunWith(RobolectricTestRunner.class)
public class AuditDownloadSendTest {
    /**
     * Question UUIDs used as the "UUID" of one answer built by answer; the second test shows a
     * reporting lacking the TYPE answer is refused.
     */
    private static final String TYPE = "00000000-0000-0000-0000-000000000011";
    private static final String DESCRIPTION = "00000000-0000-0000-0000-000000000007";
    private static final String DMS = "00000000-0000-0000-0000-000000000008";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every helper and assertion of one test; JUnit builds a fresh instance per test, so
     * it starts clean each time but keeps errors from earlier calls in the same test.
     */
    private final errorInfo err = new errorInfo();
    private final HRDate today = HRDate.trustedToday();
    /**
     * Runs from 20 days back to 10 days ahead, wide enough for the surveys at -14, -7, 0 and +7
     * and for the new rule's occurrence at +3.
     */
    private final HRDateRange period = new HRDateRange(today.addDays(-20), today.addDays(10));
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        // Logging in from the app start also runs the downloads the first test reads; the server
        // handle is kept only so tearDown can stop it.
        server = TestLogin.fromAppStart("marco.grigi", "Grigi%2026");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Queues the send and runs the queue through the dequeue service. */
    private void dequeue(IHRQueuableSendHelper sender) {
        // This only queues the task; nothing reaches the server until HRDequeueService.dequeue
        // runs the queue, and the run's own errorInfo, not err, tells whether sending succeeded.
        sender.QueueWebserviceTask(err);
        errorInfo sent = HRDequeueService.dequeue(app);
        assertTrue(sent.toString(), sent.isAllOk());
    }

    private List<HRAuditReporting> reportings() {
        // Lists user 108's reportings with a null first filter and every text filter empty, so all
        // stored rows come back, local drafts included.
        List<HRAuditReporting> list = HRAuditReporting.list(108, null, "", "", "", "", "", "", "", err);
        assertTrue(err.toString(), err.isAllOk());
        return list;
    }

    private static JSONObjectExt answer(String uuid, Object value) throws Exception {
        // Builds one answer {"UUID": uuid, "values": [value]}; for example answer(DMS, 501)
        // attaches document 501 to the reporting.
        return (JSONObjectExt) new JSONObjectExt().put("UUID", uuid).put("values", new JSONArray().put(value));
    }

    private HRAuditReporting draft(String payloadValues) throws Exception {
        HRAuditReporting reporting = new HRAuditReporting();
        // Values are emptied before CreateLocalDraft, so the draft starts from blank fields and
        // gets its own row UUID.
        reporting.emptyValues();
        reporting.CreateLocalDraft(err);
        JSONObjectExt payload = new JSONObjectExt();
        // The payload wraps the answer array under the "reporting" tag; payloadValues must be a
        // JSON array text, as the tests build it by joining answer objects with commas.
        payload.put("tag", "reporting").put("values", new JSONArray(payloadValues));
        reporting.doSave(payload, err);
        // Marking the row sent is what makes it count as pending: two drafts make countPendingData
        // return 2.
        reporting.setItemSent(err);
        assertTrue(err.toString(), err.isAllOk());
        return reporting;
    }

    /** A corrective action saved on a survey from its form, with one document. */
    private void saveAction(String surveyRowUuid, String notes) throws Exception {
        HRAuditAction action = new HRAuditAction();
        // Tying the action to the survey's row UUID is what puts that survey among the pending
        // survey sends.
        action.setSurveyRowUuid(surveyRowUuid);
        action.setActionId(UUID.randomUUID().toString());
        JSONObjectExt values = new JSONObjectExt();
        // The random action id is also the UUID of the values object; priority "H" comes back as
        // HRPriority.High, and dms id 601 shows up later in the survey's attachment ids.
        values.put("UUID", action.getActionId()).put("values", new JSONArray()
                .put(new JSONObjectExt().put("field", HRAuditAction.jsField_action_notes).put("values", new JSONArray().put(notes)))
                .put(new JSONObjectExt().put("field", HRAuditAction.jsField_priority_id).put("values", new JSONArray().put("H")))
                .put(new JSONObjectExt().put("field", HRAuditAction.jsField_action_datetime).put("values", new JSONArray().put(today.toDateTime().toISO8601())))
                .put(new JSONObjectExt().put("field", HRAuditAction.jsField_dms_id).put("values", new JSONArray().put(601))));
        action.doSave(values, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    @Test
    public void aDownloadFillsTheDictionariesReportingsAndTheTimeline() {
        List<HRAuditReporting> reportings = reportings();
        // The download leaves exactly one reporting, already Sent and of High priority.
        assertEquals(1, reportings.size());
        assertEquals("Oil on the loading bay floor", reportings.get(0).getFooterText(app));
        assertEquals(IHRAuditReporting.Status.Sent, reportings.get(0).getStatus());
        assertEquals(HRPriority.High, reportings.get(0).getPriority());
        assertEquals("Unsafe condition", reportings.get(0).getTypeDesc(app));

        HRAuditTimelineLister lister = new HRAuditTimelineLister();
        List<HRAuditSurvey> timeline = lister.list(108, period, new HRAuditTimelineFilter(), err);
        assertTrue(err.toString(), err.isAllOk());
        List<String> seen = new ArrayList<>();
        for (HRAuditSurvey s : timeline)
            seen.add(today.daysTo(s.getReferenceDate()) + ":" + s.getStatus() + "@" + today.daysTo(s.getTimelineDate()));
        // Sorting with null uses natural String order, so the expected list is written in that
        // order: "-14..." before "-7..." because '1' precedes '7'.
        seen.sort(null);
        assertEquals(Arrays.asList("-14:Expired@0", "-7:Completed@-7", "0:ToDo@0", "7:ToDo@7"), seen);

        List<HRAuditSurvey> open = new HRAuditTimelineLister().list(108, period,
                new HRAuditTimelineFilter().put(IHRAuditSurvey.Status.Completed, false), err);
        assertEquals(3, open.size());
    }

    @Test
    public void aReportingWithADocumentIsSentAndOneWithoutTypeIsRefusedAndKeptWithItsMessageAtTheNextLogin() throws Exception {
        // The accepted reporting has type "NM", a description and document 501; the refused one
        // has only a description.
        HRAuditReporting sent = draft("[" + answer(TYPE, "NM") + "," + answer(DESCRIPTION, "Broken ladder") + "," + answer(DMS, 501) + "]");
        HRAuditReporting refused = draft("[" + answer(DESCRIPTION, "No type given") + "]");
        assertEquals(2, HRWS_HAU_SendReportings.countPendingData(err).intValue());

        dequeue(new HRWS_HAU_SendReportings());

        // A single queue run sends both drafts, so nothing is left to send afterwards.
        assertFalse(HRWS_HAU_SendReportings.thereIsDataToSend());
        HRAuditReporting stored = new HRAuditReporting();
        stored.setRowUuid(sent.getRowUuid());
        assertTrue(stored.getByPrimaryKey(err));
        assertEquals(0, stored.getLocalModified());
        HRAuditReportingSE outcome = new HRAuditReportingSE();
        outcome.setRowUuid(refused.getRowUuid());
        assertTrue(outcome.getByPrimaryKey(err));
        assertEquals("the reporting type is missing", outcome.getInfos());
        assertTrue(outcome.hasErrors());
        stored.setRowUuid(refused.getRowUuid());
        assertTrue(stored.getByPrimaryKey(err));
        // The refused row is kept locally at -1 rather than deleted or reset.
        assertEquals(-1, stored.getLocalModified());

        // Logging in again and rerunning the downloads must neither overwrite the refused local
        // row nor drop its stored message.
        TestLogin.logInFromMainActivity("marco.grigi", "Grigi%2026");
        TestLogin.runDownloads();
        List<String> titles = new ArrayList<>();
        for (HRAuditReporting r : reportings())
            titles.add(r.getFooterText(app) + "/" + r.getStatus() + "/" + r.getLocalModified());
        assertTrue(titles.toString(), titles.contains("Broken ladder/Sent/0"));
        // The refused row's status is compared with the one its draft object held after
        // setItemSent, not with a fixed value.
        assertTrue(titles.toString(), titles.contains("No type given/" + refused.getStatus() + "/-1"));
        assertTrue(outcome.getByPrimaryKey(err));
        assertEquals("the reporting type is missing", outcome.getInfos());
        stored.setRowUuid(sent.getRowUuid());
        assertTrue(stored.getByPrimaryKey(err));
        // initContainer loads the row's document container; only after it does getDmsContainer
        // report the document sent with the reporting.
        stored.initContainer(err);
        assertTrue(err.toString(), err.isAllOk());
        assertTrue(stored.getDmsContainer().hasDocuments());
    }

    @Test
    public void aCorrectiveActionOnASurveyIsListedAndTheSurveySent() throws Exception {
        HRAuditSurvey expired = null;
        for (HRAuditSurvey s : new HRAuditTimelineLister().list(108, period, new HRAuditTimelineFilter(), err))
            if (s.getStatus() == IHRAuditSurvey.Status.Expired)
                expired = s;
        saveAction(expired.getRowUuid(), "Free the emergency exit");

        List<HRAuditAction> actions = HRAuditAction.list(108, null, "", "", "", "", "", "", "", err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(1, actions.size());
        assertEquals("Free the emergency exit", actions.get(0).getTitle(app));
        assertEquals(HRPriority.High, actions.get(0).getPriority());
        // Saving one action makes exactly one survey pending.
        assertEquals(1, HRWS_HAU_SendSurveys.countPendingData(err).intValue());

        dequeue(new HRWS_HAU_SendSurveys());

        assertEquals(0, HRWS_HAU_SendSurveys.countPendingData(err).intValue());
        HRAuditSurvey survey = new HRAuditSurvey();
        survey.setRowUuid(expired.getRowUuid());
        assertTrue(survey.getByPrimaryKey(err));
        assertEquals(0, survey.getLocalModified());
        HRAuditSurveyAttach attach = new HRAuditSurveyAttach();
        attach.SetKeyForParent(survey);
        // The dms id 601 put on the action comes back as the survey's only attachment id after the
        // send.
        assertEquals(Arrays.asList(601), attach.getIds(err, false));
    }

    @Test
    public void aNewRuleGetsTheServersNumberAndAChangeToAClosedSurveyIsRefused() throws Exception {
        HRAuditRule rule = new HRAuditRule();
        rule.setModelWebappId("HAU");
        rule.setModelCompanyId("000001");
        rule.setModelId("SAFEINSP");
        rule.emptyValues();
        // Model webapp, company and id are set before CreateLocalDraft; a new local rule gets row
        // number -1 until the server assigns its own.
        assertTrue(rule.CreateLocalDraft(err));
        assertEquals(-1, rule.getRowNr());
        rule.setUserId(108);
        rule.setInspType(IHRAuditRule.InspType.Company);
        rule.setInspCompanyId("000001");
        rule.setExecutorCompanyId("000001");
        rule.setInspTitle("Fire extinguishers check");
        rule.setFirstReferenceDate(today.addDays(3));
        // First reference date and period end are the same day, three days ahead, so only one
        // occurrence is planned.
        rule.setPeriodEndDate(today.addDays(3));
        rule.doReplace(err);
        // An action on a survey the server treats as closed; with the new rule it makes 2 pending
        // survey sends.
        saveAction("9b2e4f10-0000-4000-8000-000000000002", "Recheck the ladder");
        assertEquals(2, HRWS_HAU_SendSurveys.countPendingData(err).intValue());

        dequeue(new HRWS_HAU_SendSurveys());

        // After the send the local row under -1 no longer exists; the rule is stored again under
        // the server's number 2 with localModified 0.
        assertFalse(rule.getByPrimaryKey(err));
        rule.setRowNr(2);
        assertTrue(rule.getByPrimaryKey(err));
        assertEquals(0, rule.getLocalModified());
        assertEquals("Fire extinguishers check", rule.getInspTitle());
        HRAuditSurvey closed = new HRAuditSurvey();
        closed.setRowUuid("9b2e4f10-0000-4000-8000-000000000002");
        assertTrue(closed.getByPrimaryKey(err));
        // The closed survey's change is refused: its row stays at -1 and its SE row holds the
        // server's message.
        assertEquals(-1, closed.getLocalModified());
        HRAuditSurveySE outcome = new HRAuditSurveySE();
        outcome.setRowUuid(closed.getRowUuid());
        assertTrue(outcome.getByPrimaryKey(err));
        assertEquals("the survey is already closed", outcome.getInfos());

        List<String> planned = new ArrayList<>();
        for (HRAuditSurvey s : new HRAuditTimelineLister().list(108, period, new HRAuditTimelineFilter(), err))
            if (s.getRule().getRowNr() == 2)
                planned.add(today.daysTo(s.getReferenceDate()) + ":" + s.getStatus());
        assertEquals(Arrays.asList("3:ToDo"), planned);
    }
}
