/*
 * Sorts travel business objects newest first by reading the head of each, which only works when
 * both arguments are HTRTravelBO instances.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrobjects.HTR.HTRTravelHead;

import java.util.Comparator;

/**
 * Orders travel requests newest first: by start date, then by year and travel number.
 */
public class HTRTravelBOComparator implements Comparator<IHTRTravelBO> {
    @Override
    public int compare(IHTRTravelBO lhs, IHTRTravelBO rhs) {
        HTRTravelHead a = ((HTRTravelBO) lhs).getHead();
        HTRTravelHead b = ((HTRTravelBO) rhs).getHead();
        // Comparing b against a reverses the natural order; a tie on start date falls through to
        // year, then to travel number.
        int ret = b.getStartDate().compareTo(a.getStartDate());
        if (ret == 0)
            ret = Integer.compare(b.getYear(), a.getYear());
        return ret != 0 ? ret : Integer.compare(b.getTravelNr(), a.getTravelNr());
    }
}
