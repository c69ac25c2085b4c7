package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrobjects.HTR.HTRReportTravelFinancialTransaction;

import java.util.Comparator;

/**
 * Orders the financial transactions of a travel by day, then as they were numbered.
 */
public class HTRReportFinancialTransactionComparator implements Comparator<HTRReportTravelFinancialTransaction> {
    @Override
    public int compare(HTRReportTravelFinancialTransaction lhs, HTRReportTravelFinancialTransaction rhs) {
        int res = lhs.getFinTransRefDate().compareTo(rhs.getFinTransRefDate());
        return res != 0 ? res : HTRAdvanceDaoComparator.byRowNr(lhs.getFinTransRowNr(), rhs.getFinTransRowNr());
    }
}
