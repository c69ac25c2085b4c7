/*
 * Builds an AlertDialog from three hooks read in onCreateDialog: the message, the title, then the
 * buttons. newInstance stores title and message as strings in the arguments. Subclasses override
 * the hooks to take texts from elsewhere or to add buttons and listeners.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * An alert with a title (none when null), a message and an OK button.
 */
public class GenericMessageDialogFragment extends AppCompatDialogFragment {

    /**
     * Argument keys shared with subclasses, which may store other value types under them.
     */
    protected static final String TITLE = "title";
    protected static final String MESSAGE = "message";

    public static GenericMessageDialogFragment newInstance(String title, String message) {
        GenericMessageDialogFragment fragment = new GenericMessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(getMessage());
        // A null title leaves the dialog without a title. The hook is called twice here, so
        // overrides must return the same value on both calls.
        if (getDialogTitle() != null)
            builder.setTitle(getDialogTitle());
        onSetupButtons(builder);
        return builder.create();
    }

    protected String getDialogTitle() {
        return getArguments() != null ? getArguments().getString(TITLE) : null;
    }

    protected String getMessage() {
        return getArguments() != null ? getArguments().getString(MESSAGE) : null;
    }

    protected void onSetupButtons(AlertDialog.Builder builder) {
        // A null listener makes OK only close the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
    }
}
