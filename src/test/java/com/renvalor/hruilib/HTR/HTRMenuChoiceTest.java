package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.renvalor.hruilib.HTR.activities.ZTravelQrCodeDialogActivity;
import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hrserver.HRServer;

/** The travel area from the app's start: the configuration download after login adds it to the open section's menu; its bottom bar opens the company's travel QR code. */
@RunWith(RobolectricTestRunner.class)
public class HTRMenuChoiceTest {
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setUpdateServiceUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().SaveSiteDataToSP();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHtrUsersMenuOpensTheCompanysTravelQrCode() throws Exception {
        // the download services' work that login queued runs as the system runs it; the open section's menu follows
        Activity reports = HTRScreens.openTravels("marta.azzurri", "Azzurri@2026", null);
        ((BottomNavigationView) reports.findViewById(R.id.hr_bottom_navigation)).setSelectedItemId(R.id.ztravel_qr_code_menu_item);
        Intent choice = shadowOf(reports).getNextStartedActivity();
        assertEquals(ZTravelQrCodeDialogActivity.class.getName(), choice.getComponent().getClassName());

        ViewGroup content = HTRScreens.open(choice).findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ImageView);
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
    }
}
