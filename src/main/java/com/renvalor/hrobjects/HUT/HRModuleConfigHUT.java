package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRModuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Configuration of the planning modules (SCHEDAPP...): the user's planning settings and those of
 * the logged employee's company (defaults when the company has none).
 */
public class HRModuleConfigHUT extends HRModuleConfig
{
    protected HRUserConfigHUT user_config;
    protected HRCompanyConfigHUT company_config = new HRCompanyConfigHUT();

    @Override
    public void invalidate()
    {
        user_config = null;
        company_config = new HRCompanyConfigHUT();
    }

    @Override
    protected void loadConfig(errorInfo error_info)
    {
        user_config = new HRUserConfigHUT();
        user_config.setUserId(logged_user.getUserId());
        user_config.getByPrimaryKey(error_info);
        company_config = new HRCompanyConfigHUT();
        if (error_info.isAllOk() && hasLoggedEmployee())
        {
            company_config.setCompanyId(getSelectedEmpIdent().getCompanyId());
            company_config.getByPrimaryKey(error_info);
        }
    }

    public HRUserConfigHUT getUserConfigHUT()
    {
        return user_config;
    }

    public HRCompanyConfigHUT getCompanyConfigHUT()
    {
        return company_config;
    }

    /**
     * The planning requests the user lists: his own and those he receives, and the ones he
     * approves when he is an approver.
     */
    public List<IHRRequest.RequestSource> getEnabledRequestsSourceFilter()
    {
        List<IHRRequest.RequestSource> sources = new ArrayList<>(Arrays.asList(IHRRequest.RequestSource.Planning_Originated, IHRRequest.RequestSource.Planning_Received));
        if (user_config != null && user_config.getIsApprover())
            sources.add(IHRRequest.RequestSource.Planning_Approver);
        return sources;
    }

    /**
     * Whether the logged employee's company lets him ask colleagues to swap a shift.
     */
    public boolean allowWorkflowRequestShiftSwap()
    {
        return company_config.getAllowWfRequestShiftSwap();
    }

    /**
     * Whether the logged employee's company lets him ask for direct planning changes.
     */
    public boolean allowWorkflowRequestDirect()
    {
        return company_config.getAllowWfRequestDirect();
    }

    /**
     * The direct planning changes (by shift, by interval).
     */
    public List<IHRRequest.RequestSource> getEnabledFilterSourceDirect()
    {
        return Arrays.asList(IHRRequest.RequestSource.Planning_Direct_By_Shift, IHRRequest.RequestSource.Planning_Direct_By_Interval);
    }

    /**
     * Plans are kept by whole months: the range is widened in place to the first day of its first
     * month and the last day of its last month.
     */
    public static void NormalizePlanRange(IHRDateRange range)
    {
        range.setStartDate(range.getStartDate().getFirstDayOfMonth());
        range.setEndDate(range.getEndDate().getLastDayOfMonth());
    }
}
