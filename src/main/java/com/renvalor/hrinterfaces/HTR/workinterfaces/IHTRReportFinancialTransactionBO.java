/*
 * A report travel's financial transaction, with a validate that reports into an errorInfo, a save,
 * and its row data.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A financial transaction of a report travel.
 */
public interface IHTRReportFinancialTransactionBO {
    boolean validate(Context context, errorInfo errInfo);
    void doSave(errorInfo errInfo);
    IHTRReportFinancialTransactionUI getReportFinancialTransaction();
}
