/*
 * Stores the downloaded company values with a raw SQL replace per value, bound to the pass's sync
 * level, after registering company_values with the sync manager. A missing "company_values" array,
 * or a value without company_id or value_key, throws; the base class records the error and the
 * pass is rolled back. addManagedModulesCodes names three module codes for the config base class.
 */
package com.renvalor.hrobjects.downloadws.processors.HR1;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Stores the downloaded payroll settings ({"company_values":[{company_id, value_key, value_str}]})
 * in company_values; those no longer sent are deleted. The GTL modules, whose activity levels
 * are named there, then load their configuration again.
 */
public class ConfigProcessorHR1 extends ConfigDownloadJobsProcessorJSON
{
    /**
     * The SQL string spells the table name literally, so changing this constant alone does not
     * change the statement.
     */
    public static final String TABLE = "company_values";

    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk())
            return;
        getSyncContext().getSyncManager().addSyncTable(TABLE);
        // The level is read once, and all rows of the job get the same stamp. Here the stamp is
        // bound as the fourth column instead of going through setSyncStamp.
        int sync_level = getSyncContext().getSyncLevel(err);
        JSONArray values = getResponse().getJSONArray("company_values");
        for (int i = 0; i < values.length() && err.isAllOk(); i++)
        {
            JSONObject value = values.getJSONObject(i);
            // A new statement is created and prepared for each value.
            DbStatement stmt = DbSelector.get().createStatement();
            // replace into inserts the row, or on a unique-key conflict deletes the old row and
            // inserts this one.
            stmt.setSqlString("replace into company_values(company_id, value_key, value_str, sync_stamp) values(?, ?, ?, ?)");
            stmt.bind(value.getString("company_id"), 1, err)
                .bind(value.getString("value_key"), 2, err)
                .bind(value.optString("value_str"), 3, err)
                .bind(sync_level, 4, err);
            stmt.executeUpdateDelete(err);
        }
    }

    @Override
    protected void addManagedModulesCodes(List<String> moduleCodes)
    {
        // These three codes are appended, in this order, to the list supplied by the caller.
        moduleCodes.add("AP400");
        moduleCodes.add("AP401");
        moduleCodes.add("AP405");
    }
}
