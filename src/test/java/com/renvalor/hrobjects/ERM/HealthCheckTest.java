/*
 * Exercises the health check module without screens. setUp logs in, downloads the ERM config and
 * takes the AP030 module's config. fill puts answers keyed "1", "2", … into a
 * CheckFormConverterCoordinator, which scores the form and accepts or rejects it. The dequeue
 * service then sends the queued answer to the server, and todays reads back the local records for
 * the current day. The cases cover scoring with the once-a-day rule, a rejected form, and
 * re-downloading an answer after its local copy is deleted.
 */
package com.renvalor.hrobjects.ERM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.ERM.ConfigDownloadUnitERM;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetCheckAnswers;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hruilib.ERM.helpers.CheckFormConverterCoordinator;
import com.renvalor.hruilib.dynamics.HRDynamicFormAnswers;
import com.renvalor.hruilib.services.HRDequeueService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The health check: the company's form filled in, scored, stored and sent. */
@RunWith(RobolectricTestRunner.class)
public class HealthCheckTest {
    /**
     * Shared by the helpers and the test body, so errors from every call in one test add up in it.
     */
    private final errorInfo err = new errorInfo();
    private ERMTestSession session;
    private HRModuleConfigERM_HealthCheck config;

    @Before
    public void setUp() throws Exception {
        session = new ERMTestSession("sara.gialli", "Gialli#2025");
        session.download(new ConfigDownloadUnitERM());
        // Read after the ERM config download, so the module config is the downloaded one.
        config = AppConfiguration.getModel().getModule("AP030").getModuleConfig();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private CheckFormConverterCoordinator fill(boolean... yes) {
        CheckFormConverterCoordinator helper = new CheckFormConverterCoordinator();
        helper.initialize(session.app, null, err);
        HRDynamicFormAnswers answers = new HRDynamicFormAnswers();
        for (int i = 0; i < yes.length; i++)
            answers.put(String.valueOf(i + 1), yes[i]);
        helper.setAnswers(answers);
        return helper;
    }

    private List<ERMCheckAnswer> todays() {
        return ERMCheckAnswer.getMyHealthChecks(HRDate.today().toOneDayRange(), err);
    }

    @Test
    public void aFilledHealthCheckIsScoredStoredAndSentAndNoSecondOneTheSameDay() {
        assertTrue(config.checkValidUserConfig(err));
        assertTrue(config.canFillForToday());
        CheckFormConverterCoordinator helper = fill(false, false, true, true);
        assertEquals(4, helper.getAnswers().getAnswered());
        // weights 3 + 1 over 4 answers: round(log3(3 + 1) * 10) = 13, a warning
        assertEquals(13, helper.getAnswers().getTotalWeight());
        assertEquals(IERMCheckAnswer.STATUS_WARNING, helper.getAnswers().getStatus());

        assertTrue(helper.acceptForm(err));
        // acceptForm only stores and queues the answer; the server list is read after the dequeue.
        assertTrue(HRDequeueService.dequeue(session.app).isAllOk());
        List<CheckFormData.CheckAnswerRecord> sent = session.server.getERM().getAnswers();
        assertEquals(1, sent.size());
        assertEquals(CheckFormData.CheckAnswerStatus.CheckAnswerStatusWarning, sent.get(0).getData().getStatus());
        assertEquals("0000000105", sent.get(0).getData().getEmployeeId().getEmployeeId());
        // Once sent, the local record's local-modified value is 0, and the module no longer allows
        // a fill for today.
        assertEquals(0, todays().get(0).getLocalModified());
        assertFalse(config.canFillForToday());
    }

    @Test
    public void aRefusedFormIsSentAsRejected() {
        CheckFormConverterCoordinator helper = fill(false, false, false, false);
        assertEquals(IERMCheckAnswer.STATUS_OK, helper.getAnswers().getStatus());
        // Rejecting turns the status from OK into REJECTED, and that status is what gets sent.
        assertTrue(helper.rejectForm(err));
        assertEquals(IERMCheckAnswer.STATUS_REJECTED, helper.getAnswers().getStatus());
        assertTrue(HRDequeueService.dequeue(session.app).isAllOk());
        assertEquals(CheckFormData.CheckAnswerStatus.CheckAnswerStatusRejected, session.server.getERM().getAnswers().get(0).getData().getStatus());
    }

    @Test
    public void theAnswersSentFromAnotherDeviceAreDownloadedWithTheirAnswers() throws Exception {
        // A single yes on question 1 is sent, then the local row is deleted so the only copy left
        // is the server's.
        fill(true, false, false, false).acceptForm(err);
        HRDequeueService.dequeue(session.app);
        ERMCheckAnswer local = todays().get(0);
        local.doDelete(err);
        assertTrue(todays().isEmpty());

        // The cache is ignored so the answers are fetched again over the module's download range.
        session.download(new HRduERMGetCheckAnswers(HRModuleConfigERM_HealthCheck.getDownloadRange()).setIgnoreCache(true));
        List<ERMCheckAnswer> back = todays();
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(1, back.size());
        // with health check 2 only the answers to questions 1 and 2 are sent
        assertEquals(2, back.get(0).getAnswersProto().getAnswersCount());
        // The first answer sent back is question 1's yes, which again scores as a warning.
        assertTrue(back.get(0).getAnswersProto().getAnswers(0).getValueBool());
        assertEquals(IERMCheckAnswer.STATUS_WARNING, back.get(0).getStatus());
    }
}
