/*
 * Supplies the configuration for one module variant. Loading records whether the logged user
 * manages other employees for multi-stamping, reads the employee's own configuration row and one
 * ERM configuration per valid employee, then builds an entities manager for the employee's
 * company. Most feature queries afterwards read a company configuration flag, a company value
 * looked up by key for the logged employee's company, or a per-employee ERM setting. The
 * multi-stamp answers combine the manager flag set by loadUserConfig with company switches, so
 * they read false until that method has run.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.GTL.IHRCompanyConfigGTL;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrobjects.ERM.HREmployeeConfigERM;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.R;

import java.util.HashMap;
import java.util.List;

public class HRModuleConfigGTL_GTL extends HRModuleConfigGTL
{
    /**
     * Keyed by employee identity and filled only with employees whose ERM row was found. It is
     * rebuilt by every loadEmployeeConfig call and is null before the first one, so
     * getEmployeeConfigERM needs a prior load.
     */
    private HashMap<IHREmpIdent, HREmployeeConfigERM> employee_configs_erm;
    /**
     * True when the logged user manages at least one employee. Both multi-stamp modes require it
     * as well as their company switch.
     */
    private boolean is_multi_stamp_manager;
    @Override
    public boolean checkValidUserConfig(errorInfo error_info)
    {
        // Needs both a user configuration and its GTL permission; error_info is neither read nor
        // filled here.
        return null != getUserConfigGTL() && getUserConfigGTL().getAllowGTL();
    }
    @Override
    protected boolean loadUserConfig(errorInfo error_info)
    {
        // The superclass result is ignored; success is judged only by error_info at the end, so an
        // error recorded by the superclass or by the count query makes this return false.
        super.loadUserConfig(error_info);
        // The count only matters as zero or not: for example 3 managed employees gives true and 0
        // gives false.
        is_multi_stamp_manager = HRUserManagedEmployeesGTL.countManagedEmployeesGTL(logged_user.getUserId(), error_info) > 0;
        return error_info.isAllOk();
    }
    @Override
    protected boolean loadEmployeeConfig(IHREmpIdent emp_ident, errorInfo error_info)
    {
        super.loadEmployeeConfig(emp_ident, error_info);
        EmployeeConfigGTL = new HREmployeeConfigGTL();
        EmployeeConfigGTL.setHREmpIdent(emp_ident);
        // A missing row becomes an "employee not found" error only when the lookup itself reported
        // nothing. A database failure already in error_info is therefore not followed by a second,
        // misleading message.
        if (!EmployeeConfigGTL.getByPrimaryKey(error_info) && error_info.isAllOk())
        {
            errorItem e = new errorItem();
            e.setNativeErrorMessageIdWithParams(R.string.employee_not_found, HREmployeeConfigGTL.getTableNameSTATIC(),
                    EmployeeConfigGTL.getCompanyId(), EmployeeConfigGTL.getEmpId());
            error_info.addError(e);
        }
        // A fresh map on each load keeps ERM settings of a previously loaded employee from
        // lingering.
        employee_configs_erm = new HashMap<>();
        if (hasValidEmployees())
        {
            for (IHREmployee emp : getValidEmployees())
            {
                HREmployeeConfigERM employee_config_erm = new HREmployeeConfigERM();
                employee_config_erm.emptyValues();
                employee_config_erm.setEmpIdent(emp.getEmpIdent());
                // Stops at the first lookup error, leaving the map partly filled. An employee
                // without an ERM row is skipped, so later lookups for it return null and the check
                // behaviours fall back to their defaults.
                boolean is_valid_config = employee_config_erm.getByPrimaryKey(error_info);
                if (!error_info.isAllOk())
                    break;
                if (is_valid_config)
                    employee_configs_erm.put(emp.getEmpIdent(), employee_config_erm);
            }
        }
        // The entities manager is rebuilt only when every earlier step succeeded; otherwise
        // EntitiesManager keeps whatever value it held before.
        if (error_info.isAllOk()) {
            EntitiesManager = new HREntitiesMgr(module, "GTL_GTL");
            EntitiesManager.configure(emp_ident.getCompanyId(), error_info);
        }
        return error_info.isAllOk();
    }
    public HREmployeeConfigERM getEmployeeConfigERM(IHREmpIdent emp_ident)
    {
        // Returns null for any identity not stored, including employees whose ERM row was missing.
        return employee_configs_erm.containsKey(emp_ident) ? employee_configs_erm.get(emp_ident) : null;
    }

    @Override
    public boolean hasMultiStamps()
    {
        return hasMultiStampClassic() || hasMultiStampQuick();
    }

    @Override
    public boolean hasMultiStampClassic()
    {
        return is_multi_stamp_manager && CompanyConfigGTL.getMultiClassicEnabled();
    }

    @Override
    public boolean hasMultiStampQuick()
    {
        return is_multi_stamp_manager && CompanyConfigGTL.getMultiQuickEnabled();
    }

    @Override
    public boolean hasDetailEmployeesStampsReview()
    {
        // The detail review needs multi-stamping and the company not hiding stamps, while the
        // entities review below needs only multi-stamping.
        return hasMultiStamps() && !hasHideStampsReview();
    }

    @Override
    public boolean hasEntitiesEmployeesStampsReview()
    {
        return hasMultiStamps();
    }

    @Override
    public boolean hasHideStampsReview()
    {
        // Without a logged employee this is false and no company value is read; otherwise the
        // company value "hide_stamps" decides, defaulting to false.
        return hasLoggedEmployee() && getCompanyValueBoolean(getLoggedPersonInfo().getCompanyInfo().getIdent(), "hide_stamps", false);
    }

    @Override
    public boolean isMultiStampManager() { return is_multi_stamp_manager; }

    @Override
    public boolean hasProductionStart()
    {
        return CompanyConfigGTL.getAllowStampProdStart();
    }
    @Override
    public boolean hasProductionEnd()
    {
        return CompanyConfigGTL.getAllowStampProdEnd();
    }
    @Override
    public boolean hasProductionGenericEnd()
    {
        return CompanyConfigGTL.getAllowStampProdGenericend();
    }
    @Override
    public boolean hasProductionQtyWorked()
    {
        return CompanyConfigGTL.getAllowStampProdQtyWorked();
    }
    @Override
    public boolean hasProductionQtyDiscarded()
    {
        return CompanyConfigGTL.getAllowStampProdQtyDiscarded();
    }
    @Override
    public boolean hasProductionNotes()
    {
        // Notes are offered when the loaded employee allows SAD or any of the three company note
        // flags is set. EmployeeConfigGTL is assigned in loadEmployeeConfig, so this needs an
        // employee loaded first.
        return EmployeeConfigGTL.getAllowSAD() || hasProductionNotesStart() || hasProductionNotesEnd() || hasProductionNotesGenericEnd();
    }
    @Override
    public boolean hasProductionNotesStart()
    {
        return hasLoggedEmployee() && getCompanyValueBoolean(getLoggedPersonInfo().getCompanyInfo().getIdent(), "allow_prod_notes_start", false);
    }
    @Override
    public boolean hasProductionNotesEnd()
    {
        return hasLoggedEmployee() && getCompanyValueBoolean(getLoggedPersonInfo().getCompanyInfo().getIdent(), "allow_prod_notes_end", false);
    }
    @Override
    public boolean hasProductionNotesGenericEnd()
    {
        return hasLoggedEmployee() && getCompanyValueBoolean(getLoggedPersonInfo().getCompanyInfo().getIdent(), "allow_prod_notes_generic_end", false);
    }
    @Override
    protected int getTimeCheckBehaviour(IHREmpIdent emp_ident)
    {
        int time_check_behaviour;
        // In a multi-stamp module the check is 0 regardless of employee. Otherwise the employee's
        // ERM value is used, or 0 when no ERM row was stored; the geofence, warning and NFC
        // methods below follow the same pattern.
        if (this.isMultiStampModule()) {
            time_check_behaviour = 0;
        }
        else
        {
            HREmployeeConfigERM employee_config = getEmployeeConfigERM(emp_ident);
            time_check_behaviour = null != employee_config ? employee_config.getTimeCheckBehaviour() : 0;
        }
        return time_check_behaviour;
    }
    @Override
    protected int getGeofenceCheckBehaviour(IHREmpIdent emp_ident)
    {
        int geofence_check_behaviour;
        if (this.isMultiStampModule())
            geofence_check_behaviour = 0;
        else
        {
            HREmployeeConfigERM employee_config = this.getEmployeeConfigERM(emp_ident);
            geofence_check_behaviour = null != employee_config ? employee_config.getGeofenceCheckBehaviour() : 0;
        }
        return geofence_check_behaviour;
    }
    @Override
    protected boolean hasGeofenceWarningMessage(IHREmpIdent emp_ident)
    {
        boolean has_geofence_warning_message;
        if (this.isMultiStampModule())
            has_geofence_warning_message = false;
        else
        {
            HREmployeeConfigERM employee_config = this.getEmployeeConfigERM(emp_ident);
            has_geofence_warning_message = null != employee_config && employee_config.getGeofenceWarningMessage();
        }
        return has_geofence_warning_message;
    }
    @Override
    protected int getNfcReadBehaviour(IHREmpIdent emp_ident)
    {
        int nfc_read_behaviour;
        if (this.isMultiStampModule())
            nfc_read_behaviour = 0;
        else
        {
            HREmployeeConfigERM employee_config = getEmployeeConfigERM(emp_ident);
            nfc_read_behaviour = null != employee_config ? employee_config.getNfcReadBehaviour() : 0;
        }
        return nfc_read_behaviour;
    }

    @Override
    public boolean hasAttendanceEnter()
    {
        return CompanyConfigGTL.getAllowStampTandaEnter();
    }
    @Override
    public boolean hasAttendanceExit()
    {
        return CompanyConfigGTL.getAllowStampTandaExit();
    }
    @Override
    public boolean allowProductionEntitiesOnlyByQrCode()
    {
        return CompanyConfigGTL.getAllowEntitiesOnlyByQrCode();
    }
    @Override
    public boolean allowProductionStartAttendance() { return CompanyConfigGTL.getAllowStampTandaProdStart(); }
    @Override
    public boolean allowProductionEndAttendance() { return CompanyConfigGTL.getAllowStampTandaProdEnd(); }
    @Override
    public boolean shouldProductionEndFillEntities() { return CompanyConfigGTL.getAllowPreFillEntitiesInStampProdEnd(); }
    @Override
    public boolean allowProductionGenericEndAttendance() { return CompanyConfigGTL.getAllowStampTandaProdGenericend(); }
    @Override
    public boolean allowProductionUnknownNfc() { return CompanyConfigGTL.getAllowUnknownNfc(); }
    /**
     * DefaultEnabled and Forced preset attendance on. With canChangeProductionAttendance this
     * gives: Forced is on and locked, DefaultEnabled is on and changeable, DefaultDisabled is off
     * and changeable, and any other mode is off and locked.
     */
    private boolean getPresetProductionAttendance(IHRCompanyConfigGTL.TandAMode mode)
    {
        return (mode == IHRCompanyConfigGTL.TandAMode.DefaultEnabled || mode == IHRCompanyConfigGTL.TandAMode.Forced);
    }
    private boolean canChangeProductionAttendance(IHRCompanyConfigGTL.TandAMode mode)
    {
        return (mode == IHRCompanyConfigGTL.TandAMode.DefaultDisabled || mode == IHRCompanyConfigGTL.TandAMode.DefaultEnabled);
    }
    /**
     * Start, end and generic end each pass their own company mode through the two helpers above.
     */
    @Override
    public boolean getPresetProductionStartAttendance()
    { return getPresetProductionAttendance(CompanyConfigGTL.getStampTandaModeProdStart()); }
    @Override
    public boolean canChangeProductionStartAttendance()
    { return canChangeProductionAttendance(CompanyConfigGTL.getStampTandaModeProdStart()); }
    @Override
    public boolean getPresetProductionEndAttendance()
    { return getPresetProductionAttendance(CompanyConfigGTL.getStampTandaModeProdEnd()); }
    @Override
    public boolean canChangeProductionEndAttendance()
    { return canChangeProductionAttendance(CompanyConfigGTL.getStampTandaModeProdEnd()); }
    @Override
    public boolean getPresetProductionGenericEndAttendance()
    { return getPresetProductionAttendance(CompanyConfigGTL.getStampTandaModeProdGenericend()); }
    @Override
    public boolean canChangeProductionGenericEndAttendance()
    { return canChangeProductionAttendance(CompanyConfigGTL.getStampTandaModeProdGenericend()); }
    @Override
    public IHRInterval getProductionToleranceDuration() { return CompanyConfigGTL.getToleranceDuration(); }
    @Override
    public boolean checkProductionStampExitAfterEnter() { return CompanyConfigGTL.getCheckStampExitAfterEnter(); }
    @Override
    public boolean checkProductionStampEnterAfterExit() { return CompanyConfigGTL.getCheckStampEnterAfterExit(); }
    @Override
    public boolean allowMultiQrCode() { return CompanyConfigGTL.getAllowMultiQrcode(); }

    @Override
    public List<HRStampsEntityEmployee> listActivitySummary(IHRDateRange range, errorInfo error_info)
    { return HRStampData.listActivitySummary(getLoggedUser().getIdent(), range, EntitiesManager, getCommonConfigGTL().getEntityViewFormat(), error_info); }

    @Override
    public boolean hasGTLEntities() { return true; }
}
