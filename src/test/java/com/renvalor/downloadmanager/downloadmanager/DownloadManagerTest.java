/*
 * Drives DownloadManager with a one-job unit and a processor that report through static fields.
 * The unit's runJob counts each download and flags a change when the job's stored checksum for
 * news differs from 42. It writes a payload when the job asks for one. The processor records that
 * payload, or "unchanged" when it is called with nothing to process. setUp resets the database,
 * the cache lifetimes, the manager and both records before each test. The tests run a unit
 * synchronously, run it under a cache lifetime, and run it through the two queue services.
 */
package com.renvalor.downloadmanager.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbCacheManager;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IJobsProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Processor results in the order they arrived. The field is static because the processor
     * reaches the manager only as a class name, not as an instance the test holds.
     */
    static final List<String> processed = new ArrayList<>();
    /**
     * The number of runJob calls in the current test.
     */
    static int downloads;

    /** A unit with one job on the table "news" that downloads a text with checksum 42. */
    public static class NewsUnit implements IDownloadUnit {
        @Override public List<IDownloadJob> configureJobs(Context context) {
            // runJob reads the user parameter back to build the payload text.
            return Collections.singletonList(DownloadJob.builder().ofName("GetNews").onTarget("news")
                    .withParam("user", "mario", "mario").build());
        }
        @Override public void setRequirements(IDownloadJob job) { job.withRequirement(true); }
        @Override public void onPreRunJob(Context context, IDownloadJob job) { }
        @Override public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo err) {
            downloads++;
            // The first run finds no stored checksum of 42, so it has changes. Once setCrc has
            // stored 42, the next run reports none, and the processor is called through
            // onNoProcessData.
            job.setInfo(err).setHasChanges(job.getCurrentCrc("news") != 42).setCrc(42);
            if (job.shouldWritePayload()) {
                job.writePayload(context, "news for " + job.getParameters().getString("user"));
            }
            return job;
        }
        @Override public void report_error(Context context, IDownloadJob job, errorInfo err) { }
        @Override public void onPostRunJob(Context context, IDownloadJob job, errorInfo err) { }
        /**
         * The manager finds this unit's processor through this class name.
         */
        @Override public String getProcessorName() { return NewsProcessor.class.getName(); }
        @Override public boolean hasPreviousData(Context context) { return false; }
        @Override public String getTag() { return "news"; }
    }

    public static class NewsProcessor implements IJobsProcessor {
        @Override public void onPreProcessJobs(Context context, errorInfo err) { }
        @Override public void onPreProcessJob(Context context, IDownloadJob job, errorInfo err) { }
        @Override public void processJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo err) {
            // readPayload returns the text that runJob wrote through writePayload.
            processed.add((String) job.readPayload(context));
        }
        @Override public void onNoProcessData(Context context, IDownloadJob job, errorInfo err) {
            processed.add("unchanged");
        }
        @Override public void onPostProcessJob(Context context, IDownloadJob job, errorInfo err) { }
        @Override public void onPostProcessJobs(Context context, errorInfo err) { }
        @Override public IDownloadUnit getNextDownloadUnit() { return null; }
        @Override public boolean notifyObserversOnError() { return false; }
    }

    private Application app;
    private final errorInfo err = new errorInfo();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DbSelector.initLibrary(app, err);
        // An empty map gives no job a cache lifetime, so every run downloads again.
        DbCacheManager.initialize(Collections.<String, Long>emptyMap());
        DownloadManager.get().initialize(app);
        processed.clear();
        downloads = 0;
    }

    @Test
    public void runsAUnitAndHandsItsPayloadToTheProcessor() {
        DownloadManager.get().runSyncDownloadUnit(app, new NewsUnit(), null, err);
        assertTrue(err.isAllOk());
        assertEquals(Collections.singletonList("news for mario"), processed);

        // the server's checksum is unchanged: nothing to process the second time
        DownloadManager.get().runSyncDownloadUnit(app, new NewsUnit(), null, err);
        assertEquals(2, downloads);
        assertEquals("unchanged", processed.get(1));
    }

    @Test
    public void freshDataIsNotDownloadedAgainUntilTheCacheIsInvalidated() {
        // GetNews stays fresh for 3600000 ms, one hour, so the second run skips the download.
        // After invalidate the third run downloads again.
        DbCacheManager.initialize(Collections.singletonMap("GetNews", 3600000L));
        DownloadManager.get().runSyncDownloadUnit(app, new NewsUnit(), null, err);
        DownloadManager.get().runSyncDownloadUnit(app, new NewsUnit(), null, err);
        assertEquals(1, downloads);

        DbCacheManager.invalidate(err);
        DownloadManager.get().runSyncDownloadUnit(app, new NewsUnit(), null, err);
        assertEquals(2, downloads);
        // The skipped run reached the processor neither with a payload nor through
        // onNoProcessData, so only two results were recorded.
        assertEquals(2, processed.size());
        assertTrue(err.isAllOk());
    }

    @Test
    public void theServicesDownloadQueuedUnitsAndProcessThem() {
        // Both adds return false, and adding an equal unit again, even at UI priority, still
        // leaves one queued unit.
        assertFalse(DownloadManager.get().addDownloadUnit(app, new NewsUnit()));
        assertFalse(DownloadManager.get().addDownloadUnitUIPriority(app, new NewsUnit()));
        assertEquals(1, DownloadManager.get().getEnqueuedUnitsCount());

        // onHandleWork is called directly, as the job scheduler would call it. DownloadService
        // empties the unit queue and leaves the unit's processor queued under the tag news.
        Robolectric.buildService(DownloadService.class).create().get().onHandleWork(new Intent());
        assertFalse(DownloadManager.get().hasEnqueuedUnits());
        assertTrue(DownloadManager.get().hasEnqueuedProcessorByTag("news"));

        // ProcessDataService then runs the queued processor, which records the downloaded payload.
        Robolectric.buildService(ProcessDataService.class).create().get().onHandleWork(new Intent());
        assertFalse(DownloadManager.get().hasEnqueuedProcessors());
        assertEquals(Collections.singletonList("news for mario"), processed);
    }
}
