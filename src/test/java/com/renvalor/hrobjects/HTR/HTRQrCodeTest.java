/*
 * Opens ZTravelQrCodeDialogActivity under Robolectric after setting the travel module's
 * configuration, and checks the first view it shows: an ImageView with a drawable when the HTR
 * config download has run, a TextView when it has not.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.ConfigDownloadUnitHTR;
import com.renvalor.hruilib.HTR.activities.ZTravelQrCodeDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The company's travel QR code, as the navigation menu's QR entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class HTRQrCodeTest {
    private HTRTestSession session;

    @Before
    public void setUp() throws Exception {
        session = new HTRTestSession();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** Loads the travel module's configuration for the logged user, as the app does after the download. */
    private void loadTravelConfig(String subjectId) {
        errorInfo err = new errorInfo();
        HRModuleConfigHTRTravel config = new HRModuleConfigHTRTravel();
        // The configuration is built from the logged user and subject and the employees valid
        // today for the given subject, and is set on the TRAVEL module before the activity starts.
        config.initialize(HRAppBasket.get().getLoggedUser(), HRAppBasket.get().getLoggedSubject(),
                HREmployee.listValidBySubject(new HRSbjIdent(HTRTestSession.CO, subjectId), HRDate.today(), err), err);
        AppConfiguration.getModel().getModule("TRAVEL").setModuleConfig(config);
        assertTrue(err.toString(), err.isAllOk());
    }

    @Test
    public void theCompanysQrCodeShowsAfterTheTravelConfigurationIsDownloaded() {
        HRDate month = HRDate.today().getFirstDayOfMonth();
        session.run(new ConfigDownloadUnitHTR(new HRDateRange(month.addMonths(-1), month.getLastDayOfMonth())));
        loadTravelConfig("0000000110");
        // setup drives the activity through create, start and resume, so the content view's first
        // child is what the activity chose to show.
        android.view.ViewGroup content = Robolectric.buildActivity(ZTravelQrCodeDialogActivity.class).setup().get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ImageView);
        assertTrue(((ImageView) content.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void withoutTheConfigurationTheScreenSaysThereIsNone() {
        // No config download runs here, so the configuration is loaded without a QR code and the
        // screen shows text instead.
        loadTravelConfig("0000000110");
        android.view.ViewGroup content = Robolectric.buildActivity(ZTravelQrCodeDialogActivity.class).setup().get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof TextView);
    }
}
