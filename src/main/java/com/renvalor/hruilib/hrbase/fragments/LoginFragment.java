/*
 * The fragment's arguments set how it starts: whether the stored password is prefilled, whether
 * the last used choice may be the destination, and whether a password change comes first. When the
 * view is created the fields are filled from ZPrefsContext, and a login may start on its own,
 * either straight away or after a biometric prompt. login checks the fields, runs
 * HRAuthenticationProvider.authenticate as a job of AsyncJobManager, then routes the result:
 * Success opens the resolved destination's activity and finishes this one, MustChangePassword
 * opens HRPasswordChangeActivity, and an OK result from it runs login again with the new password.
 */
package com.renvalor.hruilib.hrbase.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider.AuthenticationResult;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IArea;
import com.renvalor.hrinterfaces.appmodel.IAreaChoice;
import com.renvalor.hrinterfaces.appmodel.IAppModel;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.authentication.HRAuthenticationProvider;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.helpers.BiometricFeatureHelper;
import com.renvalor.hruilib.hrbase.helpers.HRBiometricManager;
import com.renvalor.hruilib.preferences.HRPasswordChangeActivity;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.app.ZUserCredentialProvider;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The login screen: site user and password, checked by HRAuthenticationProvider (online against
 * the configured site, offline against the last successful login); on success the destination
 * choice, the last used one or the first enabled one of the app model opens.
 */
public class LoginFragment extends HRFragment {

    /**
     * Argument keys written by newInstance and read back through getArguments(), so the values
     * outlive a recreation of the fragment.
     */
    private static final String LOAD_PASSWORD = "loadPassword";
    private static final String LOAD_LAST_ACTIVITY = "loadLastActivity";
    private static final String MUST_CHANGE_PASSWORD = "mustChangePassword";
    private static final String SUCCESS_DESTINATION = "successDestination";
    // the settings screen, opened by name so that login does not wait for it; "fromLogin" is its FROM_LOGIN_EXTRA
    private static final String SETTINGS_ACTIVITY = "com.renvalor.hruilib.preferences.HRMainPreferenceActivity";
    private static final String SETTINGS_FROM_LOGIN_EXTRA = "fromLogin";
    /**
     * Lets onActivityResult recognise the result of the activity opened by changePassword.
     */
    private static final int CHANGE_PASSWORD_REQUEST_CODE = 1;

    private TextInputLayout usernameLayout;
    private TextInputEditText usernameText;
    private TextInputLayout passwordLayout;
    private TextInputEditText passwordText;
    private TextView errorText;
    private Button loginButton;
    private View progress;
    private TextView progressText;

    /**
     * successDestination may be null or empty; it can be a choice code or a deep link name, as
     * resolveDestination tries both.
     */
    public static LoginFragment newInstance(boolean loadPassword, boolean loadLastActivity, boolean mustChangePassword, String successDestination) {
        Bundle args = new Bundle();
        args.putBoolean(LOAD_PASSWORD, loadPassword);
        args.putBoolean(LOAD_LAST_ACTIVITY, loadLastActivity);
        args.putBoolean(MUST_CHANGE_PASSWORD, mustChangePassword);
        args.putString(SUCCESS_DESTINATION, successDestination);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usernameLayout = view.findViewById(R.id.login_username_layout);
        usernameText = view.findViewById(R.id.login_username_edit_text);
        passwordLayout = view.findViewById(R.id.login_password_layout);
        passwordText = view.findViewById(R.id.login_password_edit_text);
        errorText = view.findViewById(R.id.login_error_text);
        loginButton = view.findViewById(R.id.login_button);
        progress = view.findViewById(R.id.login_progress);
        progressText = view.findViewById(R.id.login_progress_text);

        ZPrefsContext prefs = ZPrefsContext.get();
        usernameText.setText(prefs.getSiteUsername());
        // The username is always prefilled; the stored password only when the caller asks for it
        // or the user stays logged in.
        if (getArguments().getBoolean(LOAD_PASSWORD) || prefs.isStayLoggedIn())
            passwordText.setText(prefs.getSitePassword());

        // The message is shown again after a recreation, but the change screen opens only on first
        // creation, so a rotation does not open it a second time.
        if (getArguments().getBoolean(MUST_CHANGE_PASSWORD)) {
            showError(getString(R.string.login_error_must_change_password));
            if (savedInstanceState == null)
                changePassword(prefs.getSiteUsername(), prefs.getSitePassword());
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        view.findViewById(R.id.login_settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened by class name with the from-login flag set, so the settings screen knows
                // it was reached from login.
                startActivity(new Intent().setClassName(requireContext(), SETTINGS_ACTIVITY)
                        .putExtra(SETTINGS_FROM_LOGIN_EXTRA, true));
            }
        });

