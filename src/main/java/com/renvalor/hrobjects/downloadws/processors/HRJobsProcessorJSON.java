package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A processor of jobs whose payload is a JSON reply: it hands the reply's payload, its API level
 * and the user the download ran for to processJSON.
 */
public abstract class HRJobsProcessorJSON extends HRBaseJobsProcessor
{
    private JSONObjectExt response;
    private int api_level;

    protected abstract void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo executionInfo) throws Exception;

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob job, IProgressPublisher progress_publisher, errorInfo error_info) throws Exception
    {
        if (!error_info.isAllOk())
            return;
        Object payload = job.readPayload(context);
        if (payload instanceof ZWebServiceResponseJSON)
        {
            ZWebServiceResponseJSON json = (ZWebServiceResponseJSON) payload;
            response = json.getPayload();
            api_level = json.APIlevel();
        }
        else
        {
            response = payload instanceof JSONObject ? JSONObjectExt.getCopy((JSONObject) payload) : new JSONObjectExt();
            api_level = 0;
        }
        processJSON(context, job, progress_publisher, error_info);
    }

    protected JSONObjectExt getResponse()
    {
        return response;
    }

    /** Fills a row from an object of a reply's array. */
    protected interface RowReader<T>
    {
        void read(T row, JSONObjectExt json) throws Exception;
    }

    /**
     * Stores a row for each object of the reply's array name (none when the reply has no such
     * array): the row is emptied, filled by reader, stamped with the sync level and replaced; the
     * first error stops it.
     */
    protected <T extends DbSyncableDao> void replaceRows(String name, T row, RowReader<T> reader, errorInfo err) throws Exception
    {
        JSONArray rows = getResponse().optJSONArray(name);
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            JSONObjectExt json = JSONObjectExt.getCopy(rows.getJSONObject(i));
            row.emptyValues();
            reader.read(row, json);
            getSyncContext().setSyncStamp(row);
            row.doReplace(err);
        }
    }

    protected int getApiLevel()
    {
        return api_level;
    }

    protected int getExecutionUserId()
    {
        return HRAppBasket.get().getLoggedUser() != null ? HRAppBasket.get().getLoggedUser().getUserId() : 0;
    }

    protected String getExecutionUsername()
    {
        return ZPrefsContext.get().getSiteUsername();
    }
}
