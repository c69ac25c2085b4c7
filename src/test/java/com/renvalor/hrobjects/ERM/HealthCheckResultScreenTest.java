package com.renvalor.hrobjects.ERM;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.downloadws.units.ERM.ConfigDownloadUnitERM;
import com.renvalor.hruilib.ERM.activities.HealthSelfEvaluationResultActivity;
import com.renvalor.hruilib.ERM.helpers.CheckFormConverterCoordinator;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.dynamics.HRDynamicFormAnswers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The result screen of today's health check: the person, the date and the QR code. */
@RunWith(RobolectricTestRunner.class)
public class HealthCheckResultScreenTest {
    private ERMTestSession session;

    @Before
    public void setUp() throws Exception {
        session = new ERMTestSession("sara.gialli", "Gialli#2025");
        session.download(new ConfigDownloadUnitERM());
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void todaysHealthCheckIsShownWithItsQrCode() throws Exception {
        errorInfo err = new errorInfo();
        CheckFormConverterCoordinator helper = new CheckFormConverterCoordinator();
        helper.initialize(session.app, null, err);
        HRDynamicFormAnswers answers = new HRDynamicFormAnswers();
        for (int i = 1; i <= 4; i++)
            answers.put(String.valueOf(i), false);
        helper.setAnswers(answers);
        assertTrue(helper.acceptForm(err));

        HealthSelfEvaluationResultActivity result = Robolectric.buildActivity(HealthSelfEvaluationResultActivity.class,
                HealthSelfEvaluationResultActivity.getIntentForDate(session.app, HRDate.today())).setup().get();
        ImageView qr = result.findViewById(R.id.qrcode_view);
        for (int i = 0; i < 50 && qr.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(((TextView) result.findViewById(R.id.self_evaluation_name)).getText().toString().contains("Gialli"));
    }
}
