/*
 * Shows one text describing the device, built by describe from build constants, display metrics
 * and the default locale, in the shared info-text layout.
 */
package com.renvalor.hruilib.apps.fragments.appinfo;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

import java.util.Locale;

/**
 * Facts about the device for support: maker and model, Android version and level, screen size and
 * density, language.
 */
public class HardwareInfoFragment extends HRFragment {

    public static HardwareInfoFragment newInstance() {
        return new HardwareInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.apps_fragment_info_text, container, false);
        ((TextView) view.findViewById(R.id.info_text)).setText(describe(inflater.getContext()));
        return view;
    }

    /**
     * Static and package-visible, so the text can be built without a view. The eight values go
     * into hardware_info_format in this order: maker, model, release, SDK level, width, height,
     * dpi, locale. The format's placeholders must follow that order. Width and height are in
     * pixels as reported by the current display metrics.
     */
    static String describe(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return context.getString(R.string.hardware_info_format,
                Build.MANUFACTURER, Build.MODEL,
                Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
                metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                Locale.getDefault().toString());
    }
}
