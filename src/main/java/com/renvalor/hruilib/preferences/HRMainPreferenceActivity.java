/*
 * Drives the settings screen. onCreate finds each row and decides which rows and sections show,
 * using boolean resources, feature checks and whether the screen was opened from login; it also
 * wires click handlers to the private do* actions. Values come in through onLoadPreferences from
 * the preference contexts and go out through onSavePreferences and saveData, while
 * checkPreferencesAsync and onInvalidPreferences hook a server check into the base class's save
 * flow. Changing site settings, resetting or entering demo mode can require confirming a database
 * wipe, whose listener runs resetConfigurationAndDb. File and QR imports arrive in
 * onActivityResult, which fills the fields and keeps the parsed config for the next save.
 */
package com.renvalor.hruilib.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.adapters.IIdentityItem;
import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.LogManager;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hrobjects.ws.HRwsERMRevokeSSOCertClient;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.dialogs.DeleteDatabaseDialogFragment;
import com.renvalor.hruilib.apps.dialogs.DemoModeAlertDialogFragment;
import com.renvalor.hruilib.apps.dialogs.GenericMessageDialogFragment;
import com.renvalor.hruilib.apps.dialogs.PositiveNegativeGenericMessageDialogFragment;
import com.renvalor.hruilib.apps.dialogs.WrongServerConnectionPreferenceDialogFragment;
import com.renvalor.hruilib.apps.utils.MainPreferenceUtils;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.helpers.BiometricFeatureHelper;
import com.renvalor.hruilib.hrbase.helpers.HRBiometricManager;
import com.renvalor.hruilib.preferences.adapters.LanguageIdentityArrayAdapter;
import com.renvalor.hruilib.preferences.adapters.NightModeIdentityArrayAdapter;
import com.renvalor.hruilib.preferences.adapters.ReceiptsTextRecognitionModeIdentityArrayAdapter;
import com.renvalor.zcontrolslib.material.layouts.SectionView;
import com.renvalor.zcontrolslib.material.widgets.MaterialSpinner;
import com.renvalor.zinterfaces.app.IAppConfig;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.StartDatabaseFactory;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * onCreate assigns every view field before any other method here reads it, including rows it
 * hides, because onLoadPreferences, saveData and onSaveInstanceState read their state whether or
 * not they are visible.
 */
public class HRMainPreferenceActivity extends AbsSettingsActivity {

    /**
     * Intent extra read in onCreate. When true, it hides the password, PIN, PDF viewer, biometric,
     * receipts mode, configuration update, revoke SSO, user modules, countries and calendars rows,
     * and shows the app-info menu item.
     */
    public static final String FROM_LOGIN_EXTRA = "fromLogin";
    /**
     * Instance-state keys written by onSaveInstanceState and read back in onPostCreate. Each
     * stores the identity string of a spinner's selected item, not its position.
     */
    public static final String CURRENT_LANGUAGE = "currentLanguage";
    public static final String CURRENT_NIGHT_MODE = "currentNightMode";
    public static final String CURRENT_RECEIPTS_TEXT_RECOGNITION_MODE = "currentReceiptsTextRecognitionMode";
    /**
     * Used through getUserKey, so the external PDF viewer flag is kept per user in the local
     * preferences; onLoadPreferences reads it with false as the default when it is absent.
     */
    public static final String USE_EXTERNAL_PDF_VIEWER = "useExternalPdfViewer";
    /**
     * Request code for the file chooser; onActivityResult compares against it to send the result
     * down the file import path.
     */
    private static final int CHOOSE_FILE_REQUEST_CODE = 43981;
    /**
     * Names of string resources looked up at runtime by prepareDemoMode with getIdentifier. Each
     * must exist in the app package, because an unknown name yields id 0 and getString then throws
     * Resources.NotFoundException.
     */
    private static final String SITE_URL_DEFAULT_TAG = "sp_hr_app_site_url_default";
    private static final String SITE_USERNAME_DEFAULT_TAG = "sp_hr_app_site_username_default";
    private static final String SITE_PASSWORD_DEFAULT_TAG = "sp_hr_app_site_password_default";
    private static final String SITE_ENVIRONMENT_DEFAULT_TAG = "sp_hr_app_site_environment_default";
    private static final String TERMINAL_GROUP_ID_DEFAULT_TAG = "sp_hr_app_terminal_group_id_default";
    /**
     * onDialogFragmentRetrieved matches a restored dialog against the three delete-database tags
     * and the wrong-connection tag to decide which listener it gets back.
     */
    private static final String DELETE_DB_FRAGMENT_TAG = "deleteDbFragment";
    private static final String RESET_CONFIGURATION_ALERT_TAG = "resetConfigurationAlertFragment";
    private static final String DEMO_MODE_ALERT_TAG = "demoModeAlertFragment";
    private static final String DELETE_DB_FRAGMENT_DEMO_MODE_TAG = "deleteDbDemoModeFragment";
    private static final String WRONG_CONNECTION_MESSAGE_TAG = "wrongConnectionMessage";
    private static final String WARNING_DIALOG_REVOKE_SSO_TAG = "warningDialogRevokeSSO";
    public static final String IMPORT_EXTENSION = ".zcf";
    /**
     * Stays false when the activity is launched without the extra.
     */
    private boolean fromLogin;

    private LanguageIdentityArrayAdapter languageIdentityArrayAdapter;
    private NightModeIdentityArrayAdapter nightModeIdentityArrayAdapter;
    private ReceiptsTextRecognitionModeIdentityArrayAdapter receiptsTextRecognitionModeIdentityArrayAdapter;

    private Button changePasswordButton;
    private ImageView changePasswordImg;
    private Button changePinButton;
    private ImageView changePinImg;
    private SectionView genericSectionView;
    private ImageView lastPageOpenOnStartupImg;
    private CompoundButton lastPageOpenOnStartupSwitch;
    private ImageView pdfUseExternalViewerImg;
    private CompoundButton pdfUseExternalViewerSwitch;
    private ImageView useBiometricImg;
    private CompoundButton useBiometricSwitch;
    private MaterialSpinner nightModeMaterialSpinner;
    private MaterialSpinner receiptsTextRecognitionModeMaterialSpinner;
    private MaterialSpinner languageMaterialSpinner;

    private SectionView logSectionView;
    private ImageView logImg;
    private CompoundButton logSwitch;
    private Button logSettingsButton;
    private ImageView logSettingsImg;
    /**
     * Counts taps on the log switch; onCreate sets it to zero, and it returns to zero each time it
     * reaches ten.
     */
    private int logEasterEggCounter;

