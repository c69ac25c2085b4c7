package com.renvalor.hrobjects.downloadws.units.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HAU.HRAuditRule;
import com.renvalor.hrobjects.HAU.HRAuditSurvey;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.HAU.SurveysProcessorHAU;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_HAU_GetSurveys;
import com.renvalor.hrobjects.webservices.HRWS_HAU_SendSurveys;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension of {@link HRBaseDownloadUnit} for downloads of HAU data.
 * <p/>
 * This class configures the execution discharge of the HAU data and calls the corresponding web
 * services. After the download, the received data are saved.
 */

public class SurveysDownloadUnitHAU extends HRBaseDownloadUnit {
    /**
     * The three keys below store the constructor values on the job in configureJobs and read them
     * back in runJob. Both sides must use the same key and type: date range, boolean and int.
     */
    public static final String GET_HAU_SURVEYS_JOB_NAME = "GetSurveysHAU";
    public static final String DATE_RANGE_PARAM_KEY = "dateRangeKey";
    public static final String GET_EXPIRED_PARAM_KEY = "getExpiredKey";
    public static final String LIMIT_EXPIRED_PARAM_KEY = "limitExpiredKey";
    private IHRDateRange dates;
    private boolean get_expired;
    private int limit_expired;

    /**
     * @param b_dates the date ranges
     * @param get_expired if expired surveys should be included
     * @param limit_expired limit for expired surveys
     */
    public SurveysDownloadUnitHAU(IHRDateRange b_dates, boolean get_expired, int limit_expired) {
        this.dates = b_dates;
        this.get_expired = get_expired;
        this.limit_expired = limit_expired;
    }

    /**
     * One job covers both the survey and rule tables and carries the date range and the
     * expired-survey options as parameters.
     */
    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        // Configure the job for the download of the surveys
        jobs.add(createDefaultJobBuilder()
                .ofName(GET_HAU_SURVEYS_JOB_NAME)
                .onTarget(HRAuditSurvey.getTableNameSTATIC())
                .onTarget(HRAuditRule.getTableNameSTATIC())
                .withParam(DATE_RANGE_PARAM_KEY, dates)
                .withParam(GET_EXPIRED_PARAM_KEY, get_expired)
                .withParam(LIMIT_EXPIRED_PARAM_KEY, limit_expired)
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
            case GET_HAU_SURVEYS_JOB_NAME:
                // The job runs only with the module enabled and, outside demo mode, with no survey
                // send task queued and no survey data left to send. Demo mode short-circuits both
                // send checks.
                job.withRequirement(AppConfiguration.getModel().getModule("AUISPE").isEnabled())
                        .withRequirement(
                                ZPrefsContext.get().isInDemoMode() ||
                                        (!HRQueueTask.isTaskQueuedByType(HRWS_HAU_SendSurveys.class.getSimpleName(), info) &&
                                                !HRWS_HAU_SendSurveys.thereIsDataToSend()));
                break;
            default:
                break;
        }
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // An error already recorded in info skips the download, and the job is returned unchanged.
        if (info.isAllOk()) {
            switch (job.getJobName()) {
                // @formatter:off
                case GET_HAU_SURVEYS_JOB_NAME:
                    HRWS_HAU_GetSurveys surveys = new HRWS_HAU_GetSurveys(); // Download of the surveys

                    // The CRC is read from the rule table only, although the job also targets the
                    // survey table. The CRC returned by the service is stored back on the job.
                    long crc = job.getCurrentCrc(HRAuditRule.getTableNameSTATIC());
                    surveys.registerProgressPublisher(publisher);
                    // Values are read from the job parameters rather than the fields, so they are
                    // the ones attached in configureJobs.
                    surveys.addParameterInjector(crc,
                            job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY),
                            job.getParameters().getBoolean(GET_EXPIRED_PARAM_KEY),
                            job.getParameters().getInt(LIMIT_EXPIRED_PARAM_KEY));
                    surveys.execute(info);

                    job.setInfo(info)
                            .setHasChanges(surveys.hasChanges())
                            .setCrc(surveys.getCrc());

                    // The raw response is written only when the job asks for a payload.
                    if (job.shouldWritePayload()) job.writePayload(context, surveys.getResponse());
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
        return SurveysProcessorHAU.class.getName();
    }
}
