/*
 * Sorts expense documents so the latest day comes first; both documents must have a day.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;

import java.util.Comparator;

/**
 * Orders expense documents newest first by their day.
 */
public class HTRDocumentManagerComparator implements Comparator<IHTRDocumentManagerBO> {
    @Override
    public int compare(IHTRDocumentManagerBO lhs, IHTRDocumentManagerBO rhs) {
        IHRDate a = lhs.getDocument().getDate();
        IHRDate b = rhs.getDocument().getDate();
        // Comparing b to a reverses the natural order: with lhs on day 3 and rhs on day 5, the
        // result is positive, so rhs sorts first.
        return b.compareTo(a);
    }
}