    private SectionView environmentSectionView;
    private TextInputLayout serverUrlLayout;
    private TextInputEditText serverUrlEditText;
    private TextInputLayout environmentLayout;
    private TextInputEditText environmentEditText;
    private TextInputLayout terminalGroupIdLayout;
    private TextInputEditText terminalGroupIdEditText;
    private Button importSettingsFromFileButton;
    private Button importSettingsFromQrCodeButton;

    private SectionView configurationSectionView;
    private Button configurationResetButton;
    private Button configurationUpdateButton;

    /**
     * Cast from the module configuration in onCreate. It may be null, and a null value hides the
     * change-PIN row.
     */
    private HRModuleConfigERM ermModuleConfig;

    private SectionView revokeSSOSectionView;
    private Button revokeSSOButton;

    private SectionView demoModeSectionView;
    private Button demoModeActivateButton;
    private ImageView demoModeActivateImg;

    private SectionView userModulesSectionView;
    private Button userModulesButton;
    private ImageView userModulesImg;

    private SectionView countriesAndCitiesSectionView;
    private Button countriesAndCitiesButton;
    private ImageView countriesAndCitiesImg;

    private SectionView calendarsSectionView;
    private Button calendarsButton;
    private ImageView calendarsImg;

    /**
     * Demo site values filled by prepareDemoMode and read by goToLoginWithDemoMode, so
     * prepareDemoMode must run first in the same activity instance.
     */
    private String demoModeUrl;
    private String demoModeUsername;
    private String demoModePassword;
    private String demoModeEnvironment;
    private String demoModeTerminalGroupId;

