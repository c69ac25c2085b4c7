/*
 * Adds the app's steps to the AuthenticationProvider login flow. Before login it tries to activate
 * SSO when a certificate can be obtained; after login it does so when SSO is required or an
 * authorization error is pending, and it forces stayLoggedIn when SSO is authorized. On online
 * success it detects a user change, then invalidates the cache and forces a download-queue resync,
 * persists the credentials and sets the app's authentication status. When SSO is off, it also
 * updates the password stored in queued tasks. Each authentication run's results are written to a
 * text file.
 */
package com.renvalor.hrobjects.authentication;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider;
import com.renvalor.commoninterfaces.authentication.IStartupDataProvider;
import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.authentication.AuthenticationProvider;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.os.FileUtils;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbCacheManager;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRDownloadQueueTask;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.ws.HRwsERMActivateSSO;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.File;

public class HRAuthenticationProvider extends AuthenticationProvider {

    public static final String LOG_TAG = "HRAuthentication";

    /**
     * Set by the caller, forced to true in onPostLogin when SSO is authorized, and persisted in
     * onOnlineAuthenticationSuccess.
     */
    private boolean stayLoggedIn;

    public HRAuthenticationProvider(Context context) {
        super(context);
    }

    public void setStayLoggedIn(boolean stayLoggedIn) {
        this.stayLoggedIn = stayLoggedIn;
    }

    @Override
    protected IAuthenticationProvider.AuthenticationResult onPreLogin(IAuthenticationProvider.AuthenticationResult result, errorInfo error) {
        // se è possibile ottenere il certificato SSO provare ad attivarlo
        if (SSOManager.get().canGetAuthenticationCertificate()) {
            // The incoming result is replaced by activateSSO's outcome; any failure is also added
            // to error there.
            result = activateSSO(error);
        }

        return result;
    }

    @Override
    protected IAuthenticationProvider.AuthenticationResult onPostLogin(IAuthenticationProvider.AuthenticationResult result, errorInfo error) {
        // unless issuing the cert already failed, try to activate SSO when it is required or after an authorization error
        if(result != IAuthenticationProvider.AuthenticationResult.SSO_cert_issued_error) {
            if (SSOManager.get().isSSORequired() || SSOManager.get().hasAuthorizationError()) {
                result = activateSSO(error);
            }
        }

        // The flag is forced only when no error has been collected, so a failed activation leaves
        // the caller's choice intact.
        if(SSOManager.get().isSSOAuthorized() && error.isAllOk()) {
            // SSO authorized logins always stay logged in
            this.stayLoggedIn = true;
        }

        return result;
    }

    @Override
    protected boolean canLogin() {
        return ZPrefsContext.get().canLogin();
    }

    @Override
    protected IAuthenticationProvider.OnlineAuthenticationResult onOnlineAuthenticationSuccess() {

        // check if user logged in this time is different than the previous one
        if(!StringUtilities.Equal(ZPrefsContext.get().getSiteUsername(), this.getUserCredentials().getUsername())) {

            String message = String.format(this.context.getString(R.string.auth_user_changed_detected), ZPrefsContext.get().getSiteUsername(), this.getUserCredentials().getUsername());
            Logger.LogInformation(LOG_TAG, message);

            // also log on console
            Log.i(LOG_TAG, message);

            // invalidate cache on user change
            errorInfo cacheError = new errorInfo();
            // Failures of cache invalidation and resync are only logged and do not stop the login.
            DbCacheManager.invalidate(cacheError);
            Logger.Log(LOG_TAG, cacheError, this.context);

            // force a resync of the download queue for the new user
            errorInfo userChangeError = new errorInfo();
            HRDownloadQueueTask.doForceResync(this.getUserCredentials().getUsername(), userChangeError);
            Logger.Log(LOG_TAG, userChangeError, this.context);
        }

        // potrebbe essere cambiato l'utente usato per il login o la password
        ZPrefsContext.get().setSiteUsername(this.getUserCredentials().getUsername());
        ZPrefsContext.get().setSitePassword(this.getUserCredentials().getPassword());
        ZPrefsContext.get().setStayLoggedIn(this.stayLoggedIn);
        // The setters above change prefs in memory; this call persists username, password and the
        // stayLoggedIn flag together.
        ZPrefsContext.get().SaveSiteDataToSP();

        HRAppBasket.get().setAuthStatus(AuthenticationStatus.ONLINE);

        if(!SSOManager.get().isSSOEnabled()) {
            // se la password salvata per l'utente è diversa da quella attuale,
            // aggiornarla nelle task ancora presenti in coda
            HRUser hrUser = new HRUser();
            // The lookup uses a throwaway errorInfo; if no local user exists, no queued task is
            // updated.
            if (hrUser.fillByUsername(ZPrefsContext.get().getSiteUsername(), new errorInfo())) {
                if (!StringUtilities.Equal(hrUser.getPassword(), ZPrefsContext.get().getSitePassword())) {
                    errorInfo error = new errorInfo();
                    // The returned count is the number of queued rows that received the new
                    // password, used only in the log line.
                    int numTasksUpdated = HRQueueTask.updatePasswordForUser(ZPrefsContext.get().getSiteUsername(), ZPrefsContext.get().getSitePassword(), true, error);

                    Logger.Log(LOG_TAG, error);
                    Logger.LogInformation(LOG_TAG, "user " + ZPrefsContext.get().getSiteUsername() + " changed password. Updated " + numTasksUpdated + " rows in queue");
                }
            }
        }

        // The base result is returned only after prefs, auth status and queued passwords are
        // updated.
        return super.onOnlineAuthenticationSuccess();
    }

