package com.renvalor.hrinterfaces;

/**
 * Identifies a workflow group: the workflow, the process and the group. toString gives a key that
 * sorts groups.
 */
public interface IHRWorkflowGroupIdent {
    IHRRequest.WorkflowModule getWorkflowModuleId( );
    String getProcessId( );
    String getGroupId( );
}
