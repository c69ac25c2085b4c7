/*
 * Writes one lock row per element of the optional locks array through a plain SQL replace and
 * stamps each row with the current sync level. No table is registered with the sync manager here.
 * The loop stops at the first error.
 */
package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.GTL.HRUsersLockedTMW;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

/**
 * Stores the lock state of the employees that LockEmployeesDownloadUnitTMW locked or unlocked.
 */
public class LockEmployeesProcessorTMW extends HRJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        // The err.isAllOk() test in the loop condition is the only error check, so an earlier
        // error stops the loop before its first row is written.
        JSONArray locks = getResponse().optJSONArray("locks");
        for (int i = 0; locks != null && i < locks.length() && err.isAllOk(); i++)
        {
            JSONObjectExt lock = JSONObjectExt.getCopy(locks.getJSONObject(i));
            DbStatement stmt = DbSelector.get().createStatement();
            stmt.setSqlString("replace into " + HRUsersLockedTMW.getTableNameSTATIC() + "(company_id, emp_id, user_id, is_locked, sync_stamp) values(?, ?, ?, ?, ?)");
            // getInt and getBoolean throw if user_id or is_locked is missing or cannot be
            // converted, which ends the method with an exception.
            stmt.bind(lock.getString("company_id"), 1, err).bind(lock.getString("emp_id"), 2, err)
                    .bind(lock.getInt("user_id"), 3, err).bind(lock.getBoolean("is_locked"), 4, err)
                    .bind(getSyncContext().getSyncLevel(err), 5, err);
            stmt.executeUpdateDelete(err);
        }
    }
}
