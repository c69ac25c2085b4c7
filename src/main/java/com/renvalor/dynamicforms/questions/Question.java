package com.renvalor.dynamicforms.questions;

import java.io.File;

/**
 * A question of a dynamic form: its id (the key of its answer), the description shown with the answer
 * field, whether an answer is required, and the way to open a document attached to the answer, which
 * the form's host provides.
 */
public class Question {

    public interface OnShowDocumentListener {
        void onShowDocument(File file, String title, String mimeType, boolean fromDms, Integer documentId);
    }

    private final String id;
    private final String description;
    private final boolean required;
    private OnShowDocumentListener onShowDocumentListener;

    public Question(String id, String description, boolean required) {
        this.id = id;
        this.description = description;
        this.required = required;
    }

    public String getId() {
        return id;
    }

    public boolean isRequired() {
        return required;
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
