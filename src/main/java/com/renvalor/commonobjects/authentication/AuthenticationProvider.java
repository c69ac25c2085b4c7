/*
 * Runs the login sequence that concrete subclasses fill in. authenticate tries online login when a
 * network is up or the caller asks for it. It falls back to offline login only when the online
 * result is a communication error, an unknown error or a value not listed in
 * onOnlineAuthenticationFailed. After either kind of success, a subclass-made startup data
 * provider loads user data. Then the subclass hooks report the outcome and react to it.
 * setUserCredentials, and setProgressPublisher if used, come before authenticate. The
 * authenticated flag is shared state: while it is set, online login short-circuits to Success.
 */
package com.renvalor.commonobjects.authentication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider;
import com.renvalor.commoninterfaces.authentication.ILoginProvider;
import com.renvalor.commoninterfaces.authentication.IStartupDataProvider;
import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.R;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;

public abstract class AuthenticationProvider implements IAuthenticationProvider
{
    private IUserCredentials credentials;
    private ILoginProvider loginProvider;
    private IStartupDataProvider startupDataProvider;
    private boolean authenticated = false;

    protected Context context;
    protected IProgressPublisher progressPublisher;

    /**
     * Calls createLoginProvider from the constructor. An override therefore runs before the
     * subclass's own field initializers.
     */
    public AuthenticationProvider(Context c)
    {
        context = c;
        loginProvider = createLoginProvider(c);
    }

    /**
     * Returns the credentials associated to the current authenticated user
     */
    @Override
    public IUserCredentials getUserCredentials()
    {
        return credentials;
    }

    /**
     * Sets the user credentials for the authentication process
     */
    @Override
    public void setUserCredentials(IUserCredentials userCredentials)
    {
        credentials = userCredentials;
    }

    /**
     * Checks that the user credentials are valid
     *
     * @return True if there are correct credentials
     */
    @Override
    public boolean hasCorrectCredentials()
    {
        return credentials != null && credentials.isOk();
    }

    /**
     * Checks that all the data are present to perform communication.
     */
    @Override
    public boolean hasCommunicationData()
    {
        // A non-empty domain is what counts as communication data. loginOnline calls this only
        // after hasCorrectCredentials has confirmed the credentials are non-null.
        return !StringUtilities.isEmpty(credentials.getDomain());
    }

    /**
     * Sets the progress publisher
     *
     * @param publisher
     */
    @Override
    public void setProgressPublisher(IProgressPublisher publisher)
    {
        progressPublisher = publisher;
    }

    /**
     * Performs the whole authentication process.
     *
     * @return The authentication result.
     */
    @Override
    public AuthenticationResult authenticate()
    {
        // The online path is chosen only when the active network is connected or connecting. A
        // missing context, service or active network leads to offline-only authentication.
        boolean useOnline = false;

        if (context != null)
        {
            ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cManager != null)
            {
                NetworkInfo ni = cManager.getActiveNetworkInfo();
                if (ni != null)
                {
                    useOnline = ni.isConnectedOrConnecting();
                }
            }
        }

