package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores the downloaded stamps ({"stamps":[...]}): a stamp already on the device (same employee,
 * date and time; a production stamp at a whole minute, as the production send gives the time to the
 * minute, else the employee's production stamp of that minute) is updated from the server unless it
 * still waits to be sent; a new one gets the next local row id.
 * Each stamp on the device stands for one downloaded stamp.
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
        HRStampData served = new HRStampData();
        Set<Long> matched = new HashSet<>();
        for (int i = 0; i < stamps.length() && executionInfo.isAllOk(); i++)
        {
            JSONObjectExt json = JSONObjectExt.getCopy(stamps.getJSONObject(i));
            stamp.emptyValues();
            stamp.setKeyFromWebService(json);
            boolean found = stamp.getByKey(executionInfo) && !matched.contains(stamp.getLocalRowId());
            if (!found && executionInfo.isAllOk() && Integer.parseInt(stamp.getItemTime().toDbField()) % 60 == 0)
            {
                served.fromWebServiceValuesERM(json, getExecutionUserId(), true);
                found = served.hasProduction() && getInSameMinute(stamp, served.getStampType(), matched, executionInfo);
            }
            if (!executionInfo.isAllOk())
                break;
            if (found && stamp.getLocalModified() > 0) {
                matched.add(stamp.getLocalRowId());
                continue;
            }
            if (!found) {
                stamp.emptyValues();
                stamp.setKeyFromWebService(json);
                stamp.setLocalRowId(nextRowId(stamp, executionInfo));
            }
            matched.add(stamp.getLocalRowId());
            stamp.fromWebServiceValuesERM(json, getExecutionUserId(), false);
            stamp.doReplace(executionInfo);
        }
    }

    /** Reads into stamp the first stamp of its employee and of the kind in the minute of its date and time that no downloaded stamp matched yet. */
    private static boolean getInSameMinute(HRStampData stamp, IHRStamp.StampType kind, Set<Long> matched, errorInfo err)
    {
        int minute = Math.floorDiv(Integer.parseInt(stamp.getItemTime().toDbField()), 60) * 60;
        DbQuery query = DbSelector.get(stamp.getDbID()).createQuery();
        query.setSqlString(stamp.getSelectString() + " where emp_company_id = ? and employee_id = ? and stamp_date = ? and stamp_time between ? and ? and stamp_type_value = ? order by stamp_time, local_row_id");
        query.setParameter(stamp.getEmpIdent().getCompanyId(), 0);
        query.setParameter(stamp.getEmpIdent().getEmpId(), 1);
        query.setParameter(stamp.getItemDate(), 2);
        query.setParameter(minute, 3);
        query.setParameter(minute + 59, 4);
        query.setParameter(kind.getAppCode(), 5);
        boolean found = false;
        if (query.open(err))
            while (!found && query.ReadNext(err) == DbQuery.QueryStatus.Ready)
                found = !matched.contains(query.getValue(0, 0L));
        if (found)
            stamp.getDbValues(query);
        query.close(err);
        return found;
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
