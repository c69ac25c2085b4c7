/*
 * Shows a fixed credits text in the shared info-text layout, with no arguments and no state.
 */
package com.renvalor.hruilib.apps.fragments.appinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * The credits of the app: the libraries it is built on.
 */
public class CreditsFragment extends HRFragment {

    public static CreditsFragment newInstance() {
        return new CreditsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as the hardware info screen; only the string put into info_text differs.
        View view = inflater.inflate(R.layout.apps_fragment_info_text, container, false);
        ((TextView) view.findViewById(R.id.info_text)).setText(R.string.credits_text);
        return view;
    }
}
