/*
 * A read-only screen. On load it shows whether logging is on, as ZPrefsContext reports, followed
 * by each log file the LogManager returns with its size. Saving changes nothing and returns true.
 */
package com.renvalor.hruilib.preferences;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Menu;
import android.widget.TextView;

import com.renvalor.commonobjects.logger.LogManager;
import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.File;

/**
 * The log settings: whether the log is written and the log files kept on the device.
 */
public class HRLogPreferencesActivity extends AbsSettingsActivity {

    private TextView logFilesText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_fragment_info_text);
        setTitle(R.string.pref_log_settings);
        logFilesText = findViewById(R.id.info_text);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.preference_app_info).setVisible(false);
        return true;
    }

    @Override
    protected void onLoadPreferences() {
        // The first line is the on or off text. Each file then adds a line of the form "name
        // (size)", with the size formatted short for this context.
        StringBuilder text = new StringBuilder(getString(ZPrefsContext.get().isWriteLog() ? R.string.log_on : R.string.log_off));
        File[] files = LogManager.get().getAllLogFiles();
        // A null file array leaves only the on or off line.
        if (files != null) {
            for (File file : files)
                text.append('\n').append(file.getName()).append(" (").append(Formatter.formatShortFileSize(this, file.length())).append(')');
        }
        logFilesText.setText(text);
    }

    @Override
    protected boolean onSavePreferences() {
        return true;
    }
}