    @Override
    protected void onOfflineAuthenticationSuccess() {
        HRAppBasket.get().setAuthStatus(AuthenticationStatus.OFFLINE);
        super.onOfflineAuthenticationSuccess();
    }

    /**
     * Left empty; status changes happen in the online, offline and failure hooks instead.
     */
    @Override
    protected void onAuthenticationSuccess() {
    }

    @Override
    public boolean hasCommunicationData() {
        // Communication also requires a non-empty site URL in prefs, on top of the base class
        // checks.
        return super.hasCommunicationData() && !TextUtils.isEmpty(ZPrefsContext.get().getSiteUrl());
    }

    @Override
    protected void onAuthenticationFailed() {
        HRAppBasket.get().setAuthStatus(AuthenticationStatus.NOT_AUTHENTICATED);
    }

    @Override
    public void logoff() {
        super.logoff();
        HRAppBasket.get().setAuthStatus(AuthenticationStatus.NOT_AUTHENTICATED);
    }

    /**
     * Calls the SSO activation webservice with its own errorInfo and turns the outcome into an
     * AuthenticationResult. A pending certificate issue is returned as a result without touching
     * the caller's error. Any other failure is added to error, and resets SSO data when SSO is
     * required. Success reloads the credentials from prefs.
     */
    private IAuthenticationProvider.AuthenticationResult activateSSO(errorInfo error) {

        // store the username before calling HRwsERMActivateSSO
        ZPrefsContext.get().setSiteUsername(this.getUserCredentials().getUsername());

        IAuthenticationProvider.AuthenticationResult result;

        errorInfo ssoActivateError = new errorInfo();

        HRwsERMActivateSSO ssoActivateWs = new HRwsERMActivateSSO();
        ssoActivateWs.registerProgressPublisher(this.progressPublisher);
        // ssoActivateError keeps webservice failures apart from the caller's error until the
        // outcome is classified below.
        ssoActivateWs.PrepareCall(ssoActivateError);
        ssoActivateWs.ExecuteWebserviceMobile(ssoActivateError);

        if (!ssoActivateError.isAllOk()) {

            // The native message is compared case-insensitively, and only the first error item is
            // inspected.
            if (ssoActivateError.getFirstErrorItem().getNativeErrorMessage().equalsIgnoreCase("CERT_ISSUE_PENDING")) {
                // a pending cert issue is reported as its own result and not added to the caller's errors
                ssoActivateError.getFirstErrorItem().setErrorType(IErrorItem.errorType.WebService_SSO_cert_issued_pending);
                result = IAuthenticationProvider.AuthenticationResult.getAuthenticationResult(ssoActivateError);

            } else {
                // When SSO is not required, SSO data are kept and only the error is reported.
                if (SSOManager.get().isSSORequired()) {
                    // reset SSO data so that authentication can be tried again
                    ZPrefsContext.get().invalidateSSO();
                    ZPrefsContext.get().SaveSiteDataToSP(); // Persist changed data
                }

                error.add(ssoActivateError);
                result = IAuthenticationProvider.AuthenticationResult.getAuthenticationResult(ssoActivateError);
            }
        } else {
            // a new certificate was issued: reload the credentials from prefs
            this.setUserCredentials(ZPrefsContext.get().getCredentials());

            result = IAuthenticationProvider.AuthenticationResult.Success;
        }

        return result;
    }

    @Override
    protected IStartupDataProvider createStartupDataProvider(IUserCredentials userCredentials, IProgressPublisher progressPublisher) {
        HRStartupDataProvider startupDataProvider = new HRStartupDataProvider(this.context, userCredentials);
        startupDataProvider.setProgressPublisher(progressPublisher);
        return startupDataProvider;
    }

    /**
     * Builds a plain-text report with online and offline results (each only if checked), error
     * details, URL, domain, username and an ISO 8601 timestamp, then saves it; a save failure is
     * discarded.
     */
    @Override
    protected void handleAuthenticationResults(boolean onlineChecked, IAuthenticationProvider.AuthenticationResult onlineAuthenticationResult, errorInfo onLineAuthenticationError,
                                               boolean offlineChecked, IAuthenticationProvider.AuthenticationResult offlineAuthenticationResult, errorInfo offlineAuthenticationError,
                                               IUserCredentials userCredentials) {

        StringBuilder authDetails = new StringBuilder();

        if(onlineChecked) {
            authDetails.append("online authentication result: ").append(onlineAuthenticationResult).append("\n\n");
            if (!onLineAuthenticationError.isAllOk()) {
                authDetails.append(onLineAuthenticationError.toString(this.context)).append("\n");
            }
        }

        if(offlineChecked) {
            authDetails.append("offline authentication result: ").append(offlineAuthenticationResult).append("\n\n");
            if (!offlineAuthenticationError.isAllOk()) {
                authDetails.append(offlineAuthenticationError.toString(this.context)).append("\n");
            }
        }

        authDetails.append("url: ").append(ZPrefsContext.get().getSiteUrl()).append("\n");
        authDetails.append("environment: ").append(userCredentials.getDomain()).append("\n");
        authDetails.append("username: ").append(userCredentials.getUsername()).append("\n");
        authDetails.append("timestamp: ").append(HRDateTime.now().toISO8601()).append("\n");

        // The report always goes to the same file name in the prefs files directory.
        File authFile = new File(ZPrefsContext.get().getFilesDir(), "authentication-result.txt");
        FileUtils.saveFile(authFile.getPath(), authDetails.toString(), new errorInfo());
    }

}
