package com.renvalor.hrobjects.HTR.workobjects;

import java.util.Comparator;

/**
 * Orders the advances of a travel by row number, the server's first (1, 2...) then the drafts
 * (-1, -2...) in the order they were added.
 */
public class HTRAdvanceDaoComparator implements Comparator<HTRAdvanceDao> {
    @Override
    public int compare(HTRAdvanceDao lhs, HTRAdvanceDao rhs) {
        return HTRAdvanceDaoComparator.byRowNr(lhs.getRowNr(), rhs.getRowNr());
    }

    /** Server numbers ascending before draft numbers descending. */
    static int byRowNr(int a, int b) {
        if ((a > 0) != (b > 0))
            return a > 0 ? -1 : 1;
        return a > 0 ? Integer.compare(a, b) : Integer.compare(b, a);
    }
}
