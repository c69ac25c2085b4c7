/*
 * Robolectric tests of jobs reached from the login settings, the settings screen and the first
 * section after login, each run against an HRServer. Tests start the app from MainActivity or
 * through TestLogin, and open each started activity with TestLogin.open; pointAt sets the site and
 * the update service before login. Process-wide state is reset by hand: newDay clears
 * VersionUpdaterManager's static last-check date, the stored check day and the recorded dialogs,
 * so each reopening runs a fresh update check. Waits are polling loops that idle the main looper
 * between sleeps, because background work finishes on other threads.
 */
package com.renvalor.hruilib.apps;

import static com.renvalor.hrobjects.TestLogin.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.downloadmanager.downloadmanager.DownloadService;
import com.renvalor.downloadmanager.downloadmanager.ProcessDataService;
import com.renvalor.hr.hrstamps.MainActivity;
import com.renvalor.hruilib.R;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hruilib.apps.dialogs.DemoModeAlertDialogFragment;
import com.renvalor.hruilib.preferences.HRCalendarsPreferencesActivity;
import com.renvalor.hruilib.versionupdater.VersionUpdaterManager;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.hrobjects.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import hrserver.HRServer;

/** Jobs of the settings and review screens, started from the app's start as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreenJobsTest {
    /**
     * The current test's application, used for its shared preferences, its granted permissions and
     * its content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void demoModeFromTheLoginSettingsSetsTheDemoSiteAndItsUserLogsIn() throws Exception {
        // the demo site the app's resources name
        HRServer demo = new HRServer(HRServer.defaultDataDir(), 8087).start();
        try {
            // Only the update service is set beforehand; the site URL, the environment and the
            // username are expected to be written by demo mode itself.
            ZPrefsContext.get().setUpdateServiceUrl(demo.getSiteUrl());
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Activity login = open(shadowOf(main).getNextStartedActivity());
            login.findViewById(R.id.login_settings_button).performClick();
            FragmentActivity settings = (FragmentActivity) open(shadowOf(login).getNextStartedActivity());
            assertEquals(View.VISIBLE, settings.findViewById(R.id.demo_mode_activate_button).getVisibility());

            settings.findViewById(R.id.demo_mode_activate_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Confirming demo mode shows a DemoModeAlertDialogFragment under this tag; its
            // positive button accepts.
            DialogFragment ask = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("demoModeAlertFragment");
            assertNotNull(ask);
            assertEquals(DemoModeAlertDialogFragment.class, ask.getClass());
            ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A second dialog offering to delete the database may or may not appear, so it is
            // confirmed only if present, and the flow goes on either way.
            DialogFragment reset = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("deleteDbDemoModeFragment");
            if (reset != null) {
                ((AlertDialog) reset.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }

            // ZPrefsContext is initialized again from the application, so the checks read the
            // stored site settings.
            ZPrefsContext.get().initialize(app);
            assertEquals("http://127.0.0.1:8087", ZPrefsContext.get().getSiteUrl());
            assertEquals("001", ZPrefsContext.get().getSiteEnvironment());
            assertEquals("demo", ZPrefsContext.get().getSiteUsername());

            // After demo mode the settings start a login screen with the demo username already
            // filled in.
            Activity demoLogin = open(shadowOf(settings).getNextStartedActivity());
            assertEquals("demo", ((EditText) demoLogin.findViewById(R.id.login_username_edit_text)).getText().toString());
            demoLogin.findViewById(R.id.login_button).performClick();
            // in demo mode the first section warns once with the demo-mode alert
            FragmentActivity section = (FragmentActivity) open(TestLogin.waitForLogin(demoLogin));
            // The demo-mode alert must be shown again in the first section after login.
            assertTrue(section.getSupportFragmentManager().findFragmentByTag("demoModeAlertFragment") instanceof DemoModeAlertDialogFragment);
        } finally {
            demo.stop();
        }
    }

    @Test
    public void theUpdateServiceOffersANewerVersionAfterLoginAndASkippedOneIsNotOfferedAgain() throws Exception {
        HRServer server = HRServer.withDefaultData().start();
        try {
            pointAt(server);
            newDay();
            // the service's release is the app's own version: nothing is offered
            Activity section = logIn("mario.rossi", "Stamp#2024");
            assertNull(updateOffer(section));

            // The first release in the server's update data is raised to 99.0.0, which makes it
            // newer than the app, so the next check offers it.
            server.getUpdates().getData().getJSONArray("releases").getJSONObject(0).put("version", "99.0.0");
            newDay();
            // Reopening the section with its own intent runs the check again once newDay has reset
            // it.
            section = open(section.getIntent());
            AlertDialog offer = updateOffer(section);
            assertNotNull(offer);
            // The negative button records nothing in notifiedUpdatesVersions, so the version is
            // offered again on the next day.
            offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(app.getSharedPreferences("notifiedUpdates", Context.MODE_PRIVATE).getStringSet("notifiedUpdatesVersions", null));

            newDay();
            section = open(section.getIntent());
            offer = updateOffer(section);
            assertNotNull("offered again on the next day", offer);
            // The neutral button stores the version in notifiedUpdatesVersions, which keeps the
            // last check from offering it.
            offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(app.getSharedPreferences("notifiedUpdates", Context.MODE_PRIVATE)
                    .getStringSet("notifiedUpdatesVersions", null).contains("99.0.0"));

            newDay();
            assertNull("a skipped version is not offered again", updateOffer(open(section.getIntent())));
        } finally {
            server.stop();
        }
    }

    /** A new day for the daily update check (the manager keeps the day of its last check for the process). */
    private void newDay() throws Exception {
        // lastCheckDate is a static field, so it outlives activities within the test process.
        // Setting it to HRDate.zero and removing lastCheckDay makes today count as unchecked.
        // ShadowDialog.reset then drops earlier dialogs, so updateOffer finds only new ones.
        Field lastCheck = VersionUpdaterManager.class.getDeclaredField("lastCheckDate");
        lastCheck.setAccessible(true);
        lastCheck.set(null, HRDate.zero());
        app.getSharedPreferences("notifiedUpdates", Context.MODE_PRIVATE).edit().remove("lastCheckDay").commit();
        ShadowDialog.reset();
    }

    /** The update dialog of the section's check, or null when none shows within two seconds. */
    private static AlertDialog updateOffer(Activity section) throws InterruptedException {
        // Polls every 20 ms for up to 2000 ms. A dialog counts only if it is showing and its
        // positive button reads download_version, which sets it apart from other alerts.
        for (long deadline = System.currentTimeMillis() + 2000; System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                Button download = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) : null;
                if (dialog.isShowing() && download != null && section.getString(R.string.download_version).contentEquals(download.getText()))
                    return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The site and the update service are the HR server stand-in. */
    private static void pointAt(HRServer server) {
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().SaveSiteDataToSP();
        ZPrefsContext.get().setUpdateServiceUrl(server.getSiteUrl());
    }

    @Test
    public void theCheckedDeviceCalendarsAreStoredForTheUser() throws Exception {
        HRServer server = HRServer.withDefaultData().start();
        try {
            pointAt(server);
            Activity section = logIn("mario.rossi", "Stamp#2024");
            // The calendar permission is granted after login but before the settings open, because
            // the calendars button must show there.
            shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
            // The provider answers every query with the same two rows. MatrixCursor requires each
            // row to have one value per projected column, so the query must ask for exactly four
            // columns.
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
            // Exact measure specs lay out both rows, so getChildCount and getChildAt see them.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            assertEquals(2, list.getChildCount());
            // Only the second row is checked. After the main action, the set stored under the
            // username plus ".calendarsIds" must hold its id "9" alone.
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

    @Test
    @SuppressWarnings("unchecked")
    public void afterLoginThePushTokenIsRegisteredAndPersonalDocumentsDownloadButAWithdrawnOneStaysUnavailable() throws Exception {
        HRServer server = HRServer.withDefaultData().start();
        try {
            pointAt(server);
            // the FileProvider keeps the roots of the first app that used it; each test's app has its own data dir
            ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
            Activity workspace = logIn("sara.gialli", "Gialli#2025");
            // the downloads queued at login run as the system's job scheduler would run them
            for (Class<?> service : new Class<?>[] {DownloadService.class, ProcessDataService.class})
                ReflectionHelpers.callInstanceMethod(Robolectric.buildService((Class<Service>) service).create().get(), "onHandleWork", ClassParameter.from(Intent.class, new Intent()));
            String token = app.getSharedPreferences("local_messaging", Context.MODE_PRIVATE).getString("token", null);
            assertNotNull(token);
            // The token saved on the device after registration must be the one the server holds
            // for the user.
            assertEquals(token, server.getNotifyToken("sara.gialli"));

            // The document is withdrawn on the server after login, so its row still shows while
            // its file is no longer served.
            server.getERM().withdraw(7002);
            RecyclerView documents = workspace.findViewById(R.id.personal_documents_recycler_view);
            tap(documents, "Certificazione unica 2025");
            Intent payslip = null;
            // The payslip row is tapped up to 50 times, 200 ms apart (about ten seconds), until
            // its view intent is started once the file has downloaded.
            for (int i = 0; i < 50 && payslip == null; i++) {
                tap(documents, "Cedolino febbraio 2026");
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
                payslip = shadowOf(workspace).getNextStartedActivity();
            }
            assertNotNull("the payslip opens once downloaded", payslip);
            assertEquals(Intent.ACTION_VIEW, payslip.getAction());
            // The content is read through the content resolver from the URI in the view intent,
            // and it must equal the server's text exactly.
            try (InputStream in = app.getContentResolver().openInputStream(payslip.getData())) {
                assertEquals("Netto in busta febbraio 2026: 1.850,00 euro.", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }

            // Clearing the toasts means only a toast from the next tap can pass the wait below.
            ShadowToast.reset();
            tap(documents, "Certificazione unica 2025");
            for (int i = 0; i < 50 && ShadowToast.shownToastCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The withdrawn document shows file_not_available, and no activity is started for it.
            assertEquals(app.getString(R.string.file_not_available), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(workspace).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    /** Taps the row of the list that shows the text, once it is listed. */
    private static void tap(RecyclerView list, String text) throws InterruptedException {
        // Makes up to 100 attempts 50 ms apart (about five seconds). Each attempt idles the
        // looper, lays the list out at 1080×1920 and searches the rows for the text. If the text
        // never appears, it throws an AssertionError naming it.
        for (int attempt = 0; attempt < 100; attempt++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                ArrayList<View> found = new ArrayList<>();
                list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    list.getChildAt(i).performClick();
                    return;
                }
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /** The app started as Android starts it, and the user logged in on its login screen: the first section. */
    private Activity logIn(String user, String password) throws Exception {
        // logInFromMainActivity returns the intent the login starts, and open builds the first
        // section from it.
        return open(TestLogin.logInFromMainActivity(user, password));
    }
}
