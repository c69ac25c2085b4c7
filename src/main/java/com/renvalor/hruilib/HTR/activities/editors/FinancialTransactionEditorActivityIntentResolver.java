/*
 * Builds the editor's intent through HTREditorActivity.buildIntent, which parks the transaction in
 * the MemoryBundleMap with the isNewItem flag.
 */
package com.renvalor.hruilib.HTR.activities.editors;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionMgr;

/**
 * The intent of the editor of a financial transaction.
 */
public class FinancialTransactionEditorActivityIntentResolver {

    public static Intent getIntent(Context context, IHTRReportFinancialTransactionBO transaction, boolean isNewItem,
                                   IHTRReportFinancialTransactionMgr financialTransactionMgr) {
        // Callable from here because buildIntent is protected and this class sits in the same
        // package.
        return HTREditorActivity.buildIntent(context, FinancialTransactionEditorActivity.class, transaction, isNewItem);
    }
}
