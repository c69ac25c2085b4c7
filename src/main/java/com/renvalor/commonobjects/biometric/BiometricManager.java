/*
 * Wraps the platform BiometricPrompt and shares one state between its calls: the title and
 * subtitle set beforehand shape the prompt, and the CancellationSignal kept by the latest
 * authenticate call is what cancel stops. hasBiometric is independent of any instance and picks
 * its check by API level. Every outcome, including the missing prompt below API 28, reaches the
 * subclass through the three abstract callbacks.
 */
package com.renvalor.commonobjects.biometric;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * The system's biometric prompt (fingerprint, face): hasBiometric tells whether the device can
 * authenticate the user; a subclass shows the prompt with authenticate and gets its outcome.
 */
public abstract class BiometricManager {

    /** Reported through onAuthenticationError when the system has no biometric prompt. */
    public static final int ERROR_NOT_AVAILABLE = 1;

    protected final Activity activity;
    private CharSequence title;
    private CharSequence subtitle;
    private CancellationSignal cancellationSignal;

    public BiometricManager(Activity activity) {
        this.activity = activity;
        // The default title is the app's label from the manifest; setTitle replaces it.
        this.title = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
    }

    /**
     * canAuthenticate() without arguments and FingerprintManager are both deprecated APIs, still
     * used for the API levels checked below.
     */
    @SuppressWarnings("deprecation")
    public static boolean hasBiometric(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            android.hardware.biometrics.BiometricManager manager = context.getSystemService(android.hardware.biometrics.BiometricManager.class);
            // Only BIOMETRIC_SUCCESS counts; missing hardware, nothing enrolled or an unavailable
            // sensor all give false.
            return manager != null && manager.canAuthenticate() == android.hardware.biometrics.BiometricManager.BIOMETRIC_SUCCESS;
        }
        // API 23 to 28 fall back to fingerprints, needing hardware and at least one enrolled
        // finger; below API 23 the answer is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            FingerprintManager manager = context.getSystemService(FingerprintManager.class);
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        }
        return false;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public void authenticate() {
        // BiometricPrompt exists from API 28; older devices get the error callback directly,
        // before authenticate returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            onAuthenticationError(ERROR_NOT_AVAILABLE, "");
            return;
        }
        // build() requires a negative button; its listener runs on the main thread and cancels
        // this authentication.
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity)
                .setTitle(title)
                .setNegativeButton(activity.getString(android.R.string.cancel), activity.getMainExecutor(),
                        (dialog, which) -> cancel());
        if (subtitle != null) {
            builder.setSubtitle(subtitle);
        }
        // A fresh signal for each call replaces the previous one, so cancel reaches only the
        // latest prompt.
        cancellationSignal = new CancellationSignal();
        builder.build().authenticate(cancellationSignal, activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A null error text becomes "", so subclasses never receive null.
                BiometricManager.this.onAuthenticationError(errorCode, errString == null ? "" : errString.toString());
            }

            @Override
            public void onAuthenticationFailed() {
                // Reported for a rejected attempt, such as an unrecognised finger; the prompt
                // stays open for another try.
                BiometricManager.this.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // The result is dropped, so subclasses learn only that authentication succeeded.
                BiometricManager.this.onAuthenticationSucceeded();
            }
        });
    }

    public void cancel() {
        // Null before the first authenticate call, when cancel does nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    public abstract void onAuthenticationError(int errorCode, String errString);

    public abstract void onAuthenticationFailed();

    public abstract void onAuthenticationSucceeded();
}
