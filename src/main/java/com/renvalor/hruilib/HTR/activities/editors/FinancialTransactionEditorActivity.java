/*
 * Edits a financial transaction of a report in a FinancialTransactionEditorFragment. Its intent is
 * built outside this class, by FinancialTransactionEditorActivityIntentResolver.
 */
package com.renvalor.hruilib.HTR.activities.editors;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionBO;
import com.renvalor.hruilib.HTR.fragments.editors.FinancialTransactionEditorFragment;
import com.renvalor.hruilib.R;

/**
 * Editor of a financial transaction of a report or report travel.
 */
public class FinancialTransactionEditorActivity extends HTREditorActivity<FinancialTransactionEditorFragment, IHTRReportFinancialTransactionBO> {

    @Override
    protected FinancialTransactionEditorFragment createNewFragment() {
        return new FinancialTransactionEditorFragment();
    }

    @Override
    protected void onInvalidateTitle() {
        setTitle(R.string.htr_ui_financial_transactions);
    }
}
