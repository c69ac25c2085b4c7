/*
 * Sorts reports newest first, by a reversed year and month key, then by report number descending.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportBO;
import com.renvalor.hrobjects.HTR.HTRReportHead;

import java.util.Comparator;

/**
 * Orders expense reports newest first: by year and month, then by report number.
 */
public class HTRReportBOComparator implements Comparator<IHTRReportBO> {
    @Override
    public int compare(IHTRReportBO lhs, IHTRReportBO rhs) {
        HTRReportHead a = ((HTRReportBO) lhs).getHead();
        HTRReportHead b = ((HTRReportBO) rhs).getHead();
        // Month 12 of year 5 gives key 512, which sorts after key 601.
        int ret = Integer.compare(b.getYear() * 100 + b.getMonth(), a.getYear() * 100 + a.getMonth());
        return ret != 0 ? ret : Integer.compare(b.getReportNr(), a.getReportNr());
    }
}
