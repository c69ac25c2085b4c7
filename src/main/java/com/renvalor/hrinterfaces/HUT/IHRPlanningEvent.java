package com.renvalor.hrinterfaces.HUT;

/**
 * An event of a planning (a shift or an activity of an employee).
 */
public interface IHRPlanningEvent {

    /**
     * Whose events a planning query lists: the operator's own, those the planner manages, those of
     * a workgroup, the candidates for an activity, or one looked up by its id.
     */
    enum Mode {
        Operator,
        Planner,
        Workgroup,
        Candidates,
        Lookup
    }
}
