/*
 * Configures the timesheet variant. It is valid when the user allows TSH and the employee has a
 * known timesheet duration. Loading the employee builds an entities manager under a fixed module.
 * The logged employee's production quantities are cached until invalidate, and the ordinary and
 * overtime labels come from company values with an app string as fallback.
 */
package com.renvalor.hrobjects.GTL;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.Arrays;
import java.util.List;

public class HRModuleConfigGTL_TSH extends HRModuleConfigGTL
{
    /**
     * Lazy cache: null means not loaded yet.
     */
    private List<HRCompanyProductionQuantity> quantities = null;
    public List<HRCompanyProductionQuantity> getMyQuantities()
    {
        // Errors from the lister go into a throwaway errorInfo, so callers never see them. A null
        // result is not cached, and the next call queries again.
        if (null == quantities)
            quantities = HRProductionQuantityLister.getProductionQuantitiesTSH(getLoggedPersonInfo().getEmpInfo().getEmpIdent(), new errorInfo());
        return quantities;
    }
    @Override
    public void invalidate()
    {
        super.invalidate();
        // Clearing after the superclass reset makes the next getMyQuantities call reload for the
        // current logged employee.
        quantities = null;
    }
    @Override
    protected boolean loadEmployeeConfig(IHREmpIdent emp_ident, errorInfo error_info)
    {
        // As in the GTL variant, the superclass result is ignored and success is read from
        // error_info. A missing employee row is reported only when the lookup raised no error of
        // its own.
        super.loadEmployeeConfig(emp_ident, error_info);
        EmployeeConfigGTL = new HREmployeeConfigGTL();
        EmployeeConfigGTL.setHREmpIdent(emp_ident);
        if (!EmployeeConfigGTL.getByPrimaryKey(error_info) && error_info.isAllOk())
        {
            errorItem e = new errorItem();
            e.setNativeErrorMessageIdWithParams(R.string.employee_not_found, HREmployeeConfigGTL.getTableNameSTATIC(),
                    EmployeeConfigGTL.getCompanyId(), EmployeeConfigGTL.getEmpId());
            error_info.addError(e);
        }
        if (error_info.isAllOk()) {
            EntitiesManager = new HREntitiesMgr(AppConfiguration.getModel().getModule("AP405"), "GTL_TSH");
            EntitiesManager.configure(emp_ident.getCompanyId(), error_info);
        }
        return error_info.isAllOk();
    }

    @Override
    public boolean checkValidUserConfig(errorInfo error_info)
    {
        return null != getUserConfigGTL() && getUserConfigGTL().getAllowTSH();
    }

    @Override
    public boolean checkValidEmployeeConfig(errorInfo error_info)
    {
        // An employee whose timesheet duration is Unknown is treated as not configured.
        return null != getEmployeeConfigGTL() && getEmployeeConfigGTL().getTimesheetDuration() != IHRRequestGTL.RequestDuration.Unknown;
    }
    public static List<IHRRequest.RequestStatus> getUIEnabledRequestsStatusFilter()
    {
        // Statuses offered as UI filters. The list from Arrays.asList has a fixed size, so callers
        // cannot add or remove entries.
        return Arrays.asList(IHRRequest.RequestStatus.ServerDraft, IHRRequest.RequestStatus.Pending, IHRRequest.RequestStatus.Approved, IHRRequest.RequestStatus.Rejected);
    }
    public String getOrdinaryLabel(Context app_context)
    {
        String label = getOrdinaryCustomLabel();
        // Falls back to the app's own string when the company sets no custom label. That includes
        // the case with no logged employee, where the custom label is always empty.
        return StringUtilities.isEmpty(label) ? app_context.getString(R.string.ordinary) : label;
    }
    public String getOrdinaryCustomLabel() { return hasLoggedEmployee() ? getCompanyValueString(getLoggedPersonInfo().getCompanyInfo().getIdent(), "tsh_ordinary_label", "") : ""; }
    public String getOvertimeLabel(Context app_context)
    {
        String label = getOvertimeCustomLabel();
        return StringUtilities.isEmpty(label) ? app_context.getString(R.string.overtime) : label;
    }
    public String getOvertimeCustomLabel() { return hasLoggedEmployee() ? getCompanyValueString(getLoggedPersonInfo().getCompanyInfo().getIdent(), "tsh_overtime_label", "") : ""; }
}
