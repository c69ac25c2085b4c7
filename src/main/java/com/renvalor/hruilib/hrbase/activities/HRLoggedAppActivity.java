/*
 * Base activity for logged-in app screens: it binds each screen to its current choice and area,
 * builds the side and bottom navigation from the app model, and reacts to login, download and
 * dequeue events. Lifecycle callbacks drive the flow. onCreate registers for authentication
 * changes and creates the receivers, onStart rebuilds the bottom-menu manager and registers the
 * receivers, and onStop and onDestroy undo those steps. After authentication it checks the current
 * choice, then shows one-time dialogs whose shown flags are static and so shared by every screen
 * in the process. Subclasses supply getCurrentMenuChoice and may override the empty hooks the
 * receivers call.
 */
package com.renvalor.hruilib.hrbase.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.authentication.AuthenticationManager;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.listutils.ListUtils;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.appmodel.IArea;
import com.renvalor.hrinterfaces.appmodel.IAreaChoice;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.INavigable;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceAnomalies;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_CompanyCommunications;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_Notifications;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_PersonalDocuments;
import com.renvalor.hrobjects.notifications.SystemNotification;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.TutorialVideoActivity;
import com.renvalor.hruilib.apps.dialogs.DemoModeAlertDialogFragment;
import com.renvalor.hruilib.apps.dialogs.GenericMessageDialogFragment;
import com.renvalor.hruilib.apps.dialogs.PositiveNegativeGenericMessageDialogFragment;
import com.renvalor.hruilib.apps.fragments.ShowTutorialQuestionDialogFragment;
import com.renvalor.hruilib.apps.utils.BuildUtils;
import com.renvalor.hruilib.hrbase.fragments.BottomNavigationSheetDialogFragment;
import com.renvalor.hruilib.hrbase.helpers.BiometricFeatureHelper;
import com.renvalor.hruilib.hrbase.helpers.HRBiometricManager;
import com.renvalor.hruilib.hrbase.navigationmenu.BottomNavigationMenuManager;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenu;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemFactory;
import com.renvalor.hruilib.versionupdater.VersionUpdaterFactory;
import com.renvalor.hruilib.versionupdater.VersionUpdaterManager;
import com.renvalor.platformapis.PlatformDescriptionApis;
import com.renvalor.platformapis.interfaces.IPlatformDescriptionApisInterface;
import com.renvalor.zinterfaces.version.IAppVersionUpdateInfo;
import com.renvalor.zinterfaces.version.IVersionUpdater;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.asynctasks.DbPefCleanTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Subclasses must return a non-null choice from getCurrentMenuChoice, because title, icon,
 * checked-item and home-indicator lookups all read its code. Navigation through the bottom bar,
 * the overflow sheet and openChoiceActivity all ends in onNavigationItemSelected.
 */
