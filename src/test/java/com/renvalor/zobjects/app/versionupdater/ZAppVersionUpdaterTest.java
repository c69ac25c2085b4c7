/*
 * Runs ZAppVersionUpdater against a local HttpServer on a free port, with the app's
 * update_service_url preference pointing at it. The handler counts requests. It answers 200 with a
 * JSON offer of 3.1.0 only for app HRSTAMPS with os=1 and store=1 in the query, 500 for app BROKEN
 * and 204 otherwise. One test goes through VersionUpdaterManager: the offer dialog appears,
 * skipping stores the version in shared preferences, and a second check in the same session sends
 * no request. The other test calls checkForUpdatesAsync directly for the no-update and error
 * paths.
 */
package com.renvalor.zobjects.app.versionupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.version.SwVersion;
import com.renvalor.hruilib.versionupdater.VersionUpdaterManager;
import com.renvalor.zinterfaces.version.IAppVersionUpdateInfo;
import com.renvalor.zinterfaces.version.ICheckVersionCallback;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** Update checks against an update service on 127.0.0.1 that offers version 3.1.0 of app HRSTAMPS. */
@RunWith(RobolectricTestRunner.class)
public class ZAppVersionUpdaterTest {
    private HttpServer server;
    /**
     * This is atomic because the server handler runs on the server's dispatch thread while the
     * test thread reads the count.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Callback names in order of arrival; the test compares them as a whole list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update/check", ex -> {
            requests.incrementAndGet();
            String query = ex.getRequestURI().getQuery();
            byte[] body = new byte[0];
            int status;
            // The handler matches by substring in the raw query, so the order of parameters does
            // not matter.
            if (query.contains("app=BROKEN")) {
                status = 500;
            } else if (query.contains("app=HRSTAMPS") && query.contains("os=1") && query.contains("store=1")) {
                status = 200;
                try {
                    body = new JSONObject().put("version", "3.1.0").put("apk_url", "https://store.example/hrstamps")
                            .put("notify_user", true).put("mandatory", false).toString().getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                status = 204;
            }
            // A length of -1 tells HttpServer that no body follows, as a 204 requires. Other
            // statuses declare body.length bytes, which is zero for the 500.
            ex.sendResponseHeaders(status, status == 204 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // the manager keeps the last check of the process in static fields: start from none
        Field checked = VersionUpdaterManager.class.getDeclaredField("isCheckedOnThisSession");
        checked.setAccessible(true);
        // set(null, ...) is used because the fields are static and have no instance.
        checked.set(null, false);
        Field lastCheck = VersionUpdaterManager.class.getDeclaredField("lastCheckDate");
        lastCheck.setAccessible(true);
        // A zero last-check date keeps the once-a-day rule from suppressing the first check of
        // each test.
        lastCheck.set(null, HRDate.zero());

        Context app = RuntimeEnvironment.getApplication();
        // Initialize runs before the write so that getLocalPreferences is ready. commit makes the
        // URL visible before the updater reads it.
        ZPrefsContext.get().initialize(app);
        ZPrefsContext.get().getLocalPreferences().edit()
                .putString("update_service_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls up to 500 times, 10 ms apart, so about 5 seconds. Each round idles the main looper so
     * that results posted from the background request get delivered. On timeout it returns quietly
     * and leaves the assertions that follow to fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newerVersionIsOfferedAndASkippedVersionRemembered() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The current version 2.0.0 is below the offered 3.1.0, so the first check must end in an
        // offer dialog.
        VersionUpdaterManager manager = VersionUpdaterManager.getManager(activity,
                new ZAppVersionUpdater(1, "HRSTAMPS", "0", "35", 1), SwVersion.fromString("2.0.0"),
                new VersionUpdaterManager.CheckUpdatesCallback() {
                    public void onUpdate(boolean willAutoUpdate, IAppVersionUpdateInfo info) { events.add("update"); }
                    public void onVersionSkipped(IAppVersionUpdateInfo info) { events.add("skipped " + info.getVersion()); }
                    public void onRemindMeLater(IAppVersionUpdateInfo info) { events.add("later"); }
                    public void onNothingToUpdate(errorInfo error) { events.add("nothing"); }
                });

        manager.checkForUpdates();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        AlertDialog dialog = (AlertDialog) shown;
        // The negative button must exist, although the test presses neutral, which the callback
        // then reports as a skip of 3.1.0.
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the skip event may arrive: no update, no later and no nothing callback.
        assertEquals(List.of("skipped 3.1.0"), events);
        Set<String> skipped = activity.getSharedPreferences("notifiedUpdates", Context.MODE_PRIVATE)
                .getStringSet("notifiedUpdatesVersions", null);
        assertTrue(skipped.contains("3.1.0"));

        // The second check expects no dialog, so a fixed sleep and one idle are enough. A request
        // count still at 1 shows that no new request was sent.
        manager.checkForUpdates();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("checked once a day", 1, requests.get());
    }

    @Test
    public void serviceAnswersNoUpdateOrAnError() throws Exception {
        final List<Object> answers = new ArrayList<>();
        ICheckVersionCallback callback = new ICheckVersionCallback() {
            public void onVersionAvailable(IAppVersionUpdateInfo info) { answers.add(info); }
            public void onVersionNotAvailable(errorInfo error) { answers.add(error); }
        };

        errorInfo none = new errorInfo();
        // OTHERAPP gets a 204: exactly one answer arrives, and the error info stays all ok.
        new ZAppVersionUpdater(1, "OTHERAPP", "0", "35", 1).checkForUpdatesAsync(callback, none);
        waitFor(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
        assertTrue(none.isAllOk());

        errorInfo broken = new errorInfo();
        // BROKEN gets a 500: the second answer must equal the errorInfo passed in, which now holds
        // an error.
        new ZAppVersionUpdater(1, "BROKEN", "0", "35", 1).checkForUpdatesAsync(callback, broken);
        waitFor(() -> answers.size() > 1);
        assertEquals(broken, answers.get(1));
        assertFalse(broken.isAllOk());
    }
}
