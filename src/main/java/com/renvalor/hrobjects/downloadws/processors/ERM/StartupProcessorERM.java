/*
 * Turns the ERM startup answer into local rows. Each array element fills one reused record object,
 * which gets this run's sync stamp through setSyncStamp and is written with doReplace. The tables
 * are registered with the sync manager before their rows are written. Employees with their
 * subjects come first, then companies, the optional module default employees, the optional user
 * settings object, the optional employee checks and last the causes. Each loop stops at the first
 * error held in err, and the user settings section checks err before writing.
 * addManagedModulesCodes passes the module codes to the base class.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRModuleDefaultEmployee;
import com.renvalor.hrobjects.ERM.HREmployeeConfigERM;
import com.renvalor.hrobjects.ERM.HRUserConfigERM;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.TandA.HRStampCause;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Stores the ERM startup data: employees with their subjects, companies, stamp causes, the
 * user's ERM settings and the employees' stamp checks. The tables hold what the server sent last:
 * rows it no longer sends are deleted. The stamp and ERM modules then load their configuration again.
 */
public class StartupProcessorERM extends ConfigDownloadJobsProcessorJSON
{
    /** The other modules whose configuration reads the user's ERM settings (the PINs asked). */
    private static final List<String> ERM_MODULES = Arrays.asList("AP005", "AP015", "AP025", "AP030");

    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        // An earlier error returns here before any addSyncTable call, so in that case no table is
        // registered for this run.
        if (!err.isAllOk())
            return;
        // the subjects of the employees no longer sent; other downloads' subjects stay
        getSyncContext().getSyncManager().addSyncTable_CustomWhere(HRSubject.getTableNameSTATIC(), "exists (select 1 from "
                + HREmployee.getTableNameSTATIC() + " e where e.company_sbj_id = " + HRSubject.getTableNameSTATIC()
                + ".company_id and e.subject_id = " + HRSubject.getTableNameSTATIC() + ".subject_id)");
        // Employees, companies and causes are always registered because their arrays are read with
        // getJSONArray and must be present; the optional sections below register their table only
        // when their key is in the answer.
        getSyncContext().getSyncManager().addSyncTable(HREmployee.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRCompany.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRStampCause.getTableNameSTATIC());

        // getJSONArray throws if the key is missing or is not an array, so a malformed answer ends
        // processJSON with an exception rather than through err.
        JSONArray employees = getResponse().getJSONArray("employees");
        // One employee object and one subject object serve every element; emptyValues clears the
        // previous element's fields before they are filled again.
        HREmployee employee = new HREmployee();
        HRSubject subject = new HRSubject();
        for (int i = 0; i < employees.length() && err.isAllOk(); i++)
        {
            JSONObjectExt json = JSONObjectExt.getCopy(employees.getJSONObject(i));
            employee.emptyValues();
            employee.setCompanyId(json.getString("company_id"));
            employee.setEmpId(json.getString("emp_id"));
            // company_sbj_id and subject_id link the employee to its subject, the same pair the
            // subject filter above joins on.
            employee.setCompanySbjId(json.getString("company_sbj_id"));
            employee.setSubjectId(json.getString("subject_id"));
            // A missing or empty hire_date becomes HRDate.zero() through date() instead of failing
            // to parse.
            employee.setHireDate(date(json.optString("hire_date")));
            // An empty or missing resign_date is stored as HRvalues.DateTime.getMaxDate(), not as
            // zero like hire_date; any other value is parsed as ISO 8601.
            employee.setResignDate(json.optString("resign_date").isEmpty() ? HRvalues.DateTime.getMaxDate() : date(json.optString("resign_date")));
            // The stamp is set before doReplace so that the written row carries this run's stamp.
            getSyncContext().setSyncStamp(employee);
            employee.doReplace(err);

            subject.emptyValues();
            subject.setCompanyId(json.getString("company_sbj_id"));
            subject.setSubjectId(json.getString("subject_id"));
            // user_id defaults to 0 when the element has none.
            subject.setUserId(json.optInt("user_id", 0));
            subject.setName(json.optString("name"));
            subject.setSurname(json.optString("surname"));
            subject.setNationalIdentifier(json.optString("national_identifier"));
            getSyncContext().setSyncStamp(subject);
            // The subject is written only if its employee was written without error, so a failing
            // element never stores its subject alone.
            if (err.isAllOk())
                subject.doReplace(err);
        }