public abstract class HRLoggedAppActivity extends HRLoggedActivity implements
        AuthenticationManager.OnAuthenticationChangedListener {

    /**
     * Keys under which onPrepareNavigationMenu records menu item counts with setUserProperty.
     */
    private static final String NUMBER_OF_ACTIVE_CHOICES = "enabledChoices";
    private static final String NUMBER_OF_ACTIVE_AREAS = "enabledAreas";
    private static final String NUMBER_OF_ACTIVE_FAVOURITES = "numberOfFavorites";

    /**
     * Fragment manager tag for the overflow sheet opened from the bottom bar's overflow item.
     */
    private static final String BOTTOM_NAVIGATION_SHEET_FULL_MENU_DIALOG_TAG = "bottomNavigationSheetMenuDialog";

    // intent extras
    public static final String OPEN_LOGIN_ON_AUTHORIZATION_FAILURE = "openLoginOnAuthorizationFailureExtra";

    /**
     * Fragment manager tags for the dialogs shown after authentication or on resume.
     */
    private static final String DEMO_MODE_FRAGMENT_TAG = "demoModeAlertFragment";
    private static final String INTERNAL_VERSION_FRAGMENT_TAG = "internalVersionFragment";
    private static final String TUTORIAL_QUESTION_DIALOG_TAG = "tutorialDialog";
    private static final String ASK_BIOMETRIC_ENABLED_FRAGMENT = "askBiometricEnable";

    /**
     * Bundle key that keeps hasDefaultTitle across recreation, so a custom title set by a subclass
     * is not replaced on the next resume.
     */
    private static final String HAS_DEFAULT_TITLE_TAG = "hasDefaultTitle";

    /**
     * Static flags live for the whole process, so each dialog is offered at most once per run no
     * matter how many screens are opened or recreated.
     */
    public static boolean demoModeAlertDisplayed;
    private static boolean internalVersionDisplayed;
    private static boolean videoTutorialAlertDisplayed;

    /**
     * Request code for the tutorial video; onActivityResult matches on it to persist the "never
     * show again" choice.
     */
    private static final int TUTORIAL_VIDEO_REQUEST_CODE = 8163;
    /**
     * Bundle key for areDemoDataDownloaded, written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String DEMO_DATA_DOWNLOADED_TAG = "demoDataDownloaded";

    /**
     * Created in onCreate and only registered between onStart and onStop, so broadcasts sent while
     * the screen is stopped are not delivered here.
     */
    protected BroadcastReceiver endDequeueBroadcastReceiver;
    protected BroadcastReceiver notifyDequeueBroadcastReceiver;
    protected BroadcastReceiver endDmsDocumentsDownloadBroadcastReceiver;

    /**
     * Publisher name passed to startListeningOnUnit for every notification target, so the progress
     * of all of them is reported through one channel.
     */
    private static final String NAVIGATION_MENU_MESSAGES_PUBLISHER_NAME = "navigationMenuMessagesPublisher";

    /**
     * Survives recreation through the saved instance state; restored as false when the bundle
     * lacks it.
     */
    protected boolean areDemoDataDownloaded;

    /**
     * Rebuilt on every onStart; stays null until the first start, and onCreateBottomNavigationMenu
     * checks for that.
     */
    private BottomNavigationMenuManager bottomNavigationMenuManager;

    /**
     * Starts true and becomes false once any setTitle override runs; onResume calls
     * super.setTitle, which leaves the flag unchanged.
     */
    private boolean hasDefaultTitle = true;

    /**
     * Listener for the overflow sheet, created once per activity and attached each time
     * displayNavigationFullMenu builds a new sheet.
     */
    private BottomNavigationSheetDialogFragment.OnItemClickedListener onOverflowMenuItemClickedListener = new BottomNavigationSheetDialogFragment.OnItemClickedListener() {

        @Override
        public void onItemClicked(final NavigationMenuItem item) {
            // Overflow sheet selections also pass FLAG_ACTIVITY_NO_ANIMATION, unlike bottom bar
            // selections, which pass only FLAG_ACTIVITY_REORDER_TO_FRONT in onActionSelected.
            onNavigationItemSelected(item, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        @Override
        public void onMainActionClicked() {
            // The false argument is passed straight to onMainActionSelected, as the sheet's main
            // action button was tapped.
            HRLoggedAppActivity.this.onMainActionSelected(false);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy, so the listener is held for exactly the
        // activity's lifetime.
        AuthenticationManager.get().registerAuthenticationListener(this);

        // The receivers must exist before onStart registers them.
        endDequeueBroadcastReceiver = new EndDequeueBroadcastReceiver();
        notifyDequeueBroadcastReceiver = new NotifyDequeueBroadcastReceiver();
        endDmsDocumentsDownloadBroadcastReceiver = new EndDmsDocumentsDownloadBroadcastReceiver();

        // launching from notification
        if (isFromNotificationIntent) {
            // A screen opened from a notification attempts an offline login first, so the
            // notification can be handled without a server round trip.
            contextLoginProvider.trySyncLoginAsOffline(false);
            errorInfo lastErrorInfo = new errorInfo();
            ISystemNotification systemNotification = SystemNotification.getNotificationFromIntent(this.getIntent(), lastErrorInfo);
            // The notification acts only when it could be rebuilt from the intent and no error was
            // recorded while doing so.
            if (systemNotification != null && lastErrorInfo.isAllOk()) {
                systemNotification.manageIntent(this, this.getIntent(), lastErrorInfo);
            }
        }
    }

    @Override
    protected int getEmptyIconResource() {
        // Uses the bottom icon of the current choice's menu item, falling back to the parent icon
        // when the menu has no item with that choice code.
        return getCurrentChoiceNavigationMenuItem() != null ? getCurrentChoiceNavigationMenuItem().getBottomIconRes() : super.getEmptyIconResource();
    }

    @Override
    protected void onDestroy() {
        AuthenticationManager.get().unregisterAuthenticationListener(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The manager is rebuilt before the menus are invalidated, so it holds the current menu,
        // area and main-action setting.
        initBottomMenuManager();

        invalidateNavigationMenu();
        invalidateBottomAppBar();

        // The three action strings must match those used by the senders of these local broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(endDequeueBroadcastReceiver,
                new IntentFilter("com.renvalor.hruilib.END_DEQUEUE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyDequeueBroadcastReceiver,
                new IntentFilter("com.renvalor.hruilib.NOTIFY_DEQUEUE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(endDmsDocumentsDownloadBroadcastReceiver,
                new IntentFilter("com.renvalor.dmslib.END_DEQUEUE_DMS"));
    }

    private void initBottomMenuManager() {
        // Each start replaces the manager, which picks up changes made to the navigation menu
        // while the screen was stopped.
        bottomNavigationMenuManager = new BottomNavigationMenuManager();
        bottomNavigationMenuManager.setNavigationMenu(navigationListMenu);
        bottomNavigationMenuManager.setArea(getCurrentArea());
        bottomNavigationMenuManager.setShouldHostMainAction(canShowMainAction());
    }

    @Override
    protected void onStop() {
        // Unregistering mirrors the registration in onStart; any subclass code after super.onStop
        // no longer gets these broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(endDequeueBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyDequeueBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(endDmsDocumentsDownloadBroadcastReceiver);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only while no custom title was set; super.setTitle is used so this default title
        // does not clear hasDefaultTitle.
        if (hasDefaultTitle)
            // reset the default app title
            super.setTitle(getCurrentChoiceTitle(this));

        // make sure we have the correct navigation menu items checked.
        updateBottomMenuCheckedStates(getBottomMenu());

        // On the master view, a choice that is not its area's default choice gets the back-style
        // home indicator.
        if (isDisplayHomeAsBack() && !isOnDetail()) {
            setHomeIndicator(1);
        }

        // The update check runs on every resume, but only when the check_for_updates resource is
        // true for this build.
        if (getResources().getBoolean(R.bool.check_for_updates)) {
            IVersionUpdater updater = VersionUpdaterFactory.getVersionUpdater(this);
            final IPlatformDescriptionApisInterface platform = PlatformDescriptionApis.get()
                    .ensureApisInterface(this);
            VersionUpdaterManager manager = VersionUpdaterManager.getManager(this, updater,
                    ZPrefsContext.get().getAppVersion(), new VersionUpdaterManager.CheckUpdatesCallback() {
                        public void onVersionSkipped(final IAppVersionUpdateInfo updateInfo) {
                        }

                        public void onRemindMeLater(final IAppVersionUpdateInfo updateInfo) {
                        }

                        public void onUpdate(final boolean isMandatoryUpdate, final IAppVersionUpdateInfo updateInfo) {
                            // Opens the APK location from the update info with a view intent; if
                            // no activity can handle it or starting fails, a short toast names the
                            // app store instead.
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getApkLocation()));
                            try {
                                startActivity(intent);
                            } catch (Exception ex) {
                                Toast.makeText(HRLoggedAppActivity.this, getString(
                                        R.string.cannot_access_store_to_update_app, platform.getAppStoreDescription()), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        public void onNothingToUpdate(final errorInfo lastErrorInfo) {
                        }
                    });
            manager.checkForUpdates();
        }

        // The dialog is not cancelable, so the user has to choose one of the two answers.
        if (BiometricFeatureHelper.getInstance().shouldAskForBiometricAuthenticationSaveOption(this)) {
            PositiveNegativeGenericMessageDialogFragment askForBiometricFragment = PositiveNegativeGenericMessageDialogFragment
                    .newInstance(0, R.string.enable_biometric_text, 2,
                            R.string.enable_quick_access, R.string.do_not_use_biometric_text, false);
            askForBiometricFragment.setCancelable(false);
            askForBiometricFragment.setOnButtonPressedListener(new PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener() {
                @Override
                public void onPositiveResponse() {
                    // Both answers record that the user has been asked.
                    BiometricFeatureHelper.getInstance().setIsEnableBiometricRequestedToUser();

                    // The setting is turned on and saved only after a successful biometric check;
                    // if the check does not succeed, no value is saved.
                    HRBiometricManager biometricManager = new HRBiometricManager(HRLoggedAppActivity.this) {
                        @Override
                        public void onAuthenticationSucceeded() {
                            ZPrefsContext.get().setBiometricAuthEnabled(true);
                            ZPrefsContext.get().SaveSiteDataToSP();
                        }
                    };
                    biometricManager.setSubtitle(getString(R.string.confirm_biometric_prompt_subtitle));
                    biometricManager.authenticate();
                }

                @Override
                public void onNegativeResponse() {
                    BiometricFeatureHelper.getInstance().setIsEnableBiometricRequestedToUser();
                    // Declining stores false explicitly and saves the site data right away.
                    ZPrefsContext.get().setBiometricAuthEnabled(false);
                    ZPrefsContext.get().SaveSiteDataToSP();
                }
            });
            askForBiometricFragment.show(getSupportFragmentManager(), ASK_BIOMETRIC_ENABLED_FRAGMENT);
        }
    }

    /**
     * Both setTitle overloads mark the title as custom, which stops onResume from resetting it to
     * the choice title.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        hasDefaultTitle = false;
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        hasDefaultTitle = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(DEMO_DATA_DOWNLOADED_TAG, this.areDemoDataDownloaded);
        outState.putBoolean(HAS_DEFAULT_TITLE_TAG, hasDefaultTitle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            this.areDemoDataDownloaded = savedInstanceState.getBoolean(DEMO_DATA_DOWNLOADED_TAG);
            // Defaults to true so a bundle without the key keeps the choice title behavior.
            hasDefaultTitle = savedInstanceState.getBoolean(HAS_DEFAULT_TITLE_TAG, true);
        }
    }

    @Override
    public void onPostAuthentication() {
        super.onPostAuthentication();
        // Passes 3 so performance entries from the last three months are kept and older ones are
        // removed.
        deleteDbPerfEntriesOlderThan(3);

        // Check if the current choice is enabled
        if (getCurrentMenuChoice().isEnabled()) {

            // set the current choice as last used
            setAsLastUsedActivity();

            // check if app is in demo mode, and display demo mode warning dialog only once per app
            // process run
            if (ZPrefsContext.get().isInDemoMode() && !demoModeAlertDisplayed) {
                DemoModeAlertDialogFragment demoDialogFragment = new DemoModeAlertDialogFragment();
                demoDialogFragment.show(getSupportFragmentManager(), DEMO_MODE_FRAGMENT_TAG);
                demoModeAlertDisplayed = true;
            }

            // A positive app_expire_days marks an internal build; its expiry is the build
            // timestamp plus that many days. For example, with 30 the dialog shows the date 30
            // days after the build.
            int days = getResources().getInteger(R.integer.app_expire_days);
            if (days > 0 && !HRLoggedAppActivity.internalVersionDisplayed) {
                IHRDateTime dateTimeStamp = BuildUtils.getBuildTimeStamp();
                dateTimeStamp = dateTimeStamp.addDays(days);

                GenericMessageDialogFragment alertDialog = GenericMessageDialogFragment.newInstance(getString(R.string.internal_version),
                        String.format(getString(R.string.internal_version_description), dateTimeStamp.getDate().toShortString()));

                alertDialog.show(getSupportFragmentManager(), INTERNAL_VERSION_FRAGMENT_TAG);
                HRLoggedAppActivity.internalVersionDisplayed = true;
            }

            // display the tutorial startup dialog, only if never shown
            if (!videoTutorialAlertDisplayed && !ZPrefsContext.get().isNeverShowTutorialDialogAgain()) {
                showTutorialQuestionDialog();
                videoTutorialAlertDisplayed = true;
            }

        } else {

            // The extra defaults to true, so a caller has to pass false to close the screen
            // instead of opening login.
            if (getIntent().getBooleanExtra(OPEN_LOGIN_ON_AUTHORIZATION_FAILURE, true)) {
                Bundle loginExtras = new Bundle();
                // The login screen is asked to load the stored password but not to reopen the last
                // activity, which would return to this disabled choice.
                loginExtras.putBoolean("loadPassword", true);
                loginExtras.putBoolean("loadLastActivity", false);
                startLoginActivity(loginExtras);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onAllowedToDataDownload() {
        super.onAllowedToDataDownload();

        // Seven targets are listened to: the three document unit class names and four string tags,
        // each with the same publisher.
        ArrayList<String> notificationTargetUnits = new ArrayList<>(Arrays.asList(
                UserDocumentsUnit_Notifications.class.getName(),
                UserDocumentsUnit_PersonalDocuments.class.getName(),
                UserDocumentsUnit_CompanyCommunications.class.getName(),
                "RequestApproverTag",
                "TimecardApproverTag",
                "RequestUserTag",
                "TimeCardUserTag"
        ));

        for (String target : notificationTargetUnits) {
            startListeningOnUnit(target, 1, "", NAVIGATION_MENU_MESSAGES_PUBLISHER_NAME);
        }

        // Posts the loading text through the publisher once listening has started on every target.
        onPublishMessage(getString(R.string.loading_navigation_menu_data));
    }

    /**
     * Delete all DbPerf entries older than a number of months.
     *
     * @param months the number of months to keep
     */
    private void deleteDbPerfEntriesOlderThan(int months) {
        // The cutoff is the current time moved back by the given months; with 3 it is now minus
        // three months. The task is registered with the activity before it is executed with that
        // date.
        DbPefCleanTask task = new DbPefCleanTask();
        IHRDateTime date = HRDateTime.now();
        date = date.addMonths(-months);
        registerAsyncTask(task);
        task.execute(date);
    }

    /**
     * Create the navigation menu. Overriding methods should use {@code menu.put()} to add their components to the menu.
     *
     * @param menu the navigation menu
     */
    @Override
    protected void onCreateNavigationMenu(NavigationMenu menu) {
        // Areas are added before choices, and the parent call runs last so its items follow the
        // model's items.
        for (IArea area : AppConfiguration.getModel().getCurrentApp().getAppAreas()) {
            menu.put(NavigationMenuItemFactory.create(area));
        }
        for (IChoice choice : AppConfiguration.getModel().getCurrentApp().getAppChoices()) {
            menu.put(NavigationMenuItemFactory.create(choice));
        }
        super.onCreateNavigationMenu(menu);
    }

    /**
     * Prepare the navigation menu before use (after {@code onCreate}, or {@code invalidateNavigationMenu()}).
     * <p>
     * Override this method to modify the default behaviour or the menu items.
     *
     * @param menuItem the navigation menu
     * @see #invalidateNavigationMenu()
     */
    @Override
    protected void onPrepareNavigationMenu(NavigationMenu menuItem) {
        super.onPrepareNavigationMenu(menuItem);

        // Each visible item is bound to the activity class and extras of the model item with its
        // tag; items the model does not know keep their earlier settings.
        for (NavigationMenuItem navigationMenuItem : menuItem.getVisibleItems(this, new NavigationMenuItem.ComparatorTypeOrder())) {
            INavigable navigable = AppConfiguration.getModel().getNavigableItem(navigationMenuItem.getItemTag());
            if (navigable != null) {
                navigationMenuItem.setActivityClass(navigable.getActivityClass());
                navigationMenuItem.setOnClickIntentExtras(navigable.getIntentExtras());
            }
        }

        // The choices count includes hidden items of that type, while the favourites count uses
        // only the visible items of the same type.
        setUserProperty(NUMBER_OF_ACTIVE_AREAS, menuItem.getVisibleItemsByType(this, new NavigationMenuItem.ComparatorTypeOrder(), 2).size());
        setUserProperty(NUMBER_OF_ACTIVE_CHOICES, menuItem.getVisibleOrHiddenItemsByType(this, new NavigationMenuItem.ComparatorTypeOrder(), 1).size());
        setUserProperty(NUMBER_OF_ACTIVE_FAVOURITES, menuItem.getVisibleItemsByType(this, new NavigationMenuItem.ComparatorTypeOrder(), 1).size());
    }

    /**
     * Set the current choice as last accessed.
     */
    private void setAsLastUsedActivity() {
        // Subclasses can return false from getSaveAsLastUsed so their screen is not stored as the
        // last used choice.
        if (getSaveAsLastUsed()) {
            AppConfiguration.get().saveLastUsedChoice(getCurrentMenuChoice());
        }
    }

    @Override
    public void onAuthenticationFailure(errorInfo lastErrorInfo) {
        // Reads the type of the last error item, so the error info is expected to hold at least
        // one item; a must-change-password error sends the user to login with that flag set.
        boolean mustChangePassword = lastErrorInfo.getLastErrorItem().getErrorType() == IErrorItem.errorType.MustChangePassword;
        goToLoginActivity(mustChangePassword);
    }


    private void showTutorialQuestionDialog() {
        ShowTutorialQuestionDialogFragment showTutorialQuestionDialogFragment = ShowTutorialQuestionDialogFragment.newInstance();
        showTutorialQuestionDialogFragment.setOnVideoTutorialActionListener(new ShowTutorialQuestionDialogFragment.OnVideoTutorialActionListener() {
            @Override
            public void onStartVideoTutorial() {
                // Started for a result so a finished video can turn off the prompt through
                // onActivityResult.
                Intent intent = TutorialVideoActivity.getIntentForDialog(HRLoggedAppActivity.this);
                startActivityForResult(intent, TUTORIAL_VIDEO_REQUEST_CODE);
            }

            @Override
            public void onDismissVideoTutorial() {

            }

            @Override
            public void onDismissVideoTutorialAndNeverShowAgain() {
                // The preference is saved at once so the choice holds in later runs of the app.
                ZPrefsContext.get().setNeverShowTutorialDialogAgain(true);
                ZPrefsContext.get().SaveSiteDataToSP();
            }
        });
        showTutorialQuestionDialogFragment.show(getSupportFragmentManager(), TUTORIAL_QUESTION_DIALOG_TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed video (RESULT_OK) turns off future prompts; cancelling the video leaves
        // the prompt enabled.
        if (requestCode == TUTORIAL_VIDEO_REQUEST_CODE && resultCode == RESULT_OK) {
            ZPrefsContext.get().setNeverShowTutorialDialogAgain(true);
            ZPrefsContext.get().SaveSiteDataToSP();
        }
    }

    @Override
    protected void addTargetingObjects(Set<String> targets) {
        super.addTargetingObjects(targets);

        // Adds the menu choices target and the five workflow and document tables, so changes to
        // them reach update.
        targets.addAll(getNavigationMenuTargets());
        targets.addAll(getNavigationCountersTargets());
        targets.add("HRPrefsContext");
        targets.add(HRUser.getTableNameSTATIC());
    }

    private List<String> getNavigationCountersTargets() {
        // Tables whose changes affect the counters shown in the navigation.
        return Arrays.asList(
                HRWorkFlowAttendanceAnomalies.getTableNameSTATIC(),
                HRWorkFlowAttendanceOvertimes.getTableNameSTATIC(),
                HRUserCompanyCommunication.getTableNameSTATIC(),
                HRUserPersonalDocument.getTableNameSTATIC(),
                HRUserNotification.getTableNameSTATIC());
    }

    private List<String> getNavigationMenuTargets() {
        // The single target whose change makes update rebuild the navigation menu.
        return Collections.singletonList("menuChoices");
    }

    @Override
    public void update(IObservableTarget sender, List<String> changedTargets) {
        super.update(sender, changedTargets);

        // if AppChoice was updated, let's check our menu
        if (ListUtils.intersected(getNavigationMenuTargets(), changedTargets)) {
            this.invalidateNavigationMenu();
        }

        ListUtils.intersected(getNavigationCountersTargets(), changedTargets);
    }

    @Override
    protected void onDownloadManagerEnd(final Set<String> downloadErrorTables, final String areaCode) {
        super.onDownloadManagerEnd(downloadErrorTables, areaCode);

        // refresh the download status shown in the navigation view
        if (downloadErrorTables.size() == 0 && navigationView != null) {
            navigationView.invalidateDownloadStatus();
        }
    }

    @Override
    protected MessagesPublisher.IMessagesPublisherTarget onGetMessagesPublisherTarget(String messagesPublisherName) {
        return super.onGetMessagesPublisherTarget(messagesPublisherName);
    }

    protected IArea getCurrentArea() {
        // Returns the first area of the model that holds the current choice; callers check for
        // null because a choice may belong to no area.
        return AppConfiguration.getModel().getFirstAreaByChoice(getCurrentMenuChoice());
    }

    /* Abstract methods */

    protected abstract IChoice getCurrentMenuChoice();

    /* Virtual methods */

    protected boolean getSaveAsLastUsed() {
        return true;
    }

    /**
     * Hooks called by the end-dequeue receiver with the outcome of the send queue; they do nothing
     * unless overridden.
     */
    protected void onSendTaskDequeueError(errorInfo lastErrorInfo) {
    }

    protected void onSendTaskEndDequeue() {
    }

    /* Overrides */

    @Override
    protected boolean shouldMasterShowMainAction() {
        // The main action is shown neither on the master nor on the detail view; it is hosted by
        // the bottom navigation instead.
        return false;
    }

    @Override
    protected boolean shouldDetailShowMainAction() {
        return false;
    }

    @Override
    protected boolean shouldInflateCollapsibleToolbar() {
        return true;
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    /**
     * The bottom menu is created, shown and kept in sync only on the master view.
     */
    @Override
    protected boolean shouldCreateBottomMenu() {
        return !isOnDetail();
    }

    @Override
    protected boolean onCreateBottomNavigationMenu(Menu menu) {
        // Without a manager (before the first onStart) the parent result is returned unchanged;
        // with one the menu is filled and true is returned.
        boolean result = super.onCreateBottomNavigationMenu(menu);
        if (bottomNavigationMenuManager != null) {
            // The manager fills the menu first; then the main action's middle slot is titled and
            // the current choice is checked.
            bottomNavigationMenuManager.setupBottomNavigationMenu(this, menu);
            // the main action floats over the middle slot, which carries its name
            MenuItem mainActionSlot = menu.findItem(R.id.bottom_navigation_main_action);
            if (mainActionSlot != null)
                mainActionSlot.setTitle(getMainActionDescription(this));
            updateBottomMenuCheckedStates(menu);
            result = true;
        }
        return result;
    }

    private void updateBottomMenuCheckedStates(final Menu menu) {
        // Returns early on a null menu or on the detail view, where no bottom menu exists.
        if (menu == null || !shouldCreateBottomMenu()) return;

        // Clearing first leaves only the current choice's item checked, even after navigating
        // away.
        cleanupBottomMenuCheckedState(menu);
        final NavigationMenuItem currentChoiceItem = getCurrentChoiceNavigationMenuItem();
        if (currentChoiceItem != null) {
            currentChoiceItem.setBottomNavigationChecked(true);

            // keep the underlying menu item checked state in sync
            MenuItem foundItem = menu.findItem(currentChoiceItem.getId());
            if (foundItem != null)
                foundItem.setChecked(true);
        }
    }

    @Override
    protected void onMasterDetailTransitionCompleted() {
        super.onMasterDetailTransitionCompleted();

        // The bottom bar and sheet depend on whether the detail view is showing, so both are
        // refreshed after each transition.
        invalidateBottomAppBar();
        invalidateBottomSheet();

        // The home indicator is only set on the master view; the detail view leaves it as the
        // transition set it.
        if (!isOnDetail()) {
            if (isDisplayHomeAsBack()) {
                setHomeIndicator(1);
            } else {
                setHomeIndicator(0);
            }
        }

        updateBottomMenuCheckedStates(getBottomMenu());
    }

    @Override
    protected boolean shouldShowBottomMenu() {
        return !isOnDetail();
    }

    @Override
    protected boolean shouldShowBottomSheet() {
        return !isOnDetail();
    }

    @Override
    protected boolean onActionSelected(final Menu menu, MenuItem item) {
        // The parent handles actions first; navigation and overflow handling run only for items it
        // did not handle.
        boolean handled = super.onActionSelected(menu, item);
        if (!handled) {
            // A navigation item opens its choice, moving an existing instance to the front, and
            // the checked state then follows the current choice again.
            if (isNavigationItem(item)) {
                handled = onNavigationItemSelected(navigationListMenu.findItemById(item.getItemId()),
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                updateBottomMenuCheckedStates(menu);

            } else if (item.getItemId() == R.id.bottom_navigation_overflow) {
                displayNavigationFullMenu();

                // The re-check is posted to run after the current click has been processed, so the
                // tap on the overflow item does not leave it shown as checked.
                new Handler().post(new Runnable() {
                    public void run() {
                        updateBottomMenuCheckedStates(menu);
                    }
                });

                handled = true;
            }
        }
        return handled;
    }

    private boolean isNavigationItem(final MenuItem item) {
        // True when the item's id belongs to the navigation menu, which separates choice items
        // from other actions such as overflow.
        return navigationListMenu.hasItem(item.getItemId());
    }

    private void displayNavigationFullMenu() {
        final BottomNavigationSheetDialogFragment fragment = new BottomNavigationSheetDialogFragment();
        // The sheet lists the manager's full menu, so the manager must have been created in
        // onStart before the overflow item is tapped.
        fragment.setItems(bottomNavigationMenuManager.getFullNavigationMenu(this));
        if (canShowMainAction()) {
            // The main action button is added to the sheet only when it can be shown, with its
            // current icon, label and enabled state.
            fragment.setMainAction(getMainActionIcon(this), getMainActionDescription(this), getMainActionEnabled());
        }

        fragment.setOnItemClickedListener(onOverflowMenuItemClickedListener);
        fragment.show(getSupportFragmentManager(), BOTTOM_NAVIGATION_SHEET_FULL_MENU_DIALOG_TAG);
    }

    @Override
    protected final int getCheckedNavigationViewItem() {
        // Checks the side navigation item of the current area; if there is no area or no item with
        // its code, the parent's choice is used.
        IArea area = getCurrentArea();
        if (area != null) {
            NavigationMenuItem navigationAreaItem = this.navigationListMenu.findItemByTag(area.getAreaCode());
            if (navigationAreaItem != null) {
                return navigationAreaItem.getId();
            }
        }
        return super.getCheckedNavigationViewItem();
    }

    /**
     * Returns null when the current choice has no menu item, and onResume then passes null to
     * setTitle.
     */
    private String getCurrentChoiceTitle(final Context context) {
        NavigationMenuItem currentNavigationMenuItem = getCurrentChoiceNavigationMenuItem();
        if (currentNavigationMenuItem != null)
            return currentNavigationMenuItem.getTitle(context);
        return null;
    }

    private NavigationMenuItem getCurrentChoiceNavigationMenuItem() {
        final IChoice currentChoice = getCurrentMenuChoice();
        // Looks up the menu item by choice code, so it returns null for a choice that is not in
        // the navigation menu.
        return navigationListMenu.findItemByTag(currentChoice.getChoiceCode());
    }

    protected boolean isDisplayHomeAsBack() {
        IArea area = getCurrentArea();
        if (area != null) {
            // The area's choices are keyed by choice; a choice missing from the area, or a null
            // area, gives false.
            IAreaChoice areaChoice = area.getChoices().get(getCurrentMenuChoice());
            if (areaChoice != null) {
                return !areaChoice.isDefaultAreaChoice();
            }
        }
        return false;
    }

    @Override
    public void onServerConnectionChanged(int connectionStatus) {
        super.onServerConnectionChanged(connectionStatus);

        // The dequeue and DMS services are started only when the connectivity manager reports a
        // connection.
        if (ConnectivityManager.get().isConnected()) {
            startDequeueService();
            startDMSService();
        }
    }

    /**
     * The shorter overloads pass 0 for flags and null for extras.
     */
    protected boolean openChoiceActivity(IChoice choice) {
        return openChoiceActivity(choice, 0);
    }

    protected boolean openChoiceActivity(IChoice choice, int flags) {
        return openChoiceActivity(choice, flags, null);
    }

    protected boolean openChoiceActivity(IChoice choice, int flags, Bundle extras) {
        NavigationMenuItem navigationMenuItem = navigationListMenu.findItemByTag(choice.getChoiceCode());
        // Returns false without navigating when no menu item has the choice code; otherwise
        // returns the navigation result.
        return navigationMenuItem != null && onNavigationItemSelected(navigationMenuItem, flags, extras);
    }

    //DequeueBroadcastReceivers

    private class EndDequeueBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A broadcast without an errorInfo extra is ignored; otherwise it routes to the
            // success or the error hook.
            errorInfo lastErrorInfo = intent.getParcelableExtra("errorInfo");

            if (lastErrorInfo != null) {
                if (lastErrorInfo.isAllOk()) {
                    HRLoggedAppActivity.this.onSendTaskEndDequeue();

                } else {
                    HRLoggedAppActivity.this.onSendTaskDequeueError(lastErrorInfo);
                }
            }
        }
    }

    /**
     * Shows a long toast only for non-error notifications with non-empty text; the task name is
     * passed for overrides and unused here.
     */
    protected void onNotifyDequeueBroadcastReceiver(final String taskName, final boolean isError, final String notifyMsg) {
        if (!isError && !StringUtilities.isEmpty(notifyMsg)) {
            Toast.makeText(HRLoggedAppActivity.this, notifyMsg, Toast.LENGTH_LONG).show();
        }
    }

    private class NotifyDequeueBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String notifyMsg = intent.getStringExtra("notifyMsg");
            String taskName = intent.getStringExtra("notifyTaskName");
            // A missing error flag counts as no error, so a message sent without it is shown.
            boolean isError = intent.getBooleanExtra("notifyTaskError", false);

            HRLoggedAppActivity.this.onNotifyDequeueBroadcastReceiver(taskName, isError, notifyMsg);
        }
    }

    /**
     * Hooks for the DMS download result, empty unless overridden.
     */
    protected void onDocumentsDownloadSuccess(int[] downloadedDocumentIds) {
    }

    protected void onDocumentDownloadError(errorInfo lastErrorInfo, int[] errorDocumentIds) {
    }

    private class EndDmsDocumentsDownloadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // One broadcast can call both hooks when some documents were downloaded and others
            // failed; each hook runs only with a non-empty id array, and the error hook may get a
            // null error info.
            errorInfo lastErrorInfo = intent.getParcelableExtra("errorInfo");
            int[] downloadedDocumentsIds = intent.getIntArrayExtra("downloadedDocumentsIds");
            int[] errorDocumentsIds = intent.getIntArrayExtra("errorDocumentsIds");

            if (downloadedDocumentsIds != null && downloadedDocumentsIds.length > 0)
                onDocumentsDownloadSuccess(downloadedDocumentsIds);
            if (errorDocumentsIds != null && errorDocumentsIds.length > 0)
                onDocumentDownloadError(lastErrorInfo, errorDocumentsIds);
        }
    }
}
