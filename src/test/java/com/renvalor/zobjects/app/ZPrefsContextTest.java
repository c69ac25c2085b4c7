/*
 * Exercises the shared ZPrefsContext against the application's shared preferences under
 * Robolectric. Each test starts from an emptied "z_local_prefs" file and a fresh initialize, so a
 * value comes back after a reinitialize only if SaveSiteDataToSP or an SSOManager call stored it.
 * The tests cover persistence of site data, per-user values, the credential type with and without
 * SSO, the SSO registration states, the one-time version-change flag and the encode/decode pair.
 */
package com.renvalor.zobjects.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.authentication.UserCredentialsSSO;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zinterfaces.app.IZPrefsContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZPrefsContextTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One instance is shared by all tests; setUp resets it instead of creating a new one.
     */
    private final ZPrefsContext prefs = ZPrefsContext.get();

    @Before
    public void setUp() {
        // commit, not apply, writes synchronously, so the file is already empty when initialize
        // reads it.
        app.getSharedPreferences("z_local_prefs", 0).edit().clear().commit();
        prefs.initialize(app);
    }

    @Test
    public void savedSiteDataSurviveARestartAndUnsavedChangesDoNot() {
        assertFalse(prefs.canLogin());
        // The URL is padded with spaces because the assertion after the restart expects it
        // trimmed.
        prefs.setSiteUrl(" http://127.0.0.1:8080/hr ");
        prefs.setSiteEnvironment("002");
        prefs.setSiteUsername("anna");
        prefs.setSitePassword("s3cret!");
        prefs.setStayLoggedIn(true);
        prefs.setWriteLog(true);
        prefs.setNeverShowTutorialDialogAgain(true);
        prefs.setReceiptsTextRecognitionMode(IZPrefsContext.RECEIPTS_TEXT_RECOGNITION_MODE_YES_ASK_EVERY_TIME);
        // Only this call stores the site data, so the environment change that follows is never
        // saved.
        prefs.SaveSiteDataToSP();
        String deviceId = prefs.getDeviceId();

        prefs.setSiteEnvironment("999");
        // Reinitializing rereads the stored preferences, as on an app restart, so "999" is lost
        // and "002" comes back.
        prefs.initialize(app);

        assertEquals("http://127.0.0.1:8080/hr", prefs.getSiteUrl());
        assertEquals("002", prefs.getSiteEnvironment());
        assertEquals("anna", prefs.getSiteUsername());
        assertEquals("s3cret!", prefs.getSitePassword());
        assertTrue(prefs.isStayLoggedIn());
        assertTrue(prefs.isWriteLog());
        assertTrue(prefs.isNeverShowTutorialDialogAgain());
        assertEquals(IZPrefsContext.RECEIPTS_TEXT_RECOGNITION_MODE_YES_ASK_EVERY_TIME, prefs.getReceiptsTextRecognitionMode());
        assertEquals(deviceId, prefs.getDeviceId());
        assertTrue(prefs.canLogin());
        // This inspects the raw stored map, so the password must be kept in some encoded form.
        assertFalse("the password is not stored in clear", prefs.getLocalPreferences().getAll().containsValue("s3cret!"));
    }

    @Test
    public void userValuesBelongToTheSiteUser() {
        prefs.setSiteUsername("anna");
        prefs.setUserValue("isEnableBiometricRequested", true);
        // Switching user hides anna's value, so bruno gets the default false. Switching back to
        // anna brings her value back.
        prefs.setSiteUsername("bruno");
        assertFalse(prefs.getUserValue("isEnableBiometricRequested", false));
        prefs.setSiteUsername("anna");
        assertTrue(prefs.getUserValue("isEnableBiometricRequested", false));
    }

    @Test
    public void credentialsCarryThePasswordOnlyWithoutSSO() {
        prefs.setSiteUsername("anna");
        prefs.setSitePassword("pw");
        prefs.setSiteEnvironment("002");
        IUserCredentials plain = prefs.getCredentials();
        assertTrue(plain instanceof UserCredentials);
        assertEquals("pw", ((UserCredentials) plain).getPassword());
        assertEquals("002", ((UserCredentials) plain).getDomain());

        // From here on, getCredentials returns the SSO type, which carries the username and the
        // device id.
        SSOManager.get().setRequiredStatus();
        IUserCredentials sso = prefs.getCredentials();
        assertTrue(sso instanceof UserCredentialsSSO);
        assertEquals("anna", sso.getUsername());
        assertEquals(prefs.getDeviceId(), ((UserCredentialsSSO) sso).getDeviceId());
    }

    @Test
    public void ssoRegistrationAuthorizationAndDisableArePersisted() throws Exception {
        prefs.setSiteUsername("anna");
        // After a reinitialize, a stored registration token leaves SSO pending, and stay-logged-in
        // stays off until authorization.
        SSOManager.get().savedRegistrationToken("TEMPKEY");
        prefs.initialize(app);
        assertTrue(SSOManager.get().isSSOPending());
        assertFalse(prefs.isStayLoggedIn());

        errorInfo result = new errorInfo();
        // The certificate is padded and must come back trimmed from getAuthCertSSO. A successful
        // save marks SSO authorized and turns stay-logged-in on.
        SSOManager.get().savedAuthorizedCertificate(new JSONObject().put("auth_cert", " CERT "), result);
        prefs.initialize(app);
        assertTrue(result.isAllOk());
        assertTrue(SSOManager.get().isSSOAuthorized());
        assertEquals("CERT", prefs.getAuthCertSSO());
        assertTrue(prefs.isStayLoggedIn());

        // An object without auth_cert is refused: the reused result now reports an error, and the
        // manager records an authorization error.
        SSOManager.get().savedAuthorizedCertificate(new JSONObject(), result);
        assertFalse(result.isAllOk());
        assertTrue(SSOManager.get().hasAuthorizationError());

        prefs.setUserValue("isEnableBiometricRequested", true);
        // Disabling SSO clears the certificate. It also leaves the biometric flag stored as false,
        // since the default true is not what comes back.
        SSOManager.get().disableSSO();
        prefs.initialize(app);
        assertFalse(prefs.isSSOEnabled());
        assertEquals("", prefs.getAuthCertSSO());
        assertFalse(prefs.getUserValue("isEnableBiometricRequested", true));
    }

    @Test
    public void versionChangeIsReportedOnce() {
        // A fresh preference file reports a change on the first call. The second call returning
        // false shows that the first call recorded the current version.
        assertTrue(prefs.VersionChanged());
        assertFalse(prefs.VersionChanged());
    }

    @Test
    public void encodedSecretsDecodeBackAndGarbageDecodesToNothing() {
        String encoded = prefs.encode("pässword");
        assertFalse(encoded.contains("pässword"));
        // Non-ASCII text survives a round trip. Input that decode cannot read yields an empty
        // string, not an exception.
        assertEquals("pässword", prefs.decode(encoded));
        assertEquals("", prefs.decode("not base64 at all"));
    }
}
