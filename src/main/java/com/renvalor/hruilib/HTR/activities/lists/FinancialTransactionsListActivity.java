/*
 * Shows a manager's financial transactions through the base list. Its intent comes from
 * FinancialTransactionsListActivityIntentResolver.
 */
package com.renvalor.hruilib.HTR.activities.lists;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionMgr;
import com.renvalor.hruilib.HTR.activities.editors.FinancialTransactionEditorActivityIntentResolver;

import java.util.List;

/**
 * The financial transactions of a report or report travel; a tap opens the transaction's editor.
 */
public class FinancialTransactionsListActivity extends HTRItemsListActivity<IHTRReportFinancialTransactionMgr, IHTRReportFinancialTransactionBO> {

    @Override
    protected List<? extends IHTRReportFinancialTransactionBO> listItems() {
        return manager.getFinancialTransactions();
    }

    @Override
    protected void onItemSelected(IHTRReportFinancialTransactionBO item) {
        // The editor intent also gets the manager. The request code lets the base class reload the
        // list and set result 2 on RESULT_OK.
        startActivityForResult(FinancialTransactionEditorActivityIntentResolver.getIntent(this, item, false, manager), OPEN_ITEM_REQUEST_CODE);
    }
}
