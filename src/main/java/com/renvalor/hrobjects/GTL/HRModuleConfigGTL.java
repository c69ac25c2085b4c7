package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HRModuleConfigStamps;

/**
 * Base configuration of the GTL modules (production stamps, timesheet): the user's GTL rights, and
 * for the logged employee the company and employee settings and the entities manager. A company
 * without settings gets the defaults (everything off).
 */
public abstract class HRModuleConfigGTL extends HRModuleConfigStamps
{
    protected HRUserConfigGTL UserConfigGTL;
    protected HRCompanyConfigGTL CompanyConfigGTL = new HRCompanyConfigGTL();
    protected HREmployeeConfigGTL EmployeeConfigGTL;
    protected HREntitiesMgr EntitiesManager;

    @Override
    protected void loadConfig(errorInfo error_info)
    {
        super.loadConfig(error_info);
        if (error_info.isAllOk())
            loadUserConfig(error_info);
        if (error_info.isAllOk() && hasLoggedEmployee())
            loadEmployeeConfig(getSelectedEmpIdent(), error_info);
    }

    /**
     * Reads the logged user's GTL rights; none stored leaves them null.
     */
    protected boolean loadUserConfig(errorInfo error_info)
    {
        UserConfigGTL = new HRUserConfigGTL();
        UserConfigGTL.setUserId(logged_user.getUserId());
        if (!UserConfigGTL.getByPrimaryKey(error_info))
            UserConfigGTL = null;
        return error_info.isAllOk();
    }

    /**
     * Reads the settings of the employee's company; subclasses add the employee's own.
     */
    protected boolean loadEmployeeConfig(IHREmpIdent emp_ident, errorInfo error_info)
    {
        CompanyConfigGTL = new HRCompanyConfigGTL();
        CompanyConfigGTL.setCompanyId(emp_ident.getCompanyId());
        if (!CompanyConfigGTL.getByPrimaryKey(error_info))
        {
            CompanyConfigGTL.emptyValues();
            CompanyConfigGTL.setCompanyId(emp_ident.getCompanyId());
        }
        return error_info.isAllOk();
    }

    public HRUserConfigGTL getUserConfigGTL()
    {
        return UserConfigGTL;
    }

    public HRCompanyConfigGTL getCompanyConfigGTL()
    {
        return CompanyConfigGTL;
    }

    /**
     * The settings shared by the GTL modules of the employee's company.
     */
    public HRCompanyConfigGTL getCommonConfigGTL()
    {
        return CompanyConfigGTL;
    }

    public HREmployeeConfigGTL getEmployeeConfigGTL()
    {
        return EmployeeConfigGTL;
    }

    @Override
    public HREntitiesMgr getEntitiesManager()
    {
        return EntitiesManager;
    }

    /**
     * Whether the logged employee's own settings allow the module; the modules that need some
     * override it.
     */
    public boolean checkValidEmployeeConfig(errorInfo error_info)
    {
        return true;
    }
}
