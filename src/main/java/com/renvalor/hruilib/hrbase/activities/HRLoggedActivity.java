/*
 * Extends the bottom-components frame for the screens of a signed-in user. onPostCreate checks the
 * session held in HRAppBasket: without one it starts login; otherwise it creates or restores the
 * fragments, calls onPostAuthentication and, when online, onAllowedToDataDownload. Between onStart
 * and onStop it listens to three sources: ObservableManager changes filtered by targetingObjects,
 * server connection changes, and local DownloadNotifier broadcasts. It follows the download units
 * registered through startListeningOnUnit, and when the last one ends it reports the failed tables
 * to onDownloadManagerEnd. It also places fragments in a master pane and an optional detail pane,
 * and rebuilds the drawer, bottom bar, action buttons and bottom sheet through overridable hooks.
 */
package com.renvalor.hruilib.hrbase.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider.AuthenticationResult;
import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.commonobjects.string.StringUtilities;
import com.google.android.material.button.MaterialButton;
import com.renvalor.dmslib.services.DmsAlarmManager;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanager.downloadmanager.DownloadNotifier;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.authentication.HRAuthenticationProvider;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.HRInfoActivity;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.menu.ActionMenuItem;
import com.renvalor.hruilib.hrbase.menu.ActionsMenu;
import com.renvalor.hruilib.hrbase.navigationmenu.DefaultNavigationMenuItemDataBinder;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenu;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemsAttributes;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemsPresenter;
import com.renvalor.hruilib.hrbase.navigationmenu.OnNavigationItemSelectedListener;
import com.renvalor.hruilib.preferences.HRMainPreferenceActivity;
import com.renvalor.hruilib.services.HRQueueAlarmManager;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the screens of a logged user: checks the authentication after creation (back to login
 * when there is none), then builds the fragments, the navigation drawer and the bottom bar; a
 * master pane with an optional detail pane; follows the data targets and the download units it
 * listens on, and the server connection.
 */
