/*
 * Checks a new PIN typed twice and writes it into the config of the module with code AP015 when
 * that config is an HRModuleConfigERM. Both fields are emptied on every load. At each save attempt
 * an error is set on both fields, or cleared with null when its check passes, so old messages
 * never stay.
 */
package com.renvalor.hruilib.preferences;

import android.os.Bundle;
import android.view.Menu;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;

/**
 * Change of the PIN that guards the personal documents: the new PIN twice, kept as the
 * workspace module's PIN.
 */
public class HRPinChangeActivity extends AbsSettingsActivity {

    private static final int MIN_PIN_LENGTH = 4;

    private TextInputLayout newPinLayout;
    private TextInputEditText newPinText;
    private TextInputLayout confirmPinLayout;
    private TextInputEditText confirmPinText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_change);
        setTitle(R.string.pref_change_pin);
        newPinLayout = findViewById(R.id.new_pin_layout);
        newPinText = findViewById(R.id.new_pin_edit_text);
        confirmPinLayout = findViewById(R.id.confirm_pin_layout);
        confirmPinText = findViewById(R.id.confirm_pin_edit_text);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.preference_app_info).setVisible(false);
        return true;
    }

    @Override
    protected void onLoadPreferences() {
        newPinText.setText("");
        confirmPinText.setText("");
    }

    @Override
    protected boolean onSavePreferences() {
        String pin = newPinText.getText() == null ? "" : newPinText.getText().toString();
        String confirm = confirmPinText.getText() == null ? "" : confirmPinText.getText().toString();
        // Length is counted in characters. "123" fails here, while "1234" against "1243" passes
        // this check and fails the match below.
        newPinLayout.setError(pin.length() < MIN_PIN_LENGTH ? getString(R.string.pin_too_short) : null);
        confirmPinLayout.setError(!pin.equals(confirm) ? getString(R.string.pins_do_not_match) : null);
        if (newPinLayout.getError() != null || confirmPinLayout.getError() != null)
            return false;
        IModule module = AppConfiguration.getModel().getModule("AP015");
        // If there is no such module, or its config is of another type, this returns false and
        // stores no PIN. No message is shown in that case.
        if (module == null || !(module.getModuleConfig() instanceof HRModuleConfigERM))
            return false;
        ((HRModuleConfigERM) module.getModuleConfig()).setCurrentPin(pin);
        return true;
    }
}
