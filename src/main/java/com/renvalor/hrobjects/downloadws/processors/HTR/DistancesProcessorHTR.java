/*
 * Writes the distances array of a JSON reply into the distances table, after registering that
 * table with the sync manager. No job name is checked, so every job given to this processor is
 * handled.
 */
package com.renvalor.hrobjects.downloadws.processors.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HTR.HTRDistance;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

/**
 * Stores the downloaded distances (array distances); they replace the table.
 */
public class DistancesProcessorHTR extends HRJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk())
            return;
        // The table is registered even when the reply has no distances array; in that case no row
        // is written.
        getSyncContext().getSyncManager().addSyncTable(HTRDistance.getTableNameSTATIC());
        JSONArray rows = getResponse().optJSONArray("distances");
        HTRDistance distance = new HTRDistance();
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            // One instance serves every record, and emptyValues clears the previous record's
            // values before the next one is read.
            distance.emptyValues();
            distance.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            getSyncContext().setSyncStamp(distance);
            distance.doReplace(err);
        }
    }
}
