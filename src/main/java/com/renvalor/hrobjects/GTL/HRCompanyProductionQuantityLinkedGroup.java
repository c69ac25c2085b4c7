package com.renvalor.hrobjects.GTL;

/**
 * Table company_production_quantities_groups: the groups (group_type, group_id) a company's production quantity (company_id, quantity_id) is
 * attributed to: type 1 groups of entities, type 2 groups of employees.
 */
public final class HRCompanyProductionQuantityLinkedGroup {

    private HRCompanyProductionQuantityLinkedGroup() {
    }

    public static String getTableNameSTATIC() {
        return "company_production_quantities_groups";
    }
}
