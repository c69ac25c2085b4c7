package com.renvalor.zcontrolslib.retainedobjects;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment kept across configuration changes, so the listeners set on it stay attached.
 */
public class ZRetainedDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // Without this the retained dialog is dismissed when its view is destroyed on rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
