/*
 * Shows the demo mode notice through the generic dialog and picks its message and buttons from the
 * askToProceed argument. Without the flag, the dialog has the base OK button. With it, a proceed
 * button calls the listener and Cancel only closes.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.renvalor.hruilib.R;

/**
 * Tells the user the app runs on the demo site; built with askToProceed it asks before switching
 * to it.
 */
public class DemoModeAlertDialogFragment extends GenericMessageDialogFragment {

    public interface OnProceedWithDemoListener {
        void onProceedWithDemoMode();
    }

    private static final String ASK_TO_PROCEED = "askToProceed";

    private OnProceedWithDemoListener onProceedWithDemoListener;

    /**
     * The flag is kept in the arguments, so it survives when the system recreates the fragment.
     * The listener is a plain field that does not survive, so it must be set again.
     */
    public static DemoModeAlertDialogFragment newInstance(boolean askToProceed) {
        DemoModeAlertDialogFragment fragment = new DemoModeAlertDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ASK_TO_PROCEED, askToProceed);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnProceedWithDemoListener(OnProceedWithDemoListener onProceedWithDemoListener) {
        this.onProceedWithDemoListener = onProceedWithDemoListener;
    }

    private boolean isAskToProceed() {
        // Missing arguments count as false, which gives the plain notice.
        return getArguments() != null && getArguments().getBoolean(ASK_TO_PROCEED);
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.demo_mode_title);
    }

    @Override
    protected String getMessage() {
        return getString(isAskToProceed() ? R.string.demo_mode_proceed_message : R.string.demo_mode_message);
    }

    @Override
    protected void onSetupButtons(AlertDialog.Builder builder) {
        if (!isAskToProceed()) {
            // Falls back to the base OK button, which calls nothing.
            super.onSetupButtons(builder);
            return;
        }
        builder.setPositiveButton(R.string.demo_mode_proceed, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onProceedWithDemoListener != null)
                    onProceedWithDemoListener.onProceedWithDemoMode();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
    }
}
