/*
 * Sets up and runs the car fleet downloads, as two jobs that both carry the date range passed to
 * the constructor: a bulk job over sixteen fleet and booking tables and a job for the user
 * availability table. configureJobs builds the jobs under fixed names. setRequirements and runJob
 * switch on those names, so each job gets its gates and its web service from its name alone.
 * setRequirements makes a job depend on the CARAPP module and, outside demo mode, on none of nine
 * send-type tasks being queued. runJob calls the matching service, copies its result flags onto
 * the job and may write the raw response as the job's payload.
 */
package com.renvalor.hrobjects.downloadws.units.HCF;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HCF.HRCarBookingRequest;
import com.renvalor.hrobjects.HCF.HRCarBookingReservation;
import com.renvalor.hrobjects.HCF.HRCarBookingUserAvailability;
import com.renvalor.hrobjects.HCF.HRCarFleetAccident;
import com.renvalor.hrobjects.HCF.HRCarFleetAccidentDetail;
import com.renvalor.hrobjects.HCF.HRCarFleetAttachments;
import com.renvalor.hrobjects.HCF.HRCarFleetConsumption;
import com.renvalor.hrobjects.HCF.HRCarFleetFailure;
import com.renvalor.hrobjects.HCF.HRCarFleetFailureDetail;
import com.renvalor.hrobjects.HCF.HRCarFleetFine;
import com.renvalor.hrobjects.HCF.HRCarFleetMaintenanceDeadline;
import com.renvalor.hrobjects.HCF.HRCarFleetMaintenanceHistory;
import com.renvalor.hrobjects.HCF.HRCarFleetMaintenanceHistoryDetail;
import com.renvalor.hrobjects.HCF.HRCarFleetPermit;
import com.renvalor.hrobjects.HCF.HRCarFleetRefuel;
import com.renvalor.hrobjects.HCF.HRCarFleetTelemetry;
import com.renvalor.hrobjects.HCF.HRCarFleetToll;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.HCF.DataTablesProcessorHCF;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_HCF_AdvanceFines;
import com.renvalor.hrobjects.webservices.HRWS_HCF_GetCarFleetData;
import com.renvalor.hrobjects.webservices.HRWS_HCF_GetCarFleetUserAvailability;
import com.renvalor.hrobjects.webservices.HRWS_HCF_SendAccidents;
import com.renvalor.hrobjects.webservices.HRWS_HCF_SendBookingRequest;
import com.renvalor.hrobjects.webservices.HRWS_HCF_SendDeadlines;
import com.renvalor.hrobjects.webservices.HRWS_HCF_SendFailures;
import com.renvalor.hrobjects.webservices.HRWS_HCF_SendMaintenances;
import com.renvalor.hrobjects.webservices.HRWS_HCF_SendRefuels;
import com.renvalor.hrobjects.webservices.HRWS_HCF_SendTelemetries;
import com.renvalor.hrobjects.webservices.HRWS_HCF_SendTolls;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileCrc;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension of {@link HRBaseDownloadUnit} for downloads of HCF data.
 * <p/>
 * This class configures the discharge of the data HCF and calls the respective web services.
 * After the download, the received data are saved.
 */

public class DataDownloadUnitHCF extends HRBaseDownloadUnit {
    /**
     * This name, and the one below, are the keys that setRequirements and runJob switch on; a job
     * with any other name gets no requirements and does no work.
     */
    public static final String GET_CARFLEET_DATA_JOB_NAME = "GetCarFleetDataJob";
    public static final String GET_CAR_BOOKING_USER_AVAILABILITY_JOB_NAME = "GetCarBookingUserAvailability";
    /**
     * Key under which the date range is stored on each job and read back in runJob.
     */
    public static final String DATE_RANGE_PARAM_KEY = "dateRangeKey";
    /**
     * Attached to both jobs in configureJobs; runJob takes the range from the job's parameters,
     * not from this field.
     */
    private IHRDateRange dates;

    /**
     * @param dates the date range for the download
     */
    public DataDownloadUnitHCF(IHRDateRange dates) {
        this.dates = dates;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        // Both jobs get the same date range reference.
        List<IDownloadJob> jobs = new ArrayList<>();
        // Configure the job for the download of the data CarFleet
        jobs.add(createDefaultJobBuilder()
                .ofName(GET_CARFLEET_DATA_JOB_NAME)
                .onTarget(HRCarFleetRefuel.getTableNameSTATIC())
                .onTarget(HRCarFleetTelemetry.getTableNameSTATIC())
                .onTarget(HRCarFleetMaintenanceDeadline.getTableNameSTATIC())
                .onTarget(HRCarFleetMaintenanceHistory.getTableNameSTATIC())
                .onTarget(HRCarFleetMaintenanceHistoryDetail.getTableNameSTATIC())
                .onTarget(HRCarFleetFailure.getTableNameSTATIC())
                .onTarget(HRCarFleetFailureDetail.getTableNameSTATIC())
                .onTarget(HRCarFleetAccident.getTableNameSTATIC())
                .onTarget(HRCarFleetAccidentDetail.getTableNameSTATIC())
                .onTarget(HRCarFleetToll.getTableNameSTATIC())
                .onTarget(HRCarFleetFine.getTableNameSTATIC())
                .onTarget(HRCarBookingRequest.getTableNameSTATIC())
                .onTarget(HRCarBookingReservation.getTableNameSTATIC())
                .onTarget(HRCarFleetPermit.getTableNameSTATIC())
                .onTarget(HRCarFleetAttachments.getTableNameSTATIC())
                .onTarget(HRCarFleetConsumption.getTableNameSTATIC())
                .withParam(DATE_RANGE_PARAM_KEY, dates)
                .build());

        // Configure the job for the download of the data CarBooking
        jobs.add(createDefaultJobBuilder()
                .ofName(GET_CAR_BOOKING_USER_AVAILABILITY_JOB_NAME)
                .onTarget(HRCarBookingUserAvailability.getTableNameSTATIC())
                .withParam(DATE_RANGE_PARAM_KEY, dates)
                .build());
        // The list always holds two jobs, the bulk fleet job first.
        return jobs;
    }

