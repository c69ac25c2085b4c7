/*
 * Checks the attendance stamp send path. setUp logs in through TestLogin.start and loads the AP010
 * module's status and config, so HRModuleConfigStamps can resolve a stamp configuration. Each test
 * saves one entry stamp and queues HRWS_ERM_SendStamps through stampAndQueue, runs the queue with
 * HRDequeueService.dequeue and rereads the row. Its localModified tells the outcome: 0 when
 * accepted, -1 when refused, above 0 while still waiting; the queue task's presence, status and
 * retry count are also checked.
 */
package com.renvalor.hrobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.ERM.ERM_ChangePasswordTask;
import com.renvalor.hrobjects.webservices.HRWS_ERM_SendStamps;
import com.renvalor.hruilib.services.HRDequeueService;
import com.renvalor.zinterfaces.IZTask;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hrserver.HRServer;

/** Attendance stamps saved, queued, sent by the queue runner to the HR server stand-in and downloaded back. */
@RunWith(RobolectricTestRunner.class)
public class HRStampSendTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = TestLogin.start(app, "mario.rossi", "Stamp#2024");
        IModule module = AppConfiguration.getModel().getModule("AP010");
        module.loadUserStatus();
        module.loadUserConfig();
    }

    @After
    public void tearDown() {
        // The offline test stops the server itself and clears the field, so tearDown must skip it
        // then.
        if (server != null)
            server.stop();
    }

    /** Saves an attendance stamp of the logged employee and queues its send, as the stamp screen does. */
    private HRStampData stampAndQueue(HRDateTime when) {
        // Needs the AP010 config loaded in setUp; without it resolveModule gives null and the test
        // fails here.
        HRModuleConfigStamps config = HRModuleConfigStamps.resolveModule(false);
        assertNotNull(config);
        errorInfo err = new errorInfo();
        HRStampData stamp = new HRStampData();
        stamp.setConfig(config);
        stamp.setStampType(IHRStamp.StampType.Attendance);
        stamp.setStampSource(IHRStamp.StampSource.Local);
        stamp.setDirection(IHRStamp.Direction.Enter);
        stamp.setPersonData(config);
        // The stamp time is stored with a fixed "+01:00" offset alongside the given instant.
        stamp.setDateTimeValues(when, "+01:00");
        stamp.setCoordinates(new GeoPoint(45.0705, 7.6871));
        stamp.doSave(err);
        // Queued at normal priority with no delay; the stamp must already be saved, since the task
        // sends what is stored.
        new HRWS_ERM_SendStamps().QueueWebserviceTask(IZTask.TaskPriority.Normal, 0L, true, true, err);
        assertTrue(err.toString(), err.isAllOk());
        // After saving and queueing, the user has a pending attendance stamp.
        assertTrue(HRStampData.hasPendingRecords(IHRStamp.StampType.Attendance, "mario.rossi", err));
        return stamp;
    }

    private HRStampData reload(HRStampData stamp) {
        errorInfo err = new errorInfo();
        HRStampData row = new HRStampData();
        // Reading the row afresh by local row id shows what the send wrote, not the stale object
        // the test holds.
        row.setLocalRowId(stamp.getLocalRowId());
        assertTrue(row.getByRowId(err));
        return row;
    }

    private boolean queued() {
        errorInfo err = new errorInfo();
        // A send task counts as queued when a queue task of the send class's simple name exists.
        return HRQueueTask.isTaskQueuedByType(HRWS_ERM_SendStamps.class.getSimpleName(), err);
    }

    @Test
    public void theQueueSendsAStampAndTheServerAcceptsIt() {
        HRStampData stamp = stampAndQueue(HRDateTime.now());
        errorInfo sent = HRDequeueService.dequeue(app);
        assertTrue(sent.toString(), sent.isAllOk());
        HRStampData row = reload(stamp);
        assertEquals(0, row.getLocalModified());
        // The accepted row gets geofence "HQ" from the server for the coordinates sent.
        assertEquals("HQ", row.getGeofenceId());
        assertFalse(queued());

        // the stamps of today come back from the server as the same row
        HRModuleConfigStamps config = HRModuleConfigStamps.resolveModule(false);
        for (IDownloadUnit unit : config.getAllViewStampsDownloadUnits(false, true)) {
            // The view-stamps download units reuse the errorInfo sent, so any download error also
            // fails the assertion after the loop.
            DownloadManager.get().runSyncDownloadUnit(app, unit, messageResId -> { }, sent);
        }
        assertTrue(sent.toString(), sent.isAllOk());
        List<HRStampData> today = HRStampData.listEmployeeStamps(config, IHRStamp.StampType.Attendance,
                config.getCurrentEmpIdent(), config.getTodayDownloadRange(), sent);
        // Exactly one stamp for today, now with source Server_ZMobile, so the download replaced
        // the local row rather than adding a second one.
        assertEquals(1, today.size());
        assertEquals(IHRStamp.StampSource.Server_ZMobile, today.get(0).getStampSource());
    }

    @Test
    public void aStampTheServerRefusesIsMarkedRejected() {
        // Five days ahead: 5 × 24 × 3600 × 1000 = 432,000,000 ms; the 5L keeps the product in long
        // arithmetic.
        HRDateTime future = new HRDateTime(System.currentTimeMillis() + 5L * 24 * 3600 * 1000);
        HRStampData stamp = stampAndQueue(future);
        // Before sending, the stamp list shows it as pending.
        assertEquals(app.getString(R.string.attendance_stamp_send_status_pending), listedStatus(future));
        errorInfo sent = HRDequeueService.dequeue(app);
        assertTrue(sent.toString(), sent.isAllOk());
        // The refused stamp stays locally at -1, shown as rejected, and its task is removed from
        // the queue.
        assertEquals(-1, reload(stamp).getLocalModified());
        assertEquals(app.getString(R.string.attendance_stamp_send_status_rejected), listedStatus(future));
        assertFalse(queued());
    }

    /** The send status of the only stamp that the employee's stamp list shows for that day. */
    private String listedStatus(HRDateTime day) {
        HRModuleConfigStamps config = HRModuleConfigStamps.resolveModule(false);
        errorInfo err = new errorInfo();
        List<HRStampData> listed = HRStampData.listEmployeeStamps(config, IHRStamp.StampType.Attendance,
                config.getCurrentEmpIdent(), new HRDateRange(day.getDate(), day.getDate()), err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(1, listed.size());
        return listed.get(0).getSendStatusCaption(app);
    }

    @Test
    public void withoutTheServerTheTaskWaitsForTheNextRun() {
        HRStampData stamp = stampAndQueue(HRDateTime.now());
        server.stop();
        server = null;
        // With the server stopped the run reports an error and the row stays modified above 0.
        assertFalse(HRDequeueService.dequeue(app).isAllOk());
        assertTrue(reload(stamp).getLocalModified() > 0);
        errorInfo err = new errorInfo();
        HRQueueTask task = new HRQueueTask();
        // Iterating with a new container loads the first queued task into task, which is now
        // Retrying after one retry.
        assertTrue(task.iterateTasks(new DbIteratorContainer(), err));
        assertEquals(IZTask.TaskStatus.Retrying, task.getStatus());
        assertEquals(1, task.getRetries());
    }

    @Test
    public void aPasswordChangedMeanwhileReachesTheWaitingTasks() throws Exception {
        HRStampData stamp = stampAndQueue(HRDateTime.now());
        ERM_ChangePasswordTask change = new ERM_ChangePasswordTask();
        change.setContext(app);
        change.setOldPassword("Stamp#2024");
        change.setNewPassword("Stamp#2025");
        // get() waits for the password change to finish before the queue runs.
        errorInfo changed = change.execute().get();
        assertTrue(changed.toString(), changed.isAllOk());
        errorInfo sent = HRDequeueService.dequeue(app);
        assertTrue(sent.toString(), sent.isAllOk());
        // The stamp queued before the change is still accepted, so the waiting task sent with the
        // new password.
        assertEquals(0, reload(stamp).getLocalModified());
    }
}
