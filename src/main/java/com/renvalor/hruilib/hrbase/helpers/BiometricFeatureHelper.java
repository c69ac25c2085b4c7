/*
 * Decides whether biometric sign-in can be offered, whether login should use it, whether to prompt
 * the user to turn it on, and whether the OS has taken it away. It combines an app resource flag,
 * device biometric support and per-user preferences. Each public check is a short-circuit AND of
 * the private probes, with the resource and device checks first. The only state the class writes
 * is the "isEnableBiometricRequested" user preference, which the save-option check reads so the
 * prompt is not repeated.
 */
package com.renvalor.hruilib.hrbase.helpers;

import android.content.Context;

import com.renvalor.commonobjects.biometric.BiometricManager;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

public class BiometricFeatureHelper {

    /**
     * Created eagerly; the class has no instance fields, so every answer is read fresh from the
     * preference and device stores.
     */
    private static final BiometricFeatureHelper instance = new BiometricFeatureHelper();

    public static BiometricFeatureHelper getInstance() {
        return instance;
    }


    private boolean isAvailableOnDevice(final Context context) {
        return BiometricManager.hasBiometric(context);
    }

    private boolean isEnabledByUser() {
        return ZPrefsContext.get().isBiometricAuthEnabled();
    }

    private boolean isSSOEnabled() {
        return SSOManager.get().isSSOEnabled();
    }

    private boolean isSupportedByApp(final Context context) {
        return context.getResources().getBoolean(R.bool.is_biometric_authentication_supported);
    }

    private boolean isEnableBiometricRequestedToUser() {
        // Defaults to false when the key was never written, so a user who has never been asked can
        // be asked.
        return ZPrefsContext.get().getUserValue("isEnableBiometricRequested", false);
    }

    public void setIsEnableBiometricRequestedToUser(boolean value) {
        ZPrefsContext.get().setUserValue("isEnableBiometricRequested", value);
    }

    /**
     * Marks the prompt as shown, after which shouldAskForBiometricAuthenticationSaveOption returns
     * false until the flag is reset with setIsEnableBiometricRequestedToUser(false).
     */
    public void setIsEnableBiometricRequestedToUser() {
        setIsEnableBiometricRequestedToUser(true);
    }

    private boolean isPasswordSaved() {
        return !StringUtilities.isEmpty(ZPrefsContext.get().getSitePassword());
    }

    private boolean isUsernameSaved() {
        return !StringUtilities.isEmpty(ZPrefsContext.get().getSiteUsername());
    }


    public boolean canUserEnableBiometric(final Context context) {
        return isSupportedByApp(context)
                && isAvailableOnDevice(context);
    }

    /**
     * Every condition must hold: supported, available, turned on, both username and password
     * non-empty, and not in demo mode. For example, a user with biometric on but an empty stored
     * password gets false.
     */
    public boolean shouldLoginAskForBiometricAuthentication(final Context context) {
        return isSupportedByApp(context)
                && isAvailableOnDevice(context)
                && isEnabledByUser()
                && isUsernameSaved()
                && isPasswordSaved()
                && !ZPrefsContext.get().isInDemoMode();
    }

    /**
     * Unlike the login check, only a saved username is required here, and biometric must still be
     * off. Because of the flag check, the offer appears at most once per user unless the flag is
     * cleared.
     */
    public boolean shouldAskForBiometricAuthenticationSaveOption(final Context context) {
        return isSupportedByApp(context) && isAvailableOnDevice(context)
                && !isEnabledByUser()
                && isUsernameSaved()
                && !isEnableBiometricRequestedToUser()
                && !ZPrefsContext.get().isInDemoMode();
    }

    // Biometric enabled in app but no longer available on the device
    public boolean isBiometricTurnedOffByOS(final Context context) {
        return isEnabledByUser() && !isAvailableOnDevice(context);
    }
}