        // a user who stays logged in goes on without typing the credentials again (with SSO no password is stored)
        if (savedInstanceState == null && prefs.isStayLoggedIn() && !getArguments().getBoolean(MUST_CHANGE_PASSWORD)
                && !StringUtilities.isEmpty(prefs.getSiteUsername()) && (!StringUtilities.isEmpty(prefs.getSitePassword()) || SSOManager.get().isSSOEnabled()))
            login();
        // with quick access the stored credentials log in once the user's fingerprint or face is recognised
        else if (savedInstanceState == null && !getArguments().getBoolean(MUST_CHANGE_PASSWORD)
                && BiometricFeatureHelper.getInstance().shouldLoginAskForBiometricAuthentication(requireContext()))
            new HRBiometricManager(requireActivity()) {
                // The stored password goes into the field because login reads the credentials from
                // the fields; the username is already there. Error and failure keep the empty
                // handlers of HRBiometricManager, so the user then logs in by hand.
                @Override
                public void onAuthenticationSucceeded() {
                    passwordText.setText(ZPrefsContext.get().getSitePassword());
                    login();
                }
            }.authenticate();
    }

    /**
     * Every path to authentication (button, automatic login, biometrics, password change) goes
     * through here, so each one gets the same field checks.
     */
    private void login() {
        // Errors of an earlier attempt are cleared first, so only this attempt's errors show.
        usernameLayout.setError(null);
        passwordLayout.setError(null);
        errorText.setVisibility(View.GONE);

        // The username is trimmed but the password is used as typed; a null text counts as empty
        // and so fails the required check below.
        final String username = usernameText.getText() != null ? usernameText.getText().toString().trim() : "";
        final String password = passwordText.getText() != null ? passwordText.getText().toString() : "";
        if (username.isEmpty()) {
            usernameLayout.setError(getString(R.string.login_error_required));
            return;
        }
        // with SSO the device's certificate is sent instead of a password
        if (password.isEmpty() && !SSOManager.get().isSSOEnabled()) {
            passwordLayout.setError(getString(R.string.login_error_required));
            return;
        }

        // While busy the login button is disabled, so a second tap cannot start a parallel job;
        // onJobExecuted and onJobError both re-enable it.
        setBusy(true);
        // Stay-logged-in comes from a resource flag, read here on the UI thread before the job
        // starts.
        final boolean stayLoggedIn = getResources().getBoolean(R.bool.auto_stay_logged_in);
        // Built with the application context, since the provider is used on the job's thread.
        final HRAuthenticationProvider provider = new HRAuthenticationProvider(requireContext().getApplicationContext());
        createAsyncJobManager(new SimpleAsyncJob<AuthenticationResult>() {
            @Override
            public AuthenticationResult onExecuteInBackground(Bundle jobParameters, errorInfo jobInfo) {
                provider.setStayLoggedIn(stayLoggedIn);
                // Progress steps reach progressText through progressPublisher, which posts them to
                // the UI thread.
                provider.setProgressPublisher(progressPublisher);
                provider.setUserCredentials(new ZUserCredentialProvider(username, password).getUserCredentials());
                // Runs on the job's thread; the result is handed to onJobExecuted.
                return provider.authenticate();
            }

            @Override
            public void onJobExecuted(AuthenticationResult result) {
                setBusy(false);
                // Every result but Success shows its message; MustChangePassword then also opens
                // the change screen with the typed credentials, e.g. the message
                // login_error_must_change_password, then HRPasswordChangeActivity.
                if (result == AuthenticationResult.Success)
                    openDestination();
                else
                    showError(getString(getErrorMessage(result)));
                if (result == AuthenticationResult.MustChangePassword)
                    changePassword(username, password);
            }

            // Called when the job itself fails rather than returning a result; the user gets only
            // the generic message.
            @Override
            public void onJobError(errorInfo jobInfo) {
                setBusy(false);
                showError(getString(R.string.login_error_generic));
            }
        }, new errorInfo()).execute();
    }

    /**
     * The user sets his new password; the login goes on with it (onActivityResult).
     */
    private void changePassword(String username, String password) {
        // The current username and password go along as extras, so the change screen can send the
        // old password.
        startActivityForResult(new Intent(requireContext(), HRPasswordChangeActivity.class)
                .putExtra(HRPasswordChangeActivity.USERNAME_EXTRA, username)
                .putExtra(HRPasswordChangeActivity.PASSWORD_EXTRA, password), CHANGE_PASSWORD_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled change leaves the login screen as it is, with its error still shown.
        if (requestCode == CHANGE_PASSWORD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The new password comes back as the same extra and replaces the typed one before the
            // login runs again.
            passwordText.setText(data.getStringExtra(HRPasswordChangeActivity.PASSWORD_EXTRA));
            login();
        }
    }

    private void setBusy(boolean busy) {
        loginButton.setEnabled(!busy);
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        progressText.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the login's steps under the progress bar; the steps run on the job's thread.
     */
    private final IProgressPublisher progressPublisher = new IProgressPublisher() {
        @Override
        public void publishProgressInfo(final int messageResId) {
            // The step arrives on the job's thread; post moves the text update to the UI thread,
            // and isAdded skips it if the fragment is gone by then.
            progressText.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        progressText.setText(messageResId);
                }
            });
        }
    };

    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Several results share a message: ServerError and SSLCertificatesChainError both show the
     * communication error, and any result not listed, Success included, falls to the generic one.
     */
    private static int getErrorMessage(AuthenticationResult result) {
        switch (result) {
            case WrongCredentials:
            case CredentialsMissing:
                return R.string.login_error_wrong_credentials;
            case MustChangePassword:
                return R.string.login_error_must_change_password;
            case UserIsLocked:
                return R.string.login_error_user_locked;
            case DeviceIsLocked:
                return R.string.login_error_device_locked;
            case CommunicationDataMissing:
            case WrongCommunicationData:
                return R.string.login_error_no_site;
            case CommunicationError:
            case ServerError:
            case SSLCertificatesChainError:
                return R.string.login_error_communication;
            default:
                return R.string.login_error_generic;
        }
    }

    private void openDestination() {
        IChoice choice = resolveDestination();
        // A choice without an activity class counts as no choice: the error shows and the user
        // stays on this screen.
        if (choice == null || choice.getActivityClass() == null) {
            showError(getString(R.string.login_error_no_choice));
            return;
        }
        Intent intent = new Intent(requireContext(), choice.getActivityClass());
        if (choice.getIntentExtras() != null)
            intent.putExtras(choice.getIntentExtras());
        startActivity(intent);
        // The login activity is finished, so Back from the destination does not return to login.
        requireActivity().finish();
    }

    /**
     * The requested destination, else the last used choice when asked for, else the default
     * choice of the first enabled area, else the first enabled choice of the app.
     */
    private IChoice resolveDestination() {
        IAppModel model = AppConfiguration.getModel();
        String destination = getArguments().getString(SUCCESS_DESTINATION);
        // The destination is tried first as a choice code, then as a deep link name; a disabled
        // match falls through to the next rule.
        if (!StringUtilities.isEmpty(destination)) {
            IChoice choice = model.getChoice(destination);
            if (choice == null)
                choice = model.getChoiceByDeepLinkName(destination);
            if (choice != null && choice.isEnabled())
                return choice;
        }
        if (getArguments().getBoolean(LOAD_LAST_ACTIVITY)) {
            IChoice last = AppConfiguration.get().getLastUsedChoice();
            if (last != null && last.isEnabled())
                return last;
        }
        IApp app = model.getCurrentApp();
        List<IArea> areas = app.getAppAreas();
        // Areas are sorted by the app's order for each, smallest first, so with orders 3, 1, 2
        // they are checked as 1, 2, 3 and the first enabled area by that order wins.
        Collections.sort(areas, (a, b) -> Integer.compare(app.getOrderForArea(a, 0), app.getOrderForArea(b, 0)));
        for (IArea area : areas) {
            if (!area.isEnabled())
                continue;
            // Within an area the first entry in the map's iteration order whose area choice is the
            // default and whose choice is enabled is returned; an enabled area with no such entry
            // passes to the next area.
            for (Map.Entry<IChoice, IAreaChoice> entry : area.getChoices().entrySet()) {
                if (entry.getValue().isDefaultAreaChoice() && entry.getKey().isEnabled())
                    return entry.getKey();
            }
        }
        // Last fallback: the first enabled choice in the app's list of choices.
        for (IChoice choice : app.getAppChoices()) {
            if (choice.isEnabled())
                return choice;
        }
        // No enabled choice at all; openDestination then shows login_error_no_choice.
        return null;
    }
}
