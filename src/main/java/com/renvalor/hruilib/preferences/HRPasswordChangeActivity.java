package com.renvalor.hruilib.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.asynctasks.ERM.ERM_ChangePasswordTask;
import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Change of the site user's password on the company's server: the old one and the new one twice.
 * After the server's yes the new password is kept on the device too. Opened by the login with the
 * typed credentials of a user whose password must be changed (USERNAME_EXTRA, PASSWORD_EXTRA), it
 * changes that user's password and answers RESULT_OK with the new one in PASSWORD_EXTRA, for the
 * login to go on with.
 */
public class HRPasswordChangeActivity extends AbsSettingsActivity {

    public static final String USERNAME_EXTRA = "username";
    public static final String PASSWORD_EXTRA = "password";

    private TextInputLayout oldPasswordLayout;
    private TextInputEditText oldPasswordText;
    private TextInputLayout newPasswordLayout;
    private TextInputEditText newPasswordText;
    private TextInputLayout confirmPasswordLayout;
    private TextInputEditText confirmPasswordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        setTitle(R.string.pref_change_password);
        oldPasswordLayout = findViewById(R.id.old_password_layout);
        oldPasswordText = findViewById(R.id.old_password_edit_text);
        newPasswordLayout = findViewById(R.id.new_password_layout);
        newPasswordText = findViewById(R.id.new_password_edit_text);
        confirmPasswordLayout = findViewById(R.id.confirm_password_layout);
        confirmPasswordText = findViewById(R.id.confirm_password_edit_text);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.preference_app_info).setVisible(false);
        return true;
    }

    @Override
    protected void onLoadPreferences() {
        oldPasswordText.setText(getIntent().getStringExtra(PASSWORD_EXTRA));
        newPasswordText.setText("");
        confirmPasswordText.setText("");
    }

    /**
     * Sends the change when the fields are filled and the two new passwords match; the screen
     * closes when the server has changed it.
     */
    @Override
    protected boolean onSavePreferences() {
        final String oldPassword = text(oldPasswordText);
        final String newPassword = text(newPasswordText);
        oldPasswordLayout.setError(oldPassword.isEmpty() ? getString(R.string.field_required) : null);
        newPasswordLayout.setError(newPassword.isEmpty() ? getString(R.string.field_required) : null);
        confirmPasswordLayout.setError(!newPassword.equals(text(confirmPasswordText)) ? getString(R.string.passwords_do_not_match) : null);
        if (oldPasswordLayout.getError() != null || newPasswordLayout.getError() != null || confirmPasswordLayout.getError() != null)
            return false;

        // the login's user is not the device's site user yet: the call is made as him
        final String loginUsername = getIntent().getStringExtra(USERNAME_EXTRA);
        final String siteUsername = ZPrefsContext.get().getSiteUsername();
        if (loginUsername != null)
            ZPrefsContext.get().setSiteUsername(loginUsername);
        ERM_ChangePasswordTask task = new ERM_ChangePasswordTask();
        task.setOldPassword(oldPassword);
        task.setNewPassword(newPassword);
        task.setCallback(new ERM_ChangePasswordTask.PasswordChangeCallback() {
            @Override
            public void onPasswordChangeSuccess() {
                if (loginUsername != null) {
                    ZPrefsContext.get().setSiteUsername(siteUsername);
                    setResult(RESULT_OK, new Intent().putExtra(PASSWORD_EXTRA, newPassword));
                    finish();
                    return;
                }
                ZPrefsContext.get().setSitePassword(newPassword);
                ZPrefsContext.get().SaveSiteDataToSP();
                Toast.makeText(HRPasswordChangeActivity.this, R.string.password_changed, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onPasswordChangeError(String errorMessage) {
                if (loginUsername != null)
                    ZPrefsContext.get().setSiteUsername(siteUsername);
                oldPasswordLayout.setError(errorMessage);
            }

            @Override
            public void onPasswordChangeError(errorInfo errorInfo) {
                if (loginUsername != null)
                    ZPrefsContext.get().setSiteUsername(siteUsername);
                oldPasswordLayout.setError(errorInfo.toString(HRPasswordChangeActivity.this));
            }
        });
        task.setShowWait(this, R.string.changing_password);
        registerAsyncTask(task);
        task.execute();
        return false;
    }

    private static String text(TextInputEditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString();
    }
}
