/*
 * Performs password login online through HRWS_ERM_PasswordLogin against the stored site URL and
 * offline against the locally stored HRUser. Online failures are refined by querying
 * HRUserAuthChecker into locked-user, time-status or SSO-specific results. Along the way
 * SSOManager status is updated and analytics events are logged. SSOManager.setRequiredStatus here
 * leads HRAuthenticationProvider.onPostLogin to activate SSO, and SSO_cert_issued_error makes it
 * skip activation.
 */
package com.renvalor.hrobjects.authentication;

import android.content.Context;
import android.os.Bundle;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider;
import com.renvalor.commoninterfaces.authentication.ILoginProvider;
import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.webservices.HRWS_ERM_PasswordLogin;
import com.renvalor.platformapis.AnalyticsApis;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

public class HRLoginProvider implements ILoginProvider {

    protected Context context;

    public HRLoginProvider(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public IAuthenticationProvider.AuthenticationResult onlineLogin(IUserCredentials userCredentials, IErrorInfo error) {

        String siteUrl = ZPrefsContext.get().getSiteUrl();

        HRWS_ERM_PasswordLogin webService = new HRWS_ERM_PasswordLogin();

        // the error passed in is expected to be an errorInfo
        webService.ExecuteService(siteUrl, userCredentials, (errorInfo)error);

        IAuthenticationProvider.AuthenticationResult authenticationResult;

        if(error.isAllOk()) {
            authenticationResult = IAuthenticationProvider.AuthenticationResult.Success;
        }
        else {
            // The initial result is derived from the error the webservice filled; only the four
            // cases below are refined, and any other result is returned as is.
            authenticationResult = IAuthenticationProvider.AuthenticationResult.getAuthenticationResult(error);

            switch (authenticationResult) {

                case WrongCredentials:

                    // log the SSO login error unless a more specific outcome was handled
                    boolean mayAddBundle = true;

                    // check the user's status on the server (locked user, time status, SSO certificate)
                    HRUserAuthChecker auth_check = HRUserAuthChecker.do_work(userCredentials);

                    // Checks run in order: a disabled login gives UserIsLocked; otherwise an
                    // invalid time status with SSO enabled gives SSO_invalid_time_error; otherwise
                    // SSO authorization decides the remaining refinements.
                    if (auth_check.ok() && auth_check.isLoginDisabled()) {

                        authenticationResult = IAuthenticationProvider.AuthenticationResult.UserIsLocked;

                    } else if (auth_check.ok() && auth_check.hasInvalidTimeStatus() && SSOManager.get().isSSOEnabled()) {
                        authenticationResult = IAuthenticationProvider.AuthenticationResult.SSO_invalid_time_error;

                    } else if (SSOManager.get().isSSOAuthorized()) {
                        // already SSO authorized but the login failed
                        authenticationResult = IAuthenticationProvider.AuthenticationResult.SSO_login_error;

                        if (auth_check.ok()) {
                            if (auth_check.hasInvalidTimeStatus()) {
                                authenticationResult = IAuthenticationProvider.AuthenticationResult.SSO_invalid_time_error;
                                // No wrong-credentials event is logged when the failure is
                                // explained by the time status.
                                mayAddBundle = false;
                            } else if (!auth_check.hasValidCertSSO()) {
                                // the SSO certificate is no longer valid: reset SSO status
                                SSOManager.get().disableSSO();

                                Bundle bundleAutoReset = new Bundle();
                                bundleAutoReset.putInt("SIGE", HRPrefsContext.get().getCustomerId());
                                bundleAutoReset.putString("Installazione", HRPrefsContext.get().getLicenseId());
                                AnalyticsApis.get().ensureApisInterface(context).logEvent("sso_auto_reset", bundleAutoReset);
                                // An auto-reset is logged as its own event and suppresses the
                                // wrong-credentials event.
                                mayAddBundle = false;
                            }
                        }

                        if (mayAddBundle) {
                            // analytics for login
                            Bundle bundleLogin = new Bundle();
                            bundleLogin.putInt("SIGE", HRPrefsContext.get().getCustomerId());
                            bundleLogin.putString("Installazione", HRPrefsContext.get().getLicenseId());
                            AnalyticsApis.get().ensureApisInterface(context).logEvent("sso_login_error_wrong_credentials", bundleLogin);
                        }
                    }
                    break;

                case SSO_enabled:
                    // check the user's status before asking for a new SSO certificate
                    auth_check = HRUserAuthChecker.do_work(userCredentials);

                    mayAddBundle = true;

                    if(auth_check.ok() && auth_check.hasInvalidTimeStatus()) {
                        authenticationResult = IAuthenticationProvider.AuthenticationResult.SSO_invalid_time_error;
                    } else if (SSOManager.get().isSSOAuthorized()) {
                        // already SSO authorized but more credentials are needed
                        authenticationResult = IAuthenticationProvider.AuthenticationResult.SSO_login_error;

                        if (auth_check.ok()) {
                            if (auth_check.hasInvalidTimeStatus()) {
                                authenticationResult = IAuthenticationProvider.AuthenticationResult.SSO_invalid_time_error;
                                mayAddBundle = false;
                            } else if (auth_check.response_ok() && !auth_check.hasValidCertSSO()) {
                                // the server reports the local SSO certificate as invalid: reset SSO status
                                SSOManager.get().disableSSO();

                                Bundle bundleAutoReset = new Bundle();
                                bundleAutoReset.putInt("SIGE", HRPrefsContext.get().getCustomerId());
                                bundleAutoReset.putString("Installazione", HRPrefsContext.get().getLicenseId());
                                AnalyticsApis.get().ensureApisInterface(context).logEvent("sso_auto_reset", bundleAutoReset);
                                mayAddBundle = false;
                            }
                        }

                        if (mayAddBundle) {
                            // analytics for login
                            Bundle bundleLogin = new Bundle();
                            bundleLogin.putInt("SIGE", HRPrefsContext.get().getCustomerId());
                            bundleLogin.putString("Installazione", HRPrefsContext.get().getLicenseId());
                            AnalyticsApis.get().ensureApisInterface(context).logEvent("sso_login_error_more_credentials_needed", bundleLogin);
                        }
                    } else {
                        // not SSO authorized yet: request a new certificate unless the server forbids a new handshake
                        boolean mayRequestCertificate = true;

                        // If the server response is not OK, nothing forbids the handshake and the
                        // certificate is still requested.
                        if (auth_check.response_ok()) {
                            if (!auth_check.mayStartNewCertHandshakeSSO()) {
                                mayRequestCertificate = false;
                                authenticationResult = IAuthenticationProvider.AuthenticationResult.SSO_cannot_start_new_cert_handshake;
                            }
                        }

                        if (mayRequestCertificate) {
                            // Marks SSO as required, which makes onPostLogin in
                            // HRAuthenticationProvider call activateSSO.
                            SSOManager.get().setRequiredStatus();
                        }
                    }
                    break;

                case SSO_cert_revoked:
                    // the SSO certificate was revoked: disable SSO
                    SSOManager.get().disableSSO();
                    break;

                case SSO_cert_issued_error:
                    // issuing the SSO certificate failed
                    SSOManager.get().setErrorStatus();
                    break;
            }

        }

        return authenticationResult;
    }

    @Override
    public IAuthenticationProvider.AuthenticationResult offlineLogin(IUserCredentials userCredentials, IErrorInfo error) {
        HRUser hrUser = new HRUser();

        IAuthenticationProvider.AuthenticationResult authenticationResult;

        // error must be an errorInfo at runtime because of this cast.
        if(hrUser.fillByUsername(userCredentials.getUsername(), (errorInfo)error)) {

            // SSO authorized devices accept the certificate's user without comparing the stored password
            if((SSOManager.get().isSSOAuthorized() && StringUtilities.Equal(ZPrefsContext.get().getSiteUsername(), userCredentials.getUsername()))
                    || StringUtilities.Equal(hrUser.getPassword(), userCredentials.getPassword())) {
                authenticationResult = IAuthenticationProvider.AuthenticationResult.Success;
            }
            else {
                authenticationResult = IAuthenticationProvider.AuthenticationResult.WrongCredentials;
            }
        }
        else {
            authenticationResult = IAuthenticationProvider.AuthenticationResult.CredentialsMissing;
        }

        return authenticationResult;
    }

}
