package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceBO;

/**
 * Editor of a travel's advance; the travel saves it with itself.
 */
public class AdvanceEditorFragment extends HTRItemEditorFragment<IHTRAdvanceBO> {

    @Override
    protected boolean validateItem(Context context, IHTRAdvanceBO item, errorInfo errors) {
        return item.validate(context, errors);
    }
}
