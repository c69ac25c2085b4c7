/*
 * Fills in the two hooks of TargetsDownloadUnitTMW for the allowance-request download: the date
 * range goes into the job parameters, and createClient hands HRWS_GTL_GetRequestsAllowanceTMW the
 * targets plus that range read back from the job. RequestsAllowanceProcessorTMW stores the reply.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.GTL.HRRequestAllowanceTMW;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.downloadws.processors.GTL.RequestsAllowanceProcessorTMW;
import com.renvalor.hrobjects.webservices.HRWS_GTL_GetRequestsAllowanceTMW;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;

/**
 * Downloads the teamwork allowance requests of the target employees over a range of days into
 * table hr_requests_allowance_gtl_tmw.
 */
public class HRduGetRequestsAllowanceTMW extends TargetsDownloadUnitTMW {
    public static final String JOB_NAME = "GetRequestsAllowanceTMWJob";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    private final IHRDateRange range;

    public HRduGetRequestsAllowanceTMW(HRTargetsHRW targets, IHRDateRange range) {
        super(JOB_NAME, HRRequestAllowanceTMW.getTableNameSTATIC(), targets);
        this.range = range;
    }

    @Override
    protected IDownloadJob.Builder withParam(IDownloadJob.Builder builder) {
        // Called by the base configureJobs after the targets parameter is added; the string form
        // concatenates the start and end ISO 8601 texts.
        return builder.withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601());
    }

    /**
     * hasChanges is not overridden, so the base default of true marks every run as having changes,
     * whatever the reply holds.
     */
    @Override
    protected HRWebServiceMobile createClient(IDownloadJob job) throws Exception {
        HRWS_GTL_GetRequestsAllowanceTMW client = new HRWS_GTL_GetRequestsAllowanceTMW();
        client.addParameterInjector(targets, job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
        return client;
    }

    @Override
    public String getProcessorName() {
        return RequestsAllowanceProcessorTMW.class.getName();
    }
}
