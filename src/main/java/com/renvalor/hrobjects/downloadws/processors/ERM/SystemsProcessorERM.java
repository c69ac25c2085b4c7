/*
 * Replaces the badge system rows with the elements of the systems array. The table is registered
 * first. Each element then fills one reused HRSystem, gets this run's sync stamp and is written,
 * and the loop stops at the first error.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.ERM.HRSystem;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

/**
 * Stores the downloaded badge systems ({"systems":[...]}); those no longer sent are deleted.
 */
public class SystemsProcessorERM extends HRJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk())
            return;
        // Registration comes before any write. Because an earlier error returns above this line,
        // the table is not registered in that case.
        getSyncContext().getSyncManager().addSyncTable(HRSystem.getTableNameSTATIC());
        JSONArray systems = getResponse().getJSONArray(HRSystem.JSON_ARRAY);
        HRSystem system = new HRSystem();
        for (int i = 0; i < systems.length() && err.isAllOk(); i++)
        {
            system.emptyValues();
            system.fromWebServiceValues(JSONObjectExt.getCopy(systems.getJSONObject(i)));
            getSyncContext().setSyncStamp(system);
            system.doReplace(err);
        }
    }
}
