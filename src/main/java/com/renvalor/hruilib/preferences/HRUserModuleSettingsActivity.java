/*
 * A read-only list of the enabled modules from AppConfiguration's model, one per line as the code,
 * " - " and the description in this context. When there are none it shows a no-modules message.
 * Saving stores nothing and returns true.
 */
package com.renvalor.hruilib.preferences;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;

/**
 * The modules the server has enabled for the user on this app.
 */
public class HRUserModuleSettingsActivity extends AbsSettingsActivity {

    private TextView modulesText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_fragment_info_text);
        setTitle(R.string.pref_user_modules);
        modulesText = findViewById(R.id.info_text);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.preference_app_info).setVisible(false);
        return true;
    }

    @Override
    protected void onLoadPreferences() {
        StringBuilder text = new StringBuilder();
        for (IModule module : AppConfiguration.getModel().getEnabledModules()) {
            // The newline goes before every entry except the first, so two modules give two lines
            // with no trailing break.
            if (text.length() > 0)
                text.append('\n');
            text.append(module.getModuleCode()).append(" - ").append(module.getModuleDescription(this));
        }
        modulesText.setText(text.length() > 0 ? text : getString(R.string.no_modules_enabled));
    }

    @Override
    protected boolean onSavePreferences() {
        return true;
    }
}
