/*
 * Builds one job whose target is this class's name and runs it, with no parameters, against
 * routine usws_fmogetportalinfo through the generic data client; the processor is named by its
 * class name.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.processors.PortalInfoProcessor;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetDataClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the site's portal info (languages, web apps, licence ids; routine
 * usws_fmogetportalinfo), stored by PortalInfoProcessor.
 */
public class PortalInfoDownloadUnit extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "PortalInfoJob";

    public PortalInfoDownloadUnit() {
        // Every instance starts with ignoreCache set.
        setIgnoreCache(true);
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        // No table serves as target, so there is no stored CRC to read in runJob.
        jobs.add(createDefaultJobBuilder().ofName(JOB_NAME).onTarget(getClass().getName()).build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        if (info.isAllOk()) {
            // A string resource is passed where the other ERM units here pass 0, and no parameter
            // injector is added.
            HRwsERMGetDataClient client = new HRwsERMGetDataClient("usws_fmogetportalinfo", R.string.erm_portal_info_data_downloading, 0);
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return PortalInfoProcessor.class.getName();
    }
}
