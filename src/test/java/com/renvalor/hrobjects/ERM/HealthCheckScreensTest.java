/*
 * Takes the health check through the real screens. TestLogin starts the server and logs in from
 * the main activity, and the download and process services are then run by hand so the form
 * arrives. The workspace's single list item opens the form editor, where every question is
 * answered no and the form is scored and sent. The result screen must then show a QR bitmap and
 * the user's name. Running the dequeue service delivers exactly one Ok answer to the server, and
 * reopening the workspace must show a different kind of item. waitFor lets the asynchronous UI
 * work finish between steps.
 */
package com.renvalor.hrobjects.ERM;

import static com.renvalor.hrobjects.TestLogin.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.downloadmanager.downloadmanager.DownloadService;
import com.renvalor.downloadmanager.downloadmanager.ProcessDataService;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hruilib.ERM.activities.HealthSelfEvaluationResultActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.services.HRDequeueService;
import com.renvalor.hrobjects.TestLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import hrserver.HRServer;

/** The health check from the app's start: filled in from the workspace, sent from its summary, its result with the QR code, no second one that day. */
@RunWith(RobolectricTestRunner.class)
public class HealthCheckScreensTest {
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
    public void aHealthCheckIsSentFromItsSummaryAndItsResultOpens() throws Exception {
        Intent first = TestLogin.logInFromMainActivity("sara.gialli", "Gialli#2025");
        open(first);
        // Each service's onHandleWork is invoked directly through reflection with an empty intent:
        // first the download, then the processing of the downloaded data.
        for (Class<?> service : new Class<?>[] {DownloadService.class, ProcessDataService.class})
            ReflectionHelpers.callInstanceMethod(Robolectric.buildService((Class<Service>) service).create().get(), "onHandleWork", ClassParameter.from(Intent.class, new Intent()));
        // the workspace, opened once the login's downloads brought the health check's form
        Activity workspace = open(first);
        RecyclerView checks = workspace.findViewById(R.id.health_check_recycler_view);
        // The list fills asynchronously, so the test waits for exactly one item before binding it.
        waitFor(() -> checks.getAdapter() != null && checks.getAdapter().getItemCount() == 1);
        // The holder is created and bound by hand, so position 0 can be clicked without laying out
        // the list.
        RecyclerView.ViewHolder addNew = checks.getAdapter().createViewHolder(checks, checks.getAdapter().getItemViewType(0));
        checks.getAdapter().bindViewHolder(addNew, 0);
        addNew.itemView.performClick();

        // the form: every question answered no, scored by the main action
        Activity editor = open(shadowOf(workspace).getNextStartedActivity());
        ViewGroup form = editor.findViewById(R.id.form_container);
        waitFor(() -> form != null && form.findViewById(R.id.erm_question_no) != null);
        // Laying out the whole window at 800 by 4000 pixels gives the form's views a size, so
        // getTouchables below returns the question buttons.
        layout(editor.getWindow().getDecorView());
        for (View no : form.getTouchables())
            if (no.getId() == R.id.erm_question_no)
                no.performClick();
        editor.findViewById(R.id.hr_main_action).performClick();
        ViewGroup buttons = editor.findViewById(R.id.hr_buttons_actions);
        // After scoring, the main action is hidden and a two-button bar appears. Its second child
        // is the send button, identified by its label.
        waitFor(() -> buttons.getChildCount() == 2);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.hr_main_action).getVisibility());

        TextView send = (TextView) buttons.getChildAt(1);
        assertEquals(editor.getString(R.string.send_health_check_form), send.getText().toString());
        send.performClick();
        // Sending finishes the editor and starts the result activity; the loop waits until that
        // start is recorded.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertTrue(editor.isFinishing());
        HealthSelfEvaluationResultActivity result = (HealthSelfEvaluationResultActivity) open(shadowOf(editor).getNextStartedActivity());
        ImageView qr = result.findViewById(R.id.qrcode_view);
        // The QR image arrives asynchronously, so the test waits for a drawable and then requires
        // it to hold a bitmap.
        waitFor(() -> qr.getDrawable() != null);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(((TextView) result.findViewById(R.id.self_evaluation_name)).getText().toString().contains("Gialli"));

        // the queue's send, as the system runs it
        ReflectionHelpers.callInstanceMethod(Robolectric.buildService(HRDequeueService.class).create().get(), "onHandleWork", ClassParameter.from(Intent.class, new Intent()));
        // The answer reaches the server only through this dequeue run. An all-no form is stored
        // with Ok status.
        assertEquals(1, server.getERM().getAnswers().size());
        assertEquals(CheckFormData.CheckAnswerStatus.CheckAnswerStatusOk, server.getERM().getAnswers().get(0).getData().getStatus());

        // the workspace opened again lists today's health check and offers no new one
        RecyclerView again = open(first).findViewById(R.id.health_check_recycler_view);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 1 && again.getAdapter().getItemViewType(0) != 0);
        assertTrue(again.getAdapter().getItemViewType(0) != 0);
    }

    private static void layout(View view) {
        // Exact measure specs make the layout independent of Robolectric's display size.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 4000);
    }

    /** Waits (up to 15 s) until the condition holds, running the main looper meanwhile. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 1500 rounds of 10 ms of looper time plus a 10 ms real sleep, so background
        // threads keep progressing too. On timeout it returns without failing, and the caller's
        // next assertion or access reports the problem.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
