package com.renvalor.hruilib.HTR.activities.lists;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionMgr;

/**
 * The intent of the screen that lists a manager's financial transactions.
 */
public class FinancialTransactionsListActivityIntentResolver {

    public static Intent getIntent(Context context, IHTRReportFinancialTransactionMgr financialTransactionMgr) {
        return HTRItemsListActivity.buildIntent(context, FinancialTransactionsListActivity.class, financialTransactionMgr);
    }
}
