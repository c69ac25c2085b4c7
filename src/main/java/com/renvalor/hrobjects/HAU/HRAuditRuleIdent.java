/*
 * An immutable value key that identifies an audit rule by its model's web app, company and id plus
 * its row number, with value-based equality so it works in hash maps and sets.
 */
package com.renvalor.hrobjects.HAU;

import java.util.Objects;

/**
 * The key of an audit rule: its model (web app, company, id) and row number.
 */
public class HRAuditRuleIdent {
    public final String model_webapp_id;
    public final String model_company_id;
    public final String model_id;
    public final int row_nr;

    public HRAuditRuleIdent(String model_webapp_id, String model_company_id, String model_id, int row_nr) {
        this.model_webapp_id = model_webapp_id;
        this.model_company_id = model_company_id;
        this.model_id = model_id;
        this.row_nr = row_nr;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HRAuditRuleIdent))
            return false;
        HRAuditRuleIdent other = (HRAuditRuleIdent) o;
        // row_nr is compared first as the cheapest test. Objects.equals lets null ids match other
        // null ids without throwing.
        return row_nr == other.row_nr && Objects.equals(model_webapp_id, other.model_webapp_id)
                && Objects.equals(model_company_id, other.model_company_id) && Objects.equals(model_id, other.model_id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(model_webapp_id, model_company_id, model_id, row_nr);
    }

    @Override
    public String toString() {
        // Joins the parts with slashes: web app W, company C, model M and row 3 give "W/C/M/3". A
        // null id prints as "null".
        return model_webapp_id + "/" + model_company_id + "/" + model_id + "/" + row_nr;
    }
}
