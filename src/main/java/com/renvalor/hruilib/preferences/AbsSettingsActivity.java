/*
 * Base for settings screens with a bottom bar offering a save checkmark, close and reload, leaving
 * how values are loaded and stored to subclasses. Values load once in onPostCreate unless the
 * activity is being restored. The main action runs checkPreferencesAndSave, which either hands a
 * callback to an asynchronous check or saves at once. A successful save shows a toast and finishes
 * with RESULT_WITH_SAVE, and screens opened through startActivityForSaveSettings pass that result
 * back so each parent also finishes.
 */
package com.renvalor.hruilib.preferences;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.HRInfoActivity;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;

/**
 * The AbsSettingsActivity class
 */
public abstract class AbsSettingsActivity extends HRBottomComponentsActivity {

    /**
     * Result set when a screen finishes after saving; 1 differs from the platform's RESULT_OK (-1)
     * and RESULT_CANCELED (0), so a plain back press does not close the parents.
     */
    private static final int RESULT_WITH_SAVE = 1;

    /**
     * Lets onActivityResult recognize a child screen started through startActivityForSaveSettings.
     */
    private static final int CLOSE_ALL_SETTINGS_ACTIVITIES_ON_SAVE_REQUEST_CODE = 48372;


    /**
     * Enables the up button and loads the preferences on first creation.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

		/* Enable native back button */
        setDisplayHomeAsUpEnabled(true);

		/* Load preferences only when not restoring state. */
        if (savedInstanceState == null) {
            // With a non-null savedInstanceState the load is skipped, so onLoadPreferences runs
            // only on a fresh creation.
            onLoadPreferences();
        }
    }


    /**
     * Saves preferences.
     *
     * @return true if the preferences were saved
     */
    protected abstract boolean onSavePreferences();


    /**
     * Loads preferences.
     */
    protected abstract void onLoadPreferences();


    /**
     * Returns the bottom menu resource id.
     */
    @Override
    protected int getBottomMenuId() {
        return R.menu.menu_bottom_preferences;
    }


    @Override
    protected Drawable getMainActionIcon(Context context) {
        return AppCompatResources.getDrawable(context, R.drawable.icon_checkmark);
    }


    @Override
    protected String getMainActionDescription(Context context) {
        return context.getString(R.string.pref_save);
    }


    @Override
    protected boolean shouldShowBottomMenu() {
        return true;
    }


    @Override
    protected boolean shouldShowMainAction() {
        return true;
    }


    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }


    @Override
    protected boolean needNestedScrollingBehavior() {
        return true;
    }


    /**
     * Called on action selected.
     *
     * @return
     */
    @Override
    protected boolean onActionSelected(Menu bottomNavigationMenu, MenuItem menuItem) {
        // The base class sees the item first; close and reload are handled here only when it
        // returns false, and other ids stay unhandled.
        boolean actionSelectedHandled = super.onActionSelected(bottomNavigationMenu, menuItem);

        if (!actionSelectedHandled) {
            if (menuItem.getItemId() == R.id.close_preferences_item_id) {
                onBackPressed();
                actionSelectedHandled = true;
            } else if (menuItem.getItemId() == R.id.reload_preferences_item_id) {
                // Reload reuses the creation-time loader without saving first.
                onLoadPreferences();
                actionSelectedHandled = true;
            }
        }

        return actionSelectedHandled;
    }


    @Override
    protected void onMainActionSelected(boolean clickedOnBar) {
        /* Check preferences, then save. */
        checkPreferencesAndSave();
    }


    /**
     * Saves directly unless an asynchronous check was started.
     */
    protected void checkPreferencesAndSave() {
        // A true return means a check was started and saving waits for its callback, with errors
        // routed to onInvalidPreferences; a false return, as in the default, saves right away and
        // never uses the callback.
        if (!checkPreferencesAsync(new CheckPreferencesAsyncTask.CheckPreferencesAsyncCallback() {
            @Override
            public void onPreferencesOk() {
                savePreferences();
            }

            @Override
            public void onPreferencesError(boolean isEnvironmentValid, int titleId, int messageId) {
                AbsSettingsActivity.this.onInvalidPreferences(isEnvironmentValid, titleId, messageId);
            }
        })) {
            savePreferences();
        }
    }


    /**
     * @return true if an asynchronous check was started
     */
    protected boolean checkPreferencesAsync(CheckPreferencesAsyncTask.CheckPreferencesAsyncCallback callback) {
        // Subclasses return true only when they started a task that will call back.
        return false;
    }


    /**
     * @param isEnvironmentValid
     * @param titleId
     * @param messageId
     */
    protected void onInvalidPreferences(boolean isEnvironmentValid, int titleId, int messageId) {

    }


    /**
     * Only a true result from onSavePreferences shows the toast and closes the screen; on false
     * the screen stays open with nothing reported here.
     */
    protected void savePreferences() {
        /* Save preferences. */
        boolean result = onSavePreferences();

        if (result) {
            Toast.makeText(this, R.string.preferences_saved, Toast.LENGTH_LONG).show();
            finishWithSave();
        }
    }


    void startActivityForSaveSettings(Intent intent) {
        // A child started this way closes this screen too when it finishes with RESULT_WITH_SAVE.
        startActivityForResult(intent, CLOSE_ALL_SETTINGS_ACTIVITIES_ON_SAVE_REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       if (requestCode == CLOSE_ALL_SETTINGS_ACTIVITIES_ON_SAVE_REQUEST_CODE) {
            // Any other result from the child leaves this screen open.
            if (resultCode == RESULT_WITH_SAVE) {
                finishWithSave();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void finishWithSave() {
        // setResult must come before finish so the caller receives RESULT_WITH_SAVE; no data
        // intent is attached.
        setResult(RESULT_WITH_SAVE, null);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu create) {
		/* add menu. */
        getMenuInflater().inflate(R.menu.menu_preference, create);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // The home id is the up button enabled in onPostCreate and acts like back; unmatched items
        // fall back to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else if (item.getItemId() == R.id.preference_app_info) {
            startActivity(new Intent(this, HRInfoActivity.class));
            result = true;
        }

        if (!result) {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
