package com.renvalor.hrobjects.GTL;

/**
 * Table entities_workflow_groups: the workflow groups (wf_module_id, process_id, group_id) an
 * entity (company_id, entity_type_id, entity_value) belongs to.
 */
public final class HREntitiesWorkflowGroups {

    private HREntitiesWorkflowGroups() {
    }

    public static String getTableNameSTATIC() {
        return "entities_workflow_groups";
    }
}
