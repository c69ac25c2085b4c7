/*
 * Stores teamwork diary data in one of two ways, chosen by job name, for the target employees and
 * date range found in the job parameters. The protobuf job hands its typed payload, the targets,
 * the range and the sync context to HRwsGTLGetTeamworkDiaryData2Parser. The JSON job first deletes
 * the teamwork day data of the targets over the range, then replaces one timesheet item per row of
 * the reply's teamwork array. Any other job name, or an error already recorded, stores nothing.
 */
package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.GTL.HRTimesheetItemData;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.downloadws.units.GTL.TeamworkDataDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsGTLGetTeamworkDiaryData2Parser;
import com.renvalor.hrremotedatalib.ws.HRwsGTLGetTeamworkDiaryData2Response;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;

/**
 * Stores the teamwork diary data downloaded by TeamworkDataDownloadUnit: the protobuf reply
 * through HRwsGTLGetTeamworkDiaryData2Parser, the JSON one as the diary rows of the range.
 */
public class TeamworkDataProcessor extends HRBaseJobsProcessor
{
    @Override
    protected void internalProcessJobs(Context context, IDownloadJob job, IProgressPublisher progress_publisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk())
            return;
        // When the parameter is absent, an empty HRTargetsHRW is used as the default, so targets
        // is never null below.
        HRTargetsHRW targets = job.getParameters().getObject(TeamworkDataDownloadUnit.TARGETS_PARAM_KEY, new HRTargetsHRW());
        // The range can be null, and it is passed on as it is to the parser and to the delete.
        IHRDateRange range = job.getParameters().getDateRange(TeamworkDataDownloadUnit.DATE_RANGE_PARAM_KEY);
        switch (job.getJobName())
        {
            case TeamworkDataDownloadUnit.GET_TEAMWORK_DATA_PROTO_JOB_NAME:
                new HRwsGTLGetTeamworkDiaryData2Parser(targets, range)
                        .parseResponse((HRwsGTLGetTeamworkDiaryData2Response) job.readPayload(context), getSyncContext(), progress_publisher, err);
                break;
            case TeamworkDataDownloadUnit.GET_TEAMWORK_DATA_JOB_NAME:
                JSONObjectExt response = ((ZWebServiceResponseJSON) job.readPayload(context)).getPayload();
                // The delete runs before the array is read, so a reply with no teamwork rows
                // leaves the range empty for these employees.
                HRTimesheetItemData.deleteDayRangeDataTMW(targets.getEmpIdentList(), range, false, err);
                JSONArray rows = response.optJSONArray(HRTimesheetItemData.JSON_TEAMWORK);
                HRTimesheetItemData item = new HRTimesheetItemData();
                // The stamp is set once on the reused item, before the loop.
                getSyncContext().setSyncStamp(item);
                for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
                {
                    item.emptyValues();
                    item.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)), IHRRequest.WorkflowModule.WF_Teamwork);
                    // The item number is the row's index in the reply, so rows 0, 1 and 2 are
                    // stored as items 0, 1 and 2, in the reply's order.
                    item.setItemNr(i);
                    item.doReplace(err);
                }
                break;
        }
    }
}
