package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.renvalor.downloadmanager.downloadmanager.DownloadService;
import com.renvalor.downloadmanager.downloadmanager.ProcessDataService;
import com.renvalor.hr.hrstamps.MainActivity;
import com.renvalor.hruilib.HTR.activities.ZTravelQrCodeDialogActivity;
import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

import hrserver.HRServer;

/** The travel area from the app's start: the configuration download after login adds it to the open section's menu; its bottom bar opens the company's travel QR code. */
@RunWith(RobolectricTestRunner.class)
public class HTRMenuChoiceTest {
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
    @SuppressWarnings("unchecked")
    public void theHtrUsersMenuOpensTheCompanysTravelQrCode() throws Exception {
        Activity login = open(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.login_username_edit_text)).setText("marta.azzurri");
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText("Azzurri@2026");
        login.findViewById(R.id.login_button).performClick();
        for (int i = 0; i < 1500 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent first = shadowOf(login).getNextStartedActivity();
        assertNotNull(((TextView) login.findViewById(R.id.login_error_text)).getText().toString(), first);
        Activity section = open(first);
        // the download services' work that login queued, as the system runs it; the open section's menu follows
        for (Class<?> service : new Class<?>[] {DownloadService.class, ProcessDataService.class})
            ReflectionHelpers.callInstanceMethod(Robolectric.buildService((Class<Service>) service).create().get(), "onHandleWork", ClassParameter.from(Intent.class, new Intent()));
        shadowOf(Looper.getMainLooper()).idle();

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
        Activity reports = open(area);
        ((BottomNavigationView) reports.findViewById(R.id.hr_bottom_navigation)).setSelectedItemId(R.id.ztravel_qr_code_menu_item);
        Intent choice = shadowOf(reports).getNextStartedActivity();
        assertEquals(ZTravelQrCodeDialogActivity.class.getName(), choice.getComponent().getClassName());

        ViewGroup content = open(choice).findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ImageView);
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