public abstract class HRLoggedActivity extends HRBottomComponentsActivity implements
        ConnectivityManager.OnServerConnectionChangedListener {

    /**
     * Intent extra read in onCreate into isFromNotificationIntent; it is false when absent.
     */
    public static final String FROM_NOTIFICATION_EXTRA = "fromNotification";

    private static final String DEFAULT_MESSAGES_PUBLISHER_NAME = "defaultMessagesPublisher";

    protected boolean isFromNotificationIntent;
    protected ContextLoginProvider contextLoginProvider;
    protected final NavigationMenu navigationListMenu = new NavigationMenu();
    protected NavigationView navigationView;

    private DrawerLayout drawerLayout;
    /**
     * Target names this screen reacts to, filled by addTargetingObjects during onCreate.
     */
    private final Set<String> targetingObjects = new HashSet<>();
    /**
     * Followed unit tags mapped to their messages-publisher names; the moment this map becomes
     * empty marks the end of the followed downloads.
     */
    private final Map<String, String> listenedUnits = new HashMap<>();
    /**
     * Tables reported as failed by download broadcasts, collected until the followed units end,
     * then handed on and cleared.
     */
    private final Set<String> downloadErrorTables = new HashSet<>();
    private final MessagesPublisher messagesPublisher = new MessagesPublisher();
    private BroadcastReceiver downloadReceiver;
    /**
     * 0 makes the toolbar button open the drawer; any other value makes it go back.
     */
    private int homeIndicator;

    /**
     * Hands on to update the changes of the data targets this screen follows (addTargetingObjects).
     */
    private final ObservableManager.Observer targetsObserver = new ObservableManager.Observer() {
        @Override
        public void update(IObservableTarget sender, List<String> changedTargets) {
            // Forwards only when a changed target is followed; for example, following {"A"} and
            // receiving ["B","A"] forwards, while receiving ["B"] does not.
            if (!Collections.disjoint(targetingObjects, changedTargets))
                HRLoggedActivity.this.update(sender, changedTargets);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromNotificationIntent = getIntent().getBooleanExtra(FROM_NOTIFICATION_EXTRA, false);
        contextLoginProvider = new ContextLoginProvider();

        drawerLayout = findViewById(R.id.hr_drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // A single-frame screen inflates its own container inside the master pane, and
        // getMasterContainerId then points at the inner hr_single_frame_container.
        if (hasSingleFrameBehaviour())
            getLayoutInflater().inflate(getSingleFrameContainerId(), (ViewGroup) findViewById(R.id.hr_master_container), true);
        navigationView = new NavigationView((RecyclerView) findViewById(R.id.hr_navigation_view));

        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator is read at click time, so setHomeIndicator changes the behaviour
                // without rewiring the listener.
                if (homeIndicator == 0)
                    drawerLayout.openDrawer(Gravity.START);
                else
                    onBackPressed();
            }
        });
        // Starts in drawer mode, with the hamburger icon.
        setHomeIndicator(0);

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Every back-stack change, such as moving between master and detail, lets the
                // subclass refresh its bars.
                onMasterDetailTransitionCompleted();
            }
        });

        // Subclasses fill the followed targets once here; targetsObserver filters against this
        // set.
        addTargetingObjects(targetingObjects);
        // Created once, but registered only between onStart and onStop.
        downloadReceiver = new DownloadEventsReceiver();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // A session needs any status other than NOT_AUTHENTICATED and also a logged user.
        boolean authenticated = HRAppBasket.get().getAuthStatus() != AuthenticationStatus.NOT_AUTHENTICATED
                && HRAppBasket.get().getLoggedUser() != null;
        if (authenticated) {
            // On a fresh start the fragments are built; after recreation the fragment manager
            // restores them, and onRetrieveFragments runs instead.
            if (savedInstanceState == null)
                onCreateFragments();
            else
                onRetrieveFragments();
        }
        // The fragments exist before the superclass builds the bottom bar and main action, whose
        // hooks may read the back stack through isOnDetail.
        super.onPostCreate(savedInstanceState);
        // Without a session, onPostAuthentication and the download hook are skipped.
        if (!authenticated) {
            startLoginActivity();
            return;
        }
        onPostAuthentication();
        // Downloads need the ONLINE status rather than just a session; isFinishing catches a
        // screen that onPostAuthentication has already closed.
        if (!isFinishing() && HRAppBasket.get().getAuthStatus() == AuthenticationStatus.ONLINE)
            onAllowedToDataDownload();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each listener added here is removed in onStop, so a stopped screen gets no updates.
        ObservableManager.get().registerObserver(targetsObserver);
        ConnectivityManager.get().registerServerConnectionChangedListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, new IntentFilter(DownloadNotifier.ACTION));
        // the units that ended while the screen was stopped told no one: they end here
        if (listenedUnits.keySet().removeIf(tag -> !DownloadManager.get().hasEnqueuedUnitByTag(tag) && !DownloadManager.get().hasEnqueuedProcessorByTag(tag))
                && listenedUnits.isEmpty()) {
            // removeIf returns true only when it dropped a tag, so the end is reported only when
            // this pass emptied the map; with a and b followed and a still queued, b is dropped
            // and nothing is reported.
            Set<String> errors = new HashSet<>(downloadErrorTables);
            // Copied before clearing, so the callback gets a set that later errors do not change.
            downloadErrorTables.clear();
            onDownloadManagerEnd(errors, null);
        }
    }

    @Override
    protected void onStop() {
        // Listeners are removed in the reverse order of onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        ConnectivityManager.get().unregisterServerConnectionChangedListener(this);
        ObservableManager.get().unregisterObserver(targetsObserver);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only otherwise goes back.
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else
            super.onBackPressed();
    }

    protected void goToLoginActivity(boolean mustChangePassword) {
        // Passes whether a password change is required, with LOAD_LAST_ACTIVITY set to false.
        Bundle extras = new Bundle();
        extras.putBoolean(LoginActivity.USER_MUST_CHANGE_PASSWORD, mustChangePassword);
        extras.putBoolean(LoginActivity.LOAD_LAST_ACTIVITY, false);
        startLoginActivity(extras);
    }

    /* Authentication and data */

    public void onPostAuthentication() {
    }

    protected void onAllowedToDataDownload() {
    }

    protected boolean onRefreshDataRequested() {
        return false;
    }

    protected boolean isRefreshEnabled() {
        return false;
    }

    protected void addTargetingObjects(Set<String> targets) {
    }

    public void update(IObservableTarget sender, List<String> changedTargets) {
    }

    @Override
    public void onServerConnectionChanged(int connectionStatus) {
    }

    protected void startDequeueService() {
        HRQueueAlarmManager.get().startDequeue(this);
    }

    protected void startDMSService() {
        DmsAlarmManager.get().initialize(this);
    }

    protected void startListeningOnUnit(String unitTag, int publishLevel, String message) {
        // Every unit followed through this overload shares the default publisher name, and so one
        // message target.
        startListeningOnUnit(unitTag, publishLevel, message, DEFAULT_MESSAGES_PUBLISHER_NAME);
    }

    /**
     * Follows a queued download unit: its message goes to the named publisher's target while it
     * runs; when the last unit followed ends, onDownloadManagerEnd reports the tables that failed.
     */
    protected void startListeningOnUnit(String unitTag, int publishLevel, String message, String publisherName) {
        // only a unit waiting in the download manager will report its end
        if (!DownloadManager.get().hasEnqueuedUnitByTag(unitTag) && !DownloadManager.get().hasEnqueuedProcessorByTag(unitTag))
            return;
        // Following the same tag again only replaces its publisher name; the map holds one entry
        // per tag.
        listenedUnits.put(unitTag, publisherName);
        // The target is requested on every call and replaces any earlier one under that name; with
        // a null target nothing is published.
        MessagesPublisher.IMessagesPublisherTarget target = onGetMessagesPublisherTarget(publisherName);
        if (target != null) {
            messagesPublisher.setTarget(publisherName, target);
            // Publishing needs a positive level and a non-empty message; level 0 only follows the
            // unit.
            if (publishLevel > 0 && !StringUtilities.isEmpty(message))
                messagesPublisher.publish(publisherName, message);
        }
    }

    protected MessagesPublisher.IMessagesPublisherTarget onGetMessagesPublisherTarget(String messagesPublisherName) {
        // The default target routes messages to onPublishMessage, and so to the toolbar subtitle.
        return new MessagesPublisher.IMessagesPublisherTarget() {
            @Override
            public void onPublishMessage(String message) {
                HRLoggedActivity.this.onPublishMessage(message);
            }
        };
    }

    /**
     * Shows the message under the title while followed download units are running.
     */
    protected void onPublishMessage(String message) {
        // Once no unit is followed, the subtitle is cleared whatever message arrives, so late
        // messages do not linger.
        if (getSupportActionBar() != null)
            getSupportActionBar().setSubtitle(listenedUnits.isEmpty() ? null : message);
    }

    protected void onDownloadManagerEnd(Set<String> downloadErrorTables, String areaCode) {
        // This class always passes a null areaCode; the default only clears the subtitle.
        onPublishMessage(null);
    }

    /**
     * Registered for DownloadNotifier.ACTION between onStart and onStop.
     */
    private class DownloadEventsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra(DownloadNotifier.EXTRA_EVENT);
            ArrayList<String> targets = intent.getStringArrayListExtra(DownloadNotifier.EXTRA_TARGETS);
            if (DownloadNotifier.EVENT_JOB_PROCESSED.equals(event) && targets != null) {
                // Processed targets go through the same filter as ObservableManager changes.
                targetsObserver.update(ObservableManager.get(), targets);
            } else if (DownloadNotifier.EVENT_JOB_ERROR.equals(event) && targets != null) {
                // Failed tables are held until the followed units end.
                downloadErrorTables.addAll(targets);
            }
            String tag = intent.getStringExtra(DownloadNotifier.EXTRA_TAG);
            // Only a followed tag counts, and the end fires when its removal empties the map;
            // following x and y, x ending does nothing and y ending reports.
            if (tag != null && listenedUnits.remove(tag) != null && listenedUnits.isEmpty()) {
                Set<String> errors = new HashSet<>(downloadErrorTables);
                downloadErrorTables.clear();
                onDownloadManagerEnd(errors, null);
            }
        }
    }

    /* Fragments: master and detail panes */

    protected void onCreateFragments() {
    }

    protected void onRetrieveFragments() {
    }

    protected boolean hasSingleFrameBehaviour() {
        return false;
    }

    /**
     * The layout that a single-frame screen puts in the master pane; its hr_single_frame_container
     * holds the screen's fragments.
     */
    protected int getSingleFrameContainerId() {
        return R.layout.activity_single_refreshable_frame;
    }

    private int getMasterContainerId() {
        // Every master transaction uses this id, so it depends on single-frame mode.
        return hasSingleFrameBehaviour() ? R.id.hr_single_frame_container : R.id.hr_master_container;
    }

    /**
     * Both panes side by side: on a tablet in landscape, unless the screen has a single frame.
     */
    protected boolean hasMasterDetailBehaviour() {
        return !hasSingleFrameBehaviour() && isTablet() && isLandscape();
    }

    protected boolean needMasterNestedScrollingBehavior() {
        return true;
    }

    @Override
    protected boolean needNestedScrollingBehavior() {
        // Both must allow it, so lockToolbarCollapsingStatus(false) overrides the master's choice.
        return toolbarCollapsingUnlocked && needMasterNestedScrollingBehavior();
    }

    /**
     * Starts true, so until it is locked the master decides.
     */
    private boolean toolbarCollapsingUnlocked = true;

    /**
     * false keeps the toolbar in place while the content scrolls; true lets the screen's content
     * decide again.
     */
    protected void lockToolbarCollapsingStatus(boolean collapsingAllowed) {
        toolbarCollapsingUnlocked = collapsingAllowed;
        // Early in creation the toolbar may not be found yet; then only the flag is stored, and
        // onPostCreate applies it.
        if (getToolbar() != null)
            invalidateNestedScrollingBehavior();
    }

    /**
     * Replaces the master pane's fragment, optionally on the back stack and with a fade.
     */
    protected void openMasterFragment(HRFragment fragment, String tag, boolean addToBackStack, boolean animated) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animated)
            transaction.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Replace removes whatever fragment the master pane held.
        transaction.replace(getMasterContainerId(), fragment, tag);
        if (addToBackStack)
            transaction.addToBackStack(tag);
        else // no back-stack event follows: the bars are refreshed for the new fragment here
            transaction.runOnCommit(this::onMasterDetailTransitionCompleted);
        // Commit runs later, on the main thread; the runOnCommit callback follows its execution.
        transaction.commit();
    }

    protected void displayMasterFragment(HRFragment fragment, String tag) {
        // commitNow runs the replacement at once and cannot use the back stack, so no back-stack
        // callback follows it.
        getSupportFragmentManager().beginTransaction().replace(getMasterContainerId(), fragment, tag).commitNow();
    }

    protected void openDetailFragment(HRFragment fragment, String tag) {
        // In two-pane mode the detail pane is shown and replaced without a back-stack entry;
        // otherwise the detail replaces the master, and back returns to it.
        if (hasMasterDetailBehaviour()) {
            findViewById(R.id.hr_detail_container).setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.hr_detail_container, fragment, tag).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(getMasterContainerId(), fragment, tag)
                    .addToBackStack(tag).commit();
        }
    }

    /**
     * Tag of the fragment shown in the master pane, or "" when none is.
     */
    protected String getCurrentMasterTag() {
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById(getMasterContainerId());
        // An untagged fragment also yields "".
        return fragment != null && fragment.getTag() != null ? fragment.getTag() : "";
    }

    protected boolean isOnDetail() {
        // In two-pane mode the detail never counts; in one pane, any back-stack entry counts as
        // being on the detail.
        return !hasMasterDetailBehaviour() && getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    protected void onMasterDetailTransitionCompleted() {
    }

    /* Toolbar, drawer, bottom bar and main action */

    /**
     * 0: the toolbar's navigation button opens the drawer; 1: it goes back.
     */
    protected void setHomeIndicator(int indicator) {
        homeIndicator = indicator;
        // The icon and its accessibility description change together with the mode.
        getToolbar().setNavigationIcon(indicator == 0 ? R.drawable.icon_hamburgermenu : R.drawable.icon_back);
        getToolbar().setNavigationContentDescription(indicator == 0 ? R.string.navigation_drawer_open : R.string.navigation_back);
    }

    /**
     * Unchecks every item of the bottom bar and the navigation items behind them.
     */
    protected void cleanupBottomMenuCheckedState(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            // Unchecks the bar item and, where the navigation menu has an item with the same id,
            // that item's bottom-bar check too.
            menu.getItem(i).setChecked(false);
            NavigationMenuItem item = navigationListMenu.findItemById(menu.getItem(i).getItemId());
            if (item != null)
                item.setBottomNavigationChecked(false);
        }
    }

    protected int getEmptyIconResource() {
        return R.drawable.icon_no_main_action;
    }

    /**
     * Rebuilds the items of the navigation menu (the same menu object, which the bottom bar's
     * manager may hold) and shows them in the drawer.
     */
    protected void invalidateNavigationMenu() {
        // Cleared and refilled in place rather than replaced, so holders of this menu object see
        // the new items.
        navigationListMenu.clear();
        onCreateNavigationMenu(navigationListMenu);
        onPrepareNavigationMenu(navigationListMenu);
        // The returned id picks the highlighted item, and 0 is what is passed when the subclass
        // marks none.
        navigationView.setMenu(navigationListMenu, getCheckedNavigationViewItem());
    }

    protected void invalidateBottomNavigationMenu() {
        invalidateBottomAppBar();
    }

    protected void invalidateNavigationComponents() {
        // Refreshes the drawer, then the bottom bar (which also refreshes the main action and the
        // action buttons), then the bottom sheet.
        invalidateNavigationMenu();
        invalidateBottomAppBar();
        invalidateBottomSheet();
    }

    /**
     * The settings group, last in the drawer: the logged user's settings and the app's info.
     */
    protected void onCreateNavigationMenu(NavigationMenu menu) {
        // A subclass that overrides this must call super to keep these two items.
        menu.put(new NavigationMenuItem.Builder(NavigationMenuItem.TYPE_SETTINGS).setMenuItemId(R.id.settings_menu_item)
                .setTitleRes(R.string.settings).setActivityClass(HRMainPreferenceActivity.class).setAvailableForNavigation(true).build());
        menu.put(new NavigationMenuItem.Builder(NavigationMenuItem.TYPE_SETTINGS).setMenuItemId(R.id.info_menu_item).setDefaultOrder(1)
                .setTitleRes(R.string.pref_app_info).setActivityClass(HRInfoActivity.class).setAvailableForNavigation(true).build());
    }

    protected void onPrepareNavigationMenu(NavigationMenu menu) {
    }

    protected int getCheckedNavigationViewItem() {
        return 0;
    }

    protected boolean onNavigationItemSelected(NavigationMenuItem item, int flags) {
        return onNavigationItemSelected(item, flags, null);
    }

    /**
     * Opens the item's custom action or its activity with the given intent flags and extras.
     */
    protected boolean onNavigationItemSelected(NavigationMenuItem item, int flags, Bundle extras) {
        // A null item opens nothing and returns false.
        if (item == null)
            return false;
        // The drawer closes before either path.
        drawerLayout.closeDrawer(Gravity.START);
        // A custom intent takes precedence over the item's activity.
        if (item.hasCustomIntent()) {
            item.executeCustomIntent(this);
            return true;
        }
        Intent intent = item.getIntent(this);
        // Without an intent nothing opens, and false is returned.
        if (intent == null)
            return false;
        // addFlags adds these to any flags the item's intent already carries.
        intent.addFlags(flags);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
        return true;
    }

    protected boolean canShowMainAction() {
        return shouldShowMainAction();
    }

    @Override
    protected boolean shouldShowMainAction() {
        // Once isOnDetail is true, the detail hooks decide.
        return isOnDetail() ? shouldDetailShowMainAction() : shouldMasterShowMainAction();
    }

    protected boolean shouldMasterShowMainAction() {
        return false;
    }

    protected boolean shouldDetailShowMainAction() {
        return false;
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        Drawable icon = getMasterMainActionIcon(context);
        // Falls back to the empty placeholder icon when the master gives none.
        return icon != null ? icon : ContextCompat.getDrawable(context, getEmptyIconResource());
    }

    @Override
    protected String getMainActionDescription(Context context) {
        return getMasterMainActionDescription(context);
    }

    @Override
    protected boolean getMainActionEnabled() {
        return getMasterMainActionEnabled();
    }

    @Override
    protected void onMainActionSelected(boolean clickedOnBar) {
        onMasterMainActionSelected(clickedOnBar);
    }

    protected Drawable getMasterMainActionIcon(Context context) {
        return null;
    }

    protected String getMasterMainActionDescription(Context context) {
        return null;
    }

    protected boolean getMasterMainActionEnabled() {
        return true;
    }

    protected void onMasterMainActionSelected(boolean clickedOnBar) {
    }

    @Override
    protected boolean onCreateBottomNavigationMenu(Menu menu) {
        return false;
    }

    @Override
    protected void invalidateBottomAppBar() {
        super.invalidateBottomAppBar();
        // The action buttons are rebuilt with the bottom bar, after the main action.
        invalidateButtonsActions();
    }

    /* Action buttons */

    protected boolean shouldMasterShowButtonsActions() {
        return false;
    }

    /**
     * 0: the buttons share the bar's width.
     */
    protected int getBottomButtonsActionsType() {
        return 0;
    }

    protected void onCreateButtonsActions(ActionsMenu actionsMenu) {
    }

    protected void onMasterButtonActionMenuItemSelected(ActionsMenu buttonActionsMenu, ActionMenuItem selectedItem) {
    }

    /**
     * Rebuilds the bar of action buttons of the master pane, when the screen asks for it.
     */
    protected void invalidateButtonsActions() {
        LinearLayout bar = findViewById(R.id.hr_buttons_actions);
        // Cleared first, so each call rebuilds the bar from onCreateButtonsActions.
        bar.removeAllViews();
        // Action buttons belong to the master pane only.
        if (isOnDetail() || !shouldMasterShowButtonsActions()) {
            bar.setVisibility(View.GONE);
            return;
        }
        final ActionsMenu actionsMenu = new ActionsMenu();
        onCreateButtonsActions(actionsMenu);
        for (final ActionMenuItem item : actionsMenu.getItems()) {
            // Invisible items get no button.
            if (!item.isVisible())
                continue;
            // Main-action items use the filled button style and the others the outlined style.
            MaterialButton button = new MaterialButton(this, null,
                    item.isMainActionStyle() ? R.attr.materialButtonStyle : R.attr.materialButtonOutlinedStyle);
            button.setText(item.getTitle(this));
            button.setEnabled(item.isEnabled());
            // A colour tints the background of a filled button and the text of an outlined one.
            if (item.isMainActionStyle() && item.getColor(this) != null)
                button.setBackgroundTintList(item.getColor(this));
            else if (item.getColor(this) != null)
                button.setTextColor(item.getColor(this));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMasterButtonActionMenuItemSelected(actionsMenu, item);
                }
            });
            // Width 0 with weight 1 splits the bar evenly; three buttons each take a third of the
            // space left after their margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // 8dp start margin, converted to pixels.
            params.setMarginStart(Math.round(8 * getResources().getDisplayMetrics().density));
            bar.addView(button, params);
        }
        // Hidden when every item was invisible.
        bar.setVisibility(bar.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    protected boolean shouldShowBottomSheet() {
        return false;
    }

    protected boolean shouldInflateBottomSheet() {
        return false;
    }

    /**
     * Fills the bottom sheet frame; returns true when it did.
     */
    protected boolean onCreateBottomSheet(android.view.LayoutInflater inflater, android.view.ViewGroup bottomSheetFrame) {
        return false;
    }

    protected void invalidateBottomSheet() {
        android.view.ViewGroup frame = findViewById(R.id.hr_bottom_sheet_frame);
        frame.removeAllViews();
        // Short-circuit order: the sheet is built only when it should be inflated, and
        // shouldShowBottomSheet is asked only after building succeeded.
        boolean shown = shouldInflateBottomSheet() && onCreateBottomSheet(getLayoutInflater(), frame) && shouldShowBottomSheet();
        frame.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Signs the saved site user in again from the credentials stored on the device.
     */
    public class ContextLoginProvider {
        public AuthenticationResult trySyncLoginAsOffline(boolean stayLoggedIn) {
            HRAuthenticationProvider provider = new HRAuthenticationProvider(getApplicationContext());
            // Stays logged in if asked here, or if the stored preference already says so.
            provider.setStayLoggedIn(stayLoggedIn || ZPrefsContext.get().isStayLoggedIn());
            provider.setUserCredentials(ZPrefsContext.get().getCredentials());
            return provider.authenticateOffline();
        }
    }

    /**
     * The navigation drawer's list of areas, choices and settings.
     */
    public class NavigationView {
        private final RecyclerView recyclerView;
        private final NavigationMenuItemsPresenter presenter = new NavigationMenuItemsPresenter();
        private final NavigationMenuItemsAttributes attributes;

        NavigationView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            // The attributes carry the checked item to the presenter.
            attributes = new NavigationMenuItemsAttributes(recyclerView.getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            presenter.setItemBinder(new DefaultNavigationMenuItemDataBinder());
            presenter.setHeaderLayoutId(R.layout.layout_navigation_view_header);
            presenter.setOnNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(NavigationMenuItem item) {
                    // Drawer picks start activities with no extra intent flags.
                    return HRLoggedActivity.this.onNavigationItemSelected(item, 0);
                }
            });
        }

        void setMenu(NavigationMenu menu, int checkedItemId) {
            NavigationMenuItem checked = menu.findItemById(checkedItemId);
            attributes.setCheckedItem(checked);
            // Reinitializes the presenter and sets it as the adapter again, so the list shows the
            // new menu.
            presenter.initForMenu(recyclerView.getContext(), menu, attributes);
            recyclerView.setAdapter(presenter);
        }

        public void invalidateDownloadStatus() {
            // Redraws the current rows without rebuilding the menu.
            presenter.notifyChanged();
        }
    }
}
