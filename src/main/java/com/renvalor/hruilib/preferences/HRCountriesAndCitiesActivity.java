/*
 * Shows a fixed description. When the settings base class asks it to save, it queues the country
 * information download unit on the DownloadManager at UI priority, with setIgnoreCache(true), and
 * stores no preference. The app-info menu item is hidden here.
 */
package com.renvalor.hruilib.preferences;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetCountryInfos;
import com.renvalor.hruilib.R;

/**
 * Countries and cities: asks the server's list of countries and their cities again; it is
 * downloaded into the device's data.
 */
public class HRCountriesAndCitiesActivity extends AbsSettingsActivity {

    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_fragment_info_text);
        setTitle(R.string.pref_countries_and_cities);
        statusText = findViewById(R.id.info_text);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.preference_app_info).setVisible(false);
        return true;
    }

    @Override
    protected void onLoadPreferences() {
        statusText.setText(R.string.countries_and_cities_description);
    }

    @Override
    protected boolean onSavePreferences() {
        // The download unit does the work. True is returned as soon as the unit is queued.
        DownloadManager.get().addDownloadUnitUIPriority(this, new HRduERMGetCountryInfos().setIgnoreCache(true));
        return true;
    }
}
