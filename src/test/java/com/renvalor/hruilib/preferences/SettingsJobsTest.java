/*
 * Starts a test server with default data before each test, then opens the server settings from the
 * login screen that MainActivity leads to and fills the settings form. One test checks that a
 * connection test with a wrong environment shows a refusal dialog and saves nothing. A passing
 * test must save the URL and environment and start the login screen. The other test fills the
 * fields from a picked configuration file and from QR scan results, and checks that a scan holding
 * no configuration leaves them unchanged. Results of work that does not finish within a click are
 * awaited by polling the main looper against a 20 second deadline.
 */
package com.renvalor.hruilib.preferences;

import static com.renvalor.hrobjects.TestLogin.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.renvalor.hr.hrstamps.MainActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.apps.dialogs.WrongServerConnectionPreferenceDialogFragment;
import com.renvalor.hruilib.apps.utils.MainPreferenceUtils;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import hrserver.HRServer;

/** The server settings, opened from the login screen of a freshly started app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Robolectric's application, used for the cache directory and to reinitialize the preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server with default data for each test, stopped in tearDown.
        server = HRServer.withDefaultData().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theServerIsSavedAfterAPassingConnectionTestAndAWrongEnvironmentIsRefused() throws Exception {
        FragmentActivity settings = openSettingsFromLogin();
        // The running server's URL together with an environment value that the server is expected
        // to refuse.
        type(settings, R.id.server_url_edit_text, server.getSiteUrl());
        type(settings, R.id.environment_edit_text, "999");
        settings.findViewById(R.id.hr_main_action).performClick();
        // The refusal dialog is awaited by its fragment tag. If it never appears, waitForFragment
        // returns null after 20 seconds and the instanceof check fails.
        DialogFragment refusal = (DialogFragment) waitForFragment(settings, "wrongConnectionMessage");
        assertTrue(refusal instanceof WrongServerConnectionPreferenceDialogFragment);
        // After the refused test nothing has been saved as the site URL.
        assertEquals("", ZPrefsContext.get().getSiteUrl());
        refusal.dismiss();

        type(settings, R.id.environment_edit_text, "001");
        settings.findViewById(R.id.hr_main_action).performClick();
        // A passing connection test starts the login screen, taken as the next activity started
        // from the settings screen.
        Intent login = waitForStart(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Reinitializes the preferences from the application before the saved URL and environment
        // are read.
        ZPrefsContext.get().initialize(app);
        assertEquals(server.getSiteUrl(), ZPrefsContext.get().getSiteUrl());
        assertEquals("001", ZPrefsContext.get().getSiteEnvironment());
    }

    @Test
    public void aConfigurationFileAndAQrCodeFillTheServerFields() throws Exception {
        FragmentActivity settings = openSettingsFromLogin();
        // A configuration file in the app's cache directory, returned below as the URI of the
        // picked file.
        File file = new File(app.getCacheDir(), "company.zcf");
        try (FileWriter out = new FileWriter(file)) {
            out.write("{\"url\": \"http://127.0.0.1:1/\", \"environment\": \"002\"}");
        }
        settings.findViewById(R.id.import_settings_from_file_button).performClick();
        // Clicking import starts a GET_CONTENT intent. receiveResult delivers the file URI to the
        // settings activity as the result of that pick.
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("http://127.0.0.1:1/", text(settings, R.id.server_url_edit_text));
        assertEquals("002", text(settings, R.id.environment_edit_text));

        settings.findViewById(R.id.import_settings_from_qr_code_button).performClick();
        Intent scan = shadowOf(settings).getNextStartedActivity();
        // The QR import starts an activity for the scan action and reads the scanned text from the
        // EXTRA_SCAN_RESULT extra of its result.
        assertEquals(MainPreferenceUtils.ImportFromQrCode.ACTION_SCAN, scan.getAction());
        shadowOf(settings).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra(MainPreferenceUtils.ImportFromQrCode.EXTRA_SCAN_RESULT, "{\"url\": \"" + server.getSiteUrl() + "\", \"environment\": \"001\"}"));
        assertEquals(server.getSiteUrl(), text(settings, R.id.server_url_edit_text));
        assertEquals("001", text(settings, R.id.environment_edit_text));

        // a code that holds no configuration leaves the fields as they are
        settings.findViewById(R.id.import_settings_from_qr_code_button).performClick();
        // The next started intent is the third scan request, and its result carries text that is
        // not a configuration.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(MainPreferenceUtils.ImportFromQrCode.EXTRA_SCAN_RESULT, "not a configuration"));
        assertEquals(server.getSiteUrl(), text(settings, R.id.server_url_edit_text));
    }

    /**
     * MainActivity starts login on launch. Each following screen is taken from the previous one's
     * next started intent and passed to open.
     */
    private FragmentActivity openSettingsFromLogin() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity login = open(shadowOf(main).getNextStartedActivity());
        login.findViewById(R.id.login_settings_button).performClick();
        Intent settings = shadowOf(login).getNextStartedActivity();
        assertNotNull(settings);
        return (FragmentActivity) open(settings);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls every 20 ms, idling the main looper each time so posted results run, until the tagged
     * fragment exists or 20 seconds pass. It returns null on timeout rather than failing.
     */
    private static Object waitForFragment(FragmentActivity activity, String tag) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (activity.getSupportFragmentManager().findFragmentByTag(tag) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Polls like waitForFragment but only peeks, so the intent stays queued until the loop ends
     * and is then taken. It returns null on timeout.
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(activity).getNextStartedActivity();
    }
}