        JSONArray companies = getResponse().getJSONArray("companies");
        HRCompany company = new HRCompany();
        for (int i = 0; i < companies.length() && err.isAllOk(); i++)
        {
            company.emptyValues();
            company.setCompany_id(companies.getJSONObject(i).getString("company_id"));
            company.setDescription(companies.getJSONObject(i).optString("description"));
            getSyncContext().setSyncStamp(company);
            company.doReplace(err);
        }

        // When module_default_employees is missing, its table is not registered, and the stored
        // rows of that table are left as they are.
        JSONArray defaults = getResponse().optJSONArray("module_default_employees");
        if (defaults != null)
            getSyncContext().getSyncManager().addSyncTable(HRModuleDefaultEmployee.getTableNameSTATIC());
        HRModuleDefaultEmployee module_employee = new HRModuleDefaultEmployee();
        // The defaults != null test in the loop condition skips the loop when the key is missing.
        for (int i = 0; defaults != null && i < defaults.length() && err.isAllOk(); i++)
        {
            JSONObject json = defaults.getJSONObject(i);
            module_employee.emptyValues();
            module_employee.setSbjCompanyId(json.getString("sbj_company_id"));
            module_employee.setSubjectId(json.getString("subject_id"));
            module_employee.setModuleCode(json.getString("module_code"));
            module_employee.setCompanyId(json.getString("company_id"));
            module_employee.setEmpId(json.getString("emp_id"));
            getSyncContext().setSyncStamp(module_employee);
            module_employee.doReplace(err);
        }

        JSONObject user_config = getResponse().optJSONObject("user_config_erm");
        // The user settings are a single object and produce one row, which fromWebServiceValues
        // fills from a copy of that object.
        if (user_config != null && err.isAllOk())
        {
            getSyncContext().getSyncManager().addSyncTable(HRUserConfigERM.getTableNameSTATIC());
            HRUserConfigERM config = new HRUserConfigERM();
            config.fromWebServiceValues(JSONObjectExt.getCopy(user_config));
            getSyncContext().setSyncStamp(config);
            config.doReplace(err);
        }

        // The employee checks follow the same pattern as the module defaults: the table is
        // registered only if the array is present.
        JSONArray checks = getResponse().optJSONArray("employee_config_erm");
        if (checks != null)
            getSyncContext().getSyncManager().addSyncTable(HREmployeeConfigERM.getTableNameSTATIC());
        HREmployeeConfigERM check = new HREmployeeConfigERM();
        for (int i = 0; checks != null && i < checks.length() && err.isAllOk(); i++)
        {
            check.emptyValues();
            check.fromWebServiceValues(JSONObjectExt.getCopy(checks.getJSONObject(i)));
            getSyncContext().setSyncStamp(check);
            check.doReplace(err);
        }

        // causes is required: a missing key throws here after the earlier sections have already
        // been written.
        JSONArray causes = getResponse().getJSONArray("causes");
        HRStampCause cause = new HRStampCause();
        for (int i = 0; i < causes.length() && err.isAllOk(); i++)
        {
            cause.emptyValues();
            cause.setCauseId(causes.getJSONObject(i).getString("cause_id"));
            cause.setDescription(causes.getJSONObject(i).optString("description"));
            getSyncContext().setSyncStamp(cause);
            cause.doReplace(err);
        }
    }

    @Override
    protected void addManagedModulesCodes(List<String> moduleCodes)
    {
        // The stamp module codes come from PositionsProcessorERM, so both processors use the same
        // list.
        moduleCodes.addAll(PositionsProcessorERM.STAMP_MODULES);
        moduleCodes.addAll(ERM_MODULES);
    }

    private static HRDate date(String iso)
    {
        // A null or empty string gives HRDate.zero(); any other value must be ISO 8601 text.
        return iso == null || iso.isEmpty() ? HRDate.zero() : HRDate.parseISO8601(iso);
    }
}
