package com.renvalor.hruilib.hrbase.helpers;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;

/**
 * Shows the errors of a validation on the input fields they are about: each field is registered
 * under the error tag that concerns it; with an error source, errors of another source are passed over.
 */
public class TextInputErrorBinderHelper {

    private final SparseArray<TextInputLayout> textInputs = new SparseArray<>();
    private final String errorSource;

    public TextInputErrorBinderHelper() {
        this(null);
    }

    public TextInputErrorBinderHelper(String errorSource) {
        this.errorSource = errorSource;
    }

    public void addTextInput(int errorNumber, TextInputLayout textInput) {
        textInputs.put(errorNumber, textInput);
    }

    /**
     * Clears the fields' errors, then shows on each field the message of the errors of the type
     * that carry its tag.
     */
    public void bindError(Context context, errorInfo error, IErrorItem.errorType errorType) {
        resetErrorStatus();
        for (errorItem item : error.getErrorsList()) {
            if (item.getErrorType() != errorType)
                continue;
            if (errorSource != null && !StringUtilities.isEmpty(item.getErrorSource()) && !StringUtilities.Equal(errorSource, item.getErrorSource()))
                continue;
            TextInputLayout textInput = item.getTag() instanceof Integer ? textInputs.get((Integer) item.getTag()) : null;
            if (textInput != null)
                textInput.setError(item.toUIString(context));
        }
    }

    public void resetErrorStatus() {
        for (int i = 0; i < textInputs.size(); i++)
            textInputs.valueAt(i).setError(null);
    }
}
