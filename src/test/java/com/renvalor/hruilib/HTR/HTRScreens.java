package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.downloadmanager.downloadmanager.DownloadService;
import com.renvalor.downloadmanager.downloadmanager.ProcessDataService;
import com.renvalor.hr.hrstamps.MainActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hrobjects.TestLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The steps the HTR screen tests share: from the app's start to the Travels area, and opening a started screen. */
final class HTRScreens {

    private HTRScreens() {
    }

    /**
     * Logs the user in from MainActivity, runs the downloads the login queued as the system runs them, then
     * afterDownloads (if any), and taps Travels in the drawer: the area's first screen.
     */
    @SuppressWarnings("unchecked")
    static Activity openTravels(String user, String password, Runnable afterDownloads) throws Exception {
        // the screens earlier steps started (editors started for a result stay listed) are passed over
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
            ;
        Activity section = open(TestLogin.logInFromMainActivity(user, password));
        for (Class<?> service : new Class<?>[] {DownloadService.class, ProcessDataService.class})
            ReflectionHelpers.callInstanceMethod(Robolectric.buildService((Class<Service>) service).create().get(), "onHandleWork", ClassParameter.from(Intent.class, new Intent()));
        shadowOf(Looper.getMainLooper()).idle();
        if (afterDownloads != null)
            afterDownloads.run();

        RecyclerView drawer = section.findViewById(R.id.hr_navigation_view);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 800, 4000);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            drawer.getChildAt(i).findViewsWithText(found, section.getString(R.string.travel_area), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty() && drawer.getChildAt(i).hasOnClickListeners())
                drawer.getChildAt(i).performClick();
        }
        Intent area = shadowOf(section).getNextStartedActivity();
        assertNotNull("the Travels area is in the menu", area);
        return open(area);
    }

    /** Waits (up to 15 s) until the condition holds, running the main looper meanwhile. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Creates the started screen as Android would. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        return TestLogin.open(intent);
    }
}
