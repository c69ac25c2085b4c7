/*
 * Robolectric tests that drive the app's screens after start-up against a local HRServer started
 * fresh for each test. Each test reaches its screen through the same path a user takes:
 * MainActivity starts the login screen, a login opens the logged section, and its drawer or the
 * login's settings button opens the next screen. The tests then assert on the server's records, on
 * the ZPrefsContext preferences and on the next started activity. Work that runs off the main
 * thread is awaited by idling the main looper in a loop until a deadline. ZPrefsContext, the
 * HRLoggedAppActivity flag and AppCompat's night mode are static, so setUp and tearDown reset them
 * for each test.
 */
package com.renvalor.hruilib.apps;

import static com.renvalor.hrobjects.TestLogin.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.hardware.biometrics.BiometricManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.adapers.IdentityItem;
import com.renvalor.commonobjects.android.ContextUtils;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadService;
import com.renvalor.downloadmanager.downloadmanager.ProcessDataService;
import com.renvalor.hr.hrstamps.MainActivity;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.TestLogin;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.HRInfoActivity;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.apps.activities.TutorialVideoActivity;
import com.renvalor.hruilib.apps.fragments.ShowTutorialQuestionDialogFragment;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.preferences.HRMainPreferenceActivity;
import com.renvalor.hruilib.preferences.HRPasswordChangeActivity;
import com.renvalor.hruilib.preferences.NightModeHelper;
import com.renvalor.zcontrolslib.material.widgets.MaterialSpinner;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import hrserver.HRServer;

