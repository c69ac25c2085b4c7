package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.HUT.IHRSchdGridItem;
import com.renvalor.hrinterfaces.IHREmpIdent;

/**
 * A day of the planner's grid on which an employee can't be planned (not managed, not hired yet or resigned).
 */
public class HRPlanningGridEmployeeUnavailable implements IHRSchdGridItem
{
    private final IHREmpIdent empIdent;
    private final IHRDate date;

    public HRPlanningGridEmployeeUnavailable(IHREmpIdent empIdent, IHRDate date)
    {
        this.empIdent = empIdent;
        this.date = date;
    }

    public IHREmpIdent getEmpIdent()
    {
        return empIdent;
    }

    public IHRDate getDate()
    {
        return date;
    }
}
