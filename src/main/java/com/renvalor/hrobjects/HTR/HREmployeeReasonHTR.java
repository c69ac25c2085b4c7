/*
 * Holds one pairing of an employee with a travel reason, stored as seven text columns that
 * together form the primary key. The reason is named by its own company, selection tag, module,
 * process and id, separately from the employee's company_id. The setters let a caller assemble a
 * row field by field. Reading and JSON parsing go through HRConfigRowHTR via values() and
 * setValues().
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;

/**
 * Data Access Object of the 'employee_reasons_htr' table: the travel reasons that an employee may choose.
 */
public class HREmployeeReasonHTR extends HRConfigRowHTR {

    protected String company_id;
    protected String employee_id;
    protected String reason_company_id;
    protected String reason_selection_tag;
    protected String reason_module_id;
    protected String reason_process_id;
    protected String reason_id;

    public HREmployeeReasonHTR() {
        // Because key_count equals the number of columns, the whole row is the key and the base
        // constructor gets an empty list of non-key columns. equals() therefore compares all seven
        // values, and toString() joins them with '/'.
        super(getTableNameSTATIC(), 7, "sssssss", "company_id, employee_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id");
    }

    @Override
    protected DbDao factoryNew() {
        return new HREmployeeReasonHTR();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, employee_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.employee_id = (String) values[1];
        this.reason_company_id = (String) values[2];
        this.reason_selection_tag = (String) values[3];
        this.reason_module_id = (String) values[4];
        this.reason_process_id = (String) values[5];
        this.reason_id = (String) values[6];
    }

    /**
     * The setters store values as given, without the trimming that database reading applies, so a
     * padded id would not equal a loaded row.
     */
    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public void setEmployeeId(String employee_id) {
        this.employee_id = employee_id;
    }

    public void setReasonCompanyId(String reason_company_id) {
        this.reason_company_id = reason_company_id;
    }

    public void setReasonSelectionTag(String reason_selection_tag) {
        this.reason_selection_tag = reason_selection_tag;
    }

    public void setReasonModuleId(String reason_module_id) {
        this.reason_module_id = reason_module_id;
    }

    public void setReasonProcessId(String reason_process_id) {
        this.reason_process_id = reason_process_id;
    }

    public void setReasonId(String reason_id) {
        this.reason_id = reason_id;
    }

    public static String getTableNameSTATIC() {
        return "employee_reasons_htr";
    }
}
