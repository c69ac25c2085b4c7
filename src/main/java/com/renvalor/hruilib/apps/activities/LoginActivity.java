/*
 * Hosts the login screen: it reads launch options from the intent, passes them to a new
 * LoginFragment, and stops the back button from leaving the screen.
 */
package com.renvalor.hruilib.apps.activities;

import android.os.Bundle;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.hruilib.hrbase.fragments.LoginFragment;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * @see LoginFragment
 * @see HRActivity
 */
public class LoginActivity extends HRActivity{

    public static final String LOAD_PASSWORD_IF_NOT_REMEMBER_ME = "loadPassword";
    public static final String LOAD_LAST_ACTIVITY = "loadLastActivity";
    public static final String USER_MUST_CHANGE_PASSWORD = "mustChangePassword";
    public static final String SUCCESS_DESTINATION_TAG = "successDestination";
    private static final String LOGIN_FRAGMENT_TAG = "loginFragmentTag";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // When the caller gives no extra, password loading defaults to whether ZPrefsContext
        // reports demo mode. The other two flags default to false and the destination to null.
        LoginFragment lf = LoginFragment
                .newInstance(getIntent().getBooleanExtra(LOAD_PASSWORD_IF_NOT_REMEMBER_ME, ZPrefsContext.get().isInDemoMode()),
                             getIntent().getBooleanExtra(LOAD_LAST_ACTIVITY, false),
                             getIntent().getBooleanExtra(USER_MUST_CHANGE_PASSWORD, false),
                             getIntent().getStringExtra(SUCCESS_DESTINATION_TAG));
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, lf, LOGIN_FRAGMENT_TAG).commit();
    }

    @Override public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so back cannot skip the
        // login.
        moveTaskToBack(true);
    }
}
