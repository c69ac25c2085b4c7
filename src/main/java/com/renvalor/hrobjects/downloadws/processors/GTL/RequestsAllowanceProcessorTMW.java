/*
 * Stores the teamwork allowance requests of one download job. Each object of the reply's
 * "requests" array is emptied into one reused request object, filled from a copy of the JSON and
 * replaced in its table. Once every row is written without error, and only if the job carries a
 * date range, rows of that range that were not written in this pass and have no local change are
 * deleted. A missing array writes nothing, but the delete still runs, so the range is emptied of
 * unchanged rows.
 */
package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.GTL.HRRequestAllowanceTMW;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.GTL.HRduGetRequestsAllowanceTMW;

import org.json.JSONArray;

/**
 * Stores the teamwork allowance requests downloaded by HRduGetRequestsAllowanceTMW; the requests
 * of the range that the server no longer sends are deleted, those changed in the app are kept.
 */
public class RequestsAllowanceProcessorTMW extends HRJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        IHRDateRange range = job.getParameters().getDateRange(HRduGetRequestsAllowanceTMW.DATE_RANGE_PARAM_KEY);
        JSONArray requests = getResponse().optJSONArray("requests");
        HRRequestAllowanceTMW request = new HRRequestAllowanceTMW();
        // The sync stamp is set once on the reused object before the loop, not once per row.
        getSyncContext().setSyncStamp(request);
        // The loop stops at the first row whose replace sets an error, and the delete below is
        // then skipped.
        for (int i = 0; requests != null && i < requests.length() && err.isAllOk(); i++)
        {
            request.emptyValues();
            request.fromWebServiceValues(JSONObjectExt.getCopy(requests.getJSONObject(i)));
            request.doReplace(err);
        }
        if (err.isAllOk() && range != null)
        {
            DbStatement stmt = DbSelector.get().createStatement();
            // A request overlaps the range when it ends on or after the range start and starts on
            // or before the range end. For a range of 1 to 31 March, a request from 25 February to
            // 2 March is deleted when stale, while one ending on 28 February is not.
            stmt.setSqlString("delete from " + HRRequestAllowanceTMW.getTableNameSTATIC() + " where sync_stamp < ? and local_modified = 0 and end_date >= ? and start_date <= ?");
            // The binds follow the placeholder order: sync level first, then range start and end.
            // Rows stamped below the current sync level are those this pass did not replace.
            stmt.bind(getSyncContext().getSyncLevel(err), 1, err).bind(range.getStartDate(), 2, err).bind(range.getEndDate(), 3, err);
            stmt.executeUpdateDelete(err);
        }
    }
}