        return authenticate(useOnline);
    }

    /**
     * Performs the whole authentication process.
     *
     * @param preferOnline true to use online mode
     * @return The authentication result.
     */
    @Override
    public AuthenticationResult authenticate(boolean preferOnline)
    {
        errorInfo loginErrors = new errorInfo();
        AuthenticationResult onlineResult;

        // When preferOnline is false, onlineResult becomes CommunicationError.
        // onOnlineAuthenticationFailed counts that as a failure, so offline login runs.
        if (preferOnline)
        {
            onlineResult = loginOnline(loginErrors);

            //if not available we go for offline
            if (onlineResult == AuthenticationResult.Success)
            {
                // After online success, startup data is downloaded. A lock or password state
                // reported during that download downgrades the result, and that downgraded value
                // does not trigger the offline fallback.
                OnlineAuthenticationResult postAuthOnlineResult = onOnlineAuthenticationSuccess();

                switch (postAuthOnlineResult)
                {
                    case Success:
                        // Do nothing
                        break;
                    case MustChangePassword:
                        onlineResult = AuthenticationResult.MustChangePassword;
                        break;
                    case DeviceLocked:
                        onlineResult = AuthenticationResult.DeviceIsLocked;
                        break;
                    case UserLocked:
                        onlineResult = AuthenticationResult.UserIsLocked;
                        break;
                }
            }
        }
        else
        {
            // No online mode, mark communication error
            onlineResult = AuthenticationResult.CommunicationError;
        }

        // offlineResult starts as the online result. Without a fallback, the check below therefore
        // sees the online outcome: online Success sets authenticated.
        AuthenticationResult offlineResult = onlineResult;
        errorInfo offlineLoginErrors = new errorInfo();

        if (onOnlineAuthenticationFailed(onlineResult))
        {
            offlineResult = loginOffline(offlineLoginErrors);

            if (offlineResult == AuthenticationResult.Success)
            {
                onOfflineAuthenticationSuccess();
            }
        }

        // Handle result
        handleAuthenticationResults(preferOnline, onlineResult, loginErrors, onOnlineAuthenticationFailed(onlineResult), offlineResult, offlineLoginErrors, credentials);

        // Example: an online WrongCredentials skips the fallback and leaves authenticated false.
        // An online CommunicationError followed by an offline Success sets authenticated true.
        if (offlineResult == AuthenticationResult.Success)
        {
            authenticated = true;
            onAuthenticationSuccess();
        }
        else
        {
            authenticated = false;
            onAuthenticationFailed();
        }

        // On success, the Success from offlineResult is returned. On failure, the online reason is
        // returned, so after CommunicationError and a failed offline login the caller gets
        // CommunicationError.
        return authenticated ? offlineResult : onlineResult;
    }

    /**
     * Performs the offline authentication procedure
     *
     * @return the the authentication result.
     */
    @Override
    public AuthenticationResult authenticateOffline()
    {
        // Skips the connectivity check and online login entirely. handleAuthenticationResults
        // receives null for the online result and online errors, with onlineLoginError true, so
        // implementations receive these nulls.
        AuthenticationResult offlineResult;
        errorInfo offlineLoginErrors = new errorInfo();

        offlineResult = loginOffline(offlineLoginErrors);

        if (offlineResult == AuthenticationResult.Success)
        {
            onOfflineAuthenticationSuccess();
        }

        // Handle result
        handleAuthenticationResults(false, null, null, true, offlineResult, offlineLoginErrors, credentials);

        if (offlineResult == AuthenticationResult.Success)
        {
            authenticated = true;
            onAuthenticationSuccess();
        }
        else
        {
            authenticated = false;
            onAuthenticationFailed();
        }

        return offlineResult;
    }

    /**
     * Checks run in order: an existing authentication returns Success without any contact, then
     * credentials are checked, then the domain. A null from onPostLogin becomes UnknownError,
     * which leads authenticate to try offline login.
     */
    private AuthenticationResult loginOnline(errorInfo errors)
    {
        AuthenticationResult result;

        if (isAuthenticated())
        {
            result = AuthenticationResult.Success;
        }
        else
        {
            if (!hasCorrectCredentials())
            {
                result = AuthenticationResult.CredentialsMissing;
            }
            else
            {
                if (!hasCommunicationData())
                {
                    result = AuthenticationResult.CommunicationDataMissing;
                }
                else
                {
                    result = onPreLogin(null, errors);
                    // The login provider is called only when pre-login left no errors and canLogin
                    // agrees. Otherwise onPreLogin's result goes straight to onPostLogin, which
                    // has the final say.
                    if (errors.isAllOk() && canLogin())
                    {
                        result = loginProvider.onlineLogin(credentials, errors);
                    }
                    result = onPostLogin(result, errors);

                    if (result == null)
                    {
                        result = AuthenticationResult.UnknownError;
                    }
                }
            }
        }

        return result;
    }

    private AuthenticationResult loginOffline(errorInfo errors)
    {
        AuthenticationResult result;

        // The credentials are passed as they are, with no null or validity check here.
        result = loginProvider.offlineLogin(credentials, errors);

        return result;
    }

    /**
     * Returns whether offline fallback should run. Definitive answers from the server or from
     * local checks return false: wrong or missing credentials, locks, password change, SSO or
     * certificate states, and Success. onlineResult is never null here, because loginOnline maps
     * null to UnknownError.
     */
    private boolean onOnlineAuthenticationFailed(AuthenticationResult onlineResult)
    {
        switch (onlineResult)
        {
            case CommunicationDataMissing:
            case SSO_cannot_start_new_cert_handshake:
            case SSO_cert_issued_error:
            case SSO_cert_issued_pending:
            case SSO_cert_revoked:
            case SSO_enabled:
            case SSO_invalid_time_error:
            case SSO_login_error:
            case SSLCertificatesChainError:
            case CredentialsMissing:
            case ServerError:
            case UserIsLocked:
            case DeviceIsLocked:
            case MustChangePassword:
            case WrongCredentials:
            case Success:
            {
                return false;
            }
            case CommunicationError:
            case UnknownError:
            default:
                return true;
        }
    }

    /**
     * Called when the Online authentication succeded. Provides to retrieve startup data from server
     *
     * @return Success, or the lock/password state reported while downloading the user data
     */
    protected OnlineAuthenticationResult onOnlineAuthenticationSuccess()
    {
        OnlineAuthenticationResult result = OnlineAuthenticationResult.Success;

        // A new provider is created on each success and replaces any earlier one.
        startupDataProvider = createStartupDataProvider(credentials, progressPublisher);

        errorInfo loadUserDataErrors = new errorInfo();
        startupDataProvider.downloadUserData(loadUserDataErrors);
        // Only the last error item is inspected. Any other error type lets loading continue, and
        // the errors from the later steps are collected but never examined, so the result stays
        // Success.
        if (!loadUserDataErrors.isAllOk())
        {
            switch (loadUserDataErrors.getLastErrorItem().getErrorType())
            {
                case UserLocked:
                    return OnlineAuthenticationResult.UserLocked;
                case DeviceLocked:
                    return OnlineAuthenticationResult.DeviceLocked;
                case MustChangePassword:
                    return OnlineAuthenticationResult.MustChangePassword;
            }
        }

        // The remaining steps run in a fixed order: web apps, logged user, user configuration,
        // then startup data. Progress is published before and after the logged-user steps.
        errorInfo loadWebAppsErrors = new errorInfo();
        startupDataProvider.setupAvailableWebApps(loadWebAppsErrors);

        if (progressPublisher != null)
        {
            progressPublisher.publishProgressInfo(R.string.basket_initialization_in_progress);
        }

        errorInfo loadLoggedUserErrors = new errorInfo();
        startupDataProvider.setupLoggedUser(loadLoggedUserErrors);

        errorInfo loadLoggedUserConfigurationErrors = new errorInfo();
        startupDataProvider.downloadLoggedUserConfiguration(loadLoggedUserConfigurationErrors);

        if (progressPublisher != null)
        {
            progressPublisher.publishProgressInfo(R.string.basket_initialization_in_progress);
        }

        errorInfo loadLoggedUserStartupDataErrors = new errorInfo();
        startupDataProvider.downloadLoggedUserStartupData(loadLoggedUserStartupDataErrors);

        return result;
    }

    /**
     * Called when the Offline authentication succeded. Provides to retrieve startup data from offline database
     */
    protected void onOfflineAuthenticationSuccess()
    {
        // Offline success only sets up web apps and the logged user, with no downloads.
        startupDataProvider = createStartupDataProvider(credentials, progressPublisher);

        errorInfo loadWebAppsErrors = new errorInfo();
        startupDataProvider.setupAvailableWebApps(loadWebAppsErrors);

        errorInfo loadLoggedUserErrors = new errorInfo();
        startupDataProvider.setupLoggedUser(loadLoggedUserErrors);
    }

    /**
     * Returns true if the current user during the last authentication process is logged in
     */
    @Override
    public boolean isAuthenticated()
    {
        return authenticated;
    }

    /**
     * Performs needed logoff/reset operations
     */
    @Override
    public void logoff()
    {
        // Clears only the flag. Credentials and the startup data provider are kept, and the next
        // authenticate performs a full online login instead of short-circuiting.
        authenticated = false;
    }

    /**
     * By default the provider comes from LoginProviderFactory. Because the constructor calls this,
     * an override must not rely on subclass fields.
     */
    protected ILoginProvider createLoginProvider(Context context)
    {
        return LoginProviderFactory.getLoginProvider(context);
    }

    /**
     * Consulted after onPreLogin. Returning false skips the online login call.
     */
    protected abstract boolean canLogin();

    protected abstract IStartupDataProvider createStartupDataProvider(IUserCredentials credentials, IProgressPublisher progressPublisher);

    /**
     * mode receives preferOnline, or false from authenticateOffline. onlineLoginError tells
     * whether offline login was attempted.
     */
    protected abstract void handleAuthenticationResults(boolean mode, AuthenticationResult onlineResult, errorInfo onlineErrors, boolean onlineLoginError, AuthenticationResult offlineResult, errorInfo offlineErrors, IUserCredentials credentials);

    /**
     * Called when the authentication is failed. Provides to perform additional operations depending
     * on if you are successfully logged in or not
     */
    protected abstract void onAuthenticationFailed();

    /**
     * Called when the authentication is successful. Provides to perform additional operations
     * depending on if you are successfully logged in or not
     */
    protected abstract void onAuthenticationSuccess();

    /**
     * Called in order to perform pre-login operations
     */
    protected abstract AuthenticationResult onPreLogin(AuthenticationResult currentResult, errorInfo errors);

    /**
     * Called in order to perform post-login operations
     */
    protected abstract AuthenticationResult onPostLogin(AuthenticationResult currentResult, errorInfo errors);
}
