/*
 * Defines one job on the country table and runs it against routine usws_fmogetcountryinfos through
 * the generic data client. The only parameter sent is a CRC, and the processor is named by its
 * class name.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.downloadws.processors.ERM.CountryInfosProcessorERM;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetDataClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the countries (routine usws_fmogetcountryinfos); CountryInfosProcessorERM stores them.
 * Ignoring the cache, it asks the whole list, whatever the device already holds.
 */
public class HRduERMGetCountryInfos extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetCountryInfosERM";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HRCountry.getTableNameSTATIC())

                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        if (info.isAllOk()) {
            HRwsERMGetDataClient client = new HRwsERMGetDataClient("usws_fmogetcountryinfos", 0, 0);
            // ignoreCache is inherited, and this unit never sets it. When it is set, 0 is sent in
            // place of the stored CRC; otherwise the country table's current CRC goes with the
            // request.
            client.addParameterInjector(ignoreCache ? 0 : job.getCurrentCrc(HRCountry.getTableNameSTATIC()));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return CountryInfosProcessorERM.class.getName();
    }
}
