/*
 * Settings screen that lists the device's calendars in a vertical RecyclerView and stores which
 * ones are checked. Calendars are read only after DeviceCalendarsProviderManager reports the read
 * permission granted; on denial the list stays empty. Checked ids are kept in local preferences
 * under a per-user key as a string set, converted from integers on save and back on load.
 */
package com.renvalor.hruilib.preferences;

import android.os.Bundle;
import android.view.Menu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.preferences.adapters.CalendarsRecyclerAdapter;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.devicecalendarprovider.DeviceCalendar;
import com.renvalor.zobjects.devicecalendarprovider.DeviceCalendarsProviderManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HRCalendarsPreferencesActivity extends AbsSettingsActivity {

    private CalendarsRecyclerAdapter adapter;
    private DeviceCalendarsProviderManager deviceCalendarsProviderManager;


    /**
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendars_preferences);
        setTitle(R.string.calendars_section_title);

        RecyclerView calendarsRecyclerView = (RecyclerView) findViewById(R.id.device_calendars_recycler_view);
        // The adapter must exist before the base onPostCreate calls onLoadPreferences, which
        // writes checked ids into it.
        adapter = new CalendarsRecyclerAdapter(this);
        calendarsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        calendarsRecyclerView.setAdapter(adapter);
    }


    /**
     * @param savedInstanceState
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        deviceCalendarsProviderManager = new DeviceCalendarsProviderManager();
        // On a fresh start super.onPostCreate has already loaded the checked ids, so the calendar
        // list is set on an adapter that may already hold them.
        deviceCalendarsProviderManager.initialize(this, new DeviceCalendarsProviderManager.ReadCalendarsPermissionListener() {
            @Override
            public void onReadCalendarsPermissionGranted() {
                List<DeviceCalendar> calendars = deviceCalendarsProviderManager.getAllDeviceCalendars();
                adapter.setDeviceCalendars(calendars);
            }

            @Override
            public void onReadCalendarsPermissionDenied() {

            }
        });
    }


    /**
     * @param menu
     * @return
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the app info item inflated by the base onCreateOptionsMenu; returning true keeps
        // the menu shown.
        menu.findItem(R.id.preference_app_info).setVisible(false);
        return true;
    }


    @Override
    protected boolean onSavePreferences() {
        HashSet<Integer> idSet = adapter.getCheckedCalendarsID();
        // String-set preferences hold only strings, so each id is converted, e.g. 12 becomes "12".
        HashSet<String> idStrSet = new HashSet<>();
        for (Integer id : idSet) {
            idStrSet.add(String.valueOf(id));
        }

        // The key must match the one read in onLoadPreferences; apply writes asynchronously, and
        // returning true makes the base class show the toast and finish.
        ZPrefsContext.get().getLocalPreferences()
                .edit()
                .putStringSet(ZPrefsContext.get().getUserKey("calendarsIds"), idStrSet)
                .apply();
        return true;
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onLoadPreferences() {
        Set<String> idStrSet = ZPrefsContext.get().getLocalPreferences()
                .getStringSet(ZPrefsContext.get().getUserKey("calendarsIds"), null);
        // A null set means nothing was saved under this key yet, and the adapter keeps its current
        // checked state.
        if (idStrSet != null) {
            HashSet<Integer> idSet = new HashSet<>();
            for (String idStr : idStrSet) {
                // Parses back the decimal strings written by onSavePreferences.
                idSet.add(Integer.valueOf(idStr));
            }
            adapter.setCheckedCalendarsID(idSet);
        }
    }
}
