package com.renvalor.hrobjects.downloadws.units.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HAU.HRAuditReporting;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.HAU.ReportingsProcessorHAU;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_HAU_GetReportings;
import com.renvalor.hrobjects.webservices.HRWS_HAU_SendReportings;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension of {@link HRBaseDownloadUnit} for downloads of HAU data.
 * <p/>
 * This class configures the execution discharge of the HAU data and calls the corresponding web
 * services. After the download, the received data are saved.
 */

public class ReportingsDownloadUnitHAU extends HRBaseDownloadUnit {
    /**
     * The same name keys the job in configureJobs, setRequirements and runJob. A job whose name
     * matches no case is returned by runJob without being run.
     */
    public static final String GET_HAU_REPORTINGS_JOB_NAME = "GetReportingsHAU";

    /**
     * No specific parameters required
     */
    public ReportingsDownloadUnitHAU() {
    }

    /**
     * Builds a single job on the reporting table with no parameters, since runJob needs only the
     * CRC stored for that table.
     */
    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        // Configure the job for the download of the reportings
        jobs.add(createDefaultJobBuilder()
                .ofName(GET_HAU_REPORTINGS_JOB_NAME)
                .onTarget(HRAuditReporting.getTableNameSTATIC())
                .build());
        return jobs;
    }

    /**
     * Configure the requirements for the hau jobs. Download shall be executed only when
     * the HAU module is enabled and if there are not modified data to send.
     *
     * @param job the job to be configured
     */
    @Override
    public void setRequirements(IDownloadJob job) {
        // Scratch error holder for the queue lookup. Its contents are not read afterwards, so a
        // lookup error alone does not block the job.
        errorInfo info = new errorInfo();

        switch (job.getJobName()) {
            case GET_HAU_REPORTINGS_JOB_NAME:
                // The job runs only with the module enabled and, outside demo mode, with no send
                // task queued and nothing left to send. In demo mode the || short-circuits, so
                // neither send check is evaluated.
                job.withRequirement(AppConfiguration.getModel().getModule("AUINCI").isEnabled())
                        .withRequirement(
                                ZPrefsContext.get().isInDemoMode() ||
                                        (!HRQueueTask.isTaskQueuedByType(HRWS_HAU_SendReportings.class.getSimpleName(), info) &&
                                                !HRWS_HAU_SendReportings.thereIsDataToSend()));
                break;
            default:
                break;
        }
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // An error already recorded in info skips the download, and the job is returned as
        // received.
        if (info.isAllOk()) {
            switch (job.getJobName()) {
                // @formatter:off
                case GET_HAU_REPORTINGS_JOB_NAME:
                    HRWS_HAU_GetReportings reportings = new HRWS_HAU_GetReportings(); // Download of the reportings

                    // The CRC last stored for the reporting table is sent, and the CRC returned by
                    // the service replaces it on the job.
                    long crc = job.getCurrentCrc(HRAuditReporting.getTableNameSTATIC());
                    reportings.registerProgressPublisher(publisher);
                    reportings.addParameterInjector(crc);
                    reportings.execute(info);

                    job.setInfo(info)
                            .setHasChanges(reportings.hasChanges())
                            .setCrc(reportings.getCrc());

                    if (job.shouldWritePayload()) job.writePayload(context, reportings.getResponse());
                    break;
                default:
                    break;
                    // @formatter:on
            }
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return ReportingsProcessorHAU.class.getName();
    }
}
