package com.renvalor.hrobjects.ERM;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.downloadws.units.ERM.ConfigDownloadUnitERM;
import com.renvalor.hruilib.ERM.activities.HealthCheckEditorActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Once today's health check is filled: its result screen shows the person and the QR code, a second one is stopped. */
@RunWith(RobolectricTestRunner.class)
public class HealthCheckScreensTest {
    private ERMTestSession session;

    @Before
    public void setUp() throws Exception {
        session = new ERMTestSession("sara.gialli", "Gialli#2025");
        session.download(new ConfigDownloadUnitERM());
        errorInfo err = new errorInfo();
        CheckFormConverterCoordinator helper = new CheckFormConverterCoordinator();
        helper.initialize(session.app, null, err);
        HRDynamicFormAnswers answers = new HRDynamicFormAnswers();
        for (int i = 1; i <= 4; i++)
            answers.put(String.valueOf(i), false);
        helper.setAnswers(answers);
        assertTrue(helper.acceptForm(err));
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void todaysHealthCheckIsShownWithItsQrCode() throws Exception {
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

    @Test
    public void aSecondHealthCheckTheSameDayIsStoppedByTheAlreadyFilledDialog() throws Exception {
        HealthCheckEditorActivity editor = Robolectric.buildActivity(HealthCheckEditorActivity.class,
                HealthCheckEditorActivity.getIntentForNew(session.app)).setup().get();
        AlertDialog dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                TextView message = shown.isShowing() ? shown.findViewById(android.R.id.message) : null;
                if (shown instanceof AlertDialog && message != null && message.getText().toString()
                        .equals(editor.getString(R.string.health_check_alert_already_filled_for_today_message_new)))
                    dialog = (AlertDialog) shown;
            }
        }
        assertNotNull(dialog);
        assertFalse(editor.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }
}
