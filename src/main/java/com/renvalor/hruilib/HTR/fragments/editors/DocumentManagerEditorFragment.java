package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;

/**
 * Editor of an expense document: it shows the document's title and the server's answer on it,
 * and saves the document.
 */
public class DocumentManagerEditorFragment extends HTRItemEditorFragment<IHTRDocumentManagerBO> {

    @Override
    public boolean canChange() {
        return item.mayUserSaveDraft();
    }

    @Override
    protected String getItemTitle(Context context) {
        return item.getSummaryTitle(context);
    }

    @Override
    protected IHRBidirectionalErrors getErrorsItem() {
        return item;
    }

    @Override
    protected boolean validateItem(Context context, IHTRDocumentManagerBO item, errorInfo errors) {
        return item.validate(context, errors);
    }

    @Override
    protected boolean saveItem(IHTRDocumentManagerBO item, errorInfo errors) {
        item.doSaveManager(errors);
        return errors.isAllOk();
    }
}
