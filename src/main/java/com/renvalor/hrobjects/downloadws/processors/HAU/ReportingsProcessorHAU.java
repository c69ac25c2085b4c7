/*
 * Stores the "reportings" array of a "GetReportingsHAU" response in two local tables,
 * HRAuditReporting and HRAuditUserReporting. Before any row is written, both tables are registered
 * with the sync manager. Then each array element fills one row of each table from the same JSON
 * copy, and each row gets the sync context's stamp. A dependent-table update is recorded only
 * after both rows of an element are written, and the first failed write ends the loop. A response
 * without "reportings", or an earlier failure in executionInfo, leaves both tables untouched.
 */
package com.renvalor.hrobjects.downloadws.processors.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HAU.HRAuditReporting;
import com.renvalor.hrobjects.HAU.HRAuditUserReporting;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

public class ReportingsProcessorHAU extends HRJobsProcessorJSON {
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo executionInfo) throws Exception {
        if (executionInfo.isAllOk()) {
            switch (job.getJobName()) {
                case "GetReportingsHAU": {
                    processTablesHAU(context, job, executionInfo);
                    break;
                }
            }
        }
    }

    private void processTablesHAU(Context context, IDownloadJob job, errorInfo executionInfo) throws Exception {
        if (executionInfo.isAllOk() && getResponse().has("reportings")){
            HRAuditReporting table = new HRAuditReporting();
            HRAuditUserReporting tableUsr = new HRAuditUserReporting();
            // Both tables are registered for sync before any row is written. The user table is
            // scoped to the executing user id; a reporting the user changed that the server has not
            // taken (local_modified not 0) keeps both its rows.
            getSyncContext().getSyncManager().addSyncTable_CustomWhere(HRAuditReporting.getTableNameSTATIC(), "local_modified = 0");
            getSyncContext().getSyncManager().addSyncTable_CustomWhere(HRAuditUserReporting.getTableNameSTATIC(), "user_id = ? and row_uuid not in (select row_uuid from " + HRAuditReporting.getTableNameSTATIC() + " where local_modified <> 0)", getExecutionUserId());
            // The web-service user id and name are set once, before the loop, because the same
            // table object is reused for every element.
            table.setWebServiceUserId(getExecutionUserId());
            table.setWebServiceUsername(getExecutionUsername());
            // Initialized once here; each element whose two rows are both written then adds one
            // DepTblUpd_record call.
            table.DepTblUpd_initialize();
            JSONObjectExt jsonObjectExt;
            JSONArray jsonArray = getResponse().getJSONArray("reportings");
            for (int i = 0; i < jsonArray.length() && executionInfo.isAllOk(); i++){
                jsonObjectExt = JSONObjectExt.getCopy(jsonArray.getJSONObject(i));
                table.emptyValues();
                table.fromWebServiceValues(jsonObjectExt);
                // The stamp is set after loading and before doReplace, so the written row carries
                // the current sync stamp.
                getSyncContext().setSyncStamp(table);
                table.doReplace(executionInfo);

                if (executionInfo.isAllOk()){
                    tableUsr.emptyValues();
                    getSyncContext().setSyncStamp(tableUsr);
                    // The user id is set after emptyValues on every element, so each user row
                    // stays tied to the executing user, the same user the registered sync filter
                    // is scoped to.
                    tableUsr.setUserId(getExecutionUserId());
                    tableUsr.fromWebServiceValues(jsonObjectExt);
                    tableUsr.doReplace(executionInfo);

                    if (executionInfo.isAllOk()){
                        // A fresh errorInfo keeps a failure in recording the dependency out of
                        // executionInfo, so that failure does not stop the loop.
                        table.DepTblUpd_record(new errorInfo());
                    }
                    else {
                        break;
                    }
                }
                else {
                    // If the reporting row fails, its user row is not written and later elements
                    // are skipped.
                    break;
                }
            }
        }
    }
}
