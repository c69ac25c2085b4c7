/*
 * Base for master/detail stamp review screens. Subclasses supply the list fragment, both when it
 * is created and when it is looked up after recreation, and decide whether the detail shows person
 * info. Selecting a stamp opens a new detail fragment for it. Clearing the selection opens an
 * empty detail, but only in master/detail layout. A bottom-menu helper with one "do stamp" state
 * feeds the master's main-action button. The list reloads when a send-stamps web service finishes
 * or when observed stamps targets change. Stamp view downloads are queued at UI priority.
 */
package com.renvalor.hruilib.apps.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.listutils.ListUtils;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.webservices.HRWS_ERM_SendStamps;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendStamps;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.StampsReviewListAdapter;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewDetailFragment;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewListFragment;
import com.renvalor.hruilib.hrbase.activities.HRModuleLoggedAppActivity;
import com.renvalor.hruilib.hrbase.helpers.BottomMenuMainActionItemHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public abstract class HRStampsReviewAbsActivity extends HRModuleLoggedAppActivity implements StampsReviewListAdapter.OnStampListener {
    /**
     * Protected so subclasses can compare it with the helper's active state id.
     */
    protected static final String MAIN_ACTION__ON_DO_STAMP__STATE_ID = "ON_DO_STAMP";

    /**
     * Protected because HRStampsReviewMultiAbsActivity looks the list fragment up by this tag.
     */
    protected static final String STAMP_REVIEW_MASTER_FRAGMENT_TAG = "stampsReviewListMasterFragment";
    private static final String STAMP_REVIEW_DETAIL_FRAGMENT_TAG = "stampReviewDetailFragment";

    /**
     * HRStampsReviewMultiAbsActivity keeps its own private field with this name; this one is set
     * from the abstract getters.
     */
    private HRStampsReviewListFragment stampsReviewListMasterFragment;
    /**
     * Replaced by a new fragment on every selection or clear.
     */
    private HRStampsReviewDetailFragment stampReviewDetailFragment;
    protected BottomMenuMainActionItemHelper mainActionMenuItem;

    protected HRModuleConfigStamps getModuleConfig() {
        // Casts the inherited moduleConfig, so the module's config must be stamps config; it may
        // be null.
        return (HRModuleConfigStamps) moduleConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so the helper exists before onPostCreate and the master main-action
        // getters read it.
        setupMainActionMenuItem();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Replaces the visible=true set during setup with canAddStamp; getModuleConfig() is called
        // without a null check, so a stamps config must be present by now.
        mainActionMenuItem.configState(MAIN_ACTION__ON_DO_STAMP__STATE_ID)
                .setVisible(getModuleConfig().canAddStamp());
        // Asks the base to re-read the main-action getters after the visibility change.
        invalidateMainAction();
    }

    @Override
    protected void onNotifyDequeueBroadcastReceiver(String className, boolean success, String message) {
        super.onNotifyDequeueBroadcastReceiver(className, success, message);
        // Matches on the simple class names of the two send-stamps web services; dequeues from any
        // other class are ignored.
        List<String> classes = Arrays.asList(HRWS_ERM_SendStamps.class.getSimpleName(), HRWS_GTL_SendStamps.class.getSimpleName());
        if (classes.contains(className)) {
            refreshView();
        }
    }

    private void refreshView() {
        // Does nothing while no list fragment has been set.
        if (stampsReviewListMasterFragment != null)
            stampsReviewListMasterFragment.refreshValues();
    }

    @Override
    protected void onRetrieveFragments() {
        super.onRetrieveFragments();
        stampsReviewListMasterFragment = getStampsReviewListFragmentOnRetrieve();
        stampReviewDetailFragment = (HRStampsReviewDetailFragment) getSupportFragmentManager().findFragmentByTag(STAMP_REVIEW_DETAIL_FRAGMENT_TAG);
    }

    /**
     * Must return the list fragment restored under STAMP_REVIEW_MASTER_FRAGMENT_TAG.
     */
    protected abstract HRStampsReviewListFragment getStampsReviewListFragmentOnRetrieve();

    /**
     * Must return the list fragment to display as master on first creation.
     */
    protected abstract HRStampsReviewListFragment getStampsReviewListFragmentOnCreate();

    /**
     * Passed to every detail fragment created by getStampsReviewDetailFragmentOnCreate.
     */
    protected abstract boolean showPersonInfo();

    @Override
    protected void onCreateFragments() {
        super.onCreateFragments();

        stampsReviewListMasterFragment = getStampsReviewListFragmentOnCreate();
        displayMasterFragment(stampsReviewListMasterFragment, STAMP_REVIEW_MASTER_FRAGMENT_TAG);
        // Clearing right after the master is shown puts an empty detail next to the list in
        // master/detail layout.
        onClearSelectedStamp();
    }

    protected HRStampsReviewDetailFragment getStampsReviewDetailFragmentOnCreate(IHRStamp stamp) {
        // The stamp may be null, which gives an empty detail.
        return HRStampsReviewDetailFragment.newInstance(getModuleCode(), stamp, showPersonInfo());
    }

    /**
     * Creates detail fragment, passing the stamp.
     *
     * @param stamp the stamp to show, or null for an empty detail
     */
    private void openDetailStampFragment(IHRStamp stamp) {
        stampReviewDetailFragment = getStampsReviewDetailFragmentOnCreate(stamp);
        openDetailFragment(stampReviewDetailFragment, STAMP_REVIEW_DETAIL_FRAGMENT_TAG);
    }

    /**
     * [SINGLE LISTENER] Called when a new stamp has been selected in the master list fragment.
     * With master/detail functionality, create new detail fragments and inherit to it the stamp
     * data
     *
     * @param selectedStamp the new selected stamp item
     */
    @Override
    public void onStampSelected(IHRStamp selectedStamp) {
        openDetailStampFragment(selectedStamp);
    }

    /**
     * Called when a selected stamp should be cleared
     */
    @Override
    public void onClearSelectedStamp() {
        // In single-pane layout no empty detail is opened, so only the list stays visible.
        if (hasMasterDetailBehaviour()) {
            openDetailStampFragment(null);
        }
    }

    protected void setupMainActionMenuItem() {
        mainActionMenuItem = new BottomMenuMainActionItemHelper(true);
        // Starts visible and enabled with a plus icon; onPostCreate then sets the visibility from
        // the module config.
        mainActionMenuItem.configState(MAIN_ACTION__ON_DO_STAMP__STATE_ID)
                .setIcon(ContextCompat.getDrawable(this, R.drawable.icon_plus))
                .setVisible(true)
                .setEnabled(true)
                .setTitle(getString(R.string.stamps__main_menu__generic_stamp))
                .activate();
    }

    /**
     * The four master main-action getters below read the helper's current state.
     */
    @Override
    protected boolean shouldMasterShowMainAction() {
        return mainActionMenuItem.isVisible();
    }

    @Override
    protected Drawable getMasterMainActionIcon(Context context) {
        return mainActionMenuItem.getIcon(context);
    }

    @Override
    protected String getMasterMainActionDescription(Context context) {
        return mainActionMenuItem.getTitle(context);
    }

    @Override
    protected boolean getMasterMainActionEnabled() {
        return mainActionMenuItem.isEnabled();
    }

    @Override
    protected void addTargetingObjects(Set<String> targets) {
        super.addTargetingObjects(targets);

        // Registers the stamps targets so update is called for them.
        targets.addAll(HRModuleConfigStamps.getAllTargetingObjects());
    }

    @Override
    protected void onAllowedToDataDownload() {
        super.onAllowedToDataDownload();
        // The first download is not forced; only onRefreshDataRequested passes true.
        download_data(false);
    }

    @Override
    protected boolean onRefreshDataRequested() {
        super.onRefreshDataRequested();
        // Returns whether any unit was queued, unlike the clock-in dashboard, which always returns
        // true.
        return download_data(true);
    }

    @Override
    public void update(IObservableTarget aObservedTarget, List<String> somethingChanged) {
        super.update(aObservedTarget, somethingChanged);
        List<String> targets = HRModuleConfigStamps.getAllTargetingObjects();

        // Reloads only when a changed name is also a stamps target.
        if (ListUtils.intersected(somethingChanged, targets)) {
            refreshView();
        }
    }

    /**
     * Queues each stamp view unit at UI priority and listens on its tag; with no config or an
     * empty unit list it returns false, and with 3 units it queues 3, adds 3 listeners and returns
     * true.
     */
    private boolean download_data(boolean force) {
        HRModuleConfigStamps moduleConfig = getModuleConfig();
        boolean someDownload = false;

        if (moduleConfig != null) {
            List<IDownloadUnit> dUnits = getModuleConfig().getAllViewStampsDownloadUnits(true, force);

            for (IDownloadUnit dlu : dUnits) {
                DownloadManager.get().addDownloadUnitUIPriority(this, dlu);
                startListeningOnUnit(dlu.getTag(), 1,
                        getString(R.string.downloading_stamp_data));
                someDownload = true;
            }
        }
        return someDownload;
    }
}
