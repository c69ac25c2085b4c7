/*
 * Sorts people for lists by name, breaks ties on the employee ident, and uses order to flip the
 * direction.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRPersonInfo;

import java.util.Comparator;

/**
 * Orders people by surname, then name, then company and employee id; order 1 is ascending, -1
 * descending.
 */
public class HRPersonInfoComparatorMulti implements Comparator<IHRPersonInfo>
{
    private final int order;

    public HRPersonInfoComparatorMulti(int order)
    {
        this.order = order;
    }

    @Override
    public int compare(IHRPersonInfo p1, IHRPersonInfo p2)
    {
        // Multiplying by order reverses the sign when it is -1; an order of 0 would make every
        // pair equal.
        return order * compareNames(p1, p2);
    }

    static int compareNames(IHRPersonInfo p1, IHRPersonInfo p2)
    {
        int result = p1.getSbjInfo().getSurname().compareToIgnoreCase(p2.getSbjInfo().getSurname());
        if (result == 0)
            result = p1.getSbjInfo().getName().compareToIgnoreCase(p2.getSbjInfo().getName());
        if (result == 0)
            result = p1.getEmpInfo().getEmpIdent().toString().compareTo(p2.getEmpInfo().getEmpIdent().toString());
        return result;
    }
}
