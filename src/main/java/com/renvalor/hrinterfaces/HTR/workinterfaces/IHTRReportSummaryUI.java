package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.zinterfaces.dms.IZDms;

/**
 * The summary of an expense report: its number, month, amounts and the server's PDF of it.
 */
public interface IHTRReportSummaryUI {
    int getReportNumber();
    IHRYearMonth getReferenceMonth();
    double getRefundAmount();
    IZDms getDmsDocument();
}
