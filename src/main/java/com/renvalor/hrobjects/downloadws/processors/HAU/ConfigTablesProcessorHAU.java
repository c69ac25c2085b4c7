/*
 * Handles the download response of the configuration job, and only the job named
 * "GetConfigHAUJob"; any other job name is ignored. processConfig loads a copy of the response's
 * "user_profile" object into a new HRUserConfigHAU and writes it with doReplace. Every step is
 * skipped once executionInfo reports a failure. The class also adds two module codes to the list
 * the base class asks for.
 */
package com.renvalor.hrobjects.downloadws.processors.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HAU.HRUserConfigHAU;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;

import java.util.List;

public class ConfigTablesProcessorHAU extends ConfigDownloadJobsProcessorJSON {
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo executionInfo) throws Exception {
        if (executionInfo.isAllOk()) {
            switch (job.getJobName()) {
                case "GetConfigHAUJob": {
                    processConfig(context, job, executionInfo);
                    break;
                }
            }
        }
    }

    private void processConfig(Context context, IDownloadJob job, errorInfo executionInfo) throws Exception {
        if (executionInfo.isAllOk()){
            HRUserConfigHAU userConfigHAU = new HRUserConfigHAU();
            // The profile is copied before the table object reads it, so loading never works on
            // the response object itself.
            JSONObjectExt responseUserProfile = JSONObjectExt.getCopy(getResponse().getJSONObject("user_profile"));
            // Order matters: clear, fill from the copied profile, then doReplace, which reports
            // any write failure through executionInfo.
            userConfigHAU.emptyValues();
            userConfigHAU.fromWebServiceValues(responseUserProfile);
            userConfigHAU.doReplace(executionInfo);
            if (executionInfo.isAllOk()){

            }
        }
    }

    @Override
    protected void addManagedModulesCodes(List<String> moduleCodes) {
        // Both codes are appended to the caller's list as they are; nothing here checks for codes
        // already present.
        moduleCodes.add("AUISPE");
        moduleCodes.add("AUINCI");
    }
}
