package com.renvalor.dynamicforms.questions;

import java.io.File;

/**
 * A question of a dynamic form as its views see it: the description shown with the answer field,
 * and the way to open a document attached to the answer, which the form's host provides.
 */
public class Question {

    public interface OnShowDocumentListener {
        void onShowDocument(File file, String title, String mimeType, boolean fromDms, Integer documentId);
    }

    private final String description;
    private OnShowDocumentListener onShowDocumentListener;

    public Question(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setOnShowDocumentListener(OnShowDocumentListener onShowDocumentListener) {
        this.onShowDocumentListener = onShowDocumentListener;
    }

    public void showDocument(File file, String title, String mimeType, boolean fromDms, Integer documentId) {
        if (onShowDocumentListener != null)
            onShowDocumentListener.onShowDocument(file, title, mimeType, fromDms, documentId);
    }
}
