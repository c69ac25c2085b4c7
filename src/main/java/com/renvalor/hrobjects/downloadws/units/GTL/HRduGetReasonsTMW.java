/*
 * Plugs the reasons download into TargetsDownloadUnitTMW: withParam adds the date range to the job
 * built by the base class, and createClient builds HRWS_GTL_GetReasonListTMW with the targets and
 * that range read back from the job. ReasonsProcessorTMW stores the reply.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.downloadws.processors.GTL.ReasonsProcessorTMW;
import com.renvalor.hrobjects.webservices.HRWS_GTL_GetReasonListTMW;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;

/**
 * Downloads the teamwork allowance reasons of the employees the user manages into table
 * employee_hr_reasons.
 */
public class HRduGetReasonsTMW extends TargetsDownloadUnitTMW {
    public static final String JOB_NAME = "GetReasonsTMWJob";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    private final IHRDateRange range;

    public HRduGetReasonsTMW(HRTargetsHRW targets, IHRDateRange range) {
        super(JOB_NAME, HREmployeeReason.getTableNameSTATIC(), targets);
        this.range = range;
    }

    @Override
    protected IDownloadJob.Builder withParam(IDownloadJob.Builder builder) {
        // The string form joins the start and end ISO 8601 texts, so start and end must be
        // non-null.
        return builder.withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601());
    }

    @Override
    protected HRWebServiceMobile createClient(IDownloadJob job) throws Exception {
        HRWS_GTL_GetReasonListTMW client = new HRWS_GTL_GetReasonListTMW();
        client.addParameterInjector(targets, job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
        return client;
    }

    @Override
    protected boolean hasChanges(HRWebServiceMobile client) {
        // Overrides the base default of always true, so the job reports changes only when the
        // client itself says its reply has some.
        return client.hasChanges();
    }

    @Override
    public String getProcessorName() {
        return ReasonsProcessorTMW.class.getName();
    }
}
