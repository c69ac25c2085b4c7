package com.renvalor.hruilib.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvalor.hr.hrstamps.MainActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.HRInfoActivity;
import com.renvalor.hruilib.apps.activities.TutorialVideoActivity;
import com.renvalor.hruilib.apps.fragments.ShowTutorialQuestionDialogFragment;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.preferences.HRMainPreferenceActivity;
import com.renvalor.hruilib.preferences.HRPasswordChangeActivity;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import hrserver.HRServer;

/** The shell's screens after the app's start: tutorial, info, password change, logging. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().SaveSiteDataToSP();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTutorialOfferedAfterLoginIsNotOfferedAgainOnceWatched() throws Exception {
        // the question is offered once per process: this test is a new process of the app
        Field offered = HRLoggedAppActivity.class.getDeclaredField("videoTutorialAlertDisplayed");
        offered.setAccessible(true);
        offered.set(null, false);
        FragmentActivity section = (FragmentActivity) logIn("mario.rossi", "Stamp#2024");
        DialogFragment question = null;
        for (Fragment fragment : section.getSupportFragmentManager().getFragments())
            if (fragment instanceof ShowTutorialQuestionDialogFragment)
                question = (DialogFragment) fragment;
        assertNotNull(question);
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent video = shadowOf(section).getNextStartedActivityForResult().intent;
        assertEquals(TutorialVideoActivity.class.getName(), video.getComponent().getClassName());

        Activity player = open(video);
        VideoView view = player.findViewById(R.id.video_view);
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        player.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertFalse(ZPrefsContext.get().isNeverShowTutorialDialogAgain());
        shadowOf(section).receiveResult(video, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertTrue(ZPrefsContext.get().isNeverShowTutorialDialogAgain());
    }

    @Test
    public void theInfoScreenOpenedFromTheLoginSettingsShowsTheHardwareAndStartsTheTutorial() throws Exception {
        FragmentActivity settings = openSettingsFromLogin();
        assertTrue(shadowOf(settings).clickMenuItem(R.id.preference_app_info));
        Intent infoIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(HRInfoActivity.class.getName(), infoIntent.getComponent().getClassName());
        FragmentActivity info = (FragmentActivity) open(infoIntent);
        ListView items = info.findViewById(R.id.info_list_view);
        items.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        View hardware = info.getSupportFragmentManager().findFragmentByTag("hardwareFragment").getView();
        String facts = ((TextView) hardware.findViewById(R.id.info_text)).getText().toString();
        assertTrue(facts, facts.contains(Build.MODEL));

        info.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        items = info.findViewById(R.id.info_list_view);
        items.performItemClick(null, 2, 2);
        assertEquals(TutorialVideoActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePasswordChangedInTheSettingsIsChangedOnTheServerAndOnTheDevice() throws Exception {
        Activity section = logIn("mario.rossi", "Stamp#2024");
        networkUp();
        Activity settings = open(new Intent(section, HRMainPreferenceActivity.class));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.change_password_button).getVisibility());
        settings.findViewById(R.id.change_password_button).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(HRPasswordChangeActivity.class.getName(), change.getComponent().getClassName());

        Activity screen = open(change);
        type(screen, R.id.old_password_edit_text, "Stamp#2024");
        type(screen, R.id.new_password_edit_text, "Nuova#2027");
        type(screen, R.id.confirm_password_edit_text, "Nuova#2026");
        screen.findViewById(R.id.hr_main_action).performClick();
        assertEquals("Stamp#2024", server.getPassword("mario.rossi"));

        type(screen, R.id.confirm_password_edit_text, "Nuova#2027");
        screen.findViewById(R.id.hr_main_action).performClick();
        long deadline = System.currentTimeMillis() + 20000;
        while (!screen.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Nuova#2027", server.getPassword("mario.rossi"));
        assertEquals("Nuova#2027", ZPrefsContext.get().getSitePassword());
    }

    @Test
    public void theLogSwitchedOnInTheSettingsIsKept() throws Exception {
        FragmentActivity settings = openSettingsFromLogin();
        CompoundButton log = settings.findViewById(R.id.log_material_switch);
        assertFalse(log.isChecked());
        log.performClick();
        settings.findViewById(R.id.hr_main_action).performClick();
        long deadline = System.currentTimeMillis() + 20000;
        while (!settings.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ZPrefsContext.get().initialize(app);
        assertTrue(ZPrefsContext.get().isWriteLog());
    }

    /** The device's network comes up, as Android tells the registered callbacks. */
    private void networkUp() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks())
            callback.onAvailable(manager.getActiveNetwork());
    }

    private FragmentActivity openSettingsFromLogin() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity login = open(shadowOf(main).getNextStartedActivity());
        login.findViewById(R.id.login_settings_button).performClick();
        return (FragmentActivity) open(shadowOf(login).getNextStartedActivity());
    }

    private Activity logIn(String user, String password) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity login = open(shadowOf(main).getNextStartedActivity());
        type(login, R.id.login_username_edit_text, user);
        type(login, R.id.login_password_edit_text, password);
        login.findViewById(R.id.login_button).performClick();
        long deadline = System.currentTimeMillis() + 30000;
        while (shadowOf(login).peekNextStartedActivity() == null
                && login.findViewById(R.id.login_error_text).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent section = shadowOf(login).getNextStartedActivity();
        assertNotNull(((TextView) login.findViewById(R.id.login_error_text)).getText().toString(), section);
        return open(section);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
