/*
 * Builds the list of download units that sync attendance workflow data (reasons, requests,
 * timecards), either for the logged employee or for an approver. The public getAllDownloadUnits
 * first validates the module configuration with check. initialize then computes three date ranges
 * into the instance fields, and only after that does the private overload create units that read
 * those fields, so the fields hold valid ranges only after a successful public call. The user and
 * approver paths read different module configurations through getConfig. getUITargets lists the
 * table or unit names for the same data, choosing the reasons entry by the same feature flag used
 * when creating units.
 */
package com.renvalor.hrobjects.downloadws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceAnomalies;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceReasons;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceStamps;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWReasonsApprover;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWReasonsUser;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWRequestsApprover;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWRequestsUser;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWTimecardsApprover;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWTimecardsUser;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetReasons;

import java.util.ArrayList;
import java.util.List;

public class HRDownloadHelper_HRW
{
    /**
     * Normalized download range used for requests and as the base for the timecard range; set by
     * initialize.
     */
    private IHRDateRange requests_dates;
    /**
     * Assigned only when the requests range contains today; otherwise it keeps whatever it held
     * before, which is null on a fresh instance.
     */
    private IHRDateRange reasons_dates;
    /**
     * Copy of the requests range, clipped to the end of the current month and to the start of the
     * navigation sync range.
     */
    private IHRDateRange timecard_dates;

    /**
     * Fails when the selected module config is null. A user must also have a logged employee, and
     * an approver must be an approver of the attendance workflow module.
     */
    private boolean check(boolean bValidateAsApprover)
    {
        boolean bIsOk;

        HRModuleConfigHRW module_config;

        module_config = getConfig(bValidateAsApprover);

        bIsOk = module_config!=null;
        if (bIsOk && !bValidateAsApprover && !module_config.hasLoggedEmployee())
            bIsOk = false;
        if (bIsOk && bValidateAsApprover && !module_config.isApprover(IHRRequest.WorkflowModule.WF_Attendance))
            bIsOk = false;

        return bIsOk;
    }

    private void initialize(IHRDateRange download_range, boolean bForApprover)
    {
        IHRDateRange requests_range;
        HRModuleConfigHRW module_config;

        module_config = getConfig(bForApprover);

        // The config normalizes the caller's range for the given role, and that result drives
        // every other range computed here.
        requests_range = module_config.getNormalizedDownloadRange(download_range, bForApprover);
        requests_dates = requests_range;

        if (requests_dates.containsDate(HRDate.today()))
        { // include current month
            reasons_dates = HRDate.today().toMonthRange(-1, 1);
        }

        // Cloned so that clipping the timecard bounds leaves requests_dates unchanged.
        timecard_dates = requests_dates.clone();
        // Example: a requests range reaching two months ahead is cut to end on the last day of the
        // current month, so later days of the current month are still read.
        if (timecard_dates.getEndDate().after(HRDate.today().getLastDayOfMonth()))
            timecard_dates.setEndDate(HRDate.today().getLastDayOfMonth()); // To not read timecards for future days

        IHRDateRange range;
        range = module_config.getNavigationInfoRange(bForApprover);
        // Example: if the requests range starts before the navigation range does, the timecard
        // start is moved forward to the navigation start; the end is left as set above.
        if (timecard_dates.getStartDate().before(range.getStartDate()))
            timecard_dates.setStartDate(range.getStartDate()); // To not read timecards prior to navigation sync period
    }

    public List<IDownloadUnit> getAllDownloadUnits(IHRDateRange download_range, boolean bForApprover, boolean ignoreCache)
    {
        List<IDownloadUnit> list;

        list = null;

        // check must pass before initialize, because initialize and the private overload use the
        // config without a null test.
        if (check(bForApprover))
        {
            initialize(download_range, bForApprover);

            list = getAllDownloadUnits(bForApprover, ignoreCache);
        }

        // Returns null when the check fails, otherwise the three units built below.
        return list;
    }

    public static List<String> getUITargets()
    {
        List<String> list;

        list = new ArrayList<String>();

        list.add(HRRequest.getTableNameSTATIC());
        list.add(HRWorkFlowAttendanceStamps.getTableNameSTATIC());
        list.add(HRWorkFlowAttendanceReasons.getTableNameSTATIC());
        list.add(HRWorkFlowAttendanceAnomalies.getTableNameSTATIC());
        list.add(HRWorkFlowAttendanceOvertimes.getTableNameSTATIC());

        // Mirrors the reasons unit that getAllDownloadUnits creates under the same flag: the
        // unit's class name when the flag is on, otherwise the employee reason table name.
        if (AppConfiguration.getModel().getFeature("hrwProtoTransport1").isEnabled())
            list.add(HRduHRWGetReasons.class.getName());
        else
            list.add(HREmployeeReason.getTableNameSTATIC());

        return list;
    }

    private List<IDownloadUnit> getAllDownloadUnits(boolean bForApprover, boolean bIgnoreCache)
    {
        List<IDownloadUnit> list;
        IDownloadUnit download_unit;
        HRModuleConfigHRW module_config;
        HRTargetsHRW calendar_targets;

        module_config = getConfig(bForApprover);

        // Approvers get the targets computed for the attendance module over the requests range;
        // users get an empty target set, which no user unit receives.
        if (bForApprover)
            calendar_targets = module_config.factoryMyTargets(IHRRequest.WorkflowModule.WF_Attendance, requests_dates);
        else
            calendar_targets = new HRTargetsHRW(); // Empty target

        list = new ArrayList<IDownloadUnit>();

        // With the flag on, one HRduHRWGetReasons unit serves both roles and gets no date range;
        // otherwise a role-specific unit reads reasons_dates.
        if(AppConfiguration.getModel().getFeature("hrwProtoTransport1").isEnabled())
        {
            download_unit = new HRduHRWGetReasons();
            ((HRBaseDownloadUnit)download_unit).setIgnoreCache(bIgnoreCache);
        }
        else
        {
            if (bForApprover)
                download_unit = new DataDownloadUnitHRWReasonsApprover(calendar_targets, reasons_dates);
            else
                download_unit = new DataDownloadUnitHRWReasonsUser(reasons_dates);
            ((HRBaseDownloadUnit)download_unit).setIgnoreCache(bIgnoreCache);

        }

        list.add(download_unit);

        // List order is reasons, requests, timecards; each branch adds two more units, so the
        // result always has three.
        if (bForApprover)
        {
            download_unit = new DataDownloadUnitHRWRequestsApprover(calendar_targets, requests_dates).setIgnoreCache(bIgnoreCache);
            list.add(download_unit);

            download_unit = new DataDownloadUnitHRWTimecardsApprover(calendar_targets, timecard_dates).setIgnoreCache(bIgnoreCache);
            list.add(download_unit);
        }
        else
        {
            download_unit = new DataDownloadUnitHRWRequestsUser(requests_dates).setIgnoreCache(bIgnoreCache);
            list.add(download_unit);

            download_unit = new DataDownloadUnitHRWTimecardsUser(timecard_dates).setIgnoreCache(bIgnoreCache);
            list.add(download_unit);
        }

        return list;
    }

    /**
     * Approver and user configs come from two different app modules; the cast expects both to hold
     * an HRModuleConfigHRW.
     */
    private HRModuleConfigHRW getConfig(boolean bForApprover)
    {
        HRModuleConfigHRW config;
        if (bForApprover)
            config = (HRModuleConfigHRW) AppConfiguration.getModel().getModule("AP110").getModuleConfig();
        else
            config = (HRModuleConfigHRW) AppConfiguration.getModel().getModule("AP100").getModuleConfig();

        return config;
    }
}
