package com.renvalor.hruilib.apps.activities;

import android.content.Intent;
import android.os.Bundle;

import com.renvalor.hruilib.hrbase.activities.HRActivity;

/**
 * The activity Android launches: it opens the login screen, asking it to reopen the last used
 * choice (or the destination the launching intent names) after the login, and closes.
 */
public class HRLauncherActivity extends HRActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra(LoginActivity.LOAD_LAST_ACTIVITY, true);
        String destination = getIntent().getStringExtra(LoginActivity.SUCCESS_DESTINATION_TAG);
        if (destination == null && getIntent().getData() != null)
            destination = getIntent().getData().getLastPathSegment();
        if (destination != null)
            loginIntent.putExtra(LoginActivity.SUCCESS_DESTINATION_TAG, destination);
        startActivity(loginIntent);
        finish();
    }
}
