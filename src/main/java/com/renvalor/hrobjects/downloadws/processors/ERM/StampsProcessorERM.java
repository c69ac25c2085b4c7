package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

/**
 * Stores the downloaded stamps ({"stamps":[...]}): a stamp already on the device (same employee,
 * date and time) is updated from the server unless it still waits to be sent; a new one gets the
 * next local row id.
 */
public class StampsProcessorERM extends HRJobsProcessorJSON
{
    public static final String JSON_STAMPS = "stamps";

    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo executionInfo) throws Exception
    {
        if (!executionInfo.isAllOk() || !getResponse().has(JSON_STAMPS))
            return;
        JSONArray stamps = getResponse().getJSONArray(JSON_STAMPS);
        HRStampData stamp = new HRStampData();
        for (int i = 0; i < stamps.length() && executionInfo.isAllOk(); i++)
        {
            JSONObjectExt json = JSONObjectExt.getCopy(stamps.getJSONObject(i));
            stamp.emptyValues();
            stamp.setKeyFromWebService(json);
            boolean found = stamp.getByKey(executionInfo);
            if (!executionInfo.isAllOk())
                break;
            if (found && stamp.getLocalModified() > 0)
                continue;
            if (!found)
                stamp.setLocalRowId(nextRowId(stamp, executionInfo));
            stamp.fromWebServiceValuesERM(json, getExecutionUserId(), false);
            stamp.doReplace(executionInfo);
        }
    }

    private static long nextRowId(HRStampData stamp, errorInfo err)
    {
        DbSelect select = DbSelector.get(stamp.getDbID()).createSelect();
        select.setSqlString("select coalesce(max(local_row_id),0)+1 from " + stamp.getTableName());
        long next = select.select(err) ? select.getValue(0, 1L) : 1L;
        select.close(err);
        return next;
    }
}
