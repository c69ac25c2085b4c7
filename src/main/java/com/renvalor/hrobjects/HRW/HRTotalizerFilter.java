/*
 * Bundles the three lists that narrow the totalizers' list. Each has-method reports whether its
 * list is non-null and holds at least one entry. The getters return the lists as given, possibly
 * null or empty, so a caller tests the has-method first.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.hrinterfaces.IHRPersonInfoList;
import com.renvalor.hrobjects.HRWorkflowGroupInfoList;

import java.util.List;

/**
 * What the totalizers' list is narrowed to: workflow groups, persons and totalizers; each one
 * left empty narrows nothing.
 */
public class HRTotalizerFilter
{
    /**
     * None of the three is checked on construction; a null list is allowed and the has-methods
     * treat it as empty.
     */
    private final HRWorkflowGroupInfoList selected_wf_groups;
    private final IHRPersonInfoList person_info_list;
    private final List<HRWorkFlowTotalizer> workflow_totalizers;

    public HRTotalizerFilter(HRWorkflowGroupInfoList selected_wf_groups, IHRPersonInfoList person_info_list, List<HRWorkFlowTotalizer> workflow_totalizers)
    {
        this.selected_wf_groups = selected_wf_groups;
        this.person_info_list = person_info_list;
        this.workflow_totalizers = workflow_totalizers;
    }

    public boolean hasSelectedWfGroups()
    {
        return selected_wf_groups != null && selected_wf_groups.size() > 0;
    }

    public HRWorkflowGroupInfoList getSelectedWfGroups()
    {
        return selected_wf_groups;
    }

    /**
     * The person list counts only when it yields at least one employee ident; a non-null list
     * without any narrows nothing.
     */
    public boolean hasValidPersonInfoList()
    {
        return person_info_list != null && !person_info_list.getEmpIdents().isEmpty();
    }

    public IHRPersonInfoList getPersonInfoList()
    {
        return person_info_list;
    }

    public boolean hasWorkFlowTotalizers()
    {
        return workflow_totalizers != null && !workflow_totalizers.isEmpty();
    }

    public List<HRWorkFlowTotalizer> getWorkFlowTotalizers()
    {
        return workflow_totalizers;
    }
}
