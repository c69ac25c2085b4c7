package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionBO;

/**
 * Editor of a financial transaction: validated, then saved.
 */
public class FinancialTransactionEditorFragment extends HTRItemEditorFragment<IHTRReportFinancialTransactionBO> {

    @Override
    protected boolean validateItem(Context context, IHTRReportFinancialTransactionBO item, errorInfo errors) {
        return item.validate(context, errors);
    }

    @Override
    protected boolean saveItem(IHTRReportFinancialTransactionBO item, errorInfo errors) {
        item.doSave(errors);
        return errors.isAllOk();
    }
}
