package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHRRequest;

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

    /** Stores that the entity belongs to the group of the workflow module, stamped with the sync pass's level. */
    public static void replace(HREntity entity, IHRRequest.WorkflowModule module, String processId, String groupId, int syncStamp, errorInfo err) {
        DbStatement stmt = DbSelector.get().createStatement();
        stmt.setSqlString("replace into " + getTableNameSTATIC() + "(company_id, entity_type_id, entity_value, wf_module_id, process_id, group_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)");
        stmt.bind(entity.getCompanyId(), 1, err).bind(entity.getEntityTypeId(), 2, err).bind(entity.getEntityValue(), 3, err)
                .bind(module.getHRcode(), 4, err).bind(processId, 5, err).bind(groupId, 6, err).bind(syncStamp, 7, err);
        stmt.executeUpdateDelete(err);
    }
}
