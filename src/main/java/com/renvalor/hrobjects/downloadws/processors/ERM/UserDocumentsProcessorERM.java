/*
 * Writes one table of user documents, chosen by the job's first target, from the documents array
 * of the answer. Each element fills document. A second object, local, looks up the stored row with
 * the same key, and if that row has pending marks its values replace the downloaded ones. The
 * table is registered for the execution user only.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.HRUserDocument;
import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

/**
 * Stores the downloaded workspace documents ({"documents":[...]}) of the logged user in the
 * job's table; the user's documents no longer listed are deleted. A document whose marks are
 * still to be sent keeps them.
 */
public class UserDocumentsProcessorERM extends HRJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk())
            return;
        // Only the first target is used; factoryDocument maps it to a document class and falls
        // back to company communications for any name it does not match.
        String table = job.getTargets().get(0);
        int userId = getExecutionUserId();
        HRUserDocument document = factoryDocument(table);
        HRUserDocument local = factoryDocument(table);
        getSyncContext().getSyncManager().addSyncTable(table, userId);
        JSONArray items = getResponse().getJSONArray("documents");
        for (int i = 0; i < items.length() && err.isAllOk(); i++)
        {
            document.emptyValues();
            document.fromWebServiceValues(JSONObjectExt.getCopy(items.getJSONObject(i)));
            document.setUserId(userId);
            local.emptyValues();
            local.setUserId(userId);
            // cloneValues copies the downloaded fields, key included, into local, so
            // getByPrimaryKey looks up the same row.
            local.cloneValues(document);
            // If the stored row exists and is pending, document takes the stored values. Otherwise
            // the downloaded row is written with localModified reset to 0.
            if (local.getByPrimaryKey(err) && local.isPendingCondition())
                document.cloneValues(local);
            else
                document.setLocalModified((short) 0);
            getSyncContext().setSyncStamp(document);
            document.doReplace(err);
        }
    }

    private static HRUserDocument factoryDocument(String table)
    {
        if (HRUserPersonalDocument.getTableNameSTATIC().equals(table))
            return new HRUserPersonalDocument();
        if (HRUserNotification.getTableNameSTATIC().equals(table))
            return new HRUserNotification();
        return new HRUserCompanyCommunication();
    }
}
