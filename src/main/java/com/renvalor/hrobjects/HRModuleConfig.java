package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.IHRCompanyIdent;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRSubject;
import com.renvalor.hrinterfaces.IHRUser;
import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of a module for the logged user: the user, its subject, the employments
 * valid today and the person of the first of them. Subclasses load their own settings in
 * loadConfig; the module is enabled only while checkValidUserConfig holds.
 */
public abstract class HRModuleConfig implements IHRModuleConfig
{
    protected IModule module;
    protected IHRUser logged_user;
    protected IHRSubject logged_subject;
    protected List<IHREmployee> valid_employees = new ArrayList<>();
    protected IHRPersonInfo logged_person_info;

    public void setModule(IModule module)
    {
        this.module = module;
    }

    /**
     * Sets the logged user, subject and valid employees, then loads the module's settings. The
     * logged person is the first employee whose person data is found.
     */
    public void initialize(IHRUser user, IHRSubject subject, List<? extends IHREmployee> selected_employees, errorInfo Err)
    {
        logged_user = user;
        logged_subject = subject;
        valid_employees = new ArrayList<>();
        if (selected_employees != null)
            valid_employees.addAll(selected_employees);
        logged_person_info = null;
        for (IHREmployee employee : valid_employees)
        {
            logged_person_info = HRPersonInfo.createByEmployee(employee.getEmpIdent(), Err);
            if (logged_person_info != null || !Err.isAllOk())
                break;
        }
        invalidate();
        if (Err.isAllOk())
            loadConfig(Err);
    }

    protected void loadConfig(errorInfo Err)
    {
    }

    /**
     * Drops what the user entered for this session (such as a PIN).
     */
    public void invalidate()
    {
    }

    /**
     * Valid when there is a logged user and the module's own configuration is valid
     * (checkValidModuleConfig); subclasses add their own requirements.
     */
    public boolean checkValidUserConfig(errorInfo error_info)
    {
        return logged_user != null && checkValidModuleConfig(error_info);
    }

    /**
     * Whether the module's own configuration lets the user work with it; always, unless a module
     * says otherwise.
     */
    public boolean checkValidModuleConfig(errorInfo error_info)
    {
        return true;
    }

    /**
     * Reports that the logged user has no configuration row for this module.
     */
    protected void PushUserConfigurationNotFoundError(errorInfo error_info)
    {
        error_info.addError("user configuration not found for module "
                + (module != null ? module.getModuleCode() : getClass().getSimpleName())
                + (logged_user != null ? ", user " + logged_user.getUserName() : ""));
    }

    public IHRUser getLoggedUser()
    {
        return logged_user;
    }

    public IHRSubject getLoggedSubject()
    {
        return logged_subject;
    }

    public IHRPersonInfo getLoggedPersonInfo()
    {
        return logged_person_info;
    }

    public boolean hasLoggedEmployee()
    {
        return logged_person_info != null;
    }

    /**
     * The employee that stamps and views are for: the logged person's, or an empty ident when the
     * user has no valid employment.
     */
    public IHREmpIdent getSelectedEmpIdent()
    {
        return hasLoggedEmployee() ? logged_person_info.getEmpInfo().getEmpIdent() : HREmpIdent.empty();
    }

    /**
     * Whether there is a current employee (the logged person's) that the module works for.
     */
    public boolean isValidCurrentEmpIdent()
    {
        return hasLoggedEmployee();
    }

    public IHREmpIdent getCurrentEmpIdent()
    {
        return getSelectedEmpIdent();
    }

    /**
     * A numeric setting of the logged user; the device keeps none, so the default.
     */
    protected long getUserValueLong(String key, int default_value)
    {
        return default_value;
    }

    public boolean hasValidEmployees()
    {
        return !valid_employees.isEmpty();
    }

    public List<? extends IHREmployee> getValidEmployees()
    {
        return valid_employees;
    }

    /**
     * A company setting from the company_values table (sent with the user's configuration); the
     * default when the company has no such setting.
     */
    protected String getCompanyValueString(IHRCompanyIdent company, String key, String default_value)
    {
        errorInfo error = new errorInfo();
        DbSelect select = DbSelector.get().createSelect();
        select.setSqlString("select value_str from company_values where company_id = ? and value_key = ?");
        select.setParameter(company.getCompanyId(), 0);
        select.setParameter(key, 1);
        String value = select.select(error) && error.isAllOk() ? select.getValue(0, default_value) : default_value;
        select.close(error);
        return value;
    }

    protected boolean getCompanyValueBoolean(IHRCompanyIdent company, String key, boolean default_value)
    {
        String value = getCompanyValueString(company, key, null);
        if (value == null)
            return default_value;
        return value.equals("1") || value.equalsIgnoreCase("true");
    }
}
