/*
 * Writes each downloaded geofence with this run's sync stamp, stopping at the first failed write.
 * After the job, it reloads the stamp modules through the shared helper, which also notifies the
 * screens observing menuChoices.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.ERM.HREmployeeGeoFence;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.ws.HRwsERMGetPositionsClient;
import com.renvalor.hrprotobuf.erm.HrErmData;

import java.util.Arrays;
import java.util.List;

/**
 * Stores the downloaded positions; those the server no longer sends are deleted. The stamp modules,
 * which read the employees' geofences with their configuration, then load it again.
 */
public class PositionsProcessorERM extends HRBaseJobsProcessor
{
    /** The modules whose configuration reads the employees' geofences and stamp checks. */
    public static final List<String> STAMP_MODULES = Arrays.asList("AP010", "AP011", "AP012", "AP400", "AP401");

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob job, IProgressPublisher progress_publisher, errorInfo error_info) throws Exception
    {
        if (!error_info.isAllOk())
            return;
        HRwsERMGetPositionsClient.Response response = (HRwsERMGetPositionsClient.Response) job.readPayload(context);
        // The table is registered before any row is stamped.
        getSyncContext().getSyncManager().addSyncTable(HREmployeeGeoFence.getTableNameSTATIC());
        HREmployeeGeoFence geofence = new HREmployeeGeoFence();
        for (HrErmData.ERMGeoFenceRecord record : response.getPayload().getGeofencesList())
        {
            // One object is reused for every record, so it is emptied first.
            geofence.emptyValues();
            geofence.fromProto(record);
            getSyncContext().setSyncStamp(geofence);
            geofence.doReplace(error_info);
            // The check comes after the write, so the failing record is the last one tried.
            if (!error_info.isAllOk())
                break;
        }
    }

    @Override
    public void onPostProcessJobs(Context context, errorInfo err)
    {
        super.onPostProcessJobs(context, err);
        // Runs only when neither the job nor the base post-processing reported an error;
        // reloadModulesConfig skips codes whose module is missing or unavailable.
        if (err.isAllOk())
            ConfigDownloadJobsProcessorJSON.reloadModulesConfig(STAMP_MODULES);
    }
}
