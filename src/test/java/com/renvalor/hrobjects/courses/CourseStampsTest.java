/*
 * Exercises the course module end to end against a started HRServer with its default data. setUp
 * points the site preferences at that server, initialises the DB and configuration singletons,
 * stores a user row and a subject row, and logs that user in; tearDown stops the server. The
 * download helper drives DownloadCourseSessionTask synchronously and returns its callbacks as one
 * string. The dequeue helper queues a sender and flushes the queue through HRDequeueService. One
 * test saves a stamp and a part action locally, sends both and downloads again to see them return;
 * the other shows that a waiting course-stamp send leaves no sessions stored.
 */
package com.renvalor.hrobjects.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.IHRQueuableSendHelper;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.asynctasks.courses.DownloadCourseSessionTask;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.ws.HRqshAdvanceCourseSessionPart;
import com.renvalor.hrobjects.ws.HRqshSendCourseStamps;
import com.renvalor.hruilib.services.HRDequeueService;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import hrserver.HRServer;

/** A teacher's course sessions downloaded, listed, a learner's stamp and a part's start sent through the queue. */
@RunWith(RobolectricTestRunner.class)
public class CourseStampsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same instance is passed to the calls in setUp and in the tests, so one isAllOk check
     * covers whatever those calls reported into it.
     */
    private final errorInfo err = new errorInfo();
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before its URL is copied into the site preferences below.
        server = HRServer.withDefaultData().start();
        // The DB library is initialised before any doReplace, because the user and subject rows
        // are written to it further down.
        DbSelector.initLibrary(app, err);
        ZPrefsContext.get().initialize(app);
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().setSiteUsername("giulia.bianchi");
        ZPrefsContext.get().setSitePassword("Capo!2024");
        AppConfiguration.get().initialize(app);
        HRPrefsContext.get().initialize(app);
        // The basket is initialised before setLoggedUser is called on it at the end of setUp.
        HRAppBasket.get().initialize();
        // User id 102 is also the user id the test stamps carry, which ties them to the logged-in
        // user.
        HRUser user = new HRUser();
        user.emptyValues();
        user.setUserId(102);
        user.setUserName("giulia.bianchi");
        user.doReplace(err);
        // The subject links company 000001 and subject 0000000102 to user 102.
        HRSubject subject = new HRSubject();
        subject.emptyValues();
        subject.setCompanyId("000001");
        subject.setSubjectId("0000000102");
        subject.setUserId(102);
        subject.setName("Giulia");
        subject.setSurname("Bianchi");
        subject.doReplace(err);
        UserCredentials credentials = new UserCredentials();
        credentials.setUsername("giulia.bianchi");
        HRAppBasket.get().setLoggedUser(credentials, err);
        // This single check covers every call above that reported into err, DB init included.
        assertTrue(err.toString(), err.isAllOk());
    }

    @After
    public void tearDown() {
        // Stopping the server lets the next test start a new one with fresh default data.
        server.stop();
    }

    /** Runs the download task as the course screens do; returns what its callback was told. */
    private String download(boolean all, Integer... session) {
        // Callbacks append in the order they fire, so an enqueue notice followed by success yields
        // "enqueued;downloaded".
        StringBuilder told = new StringBuilder();
        DownloadCourseSessionTask task = new DownloadCourseSessionTask();
        task.setDownloadAllCourses(all);
        task.setDownloaderCallback(new DownloadCourseSessionTask.CourseSessionDownloaderCallback() {
            @Override public void onCoursesSessionsDownloadSuccess() { told.append("downloaded"); }
            @Override public void onCourseSessionsDownloadError(errorInfo error) { told.append(error.toString()); }
            @Override public void onDataEnqueued() { told.append("enqueued;"); }
        });
        // Runnable::run as the executor runs the background work on the calling thread. The
        // session ids become the task parameters, and download(true) passes none.
        task.executeOnExecutor(Runnable::run, session);
        // Idling the main looper delivers the callbacks posted there before the recorded text is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return told.toString();
    }

    /** Queues the send and runs the queue through the dequeue service. */
    private void dequeue(IHRQueuableSendHelper sender) {
        sender.QueueWebserviceTask(err);
        // The dequeue service returns its own errorInfo, which is checked apart from the shared
        // one the queueing wrote into.
        errorInfo sent = HRDequeueService.dequeue(app);
        assertTrue(sent.toString(), sent.isAllOk());
    }

    @Test
    public void aLearnersStampAndAPartStartAreStoredSentAndDownloadedAgain() {
        // A full download of the default server data yields two session parts, with part 111
        // listed first.
        assertEquals("downloaded", download(true));
        List<CourseSessionPart> parts = CourseLister.getAllSessionsParts(err);
        assertEquals(2, parts.size());
        CourseSessionPart part = parts.get(0);
        assertEquals(111, part.getPartId());
        assertEquals("Sicurezza sul lavoro", part.getSession().getDescription());
        // No status action exists yet, because the part has not been started.
        assertNull(part.getStatusAction());
        CourseSessionPartMgr mgr = CourseLister.getCourseSessionPartMgr(part, err);
        assertEquals(2, mgr.getLearners().size());
        // The first learner is kept so the learner manager can be looked up again after the second
        // download.
        CourseLearner rossi = mgr.getLearners().get(0).getLearner();
        assertEquals("Rossi", rossi.getSubject().getSurname());

        // The stamp is an entry at 09:05 for subject 0000000101 in part 111. Both night flags are
        // false, so the time lies within the day.
        CourseStamp stamp = new CourseStamp();
        stamp.setRowUid(UUID.randomUUID().toString());
        stamp.setUserId(102);
        stamp.setCompanySbjId("000001");
        stamp.setSubjectId("0000000101");
        stamp.setPartId(111);
        stamp.setStampDate(HRDate.parseISO8601("2026-03-02"));
        stamp.setStampTime(new HRSpecializedTime(9, 5, false, false));
        stamp.setStampDirection(IHRStamp.Direction.Enter);
        // Marking the row as a local insert is what makes the send helper pick it up.
        stamp.setLocalStatusInsert();
        stamp.doReplace(err);
        // A started action for the same part 111; it goes through its own sender.
        CourseSessionPartAction start = new CourseSessionPartAction();
        start.setRowUid(UUID.randomUUID().toString());
        start.setPartId(111);
        start.setAction(CourseSessionPartAction.ACTION_STARTED);
        start.setEffectiveDatetime(HRDateTime.parseISO8601("2026-03-02T09:00:00"));
        start.setLocalStatusInsert();
        start.doReplace(err);
        // Stamps are sent first, then the part action, each in its own queue run.
        dequeue(new HRqshSendCourseStamps());
        dequeue(new HRqshAdvanceCourseSessionPart());
        // The stamp is reloaded by row uid; a local-modified value of 0 shows the send cleared its
        // pending mark.
        assertTrue(stamp.getByRowUid(stamp.getRowUid(), err));
        assertEquals(0, stamp.getLocalModified());

        // With download-all off and session id 11 as the parameter, only that session is
        // refreshed.
        assertEquals("downloaded", download(false, 11));
        part = CourseLister.getAllSessionsParts(err).get(0);
        // The started action sent above now comes back from the server as the part's status.
        assertEquals(CourseSessionPartAction.ACTION_STARTED, part.getStatusAction().getAction());
        CourseLearnerMgr learnerMgr = CourseLister.getCourseLearnerMgr(part.getSession(), rossi, err);
        assertTrue(err.toString(), err.isAllOk());
        // The learner has two parts in this session, and the one stamp lands on the first part
        // only.
        assertEquals(2, learnerMgr.getSessionsParts().size());
        assertEquals(1, learnerMgr.getSessionsParts().get(0).getStamps().size());
        assertEquals(0, learnerMgr.getSessionsParts().get(1).getStamps().size());
    }

    @Test
    public void noDownloadWhileCourseStampsWaitInTheQueue() {
        // The stamp send is queued but never run, so it is still waiting when the download starts.
        new HRqshSendCourseStamps().QueueWebserviceTask(err);
        assertTrue(err.toString(), err.isAllOk());
        // The task reports the waiting data and still calls success, yet the next check finds no
        // parts stored.
        assertEquals("enqueued;downloaded", download(true));
        assertEquals(0, CourseLister.getAllSessionsParts(err).size());
    }
}
