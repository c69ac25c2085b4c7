/*
 * Holds what the planning lists should show: the view mode, Planner by default, and four lists of
 * employees, scheduling groups, activities and job orders. An empty list means that criterion
 * isn't restricted, and the has methods let callers test that. The lists are final and never null;
 * add accepts duplicates and nulls, and each getter hands back the live list, so changes made
 * through it alter the filter.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.hrinterfaces.HUT.IHRActivityIdent;
import com.renvalor.hrinterfaces.HUT.IHRJobOrderIdent;
import com.renvalor.hrinterfaces.HUT.IHRPlanningEvent;
import com.renvalor.hrinterfaces.HUT.IHRSchdGroupIdent;
import com.renvalor.hrinterfaces.IHREmpIdent;

import java.util.ArrayList;
import java.util.List;

/**
 * What the planning lists show: whose view (planner or operator) and, optionally, only some employees,
 * scheduling groups, activities and job orders.
 */
public class HRPlanningFilter
{
    /**
     * Planner unless setMode changes it.
     */
    private IHRPlanningEvent.Mode mode = IHRPlanningEvent.Mode.Planner;
    /**
     * Final, so setMode and the add methods never replace a list; getEmpIdents returns this same
     * instance.
     */
    private final List<IHREmpIdent> empIdents = new ArrayList<>();
    private final List<IHRSchdGroupIdent> schdGroupIdents = new ArrayList<>();
    private final List<IHRActivityIdent> activityIdents = new ArrayList<>();
    private final List<IHRJobOrderIdent> jobOrderIdents = new ArrayList<>();

    public IHRPlanningEvent.Mode getMode()
    {
        return mode;
    }

    public void setMode(IHRPlanningEvent.Mode mode)
    {
        this.mode = mode;
    }

    /**
     * No duplicate check: adding the same ident twice leaves two entries.
     */
    public void addEmpIdent(IHREmpIdent ident)
    {
        empIdents.add(ident);
    }

    public boolean hasEmpIdents()
    {
        return !empIdents.isEmpty();
    }

    public List<IHREmpIdent> getEmpIdents()
    {
        return empIdents;
    }

    public void addSchdGroupIdent(IHRSchdGroupIdent ident)
    {
        schdGroupIdents.add(ident);
    }

    public boolean hasSchdGroupIdents()
    {
        return !schdGroupIdents.isEmpty();
    }

    public List<IHRSchdGroupIdent> getSchdGroupIdents()
    {
        return schdGroupIdents;
    }

    public void addActivityIdent(IHRActivityIdent ident)
    {
        activityIdents.add(ident);
    }

    public boolean hasActivityIdents()
    {
        return !activityIdents.isEmpty();
    }

    public List<IHRActivityIdent> getActivityIdents()
    {
        return activityIdents;
    }

    public void addJobOrderIdent(IHRJobOrderIdent ident)
    {
        jobOrderIdents.add(ident);
    }

    public boolean hasJobOrderIdents()
    {
        return !jobOrderIdents.isEmpty();
    }

    public List<IHRJobOrderIdent> getJobOrderIdents()
    {
        return jobOrderIdents;
    }
}
