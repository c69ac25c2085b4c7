/*
 * An expense report with its status, summary, and travel and financial-transaction managers.
 * Saving a draft pairs a check that reports into an errorInfo with the save itself.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * An expense report.
 */
public interface IHTRReportBO {
    IHRRequest.RequestStatus getRequestStatus();
    IHTRReportSummaryUI getSummary();
    IHTRReportTravelMgr getTravelMgr();
    IHTRReportFinancialTransactionMgr getFinancialTransactionMgr();
    void doCompleteLoadData(errorInfo errInfo);
    boolean canUserSaveDraft(Context context, errorInfo errInfo);
    void doUserSaveDraft(errorInfo errInfo);
}
