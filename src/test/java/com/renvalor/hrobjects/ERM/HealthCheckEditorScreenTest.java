package com.renvalor.hrobjects.ERM;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.downloadws.units.ERM.ConfigDownloadUnitERM;
import com.renvalor.hruilib.ERM.activities.HealthCheckEditorActivity;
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

/** The health check editor: once today's health check is filled, a second one is stopped. */
@RunWith(RobolectricTestRunner.class)
public class HealthCheckEditorScreenTest {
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
    public void aSecondHealthCheckTheSameDayIsStoppedByTheAlreadyFilledDialog() throws Exception {
        errorInfo err = new errorInfo();
        CheckFormConverterCoordinator helper = new CheckFormConverterCoordinator();
        helper.initialize(session.app, null, err);
        HRDynamicFormAnswers answers = new HRDynamicFormAnswers();
        for (int i = 1; i <= 4; i++)
            answers.put(String.valueOf(i), false);
        helper.setAnswers(answers);
        assertTrue(helper.acceptForm(err));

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