    /**
     * Configure the requirements for the HCF jobs. Download shall be executed only when
     * the HCF module is enabled and if there are not modified data to send.
     *
     * @param job the job to be configured
     */
    @Override
    public void setRequirements(IDownloadJob job) {
        // Receives any error from the queue lookups below; it is neither returned nor checked
        // here.
        errorInfo info = new errorInfo();
        switch (job.getJobName()) {
            // The fall-through gives both jobs exactly the same gates, so a queued fleet send task
            // also holds back the availability download.
            case GET_CARFLEET_DATA_JOB_NAME:
            case GET_CAR_BOOKING_USER_AVAILABILITY_JOB_NAME:
                // Each requirement is a boolean computed now, not later. The || skips the queue
                // lookup in demo mode. For example, outside demo mode with a SendTolls task
                // queued, that requirement is false while the others may still be true.
                job.withRequirement(AppConfiguration.getModel().getModule("CARAPP").isEnabled())
                        .withRequirement(ZPrefsContext.get().isInDemoMode() ||
                                !HRQueueTask.isTaskQueuedByType(HRWS_HCF_SendRefuels.class.getSimpleName(), info))
                        .withRequirement(ZPrefsContext.get().isInDemoMode() ||
                                !HRQueueTask.isTaskQueuedByType(HRWS_HCF_SendTelemetries.class.getSimpleName(), info))
                        .withRequirement(ZPrefsContext.get().isInDemoMode() ||
                                !HRQueueTask.isTaskQueuedByType(HRWS_HCF_SendDeadlines.class.getSimpleName(), info))
                        .withRequirement(ZPrefsContext.get().isInDemoMode() ||
                                !HRQueueTask.isTaskQueuedByType(HRWS_HCF_SendMaintenances.class.getSimpleName(), info))
                        .withRequirement(ZPrefsContext.get().isInDemoMode() ||
                                !HRQueueTask.isTaskQueuedByType(HRWS_HCF_SendFailures.class.getSimpleName(), info))
                        .withRequirement(ZPrefsContext.get().isInDemoMode() ||
                                !HRQueueTask.isTaskQueuedByType(HRWS_HCF_SendAccidents.class.getSimpleName(), info))
                        .withRequirement(ZPrefsContext.get().isInDemoMode() ||
                                !HRQueueTask.isTaskQueuedByType(HRWS_HCF_SendTolls.class.getSimpleName(), info))
                        .withRequirement(ZPrefsContext.get().isInDemoMode() ||
                                !HRQueueTask.isTaskQueuedByType(HRWS_HCF_AdvanceFines.class.getSimpleName(), info))
                        .withRequirement(ZPrefsContext.get().isInDemoMode() ||
                                !HRQueueTask.isTaskQueuedByType(HRWS_HCF_SendBookingRequest.class.getSimpleName(), info));
                break;
            default:
                break;
        }
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // If info already holds an error, no service is called and the job is returned unchanged.
        if (info.isAllOk()) {
            // Stays null for an unknown job name, which the null check below uses to skip the
            // call.
            HRWebServiceMobileCrc carFleetServer = null;
            switch (job.getJobName()) {
                // @formatter:off
                case GET_CARFLEET_DATA_JOB_NAME: carFleetServer = new HRWS_HCF_GetCarFleetData(); break;
                // Both services share the HRWebServiceMobileCrc type, so the steps after the
                // switch serve either job.
                case GET_CAR_BOOKING_USER_AVAILABILITY_JOB_NAME: carFleetServer = new HRWS_HCF_GetCarFleetUserAvailability(); break;
                // @formatter:on
                default:
                    break;
            }

            // Without this guard an unknown job name would call a method on null.
            if (carFleetServer != null) {
                carFleetServer.registerProgressPublisher(publisher);
                // The CRC argument is fixed at 0L instead of coming from job.getCurrentCrc, and no
                // CRC is set back on the job afterwards, so every run sends the same CRC value.
                carFleetServer.addParameterInjector(0L,
                        // List of request parameters to be added here
                        job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
                // execute records its outcome in the same info object that is then put on the job.
                carFleetServer.execute(info);

                // Only the info and the change flag are copied to the job here.
                job.setInfo(info)
                        .setHasChanges(carFleetServer.hasChanges());

                // The payload is the service's raw response, written only when the job asks for
                // it.
                if (job.shouldWritePayload()) job.writePayload(context, carFleetServer.getResponse());
            }
        }
        // The same job instance is returned, changed in place when a service ran.
        return job;
    }

    @Override
    public String getProcessorName() {
        // The processor is named by its fully qualified class name rather than passed as an
        // instance.
        return DataTablesProcessorHCF.class.getName();
    }
}
