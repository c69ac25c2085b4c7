/*
 * Shows a read-only text screen listing the device id, the site URL and environment, and the app
 * and database version captions. The text comes from one format string filled from ZPrefsContext
 * and HRPrefsContext. The up arrow closes the screen.
 */
package com.renvalor.hruilib.apps.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * The device's configuration as the company's server and support see it: device id, server
 * address and environment, app and database versions.
 */
public class DeviceRemoteConfigurationActivity extends HRBottomComponentsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_fragment_info_text);
        setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.device_remote_configuration);
        // The format string takes five arguments in this order: device id, site URL, site
        // environment, app version caption, database version caption.
        ZPrefsContext prefs = ZPrefsContext.get();
        ((TextView) findViewById(R.id.info_text)).setText(getString(R.string.device_remote_configuration_format,
                prefs.getDeviceId(), prefs.getSiteUrl(), prefs.getSiteEnvironment(),
                HRPrefsContext.get().getAppVersionCaption(this), HRPrefsContext.get().getDbVersionCaption(this)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply finishes the activity, returning to whatever screen launched it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
