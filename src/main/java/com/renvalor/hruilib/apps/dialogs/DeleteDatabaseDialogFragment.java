/*
 * Turns the generic message dialog into a confirmation with a warning title, a fixed message, the
 * alert icon, OK and Cancel. It needs no arguments, because the overrides ignore them. Only OK
 * calls the listener.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.renvalor.hruilib.R;

/**
 * Asks to confirm that the local data of the app are deleted (the server configuration changes);
 * the listener hears the confirmation.
 */
public class DeleteDatabaseDialogFragment extends GenericMessageDialogFragment {

    public interface OnDeleteDatabaseListener {
        void onDeleteDb();
    }

    private OnDeleteDatabaseListener onDeleteDatabaseListener;

    public void setOnDeleteDatabaseListener(OnDeleteDatabaseListener listener) {
        this.onDeleteDatabaseListener = listener;
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.warning);
    }

    @Override
    protected String getMessage() {
        return getString(R.string.delete_database_message);
    }

    @Override
    protected void onSetupButtons(AlertDialog.Builder builder) {
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // The listener is read at click time; when none is set, OK just closes the dialog.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onDeleteDatabaseListener != null)
                    onDeleteDatabaseListener.onDeleteDb();
            }
        });
        // With a null listener, Cancel only closes the dialog and calls nothing.
        builder.setNegativeButton(android.R.string.cancel, null);
    }
}
