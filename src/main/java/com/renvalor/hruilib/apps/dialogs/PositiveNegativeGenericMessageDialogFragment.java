/*
 * Builds a two-button question dialog from resource ids kept in its arguments. The newInstance
 * overloads fill in defaults, the overridden hooks of GenericMessageDialogFragment read the ids
 * back, and onCreateDialog adds whether a touch outside cancels. Each button calls its own method
 * on the listener when one is set.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * A question with a positive and a negative answer (OK and Cancel unless other texts are given);
 * kind 1 marks a warning with the alert icon.
 */
public class PositiveNegativeGenericMessageDialogFragment extends GenericMessageDialogFragment {

    public interface OnButtonPressedListener {
        void onPositiveResponse();

        void onNegativeResponse();
    }

    private static final String KIND = "kind";
    private static final String POSITIVE_TEXT = "positiveText";
    private static final String NEGATIVE_TEXT = "negativeText";
    private static final String CANCEL_ON_TOUCH_OUTSIDE = "cancelOnTouchOutside";

    private OnButtonPressedListener onButtonPressedListener;

    public static PositiveNegativeGenericMessageDialogFragment newInstance(int titleRes, int messageRes) {
        // Kind 0 gives no icon.
        return newInstance(titleRes, messageRes, 0);
    }

    public static PositiveNegativeGenericMessageDialogFragment newInstance(int titleRes, int messageRes, int kind) {
        // The defaults are OK and Cancel, and a touch outside cancels the dialog.
        return newInstance(titleRes, messageRes, kind, android.R.string.ok, android.R.string.cancel, true);
    }

    public static PositiveNegativeGenericMessageDialogFragment newInstance(int titleRes, int messageRes, int kind,
                                                                           int positiveTextRes, int negativeTextRes, boolean cancelOnTouchOutside) {
        PositiveNegativeGenericMessageDialogFragment fragment = new PositiveNegativeGenericMessageDialogFragment();
        Bundle args = new Bundle();
        // Stored as ints under the same keys the base class uses for strings, which is why the
        // title and message getters are overridden below to read ints.
        args.putInt(TITLE, titleRes);
        args.putInt(MESSAGE, messageRes);
        args.putInt(KIND, kind);
        args.putInt(POSITIVE_TEXT, positiveTextRes);
        args.putInt(NEGATIVE_TEXT, negativeTextRes);
        args.putBoolean(CANCEL_ON_TOUCH_OUTSIDE, cancelOnTouchOutside);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnButtonPressedListener(OnButtonPressedListener onButtonPressedListener) {
        this.onButtonPressedListener = onButtonPressedListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only touches outside are affected; the back key still cancels. A cancel by either route
        // calls neither listener method.
        dialog.setCanceledOnTouchOutside(requireArguments().getBoolean(CANCEL_ON_TOUCH_OUTSIDE));
        return dialog;
    }

    @Override
    protected String getDialogTitle() {
        int titleRes = requireArguments().getInt(TITLE);
        // A title id of 0 gives null, which the base dialog leaves out.
        return titleRes != 0 ? getString(titleRes) : null;
    }

    @Override
    protected String getMessage() {
        return getString(requireArguments().getInt(MESSAGE));
    }

    @Override
    protected void onSetupButtons(AlertDialog.Builder builder) {
        // Only kind 1 adds the alert icon; any other value shows none.
        if (requireArguments().getInt(KIND) == 1)
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        // The button texts are resource ids, passed to the builder's int overloads.
        builder.setPositiveButton(requireArguments().getInt(POSITIVE_TEXT), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onButtonPressedListener != null)
                    onButtonPressedListener.onPositiveResponse();
            }
        });
        builder.setNegativeButton(requireArguments().getInt(NEGATIVE_TEXT), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onButtonPressedListener != null)
                    onButtonPressedListener.onNegativeResponse();
            }
        });
    }
}