/** The shell's screens after the app's start: tutorial, info, settings (reset, language, night mode, logging), security. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * The single application object Robolectric creates for the test. Preferences are reloaded
     * from it and its onCreate is re-run to act as a new start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HRServer server;

    /**
     * Points every server-facing preference, site and update service alike, at this test's server
     * before any screen reads it. SaveSiteDataToSP then persists the site data so code that reads
     * shared preferences sees it too.
     */
    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().SaveSiteDataToSP();
        ZPrefsContext.get().setUpdateServiceUrl(server.getSiteUrl());
        // each test is a new process of the app: the questions asked once per process are asked again
        Field offered = HRLoggedAppActivity.class.getDeclaredField("videoTutorialAlertDisplayed");
        // The flag is written with a null target, which works only because the field is static.
        // Without this reset, a later test in the same JVM would never see the tutorial question.
        offered.setAccessible(true);
        offered.set(null, false);
    }

    /**
     * The default night mode is process-wide static state and two tests change it. Restoring it
     * here stops the chosen mode from leaking into the next test's screens.
     */
    @After
    public void tearDown() {
        server.stop();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void theTutorialOfferedAfterLoginIsNotOfferedAgainOnceWatched() throws Exception {
        // The logged section may hold other fragments as well, so the loop below keeps only the
        // one of the question's type. If none is found, question stays null and the assert fails.
        FragmentActivity section = (FragmentActivity) logIn("mario.rossi", "Stamp#2024");
        DialogFragment question = null;
        for (Fragment fragment : section.getSupportFragmentManager().getFragments())
            if (fragment instanceof ShowTutorialQuestionDialogFragment)
                question = (DialogFragment) fragment;
        assertNotNull(question);
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click only posts work, so the looper must run before the section has started
        // the video screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The section starts the video for a result. That is why this reads the for-result record,
        // whose intent receiveResult matches further down.
        Intent video = shadowOf(section).getNextStartedActivityForResult().intent;
        assertEquals(TutorialVideoActivity.class.getName(), video.getComponent().getClassName());

        Activity player = open(video);
        VideoView view = player.findViewById(R.id.video_view);
        // the placeholder video ships where the screen plays it from, and plays once prepared
        String asset = Uri.parse(shadowOf(view).getVideoURIString()).getPath().replaceFirst("^/android_asset/", "");
        try (InputStream in = player.getAssets().open(asset)) {
            // In the MP4 family's file format, bytes 4 to 7 hold the "ftyp" box type. Reading 8
            // bytes and keeping substring(4) checks that the asset really is such a video.
            assertEquals("ftyp", new String(in.readNBytes(8), StandardCharsets.US_ASCII).substring(4));
        }
        // Robolectric never prepares media itself, so the test fires the screen's own prepared
        // listener. A bare MediaPlayer is enough for the screen to call start.
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(view.isPlaying());
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        // Backing out after completion must finish the player with RESULT_OK, and the next assert
        // checks exactly that.
        player.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // The flag is still false here, which shows that the player itself stores nothing. Only
        // the section's handling of the result, delivered next, sets it.
        assertFalse(ZPrefsContext.get().isNeverShowTutorialDialogAgain());
        shadowOf(section).receiveResult(video, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertTrue(ZPrefsContext.get().isNeverShowTutorialDialogAgain());
    }

    @Test
    public void theInfoScreenOpenedFromTheLoginSettingsShowsTheHardwareAndStartsTheTutorial() throws Exception {
        FragmentActivity settings = openSettingsFromLogin();
        // clickMenuItem returns true only when the settings screen handled the item.
        assertTrue(shadowOf(settings).clickMenuItem(R.id.preference_app_info));
        Intent infoIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(HRInfoActivity.class.getName(), infoIntent.getComponent().getClassName());
        FragmentActivity info = (FragmentActivity) open(infoIntent);
        ListView items = info.findViewById(R.id.info_list_view);
        // Rows are addressed by position. Position 4 is the row that shows the fragment tagged
        // "hardwareFragment", and position 2 below is the row that starts the tutorial. A null
        // view is enough for the list's item-click listener.
        items.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        View hardware = info.getSupportFragmentManager().findFragmentByTag("hardwareFragment").getView();
        String facts = ((TextView) hardware.findViewById(R.id.info_text)).getText().toString();
        assertTrue(facts, facts.contains(Build.MODEL));
        // the versions in the header are drawn light on the primary blue
        int primary = info.getTheme().obtainStyledAttributes(new int[] {R.attr.colorPrimary}).getColor(0, Color.WHITE);
        // This is the contrast ratio (text luminance + 0.05) / (primary luminance + 0.05), which
        // assumes the text is the lighter colour. With white text, 1.05 / (Lp + 0.05) > 4.5 holds
        // only while the primary's luminance Lp stays below about 0.183.
        assertTrue((Color.luminance(((TextView) info.findViewById(R.id.app_version_label)).getCurrentTextColor()) + 0.05f) / (Color.luminance(primary) + 0.05f) > 4.5f);

        // Back pops the hardware fragment. The list is looked up again afterwards because the old
        // view reference need not be the one on screen.
        info.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        items = info.findViewById(R.id.info_list_view);
        items.performItemClick(null, 2, 2);
        assertEquals(TutorialVideoActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSettingsDownloadTheCitiesAgainAndChangeThePasswordOnTheServerAndOnTheDevice() throws Exception {
        Activity section = logIn("mario.rossi", "Stamp#2024");
        // Marks Wi-Fi as connected before settings opens, so the screen finds the device online.
        networkUp();
        Activity settings = openFromDrawer(section, R.string.settings);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.change_password_button).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.countries_and_cities_button).getVisibility());
        // Countries and cities: its save downloads the server's countries with their cities again
        TestLogin.runDownloads();
        new HRCity().truncate(new errorInfo());
        settings.findViewById(R.id.countries_and_cities_button).performClick();
        // Saving on the countries screen only queues the download. The second runDownloads call
        // performs it.
        open(shadowOf(settings).getNextStartedActivity()).findViewById(R.id.hr_main_action).performClick();
        TestLogin.runDownloads();
        DbIteratorContainer rows = new DbIteratorContainer();
        rows.setQryString(HRCity.getSelectStringSTATIC() + "order by description");
        List<String> cities = new ArrayList<>();
        // iterateOnNew returns the next row as a new object and null after the last one. The
        // "order by description" clause is what makes the list come back alphabetical.
        for (HRCity city = new HRCity(); (city = (HRCity) city.iterateOnNew(rows, new errorInfo())) != null; )
            cities.add(city.getDescription());
        assertEquals(Arrays.asList("Milano", "Parigi", "Roma", "Torino"), cities);
        settings.findViewById(R.id.change_password_button).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(HRPasswordChangeActivity.class.getName(), change.getComponent().getClassName());

        Activity screen = open(change);
        type(screen, R.id.old_password_edit_text, "Stamp#2024");
        type(screen, R.id.new_password_edit_text, "Nuova#2027");
        // The confirmation deliberately differs from the new password. The check below proves that
        // a mismatch never reaches the server.
        type(screen, R.id.confirm_password_edit_text, "Nuova#2026");
        screen.findViewById(R.id.hr_main_action).performClick();
        assertEquals("Stamp#2024", server.getPassword("mario.rossi"));

        type(screen, R.id.confirm_password_edit_text, "Nuova#2027");
        screen.findViewById(R.id.hr_main_action).performClick();
        // The change goes to the server off the main thread. The loop idles the looper every 20 ms
        // until the screen finishes, waiting at most 20 s, which is roughly 1000 passes.
        long deadline = System.currentTimeMillis() + 20000;
        while (!screen.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Nuova#2027", server.getPassword("mario.rossi"));
        assertEquals("Nuova#2027", ZPrefsContext.get().getSitePassword());
        // A fresh login with the new password proves the stored credentials and the server agree.
        logIn("mario.rossi", "Nuova#2027");
    }

    @Test
    public void anExpiredPasswordIsChangedAtLoginAndTheNewOneLogsIn() throws Exception {
        // MainActivity only forwards to the login screen. Its first started intent is that screen.
        Activity login = open(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
        type(login, R.id.login_username_edit_text, "anna.neri");
        type(login, R.id.login_password_edit_text, "Temp0rary");
        login.findViewById(R.id.login_button).performClick();
        // This single 30 s deadline covers all three waits in the test. A slow first step
        // therefore leaves less time for the later ones.
        long deadline = System.currentTimeMillis() + 30000;
        while (shadowOf(login).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent change = shadowOf(login).getNextStartedActivity();
        assertEquals(HRPasswordChangeActivity.class.getName(), change.getComponent().getClassName());
        // The expired-password flow is filled in with only the new and confirm fields, and no old
        // password is typed.
        Activity screen = open(change);
        type(screen, R.id.new_password_edit_text, "Rinnovata#1");
        type(screen, R.id.confirm_password_edit_text, "Rinnovata#1");
        screen.findViewById(R.id.hr_main_action).performClick();
        while (!screen.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Rinnovata#1", server.getPassword("anna.neri"));
        // Handing the change screen's result back to the login screen is what lets the login
        // resume and open the logged app.
        shadowOf(login).receiveResult(change, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        while (shadowOf(login).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(open(shadowOf(login).getNextStartedActivity()) instanceof HRLoggedAppActivity);
        assertEquals("anna.neri", ZPrefsContext.get().getSiteUsername());
    }

    @Test
    public void theInfoOpensFromTheDrawerOfTheLoggedApp() throws Exception {
        Activity section = logIn("mario.rossi", "Stamp#2024");
        assertTrue(openFromDrawer(section, R.string.pref_app_info) instanceof HRInfoActivity);
        // the drawer checks the item chosen and no longer the one checked before
        RecyclerView drawer = section.findViewById(R.id.hr_navigation_view);
        // The drawer is laid out again at the same 800 by 4000 bounds openFromDrawer measured, so
        // its rows rebind and show the current checked state.
        drawer.layout(0, 0, 800, 4000);
        int checked = 0;
        for (int i = 0; i < drawer.getChildCount(); i++) {
            // Rows without this text view are skipped by the null check below, so only item rows
            // are counted.
            android.widget.CheckedTextView text = drawer.getChildAt(i).findViewById(R.id.text_view);
            if (text != null && text.isChecked())
                checked++;
        }
        assertEquals(1, checked);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theNewPinIsKeptOnTheDevice() throws Exception {
        Activity section = logIn("sara.gialli", "Gialli#2025");
        // the first login's downloads, as the system runs them: the user's ERM settings say the documents need the PIN
        for (Class<?> service : new Class<?>[] {DownloadService.class, ProcessDataService.class})
            ReflectionHelpers.callInstanceMethod(Robolectric.buildService((Class<Service>) service).create().get(), "onHandleWork", ClassParameter.from(Intent.class, new Intent()));
        // Marks Wi-Fi as connected before settings opens, so the screen finds the device online.
        networkUp();
        Activity settings = openFromDrawer(section, R.string.settings);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.change_pin_button).getVisibility());
        settings.findViewById(R.id.change_pin_button).performClick();
        Activity screen = open(shadowOf(settings).getNextStartedActivity());
        type(screen, R.id.new_pin_edit_text, "2468");
        // The confirmation differs by two swapped digits, so no PIN may be stored.
        type(screen, R.id.confirm_pin_edit_text, "2486");
        screen.findViewById(R.id.hr_main_action).performClick();
        // The config object is read once and checked again after the second save. The final assert
        // therefore relies on the save updating this same object.
        HRModuleConfigERM erm = AppConfiguration.getModel().getModule("AP015").getModuleConfig();
        assertFalse(erm.isPinSet());
        type(screen, R.id.confirm_pin_edit_text, "2468");
        screen.findViewById(R.id.hr_main_action).performClick();
        // A matching PIN is stored and the screen finishes within the click itself, with no wait.
        assertTrue(screen.isFinishing());
        assertEquals("2468", erm.getCurrentPin());
    }

    @Test
    public void theSingleSignOnCertificateIssuedAtLoginIsRevokedFromTheSettings() throws Exception {
        // the server asks this user for single sign-on: the login's last step gets the device its certificate
        Activity section = logIn("giulia.bianchi", "Capo!2024");
        assertTrue(SSOManager.get().isSSOAuthorized());
        assertTrue(server.hasSSOCertificate("giulia.bianchi", ZPrefsContext.get().getDeviceId()));
        // at the next start her certificate logs her in with no password, and she stays logged in
        section.finish();
        Activity login = startAgain();
        // The login button is clicked with empty fields, so only the certificate can log her in.
        login.findViewById(R.id.login_button).performClick();
        open(TestLogin.waitForLogin(login)).finish();
        // the start after it takes her past the login screen
        section = open(TestLogin.waitForLogin(startAgain()));

        FragmentActivity settings = (FragmentActivity) openFromDrawer(section, R.string.settings);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.revoke_sso_section_view).getVisibility());
        settings.findViewById(R.id.revoke_sso_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The warning is found by its tag. Its positive button sends the revocation.
        DialogFragment warning = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("warningDialogRevokeSSO");
        ((AlertDialog) warning.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long deadline = System.currentTimeMillis() + 20000;
        // Revocation talks to the server, so the loop idles every 20 ms for up to 20 s until
        // settings starts the next screen.
        while (shadowOf(settings).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.hasSSOCertificate("giulia.bianchi", ZPrefsContext.get().getDeviceId()));
        assertFalse(SSOManager.get().isSSOEnabled());
        // revoked, she logs in again at the next start
        login = startAgain();
        // After a second of idling, no screen has been started, so she remains on the login
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void theLogSwitchedOnInTheSettingsIsKept() throws Exception {
        FragmentActivity settings = openSettingsFromLogin();
        CompoundButton log = settings.findViewById(R.id.log_material_switch);
        assertFalse(log.isChecked());
        log.performClick();
        // Saving writes the switch's state and then finishes the screen. The loop waits up to 20 s
        // for that finish.
        settings.findViewById(R.id.hr_main_action).performClick();
        long deadline = System.currentTimeMillis() + 20000;
        while (!settings.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Reloading from the application reads the persisted values rather than the ones still
        // held in memory.
        ZPrefsContext.get().initialize(app);
        assertTrue(ZPrefsContext.get().isWriteLog());
    }

    @Test
    public void theResetDeletesTheLocalDataAndForgetsTheUser() throws Exception {
        // Settings is opened straight from the logged section, with no drawer step.
        FragmentActivity settings = (FragmentActivity) open(new Intent(logIn("mario.rossi", "Stamp#2024"), HRMainPreferenceActivity.class));
        // The local user row exists before the reset, so its absence afterwards comes from the
        // reset.
        assertTrue(new HRUser().fillByUsername("mario.rossi", new errorInfo()));
        settings.findViewById(R.id.configuration_reset_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("resetConfigurationAlertFragment");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the reset sends the user back to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new HRUser().fillByUsername("mario.rossi", new errorInfo()));
        ZPrefsContext.get().initialize(app);
        assertEquals("", ZPrefsContext.get().getSiteUsername());
        // The reset clears the username but keeps the site URL, so the next login still reaches
        // this server.
        assertEquals(server.getSiteUrl(), ZPrefsContext.get().getSiteUrl());
    }

    @Test
    public void theChosenLanguageAndNightModeAreApplied() throws Exception {
        Activity section = logIn("mario.rossi", "Stamp#2024");
        // only this screen lives in the process: the screens left by earlier tests are not made anew in the night mode
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        // setup() runs create, start and resume, so this screen registers its AppCompat delegate
        // only after the clear above.
        ActivityController<HRMainPreferenceActivity> settings = Robolectric.buildActivity(HRMainPreferenceActivity.class,
                new Intent(section, HRMainPreferenceActivity.class)).setup();
        MaterialSpinner nightMode = settings.get().findViewById(R.id.night_mode_material_spinner);
        nightMode.setSelectedItem(new IdentityItem(String.valueOf(AppCompatDelegate.MODE_NIGHT_YES), ""), true);
        // Idling for 200 ms lets the spinner's selection handler apply the mode and recreate the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, NightModeHelper.getSavedNightMode());

        // the screen is made anew in the night mode
        ((MaterialSpinner) settings.get().findViewById(R.id.language_material_spinner)).setSelectedItemByIdentity("it");
        // The save both persists the language and finishes the screen. The loop waits up to 20 s
        // for that finish.
        settings.get().findViewById(R.id.hr_main_action).performClick();
        long deadline = System.currentTimeMillis() + 20000;
        while (!settings.get().isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ZPrefsContext.get().initialize(app);
        assertEquals("it", ZPrefsContext.get().getUserLanguage());
        Activity next = open(new Intent(section, HRInfoActivity.class));
        // A screen opened after the save must start with Italian as its first locale.
        assertEquals("it", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // drawn dark, with light text
        assertTrue(ContextUtils.isNightMode(next));
        TypedArray colors = next.getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorBackground, android.R.attr.textColorPrimary});
        // Background luminance below 0.2 means dark. Default text luminance above 0.6 means light.
        assertTrue(Color.luminance(colors.getColor(0, Color.WHITE)) < 0.2f);
        assertTrue(Color.luminance(colors.getColorStateList(1).getDefaultColor()) > 0.6f);
    }

    @Test
    public void theSettingsDropDownsShowTheirCaptions() throws Exception {
        FragmentActivity settings = openSettingsFromLogin();
        // Each dropdown's hint must equal its caption string, across all three spinners.
        assertEquals(settings.getString(R.string.pref_language), ((MaterialSpinner) settings.findViewById(R.id.language_material_spinner)).getHint().toString());
        assertEquals(settings.getString(R.string.pref_night_mode), ((MaterialSpinner) settings.findViewById(R.id.night_mode_material_spinner)).getHint().toString());
        assertEquals(settings.getString(R.string.pref_receipts_text_recognition), ((MaterialSpinner) settings.findViewById(R.id.receipts_text_recognition_mode_material_spinner)).getHint().toString());
    }

    @Test
    public void theChosenNightModeIsAppliedAtTheNextStart() throws Exception {
        // Both modes are tried, so a result that always reports night, or never, fails one of the
        // two passes.
        for (int mode : new int[] {AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO}) {
            // only this process's screens are made anew in the chosen mode, not those left by earlier tests
            ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
            FragmentActivity settings = openSettingsFromLogin();
            ((MaterialSpinner) settings.findViewById(R.id.night_mode_material_spinner)).setSelectedItem(new IdentityItem(String.valueOf(mode), ""), true);
            // Idling for 200 ms lets the selection save and apply the mode before the simulated
            // restart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // a new process of the app: the mode applied in the last one is gone, the application starts again
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            // Re-running the application's onCreate, after the mode was reset to follow the
            // system, means the application itself must restore the saved mode.
            app.onCreate();
            assertEquals(mode == AppCompatDelegate.MODE_NIGHT_YES, ContextUtils.isNightMode(startAgain()));
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode());
        }
    }

    @Test
    public void theBiometricQuickAccessOfferedAfterLoginIsEnabledByTheFingerprint() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        FragmentActivity section = (FragmentActivity) logIn("mario.rossi", "Stamp#2024");
        DialogFragment offer = (DialogFragment) section.getSupportFragmentManager().findFragmentByTag("askBiometricEnable");
        ((AlertDialog) offer.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the offer alone enables nothing. The successful prompt that follows is what
        // stores the setting.
        assertFalse(ZPrefsContext.get().isBiometricAuthEnabled());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        ZPrefsContext.get().initialize(app);
        assertTrue(ZPrefsContext.get().isBiometricAuthEnabled());

        // the next start: the fingerprint logs in with the stored credentials
        Activity login = open(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
        // The login screen does not fill in the stored password. The fingerprint uses it without
        // showing it.
        assertEquals("", ((EditText) login.findViewById(R.id.login_password_edit_text)).getText().toString());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // The fingerprint login reaches the server, so the loop waits up to 30 s for the logged
        // app to be started.
        long deadline = System.currentTimeMillis() + 30000;
        while (shadowOf(login).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(open(shadowOf(login).getNextStartedActivity()) instanceof HRLoggedAppActivity);
    }

    /** The device's network comes up, as Android tells the registered callbacks. */
    private void networkUp() {
        // The shadow's network info makes the device look connected on Wi-Fi. Changing that state
        // alone notifies no one, so each registered callback is given onAvailable by hand.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks())
            callback.onAvailable(manager.getActiveNetwork());
    }

    /** Opens the drawer entry of that title in the logged app's section: the screen it starts. */
    public static Activity openFromDrawer(Activity section, int title) throws Exception {
        RecyclerView drawer = section.findViewById(R.id.hr_navigation_view);
        // A RecyclerView creates no rows until it is measured and laid out. The fixed 800 by 4000
        // size is enough to create the rows the tests look for.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 800, 4000);
        // The loop stops at the first click that starts a screen, so at most one entry is opened.
        // findViewsWithText matches rows whose text contains the title, ignoring case, and only
        // clickable rows are clicked.
        for (int i = 0; i < drawer.getChildCount() && shadowOf(section).peekNextStartedActivity() == null; i++) {
            ArrayList<View> found = new ArrayList<>();
            drawer.getChildAt(i).findViewsWithText(found, section.getString(title), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty() && drawer.getChildAt(i).hasOnClickListeners())
                drawer.getChildAt(i).performClick();
        }
        // Reading the started intent also consumes it. A title that is missing from the drawer
        // fails here with the message built from it.
        Intent screen = shadowOf(section).getNextStartedActivity();
        assertNotNull(section.getString(title) + " is in the drawer", screen);
        return open(screen);
    }

    private FragmentActivity openSettingsFromLogin() throws Exception {
        // Going through MainActivity and the login screen's settings button reaches settings
        // without logging anyone in.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity login = open(shadowOf(main).getNextStartedActivity());
        login.findViewById(R.id.login_settings_button).performClick();
        return (FragmentActivity) open(shadowOf(login).getNextStartedActivity());
    }

    /** The app started again as Android starts it: the login screen that MainActivity opens. */
    private static Activity startAgain() throws Exception {
        // Each call builds a new MainActivity, so the app's start-up checks run again and decide
        // the first screen.
        return open(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
    }

    private Activity logIn(String user, String password) throws Exception {
        // TestLogin performs the whole login from MainActivity. This helper opens the screen it
        // ends on.
        return open(TestLogin.logInFromMainActivity(user, password));
    }

    /**
     * Sets the text directly without key events, which is enough for screens that read the field
     * when their button is clicked.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}
