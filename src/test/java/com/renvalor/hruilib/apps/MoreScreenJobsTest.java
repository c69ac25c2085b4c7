package com.renvalor.hruilib.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hr.hrstamps.MainActivity;
import com.renvalor.hruilib.R;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hruilib.apps.dialogs.DemoModeAlertDialogFragment;
import com.renvalor.hruilib.preferences.HRCalendarsPreferencesActivity;
import com.renvalor.hruilib.versionupdater.VersionUpdaterFactory;
import com.renvalor.hruilib.versionupdater.VersionUpdaterManager;
import com.renvalor.zinterfaces.version.IAppVersionUpdateInfo;
import com.sun.net.httpserver.HttpServer;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import hrserver.HRServer;

/** Jobs of the settings and review screens, started from the app's start as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreenJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void demoModeFromTheLoginSettingsSetsTheDemoSiteAndItsUserLogsIn() throws Exception {
        // the demo site the app's resources name
        HRServer demo = new HRServer(HRServer.defaultDataDir(), 8087).start();
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Activity login = open(shadowOf(main).getNextStartedActivity());
            login.findViewById(R.id.login_settings_button).performClick();
            FragmentActivity settings = (FragmentActivity) open(shadowOf(login).getNextStartedActivity());
            assertEquals(View.VISIBLE, settings.findViewById(R.id.demo_mode_activate_button).getVisibility());

            settings.findViewById(R.id.demo_mode_activate_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment ask = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("demoModeAlertFragment");
            assertNotNull(ask);
            assertEquals(DemoModeAlertDialogFragment.class, ask.getClass());
            ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment reset = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("deleteDbDemoModeFragment");
            if (reset != null) {
                ((AlertDialog) reset.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }

            ZPrefsContext.get().initialize(app);
            assertEquals("http://127.0.0.1:8087", ZPrefsContext.get().getSiteUrl());
            assertEquals("001", ZPrefsContext.get().getSiteEnvironment());
            assertEquals("demo", ZPrefsContext.get().getSiteUsername());

            Activity demoLogin = open(shadowOf(settings).getNextStartedActivity());
            assertEquals("demo", ((EditText) demoLogin.findViewById(R.id.login_username_edit_text)).getText().toString());
            demoLogin.findViewById(R.id.login_button).performClick();
            // in demo mode the first section warns once with the demo-mode alert
            FragmentActivity section = (FragmentActivity) open(waitForLogin(demoLogin));
            assertTrue(section.getSupportFragmentManager().findFragmentByTag("demoModeAlertFragment") instanceof DemoModeAlertDialogFragment);
        } finally {
            demo.stop();
        }
    }

    @Test
    public void aNewerVersionIsOfferedRemindedLaterAndASkippedVersionIsRemembered() throws Exception {
        HttpServer updates = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        updates.createContext("/update/check", exchange -> {
            byte[] body = "{\"version\": \"99.0.0\", \"apk_url\": \"market://details?id=com.renvalor.hr.hrstamps\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        updates.start();
        try {
            app.getSharedPreferences("z_local_prefs", Context.MODE_PRIVATE).edit()
                    .putString("update_service_url", "http://127.0.0.1:" + updates.getAddress().getPort()).commit();
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            final List<String> skipped = new ArrayList<>();
            final List<String> remind = new ArrayList<>();
            VersionUpdaterManager.CheckUpdatesCallback callback = new VersionUpdaterManager.CheckUpdatesCallback() {
                public void onUpdate(boolean willAutoUpdate, IAppVersionUpdateInfo info) {
                }

                public void onVersionSkipped(IAppVersionUpdateInfo info) {
                    skipped.add(info.getVersion().toString());
                }

                public void onRemindMeLater(IAppVersionUpdateInfo info) {
                    remind.add(info.getVersion().toString());
                }

                public void onNothingToUpdate(errorInfo error) {
                }
            };
            AlertDialog offer = offerOfANewDay(main, callback);
            offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, remind.size());
            assertNull(app.getSharedPreferences("notifiedUpdates", Context.MODE_PRIVATE).getStringSet("notifiedUpdatesVersions", null));

            offer = offerOfANewDay(main, callback);
            offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, skipped.size());
            assertTrue(app.getSharedPreferences("notifiedUpdates", Context.MODE_PRIVATE)
                    .getStringSet("notifiedUpdatesVersions", null).contains(skipped.get(0)));
        } finally {
            updates.stop(0);
        }
    }

    /** The daily update check of a new day (the manager keeps the day of its last check for the process). */
    private static AlertDialog offerOfANewDay(Activity activity, VersionUpdaterManager.CheckUpdatesCallback callback) throws Exception {
        Field lastCheck = VersionUpdaterManager.class.getDeclaredField("lastCheckDate");
        lastCheck.setAccessible(true);
        lastCheck.set(null, HRDate.zero());
        activity.getSharedPreferences("notifiedUpdates", Context.MODE_PRIVATE).edit().remove("lastCheckDay").commit();
        ShadowDialog.reset();
        VersionUpdaterManager.getManager(activity, VersionUpdaterFactory.getVersionUpdater(activity), ZPrefsContext.get().getAppVersion(), callback).checkForUpdates();
        long deadline = System.currentTimeMillis() + 20000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertTrue(offer.isShowing());
        return offer;
    }

    @Test
    public void theCheckedDeviceCalendarsAreStoredForTheUser() throws Exception {
        HRServer server = HRServer.withDefaultData().start();
        try {
            ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
            ZPrefsContext.get().setSiteEnvironment("001");
            ZPrefsContext.get().SaveSiteDataToSP();
            Activity section = logIn("mario.rossi", "Stamp#2024");
            shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
            ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, new ContentProvider() {
                public boolean onCreate() {
                    return true;
                }

                public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                    MatrixCursor calendars = new MatrixCursor(projection);
                    calendars.addRow(new Object[]{7, "Lavoro", "mario.rossi@renvalor.test", 0xff3366cc});
                    calendars.addRow(new Object[]{9, "Personale", "mario.rossi@renvalor.test", 0xffcc3333});
                    return calendars;
                }

                public String getType(Uri uri) {
                    return null;
                }

                public Uri insert(Uri uri, ContentValues values) {
                    return null;
                }

                public int delete(Uri uri, String selection, String[] args) {
                    return 0;
                }

                public int update(Uri uri, ContentValues values, String selection, String[] args) {
                    return 0;
                }
            });
            Activity settings = ShellJobsTest.openFromDrawer(section, R.string.settings);
            assertEquals(View.VISIBLE, settings.findViewById(R.id.calendars_button).getVisibility());
            settings.findViewById(R.id.calendars_button).performClick();
            Activity calendars = open(shadowOf(settings).getNextStartedActivity());
            assertTrue(calendars instanceof HRCalendarsPreferencesActivity);
            RecyclerView list = calendars.findViewById(R.id.device_calendars_recycler_view);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            assertEquals(2, list.getChildCount());
            list.getChildAt(1).findViewById(R.id.calendar_check_box).performClick();
            calendars.findViewById(R.id.hr_main_action).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(calendars.isFinishing());
            Set<String> stored = ZPrefsContext.get().getLocalPreferences().getStringSet("mario.rossi.calendarsIds", null);
            assertEquals(1, stored.size());
            assertTrue(stored.contains("9"));
        } finally {
            server.stop();
        }
    }

    /** The app started as Android starts it, and the user logged in on its login screen: the first section. */
    private Activity logIn(String user, String password) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity login = open(shadowOf(main).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.login_username_edit_text)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return open(waitForLogin(login));
    }

    private static Intent waitForLogin(Activity login) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (shadowOf(login).peekNextStartedActivity() == null
                && login.findViewById(R.id.login_error_text).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent section = shadowOf(login).getNextStartedActivity();
        assertNotNull(((TextView) login.findViewById(R.id.login_error_text)).getText().toString(), section);
        return section;
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
