package com.renvalor.hruilib.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hr.hrstamps.MainActivity;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.HRStampsReviewActivity;
import com.renvalor.hruilib.services.HRDequeueService;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import hrserver.HRServer;

/** Clocking in and out from the stamp screen, after the app's start and login, and the stamps in "my stamps". */
@RunWith(RobolectricTestRunner.class)
public class StampJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().SaveSiteDataToSP();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aClockInInsideAndAClockOutOutsideTheGeofenceReachTheServerAndShowInMyStamps() throws Exception {
        Activity section = logIn("mario.rossi", "Stamp#2024");
        Activity stampScreen = open(new Intent(section, AppConfiguration.getModel().getChoice("attendanceStamps").getActivityClass()));

        moveTo(45.0705, 7.6871);
        stampScreen.findViewById(R.id.stamp_enter_button).performClick();
        Intent review = shadowOf(stampScreen).getNextStartedActivity();
        assertEquals(HRStampsReviewActivity.class.getName(), review.getComponent().getClassName());
        moveTo(45.2000, 7.9000);
        stampScreen.findViewById(R.id.stamp_exit_button).performClick();

        // the queue's job, as the system runs it
        assertTrue(HRDequeueService.dequeue(app).isAllOk());
        List<JSONObject> stamps = server.getStamps();
        JSONObject in = stamps.get(stamps.size() - 2);
        JSONObject out = stamps.get(stamps.size() - 1);
        assertEquals("mario.rossi", in.getString("user_name"));
        assertEquals("E", in.getString("direction"));
        assertEquals("HQ", in.getString("geofence_id"));
        assertEquals("U", out.getString("direction"));
        assertEquals("", out.getString("geofence_id"));

        FragmentActivity myStamps = (FragmentActivity) open(review);
        RecyclerView list = myStamps.findViewById(R.id.stamps_review_recycler_view);
        waitFor(list);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.stamp_type_text)).getText()).append('|');
        assertTrue(shown.toString(), shown.toString().contains(myStamps.getString(R.string.stamp_direction_enter)));
        assertTrue(shown.toString(), shown.toString().contains(myStamps.getString(R.string.stamp_direction_exit)));
    }

    private long fixTime = System.currentTimeMillis();

    /** A GPS fix at the given place, newer than the one before. */
    private void moveTo(double latitude, double longitude) {
        fixTime += 60000;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(fixTime);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + (fixTime - System.currentTimeMillis()) * 1000000L);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(RecyclerView list) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The app started as Android starts it, and the user logged in on its login screen: the first section. */
    private Activity logIn(String user, String password) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity login = open(shadowOf(main).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.login_username_edit_text)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText(password);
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

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
