package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;

/**
 * Editor of an accounting reference; its owner saves it with itself.
 */
public class AccountingReferenceEditorFragment extends HTRItemEditorFragment<IHTRAccountingReferenceBO> {

    @Override
    protected boolean validateItem(Context context, IHTRAccountingReferenceBO item, errorInfo errors) {
        return true;
    }
}
