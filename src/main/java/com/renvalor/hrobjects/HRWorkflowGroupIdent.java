/*
 * Immutable key for a workflow group made of module, process and group. Equality compares the
 * module by identity and the two strings through StringUtilities.Equal, and the hash comes from
 * the slash-joined text form.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;

/**
 * Identifies a workflow group by module, process and group; equal when all three are.
 */
public class HRWorkflowGroupIdent implements IHRWorkflowGroupIdent
{
    private final IHRRequest.WorkflowModule wf_module_id;
    private final String process_id;
    private final String group_id;

    public HRWorkflowGroupIdent(IHRRequest.WorkflowModule wf_module_id, String process_id, String group_id)
    {
        this.wf_module_id = wf_module_id;
        this.process_id = process_id;
        this.group_id = group_id;
    }

    @Override
    public IHRRequest.WorkflowModule getWorkflowModuleId()
    {
        return wf_module_id;
    }

    @Override
    public String getProcessId()
    {
        return process_id;
    }

    @Override
    public String getGroupId()
    {
        return group_id;
    }

    @Override
    public String toString()
    {
        return wf_module_id + "/" + process_id + "/" + group_id;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same module/process/group text that toString builds, so identical fields give
        // identical hashes.
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof IHRWorkflowGroupIdent))
            return false;
        IHRWorkflowGroupIdent other = (IHRWorkflowGroupIdent) obj;
        // Accepts any implementation of the interface and reads it through the getters, so an
        // ident of another class with the same values compares equal from this side.
        return wf_module_id == other.getWorkflowModuleId() && StringUtilities.Equal(process_id, other.getProcessId())
                && StringUtilities.Equal(group_id, other.getGroupId());
    }
}
