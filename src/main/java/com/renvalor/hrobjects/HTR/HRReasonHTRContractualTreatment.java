/*
 * Holds one row that links a travel reason to a contractual treatment. Five fields name the reason
 * (company, selection tag, module, process, reason id), and the treatment has its own company and
 * id, so the two companies may differ. No query is declared here: a row is filled field by field
 * through the setters, and values() and setValues() move all seven fields in the order the
 * constructor lists the columns.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;

/**
 * Data Access Object of the 'reasons_htr_contractual_treatments' table: the contractual treatments a travel reason is restricted to (a reason without rows here suits every treatment).
 */
public class HRReasonHTRContractualTreatment extends HRConfigRowHTR {

    protected String company_id;
    protected String selection_tag;
    protected String module_id;
    protected String process_id;
    protected String reason_id;
    /**
     * Together with contractual_treatment_id this names the treatment; neither field does so
     * alone.
     */
    protected String contractual_treatment_company_id;
    protected String contractual_treatment_id;

    public HRReasonHTRContractualTreatment() {
        // Seven string columns, one 's' each, in the order values() returns them.
        super(getTableNameSTATIC(), 7, "sssssss", "company_id, selection_tag, module_id, process_id, reason_id, contractual_treatment_company_id, contractual_treatment_id");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRReasonHTRContractualTreatment();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, selection_tag, module_id, process_id, reason_id, contractual_treatment_company_id, contractual_treatment_id };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.selection_tag = (String) values[1];
        this.module_id = (String) values[2];
        this.process_id = (String) values[3];
        this.reason_id = (String) values[4];
        this.contractual_treatment_company_id = (String) values[5];
        this.contractual_treatment_id = (String) values[6];
    }

    /**
     * Each setter changes only its own field, so a reused object keeps its earlier values in the
     * fields that are not set again.
     */
    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public void setSelectionTag(String selection_tag) {
        this.selection_tag = selection_tag;
    }

    public void setModuleId(String module_id) {
        this.module_id = module_id;
    }

    public void setProcessId(String process_id) {
        this.process_id = process_id;
    }

    public void setReasonId(String reason_id) {
        this.reason_id = reason_id;
    }

    public void setContractualTreatmentCompanyId(String contractual_treatment_company_id) {
        this.contractual_treatment_company_id = contractual_treatment_company_id;
    }

    public void setContractualTreatmentId(String contractual_treatment_id) {
        this.contractual_treatment_id = contractual_treatment_id;
    }

    public static String getTableNameSTATIC() {
        return "reasons_htr_contractual_treatments";
    }
}