    /**
     * Config parsed by the last file or QR import, kept even when parsing reported an error. It is
     * null until an import happens, and saveData passes it to setCommonPreference together with
     * the edited field texts.
     */
    private IAppConfig importedAppConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_preferences);

        Intent intent = getIntent();
        if (intent != null) {
            this.fromLogin = getIntent().getBooleanExtra(FROM_LOGIN_EXTRA, false);
        }

        // Fetched before the security rows because the change-PIN visibility calls
        // canUserChangePIN on it.
        this.ermModuleConfig = (HRModuleConfigERM) AppConfiguration.getModel().getModule("AP015").getModuleConfig();

        // LANGUAGE
        this.genericSectionView = findViewById(R.id.generic_section_view);
        // Each row's visibility flag is OR-ed into genericSectionVisible, so the whole section is
        // hidden only when every flag OR-ed into it is false.
        boolean genericSectionVisible = false;
        boolean isLanguageMaterialSpinnerVisible = getResources().getBoolean(R.bool.display_languages_in_main_preferences);
        this.languageIdentityArrayAdapter = new LanguageIdentityArrayAdapter(this);
        this.languageMaterialSpinner = findViewById(R.id.language_material_spinner);
        this.languageMaterialSpinner.setArrayAdapter(this.languageIdentityArrayAdapter);
        this.languageMaterialSpinner.setVisibility(isLanguageMaterialSpinnerVisible ? View.VISIBLE : View.GONE);
        genericSectionVisible |= isLanguageMaterialSpinnerVisible;

        // CHANGE PASSWORD
        boolean isChangePasswordVisible = HRfunctions.allowChangePassword() &&
                getResources().getBoolean(R.bool.display_security_settings);
        // Coming from login hides the row even when it is allowed. For example,
        // allowChangePassword true and display_security_settings true still give GONE when
        // fromLogin is true.
        isChangePasswordVisible = isChangePasswordVisible && !fromLogin;
        this.changePasswordButton = findViewById(R.id.change_password_button);
        this.changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGoToChangePassword();
            }
        });
        this.changePasswordButton.setVisibility(isChangePasswordVisible ? View.VISIBLE : View.GONE);
        this.changePasswordImg = findViewById(R.id.change_password_icon);
        this.changePasswordImg.setVisibility(isChangePasswordVisible ? View.VISIBLE : View.GONE);
        genericSectionVisible |= isChangePasswordVisible;

        // CHANGE PIN
        boolean isChangePinVisible = this.ermModuleConfig != null &&
                this.ermModuleConfig.canUserChangePIN() &&
                getResources().getBoolean(R.bool.display_security_settings);
        isChangePinVisible = isChangePinVisible && !fromLogin;
        this.changePinButton = findViewById(R.id.change_pin_button);
        this.changePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGoToChangePin();
            }
        });
        this.changePinButton.setVisibility(isChangePinVisible ? View.VISIBLE : View.GONE);
        this.changePinImg = findViewById(R.id.change_pin_icon);
        this.changePinImg.setVisibility(isChangePinVisible ? View.VISIBLE : View.GONE);
        genericSectionVisible |= isChangePinVisible;

        // NIGHT MODE
        boolean isNightModeSupported = true;
        if (isNightModeSupported) {
            this.nightModeIdentityArrayAdapter = new NightModeIdentityArrayAdapter(this);
            this.nightModeMaterialSpinner = findViewById(R.id.night_mode_material_spinner);
            this.nightModeMaterialSpinner.setArrayAdapter(this.nightModeIdentityArrayAdapter);
            // A new selection is turned from its identity string into an int mode and applied at
            // once, without waiting for save; doApplyNewNightMode both applies and stores it.
            this.nightModeMaterialSpinner.setOnIdentityItemSelectedListener(new MaterialSpinner.OnIdentityItemSelectedListener() {
                @Override
                public void onIdentityItemSelected(View views, IIdentityItem item) {
                    String newNightModeId = item.getItemIdentity();
                    int newNightMode = NightModeIdentityArrayAdapter.getIdentityValue(newNightModeId);
                    doApplyNewNightMode(newNightMode);
                }
            });
            this.nightModeMaterialSpinner.setVisibility(isNightModeSupported ? View.VISIBLE : View.GONE);
        }

        // The last-page switch and its icon are always hidden, but the switch is still assigned
        // because onLoadPreferences and saveData read and write its checked state.
        this.lastPageOpenOnStartupSwitch = findViewById(R.id.last_page_open_on_startup_material_switch);
        this.lastPageOpenOnStartupSwitch.setVisibility(View.GONE);
        this.lastPageOpenOnStartupImg = findViewById(R.id.last_page_open_on_startup_material_icon);
        this.lastPageOpenOnStartupImg.setVisibility(View.GONE);
        genericSectionVisible |= isNightModeSupported;

        // PDF USE EXTERNAL VIEWER
        boolean isPdfEnabled = true;
        isPdfEnabled = isPdfEnabled && !fromLogin;
        this.pdfUseExternalViewerSwitch = findViewById(R.id.pdf_use_external_viewer_material_switch);
        this.pdfUseExternalViewerSwitch.setVisibility(isPdfEnabled ? View.VISIBLE : View.GONE);
        this.pdfUseExternalViewerImg = findViewById(R.id.pdf_use_external_viewer_material_icon);
        this.pdfUseExternalViewerImg.setVisibility(isPdfEnabled ? View.VISIBLE : View.GONE);

        genericSectionVisible |= isPdfEnabled;

        // USE BIOMETRIC Authentication
        boolean enableBiometricAuthentication = true;
        enableBiometricAuthentication = enableBiometricAuthentication && !fromLogin;
        // Because of short-circuit evaluation, canUserEnableBiometric is queried only when the
        // screen was not opened from login.
        enableBiometricAuthentication = enableBiometricAuthentication && BiometricFeatureHelper.getInstance().canUserEnableBiometric(this);
        this.useBiometricSwitch = findViewById(R.id.use_biometric_switch);
        this.useBiometricSwitch.setVisibility(enableBiometricAuthentication ? View.VISIBLE : View.GONE);
        // A CompoundButton flips its checked state before its click listener runs, so the prompt
        // confirms a change the switch already shows. On error or failure the switch is put back
        // to the stored preference; on success it keeps the new state for saveData to persist.
        this.useBiometricSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HRBiometricManager biometricManager = new HRBiometricManager(HRMainPreferenceActivity.this) {
                    @Override
                    public void onAuthenticationError(int errorCode, String errString) {
                        HRMainPreferenceActivity.this.useBiometricSwitch.setChecked(ZPrefsContext.get().isBiometricAuthEnabled());
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        HRMainPreferenceActivity.this.useBiometricSwitch.setChecked(ZPrefsContext.get().isBiometricAuthEnabled());
                    }

                    // Nothing to do here, because the switch already shows the requested value.
                    @Override
                    public void onAuthenticationSucceeded() {
                    }
                };
                biometricManager.setSubtitle(getString(R.string.confirm_biometric_prompt_subtitle));
                biometricManager.authenticate();
            }
        });
        this.useBiometricImg = findViewById(R.id.use_biometric_icon);
        this.useBiometricImg.setVisibility(enableBiometricAuthentication ? View.VISIBLE : View.GONE);
        genericSectionVisible |= enableBiometricAuthentication;

        boolean isReceiptsTextRecognitionSupported = true;
        isReceiptsTextRecognitionSupported = isReceiptsTextRecognitionSupported && !fromLogin;
        // Receipts text recognition is offered only when not from login and when HRPrefsContext
        // reports that the app supports it.
        isReceiptsTextRecognitionSupported = isReceiptsTextRecognitionSupported && HRPrefsContext.get().isReceiptsTextRecognitionSupportedByApp();
        this.receiptsTextRecognitionModeIdentityArrayAdapter = new ReceiptsTextRecognitionModeIdentityArrayAdapter(this);
        this.receiptsTextRecognitionModeMaterialSpinner = findViewById(R.id.receipts_text_recognition_mode_material_spinner);
        this.receiptsTextRecognitionModeMaterialSpinner.setArrayAdapter(this.receiptsTextRecognitionModeIdentityArrayAdapter);
        this.receiptsTextRecognitionModeMaterialSpinner.setVisibility(isReceiptsTextRecognitionSupported ? View.VISIBLE : View.GONE);
        genericSectionVisible |= isReceiptsTextRecognitionSupported;

        // The section visibility is set only after all of its rows have contributed their flags.
        this.genericSectionView.setVisibility(genericSectionVisible ? View.VISIBLE : View.GONE);

        // LOG SETTINGS
        this.logSectionView = findViewById(R.id.log_section_view);
        boolean logSectionVisible = false;

        final boolean allowWriteLogs = getResources().getBoolean(R.bool.allow_write_logs);
        this.logSwitch = findViewById(R.id.log_material_switch);
        this.logSwitch.setVisibility(allowWriteLogs ? View.VISIBLE : View.GONE);
        this.logImg = findViewById(R.id.log_material_icon);
        this.logImg.setVisibility(allowWriteLogs ? View.VISIBLE : View.GONE);
        this.logEasterEggCounter = 0;
        // tapping the log switch ten times reveals the log settings button
        this.logSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked case: ten taps bring the counter to 10, which resets it to 0 and shows
                // the button. This listener never hides the button again, so further taps only
                // restart the count.
                logEasterEggCounter += 1;
                if (logEasterEggCounter >= 10) {
                    logEasterEggCounter = 0;
                    logSettingsButton.setVisibility(View.VISIBLE);
                }
            }
        });
        logSectionVisible |= allowWriteLogs;

        this.logSettingsButton = findViewById(R.id.log_settings_button);
        // The log settings button starts hidden each time the screen is created; only the tap
        // counter above reveals it.
        this.logSettingsButton.setVisibility(View.GONE);
        this.logSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The switch state is applied and persisted first when it differs from the stored
                // flag, so logging already matches what the user sees when the log settings screen
                // opens.
                if (ZPrefsContext.get().isWriteLog() != HRMainPreferenceActivity.this.logSwitch.isChecked()) {
                    applyWriteLog(HRMainPreferenceActivity.this.logSwitch.isChecked());
                }

                Intent intent = new Intent(HRMainPreferenceActivity.this, HRLogPreferencesActivity.class);
                // Launched through the base class helper rather than startActivity, the same way
                // as the calendars screen.
                startActivityForSaveSettings(intent);
            }
        });
        this.logSettingsImg = findViewById(R.id.log_settings_icon);
        this.logSettingsImg.setVisibility(View.GONE);
        logSectionVisible |= false;

        this.logSectionView.setVisibility((logSectionVisible) ? View.VISIBLE : View.GONE);

        // The same resource is read again in checkPreferencesAsync. When it is false, the URL and
        // environment fields are hidden and no server check runs.
        final boolean allowManualConfiguration = getResources().getBoolean(R.bool.allow_manual_configuration);

        // ENVIRONMENT
        boolean environmentSectionVisible = false;
        this.environmentSectionView = findViewById(R.id.environment_section_view);

        // SERVER URL
        this.serverUrlLayout = findViewById(R.id.server_url_layout);
        this.serverUrlLayout.setVisibility(allowManualConfiguration ? View.VISIBLE : View.GONE);
        this.serverUrlEditText = findViewById(R.id.server_url_edit_text);
        environmentSectionVisible |= false;

        // APPLICATION ENVIRONMENT
        this.environmentLayout = findViewById(R.id.environment_layout);
        this.environmentLayout.setVisibility(allowManualConfiguration ? View.VISIBLE : View.GONE);
        this.environmentEditText = findViewById(R.id.environment_edit_text);
        environmentSectionVisible |= allowManualConfiguration;

        // TERMINAL GROUP ID
        boolean isTerminalGroupIdTextInputEditTextVisible = allowManualConfiguration && HRfunctions.needTerminalGroupId();
        this.terminalGroupIdLayout = findViewById(R.id.terminal_group_id_layout);
        this.terminalGroupIdLayout.setVisibility(isTerminalGroupIdTextInputEditTextVisible ? View.VISIBLE : View.GONE);
        this.terminalGroupIdEditText = findViewById(R.id.terminal_group_id_edit_text);
        environmentSectionVisible |= isTerminalGroupIdTextInputEditTextVisible;

        // IMPORT SETTINGS FROM FILE
        boolean allowImportFromFile = getResources().getBoolean(R.bool.allow_configuration_import_from_file);
        this.importSettingsFromFileButton = findViewById(R.id.import_settings_from_file_button);
        this.importSettingsFromFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doImportSettingsFromFile();
            }
        });
        this.importSettingsFromFileButton.setVisibility(allowImportFromFile ? View.VISIBLE : View.GONE);
        environmentSectionVisible |= allowImportFromFile;

        // IMPORT SETTINGS FROM QR CODE
        boolean allowImportFromQrCode = getResources().getBoolean(R.bool.allow_configuration_import_from_qr_code);
        this.importSettingsFromQrCodeButton = findViewById(R.id.import_settings_from_qr_code_button);
        this.importSettingsFromQrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doImportSettingsFromQrCode();
            }
        });
        this.importSettingsFromQrCodeButton.setVisibility(allowImportFromQrCode ? View.VISIBLE : View.GONE);
        environmentSectionVisible |= allowImportFromQrCode;

        this.environmentSectionView.setVisibility((environmentSectionVisible) ? View.VISIBLE : View.GONE);

        // RESET CONFIGURATION
        boolean configurationSectionVisible = false;
        this.configurationSectionView = findViewById(R.id.configuration_section_view);
        // The reset button is controlled only by a resource flag, so it also shows when the screen
        // was opened from login.
        boolean isResetConfigurationVisible = getResources().getBoolean(R.bool.display_reset_configuration);
        this.configurationResetButton = findViewById(R.id.configuration_reset_button);
        this.configurationResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doConfigurationReset();
            }
        });
        this.configurationResetButton.setVisibility(isResetConfigurationVisible ? View.VISIBLE : View.GONE);
        configurationSectionVisible |= isResetConfigurationVisible;

        // UPDATE CONFIGURATION
        boolean isUpdateConfigurationVisible = true;
        // Update configuration is offered whenever the screen was not opened from login.
        isUpdateConfigurationVisible = isUpdateConfigurationVisible && !fromLogin;
        this.configurationUpdateButton = findViewById(R.id.configuration_update_button);
        this.configurationUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doConfigurationUpdate();
            }
        });
        this.configurationUpdateButton.setVisibility(isUpdateConfigurationVisible ? View.VISIBLE : View.GONE);
        configurationSectionVisible |= isUpdateConfigurationVisible;

        // REVOKE SSO
        this.configurationSectionView.setVisibility(configurationSectionVisible ? View.VISIBLE : View.GONE);
        boolean isRevokeSSOSectionVisible = false;
        this.revokeSSOSectionView = findViewById(R.id.revoke_sso_section_view);
        this.revokeSSOButton = findViewById(R.id.revoke_sso_button);
        this.revokeSSOButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRevokeSSOCert();
            }
        });
        isRevokeSSOSectionVisible = !fromLogin && HRfunctions.allowRevokeSSO();

        // Copied into a final local because the anonymous listener below can only read effectively
        // final locals.
        final boolean revokeSSOSectionVisible = isRevokeSSOSectionVisible;
        // On every server connection change, the section visibility is set again from the value
        // computed here, switching to the UI thread with runOnUiThread because views must be
        // changed on that thread.
        ConnectivityManager.get().registerServerConnectionChangedListener(new ConnectivityManager.OnServerConnectionChangedListener() {
            @Override
            public void onServerConnectionChanged(int connection) {
                HRMainPreferenceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        revokeSSOSectionView.setVisibility(revokeSSOSectionVisible ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
        // Sets the initial visibility; the listener above reapplies the same value later.
        this.revokeSSOSectionView.setVisibility(isRevokeSSOSectionVisible ? View.VISIBLE : View.GONE);

        // DEMO MODE
        this.demoModeSectionView = findViewById(R.id.demo_mode_section_view);
        boolean isDemoModeSectionVisible = false;
        // Both the stored hidden flag and the display resource must allow the demo mode button;
        // the button, its icon and the section share this one flag.
        isDemoModeSectionVisible = !ZPrefsContext.get().isDemoModeButtonHidden() &&
                getResources().getBoolean(R.bool.display_demo_mode_button);
        this.demoModeActivateButton = findViewById(R.id.demo_mode_activate_button);
        this.demoModeActivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDemoModeActivate();
            }
        });
        this.demoModeActivateButton.setVisibility(isDemoModeSectionVisible ? View.VISIBLE : View.GONE);
        this.demoModeActivateImg = findViewById(R.id.demo_mode_activate_icon);
        this.demoModeActivateImg.setVisibility(isDemoModeSectionVisible ? View.VISIBLE : View.GONE);
        this.demoModeSectionView.setVisibility((isDemoModeSectionVisible) ? View.VISIBLE : View.GONE);

        // USER MODULES
        boolean displayUserModules = getResources().getBoolean(R.bool.display_user_modules);
        // Each navigation section below uses one flag for its button, icon and section, so the
        // section never shows as an empty header.
        displayUserModules = displayUserModules && !fromLogin;
        this.userModulesSectionView = findViewById(R.id.user_modules_section_view);
        this.userModulesButton = findViewById(R.id.user_modules_button);
        this.userModulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGoToUserModules();
            }
        });
        this.userModulesButton.setVisibility(displayUserModules ? View.VISIBLE : View.GONE);
        this.userModulesImg = findViewById(R.id.user_modules_icon);
        this.userModulesImg.setVisibility(displayUserModules ? View.VISIBLE : View.GONE);
        this.userModulesSectionView.setVisibility(displayUserModules ? View.VISIBLE : View.GONE);

        // COUNTRIES AND CITIES
        boolean displayCountriesAndCities = true;
        // Countries and cities need both the download feature check and a non-login entry.
        displayCountriesAndCities = displayCountriesAndCities && HRfunctions.allowCitiesListDownload();
        displayCountriesAndCities = displayCountriesAndCities && !fromLogin;
        this.countriesAndCitiesSectionView = findViewById(R.id.countries_and_cities_section_view);
        this.countriesAndCitiesButton = findViewById(R.id.countries_and_cities_button);
        this.countriesAndCitiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGoToCountriesAndCities();
            }
        });
        this.countriesAndCitiesButton.setVisibility(displayCountriesAndCities ? View.VISIBLE : View.GONE);
        this.countriesAndCitiesImg = findViewById(R.id.countries_and_cities_icon);
        this.countriesAndCitiesImg.setVisibility(displayCountriesAndCities ? View.VISIBLE : View.GONE);
        this.countriesAndCitiesSectionView.setVisibility((displayCountriesAndCities) ? View.VISIBLE : View.GONE);

        // CALENDARS
        boolean displayCalendars = true;
        // Calendars need both device calendar access and a non-login entry.
        displayCalendars = displayCalendars && HRfunctions.accessDeviceCalendars();
        displayCalendars = displayCalendars && !fromLogin;
        this.calendarsSectionView = findViewById(R.id.calendars_section_view);
        this.calendarsButton = findViewById(R.id.calendars_button);
        this.calendarsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGoToCalendars();
            }
        });
        this.calendarsButton.setVisibility(displayCalendars ? View.VISIBLE : View.GONE);
        this.calendarsImg = findViewById(R.id.calendars_icon);
        this.calendarsImg.setVisibility(displayCalendars ? View.VISIBLE : View.GONE);
        this.calendarsSectionView.setVisibility((displayCalendars) ? View.VISIBLE : View.GONE);

        setTitle(R.string.settings);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate and after the framework's onRestoreInstanceState. It re-selects the
        // three spinners by the identities saved in onSaveInstanceState, so unsaved choices
        // survive recreation.
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.languageMaterialSpinner.setSelectedItemByIdentity(savedInstanceState.getString(CURRENT_LANGUAGE));
            this.nightModeMaterialSpinner.setSelectedItemByIdentity(savedInstanceState.getString(CURRENT_NIGHT_MODE));
            this.receiptsTextRecognitionModeMaterialSpinner.setSelectedItemByIdentity(savedInstanceState.getString(CURRENT_RECEIPTS_TEXT_RECOGNITION_MODE));
        }
    }

    @Override
    protected boolean shouldInflateCollapsibleToolbar() {
        return true;
    }

    @Override
    protected boolean onDialogFragmentRetrieved(DialogFragment fragment, String tag) {
        // The base class gets the first chance. Only when it did not claim the fragment does this
        // activity reattach its own listeners, matched first by fragment type and then by the tag
        // the dialog was shown with.
        boolean retrieved = super.onDialogFragmentRetrieved(fragment, tag);

        if (!retrieved) {
            if (fragment instanceof DeleteDatabaseDialogFragment) {

                // The plain delete and the reset confirmation share the normal reset path; the
                // demo tag routes to the listener that finishes by logging in with the demo
                // values.
                if (tag.equals(DELETE_DB_FRAGMENT_TAG) || tag.equals(RESET_CONFIGURATION_ALERT_TAG)) {
                    ((DeleteDatabaseDialogFragment) fragment).setOnDeleteDatabaseListener(this.onDeleteDbListener);
                    retrieved = true;
                } else if (tag.equals(DELETE_DB_FRAGMENT_DEMO_MODE_TAG)) {
                    ((DeleteDatabaseDialogFragment) fragment).setOnDeleteDatabaseListener(this.onDeleteDbListenerDemoMode);
                    retrieved = true;
                }
            } else if (fragment instanceof WrongServerConnectionPreferenceDialogFragment) {

                if (tag.equals(WRONG_CONNECTION_MESSAGE_TAG)) {
                    ((WrongServerConnectionPreferenceDialogFragment) fragment).setOnWrongServerConnectionPreferenceListener(
                            this.onWrongServerConnectionPreferenceListener);
                    retrieved = true;
                }
            }
        }

        return retrieved;
    }

    @Override
    protected boolean checkPreferencesAsync(CheckPreferencesAsyncTask.CheckPreferencesAsyncCallback callback) {
        final boolean allowManualConfiguration = getResources().getBoolean(R.bool.allow_manual_configuration);
        if (allowManualConfiguration) {
            CheckPreferencesAsyncTask task = CheckPreferencesAsyncTask.newInstance(this, callback,
                    this.serverUrlEditText.getText().toString().trim(),
                    this.environmentEditText.getText().toString().trim()
            );
            registerAsyncTask(task);
            task.execute();
            return true;
        }
        return false;
    }

    @Override
    protected void onInvalidPreferences(boolean probablyWrongEnvironment, int titleResId, int messageResId) {
        // Shown with the wrong-connection tag so that onDialogFragmentRetrieved can attach the
        // same listener again after recreation.
        WrongServerConnectionPreferenceDialogFragment dialog = WrongServerConnectionPreferenceDialogFragment.newInstance(probablyWrongEnvironment, titleResId, messageResId);
        dialog.setOnWrongServerConnectionPreferenceListener(this.onWrongServerConnectionPreferenceListener);
        dialog.show(getSupportFragmentManager(), WRONG_CONNECTION_MESSAGE_TAG);
    }

    @Override
    protected boolean onSavePreferences() {

        if (MainPreferenceUtils.isValidConfiguration(this.serverUrlEditText.getText().toString(),
                this.environmentEditText.getText().toString(),
                this.terminalGroupIdEditText.getText().toString())) {

            // Uses the raw, untrimmed field texts, the same ones isValidConfiguration checked
            // above.
            if (MainPreferenceUtils.needResetDbAndPrefContextConfiguration(this.serverUrlEditText.getText().toString(),
                    this.environmentEditText.getText().toString(),
                    this.terminalGroupIdEditText.getText().toString())) {

                DeleteDatabaseDialogFragment dialog = new DeleteDatabaseDialogFragment();
                dialog.setOnDeleteDatabaseListener(this.onDeleteDbListener);
                dialog.show(getSupportFragmentManager(), DELETE_DB_FRAGMENT_TAG);
                return false;
            } else {
                boolean databaseUpdateOk = saveData(false);
                if (databaseUpdateOk) {
                    startLoginActivity();
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            // The input stays as typed, so the user can correct it and save again.
            Toast.makeText(this, R.string.invalid_site_environment, Toast.LENGTH_LONG).show();

            return false;
        }
    }

    @Override
    protected void onLoadPreferences() {
        serverUrlEditText.setText(ZPrefsContext.get().getSiteUrl());
        environmentEditText.setText(ZPrefsContext.get().getSiteEnvironment());
        terminalGroupIdEditText.setText(HRPrefsContext.get().getTerminalGroupId());

        logSwitch.setChecked(ZPrefsContext.get().isWriteLog());

        languageMaterialSpinner.setSelectedItemByIdentity(ZPrefsContext.get().getUserLanguage());
        nightModeMaterialSpinner.setSelectedItemByIdentity(NightModeIdentityArrayAdapter.getIdentity(NightModeHelper.getSavedNightMode()));
        receiptsTextRecognitionModeMaterialSpinner.setSelectedItemByIdentity(ReceiptsTextRecognitionModeIdentityArrayAdapter.getIdentity(ZPrefsContext.get().getReceiptsTextRecognitionMode()));

        lastPageOpenOnStartupSwitch.setChecked(ZPrefsContext.get().isLastPageOpenOnStartup());
        pdfUseExternalViewerSwitch.setChecked(ZPrefsContext.get().getLocalPreferences().getBoolean(ZPrefsContext.get().getUserKey(USE_EXTERNAL_PDF_VIEWER), false));
        useBiometricSwitch.setChecked(ZPrefsContext.get().isBiometricAuthEnabled());
    }

    /**
     * Reads the demo site values into fields, then asks needResetDbAndPrefContextConfiguration
     * whether the demo URL, environment and terminal group differ enough to need a reset. If so,
     * the user must confirm deleting the database and the demo listener carries on; otherwise the
     * demo login starts at once.
     */
    private void prepareDemoMode() {

        this.demoModeUrl = getString(getResources().getIdentifier(SITE_URL_DEFAULT_TAG, "string", getPackageName()));
        this.demoModeUsername = getString(getResources().getIdentifier(SITE_USERNAME_DEFAULT_TAG, "string", getPackageName()));
        this.demoModePassword = getString(getResources().getIdentifier(SITE_PASSWORD_DEFAULT_TAG, "string", getPackageName()));
        this.demoModeEnvironment = getString(getResources().getIdentifier(SITE_ENVIRONMENT_DEFAULT_TAG, "string", getPackageName()));
        this.demoModeTerminalGroupId = getString(getResources().getIdentifier(TERMINAL_GROUP_ID_DEFAULT_TAG, "string", getPackageName()));

        if (MainPreferenceUtils.needResetDbAndPrefContextConfiguration(this.demoModeUrl, this.demoModeEnvironment, this.demoModeTerminalGroupId)) {

            DeleteDatabaseDialogFragment dialog = new DeleteDatabaseDialogFragment();
            dialog.setOnDeleteDatabaseListener(this.onDeleteDbListenerDemoMode);
            dialog.show(getSupportFragmentManager(), DELETE_DB_FRAGMENT_DEMO_MODE_TAG);
        } else {
            goToLoginWithDemoMode();
        }
    }

    /**
     * One errorInfo is shared across the steps. The database start runs only if resetting the
     * preferences and database succeeded, and the follow-up runs only if both succeeded. Any
     * failure along the way ends in a single toast.
     */
    private void resetConfigurationAndDb(boolean demoModeSituation) {
        errorInfo resetErr = new errorInfo();
        boolean autoStayLoggedIn = getResources().getBoolean(R.bool.auto_stay_logged_in);
        MainPreferenceUtils.resetDbAndPrefContextConfiguration(getApplicationContext(), autoStayLoggedIn, resetErr);

        if (resetErr.isAllOk()) {
            StartDatabaseFactory.getStartDatabase(this).start(resetErr);
        }

        if (resetErr.isAllOk()) {
            // Marks the session as not authenticated before either branch opens login.
            HRAppBasket.get().setAuthStatus(AuthenticationStatus.NOT_AUTHENTICATED);
            if (demoModeSituation) {

                goToLoginWithDemoMode();
            } else {
                // Non-demo path: the model status is invalidated and the form is saved with
                // isReset true, which skips the log, last-page, biometric and receipts-mode
                // values; then login opens.
                AppConfiguration.get().getAppModel().invalidateStatus();
                saveData(true);
                startLoginActivity();
            }
        }

        if (!resetErr.isAllOk()) {
            Toast.makeText(HRMainPreferenceActivity.this, R.string.error_reinitializing_db, Toast.LENGTH_LONG).show();
        }
    }

    private void goToLoginWithDemoMode() {
        // Replaces the site credentials with the demo values, turns off logging and biometrics,
        // invalidates SSO and persists the site data with SaveSiteDataToSP.
        ZPrefsContext.get().setUserValue("isEnableBiometricRequested", false);
        ZPrefsContext.get().setSiteUsername(this.demoModeUsername);
        ZPrefsContext.get().setSitePassword(this.demoModePassword);
        ZPrefsContext.get().setSiteUrl(this.demoModeUrl);
        ZPrefsContext.get().setSiteEnvironment(this.demoModeEnvironment);
        ZPrefsContext.get().setStayLoggedIn(getResources().getBoolean(R.bool.auto_stay_logged_in));
        ZPrefsContext.get().setWriteLog(false);
        ZPrefsContext.get().setBiometricAuthEnabled(false);
        ZPrefsContext.get().invalidateSSO();
        ZPrefsContext.get().SaveSiteDataToSP();
        ZPrefsContext.get().setUserValue("isEnableBiometricRequested", false);
        // The terminal group id is written to HRPrefsContext only when the app needs one;
        // otherwise the stored value is left untouched.
        if (HRfunctions.needTerminalGroupId()) {
            HRPrefsContext.get().setTerminalGroupId(this.demoModeTerminalGroupId);
        }

        Bundle payload = new Bundle();
        payload.putBoolean("loadPassword", true);

        startLoginActivity(payload);
    }

    /**
     * Held in a field rather than created for each dialog, so onDialogFragmentRetrieved can attach
     * the same instance to restored dialogs. This listener resets and then saves normally; the
     * next one resets and then enters demo mode.
     */
    private DeleteDatabaseDialogFragment.OnDeleteDatabaseListener onDeleteDbListener = new DeleteDatabaseDialogFragment.OnDeleteDatabaseListener() {
        @Override
        public void onDeleteDb() {
            resetConfigurationAndDb(false);
        }
    };

    private DeleteDatabaseDialogFragment.OnDeleteDatabaseListener onDeleteDbListenerDemoMode = new DeleteDatabaseDialogFragment.OnDeleteDatabaseListener() {
        @Override
        public void onDeleteDb() {
            resetConfigurationAndDb(true);
        }
    };

    /**
     * Save anyway goes back into the base save flow through savePreferences; cancel moves focus to
     * the server URL field so the value can be corrected.
     */
    private WrongServerConnectionPreferenceDialogFragment.OnWrongServerConnectionPreferenceListener onWrongServerConnectionPreferenceListener =
            new WrongServerConnectionPreferenceDialogFragment.OnWrongServerConnectionPreferenceListener() {
                @Override
                public void onSaveAnywayWrongConnectionPreference() {
                    savePreferences();
                }

                @Override
                public void onCancelWrongConnectionPreference() {
                    serverUrlEditText.requestFocus();
                }
            };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem infoItem = menu.findItem(R.id.preference_app_info);
        // The app info item is visible only when the screen was opened from login.
        infoItem.setVisible(this.fromLogin);

        return true;
    }

    /**
     * Writes the form into the preference contexts. isReset true skips the log, last-page,
     * biometric and receipts-mode writes. Returns false only when isReset is false and
     * setCommonPreference reports no database update: isReset false with no update gives false,
     * while isReset true always gives true.
     */
    private boolean saveData(boolean isReset) {

        // importedAppConfig is null unless a file or QR import has run; the raw field texts go in
        // alongside it.
        boolean databaseUpdateDone = MainPreferenceUtils.CommonPreference.setCommonPreference(this, this.importedAppConfig,
                this.serverUrlEditText.getText().toString(),
                this.environmentEditText.getText().toString(),
                this.terminalGroupIdEditText.getText().toString());

        // LOG
        if (!isReset) {
            ZPrefsContext.get().setWriteLog(this.logSwitch.isChecked());
            ZPrefsContext.get().setLastPageOpenOnStartup(this.lastPageOpenOnStartupSwitch.isChecked());
        }

        // LANGUAGE
        if (getResources().getBoolean(R.bool.display_languages_in_main_preferences)) {
            ZPrefsContext.get().setUserLanguage(this.languageMaterialSpinner.getSelectedItem().getItemIdentity());
        }

        // USE EXTERNAL PDF VIEWER
        ZPrefsContext.get().getLocalPreferences().edit().putBoolean(ZPrefsContext.get().getUserKey(USE_EXTERNAL_PDF_VIEWER),
                pdfUseExternalViewerSwitch.isChecked()).apply();

        // BIOMETRIC AUTHENTICATION
        boolean useBiometrics = true;
        if (!isReset) {
            // When the user has toggled biometrics, stay-logged-in is reset to the
            // auto_stay_logged_in default before the new biometric state is stored.
            if (ZPrefsContext.get().isBiometricAuthEnabled() != useBiometricSwitch.isChecked()) {
                ZPrefsContext.get().setStayLoggedIn(getResources().getBoolean(R.bool.auto_stay_logged_in));
            }

            // Biometrics stay off when the device no longer allows them, even with the switch
            // checked.
            useBiometrics = BiometricFeatureHelper.getInstance().canUserEnableBiometric(this) && useBiometricSwitch.isChecked();
            ZPrefsContext.get().setBiometricAuthEnabled(useBiometrics);
        }

        // RECEIPTS TEXT RECOGNITION
        if (!isReset) {
            // Converts the selected item back to the int mode, the reverse of the getIdentity call
            // in onLoadPreferences.
            int receiptsTextRecognitionMode = ReceiptsTextRecognitionModeIdentityArrayAdapter
                    .getIdentityValue(this.receiptsTextRecognitionModeMaterialSpinner.getSelectedItem(), 0);
            ZPrefsContext.get().setReceiptsTextRecognitionMode(receiptsTextRecognitionMode);
        }

        // Called after every setter above, so the preference changes are handed over together.
        MainPreferenceUtils.CommonPreference.saveCommonPreference(this);

        // LogManager follows the stored flag rather than the switch, so after a reset it follows
        // whatever value the reset left.
        if (ZPrefsContext.get().isWriteLog()) {
            LogManager.get().start(getApplicationContext());
        } else {
            LogManager.get().stop(getApplicationContext());
        }

        return (!databaseUpdateDone && !isReset) ? false : true;
    }

    /**
     * Unlike saveData, this persists the log flag immediately with saveWriteLog and starts or
     * stops logging at once.
     */
    private void applyWriteLog(boolean isWriteLogEnabled) {
        ZPrefsContext.get().setWriteLog(isWriteLogEnabled);
        ZPrefsContext.get().saveWriteLog();
        if (isWriteLogEnabled) {
            LogManager.get().start(getApplicationContext());
        } else {
            LogManager.get().stop(getApplicationContext());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        if (requestCode == CHOOSE_FILE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                MainPreferenceUtils.ImportFromFile.readContentFromActivityResult(this, data, new MainPreferenceUtils.ImportFromFile.OnReadContentCallback() {
                    @Override
                    public void onReadContentSuccess(String content) {
                        populateFieldsFromString(content);
                    }

                    @Override
                    public void onReadContentError(String error) {
                        Toast.makeText(HRMainPreferenceActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else if (requestCode == MainPreferenceUtils.ImportFromQrCode.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                MainPreferenceUtils.ImportFromQrCode.readContentFromActivityResult(this, requestCode, resultCode, data, new MainPreferenceUtils.Import.OnReadContentCallback() {

                    @Override
                    public void onReadContentSuccess(String content) {

                        populateFieldsFromString(content);

                        // When the resource enables it, a successful QR import also saves without
                        // further user action. The save is posted through a Handler, so it runs
                        // after this callback returns and the fields are already filled.
                        final int autoLoginOnValidQrCodeConfiguration = getResources().getBoolean(R.bool.auto_login_on_valid_qr_code_configuration) ? 1 : 0;
                        if (autoLoginOnValidQrCodeConfiguration == 1) {
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    checkPreferencesAndSave();
                                }
                            });
                        }
                    }

                    @Override
                    public void onReadContentError(String error) {
                        Toast.makeText(HRMainPreferenceActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Parses the imported text into an IAppConfig. On success the config is kept and each field is
     * set from it; on error the returned config is still kept and the error text is shown. Neither
     * caller here uses the boolean result.
     */
    private boolean populateFieldsFromString(String content) {

        return MainPreferenceUtils.Import.parseContent(this, content, new MainPreferenceUtils.Import.OnParseContentCallback() {

            @Override
            public void onParseContentSuccess(IAppConfig appConfig) {
                importedAppConfig = appConfig;
                MainPreferenceUtils.Import.manageParsedContentForActivity(importedAppConfig, new MainPreferenceUtils.Import.OnManageParsedContentForActivitySetUICallback() {
                    @Override
                    public void onManageParsedContentForActivitySetUIServerUrl(String serverUrl) {
                        // Reads the value from importedAppConfig rather than from the callback
                        // argument; the two setters below do the same.
                        serverUrlEditText.setText(importedAppConfig.getUrl());
                    }

                    @Override
                    public void onManageParsedContentForActivitySetUIEnvironment(String environment) {
                        environmentEditText.setText(importedAppConfig.getEnvironment());
                    }

                    @Override
                    public void onManageParsedContentForActivitySetUITerminalGroupId(String terminalGroupId) {
                        terminalGroupIdEditText.setText(importedAppConfig.getIdGrpTer());
                    }

                });
            }

            @Override
            public void onParseContentError(IAppConfig appConfig, String error) {
                importedAppConfig = appConfig;
                Toast.makeText(HRMainPreferenceActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void doGoToChangePassword() {
        // Password and PIN changes need connectivity; when offline the user only sees a short
        // toast.
        if (!ConnectivityManager.getInstance().isConnected()) {
            Toast.makeText(this, R.string.internet_required_error, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, HRPasswordChangeActivity.class);
            startActivity(intent);
        }
    }

    private void doGoToChangePin() {
        if (!ConnectivityManager.getInstance().isConnected()) {
            Toast.makeText(this, R.string.internet_required_error, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, HRPinChangeActivity.class);
            startActivity(intent);
        }
    }

    private void doGoToUserModules() {
        Intent intent = new Intent(this, HRUserModuleSettingsActivity.class);
        startActivity(intent);
    }

    private void doGoToCountriesAndCities() {
        Intent intent = new Intent(this, HRCountriesAndCitiesActivity.class);
        startActivity(intent);
    }

    @Deprecated
    private void doGoToCustomSettings() {
    }

    private void doGoToCalendars() {
        Intent intent = new Intent(this, HRCalendarsPreferencesActivity.class);
        // Launched through startActivityForSaveSettings like the log settings screen, whereas the
        // other navigation rows use plain startActivity.
        startActivityForSaveSettings(intent);
    }

    private void doImportSettingsFromFile() {
        // The chooser is opened with CHOOSE_FILE_REQUEST_CODE so that onActivityResult sends its
        // result down the file import path; if it cannot be opened, the error text is shown.
        MainPreferenceUtils.ImportFromFile.startActivityForResult(this, CHOOSE_FILE_REQUEST_CODE, new MainPreferenceUtils.Import.OnStartActivityForResultCallback() {
            @Override
            public void onStartActivityForResultError(String error) {
                Toast.makeText(HRMainPreferenceActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void doImportSettingsFromQrCode() {
        // onActivityResult handles results that carry
        // MainPreferenceUtils.ImportFromQrCode.REQUEST_CODE.
        MainPreferenceUtils.ImportFromQrCode.startActivityForResult(this);
    }

    private void doConfigurationReset() {
        // Uses the same listener as the save path, so a confirmed reset clears the preferences and
        // database and then saves the current fields.
        DeleteDatabaseDialogFragment dialog = new DeleteDatabaseDialogFragment();
        dialog.setOnDeleteDatabaseListener(this.onDeleteDbListener);
        dialog.show(getSupportFragmentManager(), RESET_CONFIGURATION_ALERT_TAG);
    }

    private void doRevokeSSOCert() {

        // A confirmation is shown first; only the positive answer runs the revoke call in the
        // background.
        GenericMessageDialogFragment dialog = PositiveNegativeGenericMessageDialogFragment.newInstance(R.string.warning,
                R.string.erm_revoke_sso_cert_warning_message,
                1);
        ((PositiveNegativeGenericMessageDialogFragment) dialog).setOnButtonPressedListener(new PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener() {
            @Override
            public void onPositiveResponse() {
                createAsyncJobManager(new SimpleAsyncJob<errorInfo>() {
                    @Override
                    public errorInfo onExecuteInBackground(Bundle args, errorInfo errInf) {
                        HRwsERMRevokeSSOCertClient.doRevoke(errInf);
                        return errInf;
                    }

                    @Override
                    public void onJobExecuted(errorInfo result) {
                        // Acts only on an all-ok result: SSO is disabled locally and login is
                        // started.
                        if (result.isAllOk()) {
                            SSOManager.get().disableSSO();
                            startLoginActivity();
                        }
                    }

                    @Override
                    public void onJobError(errorInfo errInf) {
                        Toast.makeText(HRMainPreferenceActivity.this, R.string.erm_revoke_sso_cert_error_message, Toast.LENGTH_SHORT).show();
                    }
                }, new errorInfo()).execute();
            }

            @Override
            public void onNegativeResponse() {
            }
        });

        dialog.show(getSupportFragmentManager(), WARNING_DIALOG_REVOKE_SSO_TAG);
    }

    private void doDemoModeActivate() {
        GenericMessageDialogFragment dialog = DemoModeAlertDialogFragment.newInstance(true);
        ((DemoModeAlertDialogFragment) dialog).setOnProceedWithDemoListener(new DemoModeAlertDialogFragment.OnProceedWithDemoListener() {
            @Override
            public void onProceedWithDemoMode() {
                // prepareDemoMode may ask again, this time before deleting the database.
                prepareDemoMode();
            }
        });
        dialog.show(getSupportFragmentManager(), DEMO_MODE_ALERT_TAG);
    }

    private void doConfigurationUpdate() {
        // Updates the configuration off the main thread, then shows one dialog whose message
        // reports success or failure.
        AsyncObservableTask<Void, Void, errorInfo> asyncTask = new AsyncObservableTask<Void, Void, errorInfo>() {

            @Override
            protected errorInfo doInBackground(Void... params) {

                errorInfo result = new errorInfo();
                MainPreferenceUtils.updateConfiguration(result);
                return result;
            }

            @Override
            protected void onPostExecute(errorInfo errInfo) {
                super.onPostExecute(errInfo);

                String message = (errInfo.isAllOk())
                        ? getString(R.string.message_configuration_download_at_next_startup)
                        : getString(R.string.message_error_updating_configurations);
                GenericMessageDialogFragment.newInstance(null, message).show(getSupportFragmentManager(), "configUpdateDialogTag");
            }
        };
        registerAsyncTask(asyncTask);
        asyncTask.execute();
    }

    private void doApplyNewNightMode(final int newNightMode) {
        // Applies and then saves the chosen mode 100 ms later, through a Handler on the current
        // thread's looper, instead of inside the spinner's selection callback.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NightModeHelper.applyNightMode(newNightMode);
                NightModeHelper.saveNightMode(newNightMode);
            }
        }, 100);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores each spinner's selected identity for onPostCreate to restore; each spinner must
        // have a selected item when this runs.
        outState.putString(CURRENT_LANGUAGE, languageMaterialSpinner.getSelectedItem().getItemIdentity());
        outState.putString(CURRENT_NIGHT_MODE, nightModeMaterialSpinner.getSelectedItem().getItemIdentity());
        outState.putString(CURRENT_RECEIPTS_TEXT_RECOGNITION_MODE, receiptsTextRecognitionModeMaterialSpinner.getSelectedItem().getItemIdentity());
    }
}
