package com.renvalor.hrobjects.HRW;

import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HRWorkflowGroupInfo;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Walks targets one at a time: each step gives targets holding a single employee or a single
 * group, in the mode of the walked targets. Default-mode targets give nothing.
 */
public class HRTargetsHRWiterator implements Iterator<HRTargetsHRW>
{
    private final HRTargetsHRW targets;
    private final List<IHREmpIdent> employees;
    private final List<IHRWorkflowGroupIdent> groups;
    private int pos = 0;

    public HRTargetsHRWiterator(HRTargetsHRW targets)
    {
        this.targets = targets;
        this.employees = targets.getEmpIdentList().getEmpIdents();
        this.groups = targets.getWorkflowGroupIdentList().getIdents();
    }

    @Override
    public boolean hasNext()
    {
        switch (targets.getMode())
        {
            case Employees:
                return pos < employees.size();
            case Groups:
                return pos < groups.size();
        }
        return false;
    }

    @Override
    public HRTargetsHRW next()
    {
        if (!hasNext())
            throw new NoSuchElementException();
        if (targets.getMode() == HRTargetsHRW.Mode.Employees)
            return new HRTargetsHRW(employees.get(pos++));
        return new HRTargetsHRW(new HRWorkflowGroupInfo(groups.get(pos++), 0, ""));
    }
}
