/*
 * Shows a warning dialog whose title and message come from resource ids passed as arguments, and
 * reports the user's button choice to a listener set from outside. newInstance stores the flag and
 * both ids in the arguments bundle, and the three overrides read them back to give the base class
 * its title, message and buttons. When the wrong-environment flag is set, only Cancel is offered,
 * so saving is not possible from this dialog.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.renvalor.hruilib.R;

/**
 * Tells that the connection test of the server settings failed and why. The settings can be saved
 * anyway, except when the environment is surely wrong.
 */
public class WrongServerConnectionPreferenceDialogFragment extends GenericMessageDialogFragment {

    /**
     * Callbacks for the two buttons. Neither is called when no listener has been set.
     */
    public interface OnWrongServerConnectionPreferenceListener {
        void onSaveAnywayWrongConnectionPreference();

        void onCancelWrongConnectionPreference();
    }

    /**
     * Argument key for the flag that removes the save-anyway button.
     */
    private static final String WRONG_ENVIRONMENT = "wrongEnvironment";

    private OnWrongServerConnectionPreferenceListener listener;

    public static WrongServerConnectionPreferenceDialogFragment newInstance(boolean probablyWrongEnvironment, int titleRes, int messageRes) {
        WrongServerConnectionPreferenceDialogFragment fragment = new WrongServerConnectionPreferenceDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(WRONG_ENVIRONMENT, probablyWrongEnvironment);
        args.putInt(TITLE, titleRes);
        args.putInt(MESSAGE, messageRes);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnWrongServerConnectionPreferenceListener(OnWrongServerConnectionPreferenceListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getDialogTitle() {
        int titleRes = requireArguments().getInt(TITLE);
        // A title id of 0 means no title, so null is returned instead of calling getString with an
        // invalid id.
        return titleRes != 0 ? getString(titleRes) : null;
    }

    @Override
    protected String getMessage() {
        // Unlike the title, the message has no zero check, so newInstance must receive a valid
        // message resource.
        return getString(requireArguments().getInt(MESSAGE));
    }

    @Override
    protected void onSetupButtons(AlertDialog.Builder builder) {
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // With the flag set, as in newInstance(true, title, message), no positive button is added
        // and Cancel is the only button.
        if (!requireArguments().getBoolean(WRONG_ENVIRONMENT)) {
            builder.setPositiveButton(R.string.save_anyway, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null)
                        listener.onSaveAnywayWrongConnectionPreference();
                }
            });
        }
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null)
                    listener.onCancelWrongConnectionPreference();
            }
        });
    }
}
