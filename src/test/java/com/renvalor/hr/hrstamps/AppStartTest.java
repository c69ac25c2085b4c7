/*
 * Runs the app's first screens on Robolectric against an HRServer started before each test and
 * stopped after it, with the site preferences saved to point at it. Tests launch MainActivity and
 * build LoginActivity from the intent it starts. They drive the form through logIn, which idles
 * the main looper until a new activity is started or the error text shows. Screens after login are
 * built by open from the intents the app itself started, so each step receives what the app
 * passed.
 */
package com.renvalor.hr.hrstamps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hrserver.HRServer;

/** The app's start, login and first section, against the HR server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        // Both the site and the update service point at the local server. SaveSiteDataToSP stores
        // them so the activities read them when they start.
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setUpdateServiceUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().SaveSiteDataToSP();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAppStartsOnTheLoginScreen() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity only routes: it starts the login screen and finishes itself.
        assertTrue(main.isFinishing());

        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.login_username_edit_text).isShown());
        assertTrue(login.findViewById(R.id.login_password_edit_text).isShown());
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
        // a rotation keeps the one login screen
        LoginActivity turned = Robolectric.buildActivity(LoginActivity.class, next).setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aStandInUserLogsInToTheFirstSectionAndAWrongPasswordShowsTheError() throws Exception {
        Activity login = startLogin();
        logIn(login, "mario.rossi", "not-his-password");
        TextView error = login.findViewById(R.id.login_error_text);
        // The error must be the wrong-credentials text, and no screen may have been started.
        assertEquals(login.getString(R.string.login_error_wrong_credentials), error.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        // getPassword returns the password the server holds for that user.
        logIn(login, "mario.rossi", server.getPassword("mario.rossi"));
        Intent section = shadowOf(login).getNextStartedActivity();
        // The error text serves as the failure message, so a refused login shows why it was
        // refused.
        assertNotNull(error.getText().toString(), section);
        // the default choice of the model's first area: the workspace
        assertEquals("com.renvalor.hruilib.ERM.activities.WorkspaceActivity", section.getComponent().getClassName());
    }

    @Test
    public void theBottomBarOpensAnotherSectionAndAnAuthenticationFailureGoesBackToLogin() throws Exception {
        Activity login = startLogin();
        logIn(login, "mario.rossi", server.getPassword("mario.rossi"));
        Activity section = open(shadowOf(login).getNextStartedActivity());

        BottomNavigationView bottomBar = section.findViewById(R.id.hr_bottom_navigation);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        // Selecting the item starts the stamps review screen instead of switching content in
        // place.
        bottomBar.setSelectedItemId(R.id.my_stamps_review_menu_item);
        Intent other = shadowOf(section).getNextStartedActivity();
        assertEquals("com.renvalor.hruilib.apps.activities.HRStampsReviewActivity", other.getComponent().getClassName());
        // its main action floats over the bar's middle slot, which carries its name
        Activity stamps = open(other);
        // Idling the main looper runs the posted work that sets up the bar and its main action
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        CharSequence middle = ((BottomNavigationView) stamps.findViewById(R.id.hr_bottom_navigation)).getMenu().findItem(R.id.bottom_navigation_main_action).getTitle();
        assertEquals(View.VISIBLE, stamps.findViewById(R.id.hr_main_action).getVisibility());
        assertEquals(stamps.findViewById(R.id.hr_main_action).getContentDescription().toString(), middle.toString());

        // any call that the server refuses as expired makes the logged screen go back to login
        errorItem expiredItem = new errorItem("expired");
        expiredItem.setErrorType(IErrorItem.errorType.WebService_AuthenticationExpired);
        // A fresh errorInfo is enough: the item's type alone sends the open section back to login,
        // once the looper runs what the error posts.
        new errorInfo().addError(expiredItem);
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(section).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
    }

    private Activity startLogin() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return open(shadowOf(main).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class named in the intent is loaded and built with that same intent, so the activity
        // gets the extras the app put in it.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the credentials into the login fields, presses the button and waits for the answer. */
    private static void logIn(Activity login, String user, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.login_username_edit_text)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText(password);
        // Hiding the error first lets the wait below tell a new error from one left by an earlier
        // attempt.
        login.findViewById(R.id.login_error_text).setVisibility(View.GONE);
        login.findViewById(R.id.login_button).performClick();
        // The answer is awaited for up to 30 seconds. The loop idles the main looper every 20 ms
        // until an activity is started or the error shows. peekNextStartedActivity leaves the
        // intent in place for the caller's getNextStartedActivity.
        long deadline = System.currentTimeMillis() + 30000;
        while (shadowOf(login).peekNextStartedActivity() == null
                && login.findViewById(R.id.login_error_text).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
