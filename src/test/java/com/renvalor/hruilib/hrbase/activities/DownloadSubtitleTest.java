/*
 * Starts a test server before each test and stops it after. The test logs in, builds the first
 * screen after login with Robolectric, lays its window out at a fixed size, finds the toolbar's
 * subtitle view and checks that it is drawn at full height inside the toolbar. It then stops the
 * screen and runs the work of the two download services while the screen is in the background.
 * After draining the main looper and resuming the screen, it checks that the toolbar has no
 * subtitle. The server field is the only state shared between setUp, the test and tearDown.
 */
package com.renvalor.hruilib.hrbase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renvalor.downloadmanager.downloadmanager.DownloadService;
import com.renvalor.downloadmanager.downloadmanager.ProcessDataService;
import com.renvalor.hruilib.R;
import com.renvalor.hrobjects.TestLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import hrserver.HRServer;

/** The first screen after login: the toolbar names the running downloads in full until they end, also when they end behind another screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSubtitleTest {
    /**
     * Created in setUp and stopped in tearDown, so each test runs against its own server.
     */
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = TestLogin.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theSubtitleShowsWholeWhileTheDownloadsRunAndGoesWhenTheyEndBehindAnotherScreen() throws Exception {
        // Logging in gives the intent for the first screen. Its component's class name is loaded
        // by name, and the same intent is passed to buildActivity so the screen starts as it would
        // after login.
        Intent firstScreen = TestLogin.logInFromMainActivity("sara.gialli", "Gialli#2025");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(firstScreen.getComponent().getClassName()), firstScreen).setup();
        // Runs any work posted to the main looper during setup before the toolbar is read.
        shadowOf(Looper.getMainLooper()).idle();
        AppCompatActivity first = (AppCompatActivity) controller.get();
        View root = first.getWindow().getDecorView();
        // An explicit measure and layout at 720 by 1280 pixels gives the toolbar and its subtitle
        // concrete sizes and positions for the checks below.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Toolbar toolbar = first.findViewById(R.id.hr_toolbar);
        // While the navigation menu data is still loading, the subtitle holds the loading text.
        assertEquals(first.getString(R.string.loading_navigation_menu_data), toolbar.getSubtitle());
        // Toolbar keeps its subtitle view private, so its children are scanned for a TextView
        // whose text equals the subtitle. The last match wins, and null means none matched.
        TextView subtitle = null;
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof TextView && toolbar.getSubtitle().equals(((TextView) toolbar.getChildAt(i)).getText()))
                subtitle = (TextView) toolbar.getChildAt(i);
        assertNotNull(subtitle);
        // shown whole: as high as its line, inside the toolbar
        assertTrue(subtitle.getHeight() + " < " + subtitle.getLineHeight(), subtitle.getHeight() >= subtitle.getLineHeight());
        assertTrue(subtitle.getBottom() <= toolbar.getHeight());

        // the downloads end while another screen is in front; back on this one the subtitle is gone
        controller.pause().stop();

        // Each service is built and created, then its onHandleWork is invoked through
        // ReflectionHelpers with an empty intent. This runs its work on the test thread while the
        // screen is stopped.
        for (Class<?> service : new Class<?>[] {DownloadService.class, ProcessDataService.class})
            ReflectionHelpers.callInstanceMethod(Robolectric.buildService((Class<Service>) service).create().get(), "onHandleWork", ClassParameter.from(Intent.class, new Intent()));
        // One hundred rounds of idling plus a 10 ms sleep, about one second, give results
        // delivered to the main looper time to run. There is no early exit, so the loop always
        // takes the full time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The subtitle is checked only after the screen is back in front, not while it is stopped.
        controller.start().resume();
        assertNull(toolbar.getSubtitle());
    }
}
