/*
 * Shows the user's self-evaluation result for one date as a full-screen page with a live clock and
 * a QR code. The date comes from saved state, then the launch intent, then a trusted "today". Each
 * onStart starts a one-second clock timer and a background job. The job loads the first
 * health-check answer in that date's one-day range and renders its QR text into a bitmap. When the
 * job completes, the page fills in the name, company, date and QR image, reveals the clock, and
 * colours the page and system bars by the answer's status. onStop cancels the timer.
 */
package com.renvalor.hruilib.ERM.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.paint.PaintUtils;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.hruilib.images.QRCodeGenerator;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Result screen for one date's self-evaluation; it does not use the logged-app base class of the
 * editor.
 */
public class HealthSelfEvaluationResultActivity extends HRActivity {

    /**
     * One key shared by the saved instance state, the launch intent extra and the background job
     * arguments.
     */
    private static final String DATE_TAG = "date";
    /**
     * Key of the QR bitmap edge length in the job arguments.
     */
    private static final String QR_CODE_IMAGE_SIZE = "imageSize";

    /**
     * Upper bound, in pixels, for the generated QR bitmap's width and height.
     */
    private int maxQrCodeSize;
    /**
     * A new Timer is created in each onStart and cancelled in onStop.
     */
    private Timer timer;

    private View activityContainerView;
    private TextView selfEvaluationNameText;
    private TextView selfEvaluationCompanyText;
    private TextView selfEvaluationDateText;
    private TextView clockHourMinutes;
    private TextView clockSeconds;
    private ImageView iconView;
    private ImageView selfEvaluationQRCodeImage;

