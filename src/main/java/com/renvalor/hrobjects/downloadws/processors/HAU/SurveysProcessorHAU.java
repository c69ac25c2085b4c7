/*
 * Runs the "GetSurveysHAU" job in fixed stages. It processes the response's audit rules into
 * HRAuditRule, customizes that table's sync for the date range, and purges HRAuditRuleSE. It then
 * merges the "surveys" array into HRAuditSurvey, customizes that table's sync, and finally purges
 * HRAuditSurveySE. The job's date range, get-expired flag and expired limit come from its
 * parameters and are passed to the survey sync and the survey purge. Each stage checks
 * executionInfo first, so the first failure skips every later stage.
 */
package com.renvalor.hrobjects.downloadws.processors.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HAU.HRAuditRule;
import com.renvalor.hrobjects.HAU.HRAuditRuleSE;
import com.renvalor.hrobjects.HAU.HRAuditSurvey;
import com.renvalor.hrobjects.HAU.HRAuditSurveySE;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;
import org.json.JSONException;

public class SurveysProcessorHAU extends HRJobsProcessorJSON {
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo executionInfo) throws Exception {
        if (executionInfo.isAllOk()) {
            switch (job.getJobName()) {
                case "GetSurveysHAU": {
                    // The three values are read from the job parameters under fixed keys and
                    // passed on unchanged.
                    processTablesHAU(context, job, job.getParameters().getDateRange("dateRangeKey"),
                                                    job.getParameters().getBoolean("getExpiredKey"),
                                                    job.getParameters().getInt("limitExpiredKey"),
                                                    executionInfo);
                    break;
                }
            }
        }
    }

    private void processTablesHAU(Context context, IDownloadJob job, IHRDateRange dateRange, boolean getExpired, int limitExpired, errorInfo executionInfo) throws Exception {
        if (executionInfo.isAllOk()) {
            HRAuditRule auditRule = new HRAuditRule();
            auditRule.setWebServiceUserId(getExecutionUserId());
            auditRule.setWebServiceUsername(getExecutionUsername());
            auditRule.processDataFromWebServiceResponse(getResponse(), (short) 1, false, getSyncContext(), executionInfo);
        }

        if (executionInfo.isAllOk()) {
            // This runs after the rule rows are processed, so the sync settings for the date range
            // are applied to the rules just written.
            HRAuditRule.customSyncTable(dateRange, getSyncContext(), executionInfo);
        }

        if (executionInfo.isAllOk()){
            HRAuditRuleSE auditRuleSE = new HRAuditRuleSE();
            auditRuleSE.purge(executionInfo);
        }

        if (executionInfo.isAllOk() && getResponse().has("surveys")){
            HRAuditSurvey table = new HRAuditSurvey();
            table.setWebServiceUserId(getExecutionUserId());
            table.setWebServiceUsername(getExecutionUsername());
            // Unlike the reportings path, initialization here reports through executionInfo; if it
            // fails, the loop is skipped and so is the survey sync below.
            table.DepTblUpd_initialize(executionInfo);
            if (executionInfo.isAllOk()) {
                JSONObjectExt jsonObjectExt;
                JSONArray jsonArray = getResponse().getJSONArray("surveys");
                for (int i = 0; i < jsonArray.length() && executionInfo.isAllOk(); i ++) {
                    try {
                        jsonObjectExt = JSONObjectExt.getCopy(jsonArray.getJSONObject(i));
                        table.emptyValues();
                        // Only the key fields are loaded first. getByPrimaryKey then looks up the
                        // stored row, and the data fields are applied over whatever that lookup
                        // loaded.
                        table.fromWebServiceValues_key(jsonObjectExt);
                        // A lookup that reports failure through executionInfo ends the loop
                        // without writing this element.
                        table.getByPrimaryKey(executionInfo);
                        if (executionInfo.isAllOk()) {
                            table.fromWebServiceValues_data(jsonObjectExt);
                            getSyncContext().setSyncStamp(table);
                            table.doReplace(executionInfo);
                            if (executionInfo.isAllOk()){
                                // A fresh errorInfo keeps a dependency-recording failure from
                                // stopping the remaining surveys.
                                table.DepTblUpd_record(new errorInfo());
                            }
                            else{
                                break;
                            }
                        }
                        else{
                            break;
                        }
                    } catch (JSONException e) {
                        Logger.Log(e);
                    }
                }
            }
            if (executionInfo.isAllOk()){
                // This runs only when the response had a "surveys" array, after all of its rows
                // are processed.
                HRAuditSurvey.customSyncTable(dateRange,getExpired, limitExpired, getSyncContext(), executionInfo);
            }
        }

        if (executionInfo.isAllOk()){
            // The purge is outside the "surveys" block, so it runs even when the response carries
            // no surveys, as long as no earlier stage failed.
            HRAuditSurveySE.purge(dateRange, getExpired, limitExpired, getSyncContext(), executionInfo);
        }
    }
}
