package com.renvalor.hruilib.hrbase.helpers;

import android.app.Activity;

import com.renvalor.commonobjects.biometric.BiometricManager;

/**
 * The system biometric prompt for the HR app; subclasses override the outcomes they act on.
 */
public class HRBiometricManager extends BiometricManager {

    public HRBiometricManager(Activity activity) {
        super(activity);
    }

    @Override
    public void onAuthenticationError(int errorCode, String errString) {
    }

    @Override
    public void onAuthenticationFailed() {
    }

    @Override
    public void onAuthenticationSucceeded() {
    }
}