    private IHRDate date;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erm_health_check_activity_evaluation_result);

        // The saved state wins over the intent so a recreated screen keeps its date; without
        // either, the date falls back to today.
        if(savedInstanceState != null) {
            date = savedInstanceState.getParcelable(DATE_TAG);
        }else if(getIntent().hasExtra(DATE_TAG)){
            date = getIntent().getParcelableExtra(DATE_TAG);
        }else {
            date = HRDate.trustedToday();
        }

        maxQrCodeSize = getResources().getDimensionPixelSize(R.dimen.health_check_qr_code_max_size);

        activityContainerView = findViewById(R.id.container_view);
        selfEvaluationNameText = (TextView) findViewById(R.id.self_evaluation_name);
        selfEvaluationCompanyText = (TextView) findViewById(R.id.self_evaluation_company);
        selfEvaluationDateText = (TextView) findViewById(R.id.self_evaluation_date);
        iconView = (ImageView) findViewById(R.id.icon_view);
        clockHourMinutes = (TextView) findViewById(R.id.clock_hours_minutes);
        // Both clock views start hidden and are revealed only when the answer has loaded, although
        // the timer updates their text before then.
        clockHourMinutes.setVisibility(View.GONE);
        clockSeconds = (TextView) findViewById(R.id.clock_seconds);
        clockSeconds.setVisibility(View.GONE);
        selfEvaluationQRCodeImage = (ImageView)findViewById(R.id.qrcode_view);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(DATE_TAG, date);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        date = savedState.getParcelable(DATE_TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first tick runs immediately, then every 1000 ms; TimerTask runs on the timer's
        // thread, so the view update is posted with runOnUiThread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IHRDateTime now = HRDateTime.now();
                        updateClock(now);
                    }
                });
            }
        }, 0, 1000l);

        errorInfo thisErrInfo = new errorInfo();

        Bundle args = new Bundle();
        args.putParcelable(DATE_TAG, date);
        int estimatedImageSize;
        // A width of 0 (view not yet measured) falls back to the maximum. With a maximum of 800, a
        // measured 600 gives 600 and a measured 1000 gives 800.
        int qrCodeImageWidth = selfEvaluationQRCodeImage.getMeasuredWidth();
        if(qrCodeImageWidth == 0) {
            estimatedImageSize = maxQrCodeSize;
        }else{
            estimatedImageSize = Math.min(qrCodeImageWidth, maxQrCodeSize);
        }
        args.putInt(QR_CODE_IMAGE_SIZE, estimatedImageSize);

        createAsyncJobManager(args, new SimpleAsyncJob<AnswerData>() {

            @Override
            public AnswerData onExecuteInBackground(Bundle jobExtras, errorInfo errInfo) {
                AnswerData result = null;
                // The job reads the date from its arguments rather than the field.
                IHRDate selectedDate = jobExtras.getParcelable(DATE_TAG);
                int qrCodeImageSizeEstimate = jobExtras.getInt(QR_CODE_IMAGE_SIZE);
                if(selectedDate != null) {
                    // Only the first answer in the day's range is used; an empty list leaves the
                    // result null.
                    List<ERMCheckAnswer> myHealthChecks = ERMCheckAnswer.getMyHealthChecks(selectedDate.toOneDayRange(), errInfo);
                    if (myHealthChecks.size() > 0) {
                        result = new AnswerData();
                        result.answer = myHealthChecks.get(0);
                        // The QR bitmap is square, with both sides set to the estimated size.
                        result.qrcodeImage = QRCodeGenerator.generate(result.answer.getQrText(errInfo), qrCodeImageSizeEstimate, qrCodeImageSizeEstimate);
                    }
                }
                return result;
            }

            @Override
            public void onJobExecuted(AnswerData answerData) {
                // Name, company and the upper-cased medium-format date all come from the loaded
                // answer.
                selfEvaluationNameText.setText(answerData.answer.getPersonInfo().getSbjInfo().getFriendlyFullName(HealthSelfEvaluationResultActivity.this));
                selfEvaluationCompanyText.setText(answerData.answer.getPersonInfo().getCompanyInfo().getDescription());
                selfEvaluationDateText.setText(answerData.answer.getRefDate().toMediumString().toUpperCase());
                selfEvaluationQRCodeImage.setImageBitmap(answerData.qrcodeImage);

                clockHourMinutes.setVisibility(View.VISIBLE);
                clockSeconds.setVisibility(View.VISIBLE);

                // Colours are applied after the texts are set, and the clock is revealed first so
                // it is coloured too.
                applyViewsForStatus(answerData);
            }

        }, thisErrInfo).execute();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops further ticks; the next onStart starts a new Timer.
        if(timer != null) {
            timer.cancel();
        }
    }

    private void updateClock(IHRDateTime now) {
        // Hour, minute and second are passed as the format arguments of the two clock string
        // resources.
        String hourMinutes = getString(R.string.clock_hours_minutes, now.getHourOfDay(), now.getMinute());
        String seconds = getString(R.string.clock_seconds, now.getSecond());

        clockHourMinutes.setText(hourMinutes);
        clockSeconds.setText(seconds);
    }

    /**
     * Picks alert resources for status 1, warning resources for status 2 and ok resources for
     * status 3. Any other status leaves a background colour of 0, a null icon and a text colour of
     * 0. Both system bars receive colorStatus.
     */
    private void applyViewsForStatus(AnswerData answerData) {
        int containerBackgroundColor = 0;
        Drawable icon = null;
        int colorStatus = 0;
        int colorNavigationBar = 0;
        int textColor = 0;

        switch (answerData.answer.getStatus()) {

            case 1:
                containerBackgroundColor = ContextCompat.getColor(this, R.color.color_self_evaluation_alert);
                icon = ContextCompat.getDrawable(this, R.drawable.icon_self_evaluation_status_alert);
                colorStatus = ContextCompat.getColor(this, R.color.color_self_evaluation_alert);
                colorNavigationBar = ContextCompat.getColor(this, R.color.color_self_evaluation_alert_gradient_start);
                textColor = ThemeColorHelper.getThemeColor(this, R.attr.colorOnSecondary);
                break;

            case 2:
                containerBackgroundColor = ContextCompat.getColor(this, R.color.color_self_evaluation_warning);
                icon = ContextCompat.getDrawable(this, R.drawable.icon_self_evaluation_status_warning);
                colorStatus = ContextCompat.getColor(this, R.color.color_self_evaluation_warning);
                colorNavigationBar = ContextCompat.getColor(this, R.color.color_self_evaluation_warning_gradient_start);
                textColor = ThemeColorHelper.getThemeColor(this, R.attr.colorOnSecondary);
                break;

            case 3:
                containerBackgroundColor = ContextCompat.getColor(this, R.color.color_self_evaluation_ok);
                icon = ContextCompat.getDrawable(this, R.drawable.icon_self_evaluation_status_ok);
                colorStatus = ContextCompat.getColor(this, R.color.color_self_evaluation_ok);
                colorNavigationBar = ContextCompat.getColor(this, R.color.color_self_evaluation_ok_gradient_start);
                textColor = ThemeColorHelper.getThemeColor(this, R.attr.colorOnSecondary);
                break;
        }
        activityContainerView.setBackgroundColor(containerBackgroundColor);
        iconView.setImageDrawable(icon);
        setViewColors(textColor);
        setWindowColors(colorStatus, colorStatus);
    }

    private void setViewColors(int textColor) {
        selfEvaluationNameText.setTextColor(textColor);
        selfEvaluationDateText.setTextColor(textColor);
        clockHourMinutes.setTextColor(textColor);
        // The seconds use the text colour with its alpha adjusted by 0.5f, so they appear fainter
        // than the hours and minutes.
        clockSeconds.setTextColor(PaintUtils.adjustAlpha(textColor, 0.5f));
    }

    private void setWindowColors(int statusColor, int navigationColor) {
        Window window = getWindow();

        // Each API level gate adds one more bar setting: status bar colour and light icons from
        // 23, navigation bar colour and light icons from 27, the divider colour from 28, and
        // contrast enforcement from 29.
        if (Build.VERSION.SDK_INT >= 23) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusColor);
            // set the light status bar flag
            View decorView = window.getDecorView();
            // The flag is set rather than inverted, so repeated calls give the same state.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= 27) {
            window.setNavigationBarColor(navigationColor);
            // set the light navigation bar flag
            View decorView = getWindow().getDecorView();
            // ORing keeps any system UI flags set earlier, including the light status bar flag.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            window.setNavigationBarDividerColor(navigationColor);
        }
        if (Build.VERSION.SDK_INT >= 29) {
            window.setStatusBarContrastEnforced(true);
            window.setNavigationBarContrastEnforced(true);
        }
    }

    /**
     * The date travels as an intent extra under the same key onCreate checks.
     */
    public static Intent getIntentForDate(Context context, IHRDate date) {
        Intent intentResult = new Intent(context, HealthSelfEvaluationResultActivity.class);
        intentResult.putExtra(DATE_TAG, date);
        return intentResult;

    }


    /**
     * Carries the answer and its QR bitmap from the background job to onJobExecuted.
     */
    private static class AnswerData {
        IERMCheckAnswer answer;
        Bitmap qrcodeImage;
    }

}
