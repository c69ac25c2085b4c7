/*
 * Shows a single-frame dashboard of clock-in lists for the module code from getModuleCode ("AP401"
 * unless overridden) and sends list actions on to other menu choices. onCreate looks up the
 * module, and onPostCreate stores its config as stamps config before super.onPostCreate runs. When
 * the base allows downloading, or the user asks for a refresh, the activity queues user-config and
 * stamp download units. Observer updates that touch a stamps target, and any returning activity
 * result, make the list fragment reload.
 */
package com.renvalor.hruilib.apps.activities;

import android.content.Intent;
import android.os.Bundle;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.listutils.ListUtils;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.fragments.stamps.ClockinDashboardListsFragment;
import com.renvalor.hruilib.apps.utils.MultiUserStampsTemporaryInfo;
import com.renvalor.hruilib.hrbase.activities.DashboardActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceResolver;

import java.util.List;
import java.util.Set;

public class ClockinDashboardActivity extends DashboardActivity implements ClockinDashboardListsFragment.OnDashboardItemActionListener {

	/**
	 * The same tag adds the list fragment and later finds it again after the activity is
	 * recreated.
	 */
	private static final String FRAGMENT_TAG = "listFragment";

	private static final int EDIT_EVENT_REQUEST_CODE = 2817;
	private static final int NEW_EVENT_REQUEST_CODE = 2818;

	/**
	 * Stays null when the module lookup finds nothing; moduleConfig then also stays null.
	 */
	protected IModule module;
	/**
	 * Null unless the module exists, is enabled and has a config; while null, downloadClockinData
	 * queues nothing and the default stamp choice is resolved from null.
	 */
	protected HRModuleConfigStamps moduleConfig;

	/**
	 * Set by either onCreateFragments or onRetrieveFragments; update and onActivityResult call it
	 * without a check, so one of those must have run first.
	 */
	private ClockinDashboardListsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getModuleCode is protected, so a subclass can point this lookup, and the fragment it
		// creates, at another module.
		module = AppConfiguration.getModel().getModule(getModuleCode());
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		if (module != null && module.isEnabled()) {
			// The cast assumes the module's config is stamps config.
			if (module.hasConfig() && module.getModuleConfig() != null)
				moduleConfig = (HRModuleConfigStamps) module.getModuleConfig();
		}
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected boolean hasSingleFrameBehaviour() {
		return true;
	}

	@Override
	protected void onCreateFragments() {
		super.onCreateFragments();

		fragment = ClockinDashboardListsFragment.newInstance(getModuleCode());
		displayMasterFragment(fragment, FRAGMENT_TAG);
	}

	@Override
	protected void onRetrieveFragments() {
		super.onRetrieveFragments();

		// Rebinds the field to the instance the fragment manager restored, since no new fragment
		// is created on this path.
		fragment = (ClockinDashboardListsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
	}

	@Override
	protected void onAllowedToDataDownload() {
		super.onAllowedToDataDownload();

		// The first download is not forced; only onRefreshDataRequested passes true.
		downloadClockinData(false);
	}

	/**
	 * Queues user config and today's stamps download units at high priority and listens on each unit's tag. It does
	 * nothing while moduleConfig is null. force is true only for a user-requested refresh.
	 */
	private void downloadClockinData(boolean force) {
		if (moduleConfig != null) {
			List<IDownloadUnit> configDownloads = moduleConfig.getUserConfigDownloadUnits(moduleConfig.getEntitiesDownloadRange(), force);
			// The stamp units are appended to the list returned for the config units, so that list
			// must accept additions; with 2 config units and 3 stamp units, 5 units are queued.
			configDownloads.addAll(moduleConfig.getAllViewStampsDownloadUnits(false, force));
			for (IDownloadUnit dlu : configDownloads) {
				DownloadManager.get().addDownloadUnitHighPriority(this, dlu);
				// Each unit gets its own listener on its tag, but every one shows the user-config
				// caption, including the stamp units.
				startListeningOnUnit(dlu.getTag(), 1,
						getString(R.string.download_user_config));
			}
		}
	}

	@Override
	protected boolean onRefreshDataRequested() {
		super.onRefreshDataRequested();

		downloadClockinData(true);
		// Reports true even when moduleConfig is null and nothing was queued.
		return true;
	}

	@Override
	protected void addTargetingObjects(Set<String> targets) {
		super.addTargetingObjects(targets);

		// Registers the stamps targeting objects, so update is called when any of them changes.
		targets.addAll(getTargets());
	}

	/**
	 * @return the targets for which this UI is interested
	 */
	private List<String> getTargets() {
		List<String> targetsList = HRModuleConfigStamps.getAllTargetingObjects();
		return targetsList;
	}

	@Override
	protected IChoice getCurrentMenuChoice() {
		return AppConfiguration.getModel().getChoice("clockinDashboard");
	}

	@Override
	public void update(IObservableTarget aObservedTarget, List<String> somethingChanged) {
		super.update(aObservedTarget, somethingChanged);

		List<String> targets = getTargets();
		// Reloads only when at least one changed name is also a stamps target.
		if (ListUtils.intersected(targets, somethingChanged)) {
			fragment.refreshData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);

		// Reloads after any returned activity, whatever the request or response code.
		fragment.refreshData();
	}

	@Override
	public void onNewStampRequested() {
		String choiceCode = MenuChoiceResolver.resolveDoDefaultMultiStampsChoice(moduleConfig);
		// The resolver can return null, and then no activity opens.
		if (choiceCode != null)
			openChoiceActivity(AppConfiguration.getModel().getChoice(choiceCode));
	}

	@Override
	public void onStampClicked(IHRStamp stamp) {
		// Opens the last-employee review only when that choice is enabled and the stamp has person
		// info that reports isSbjEmpAllOk; otherwise the click does nothing.
		if(AppConfiguration.getModel().getChoice("lastEmployeeStampsReview").isEnabled() && stamp.getPersonInfo() != null && stamp.getPersonInfo().isSbjEmpAllOk()) {
			// The person info is stored in the shared holder before the choice opens, so it is
			// already set when the review activity starts.
			MultiUserStampsTemporaryInfo.get().setLatestStampReviewPersonInfo(stamp.getPersonInfo());
			openChoiceActivity(AppConfiguration.getModel().getChoice("lastEmployeeStampsReview"));
		}
	}

	@Override
	public void onAllStampsRequested() {
		if(AppConfiguration.getModel().getChoice("allEmployeesStampsReview").isEnabled())
			openChoiceActivity(AppConfiguration.getModel().getChoice("allEmployeesStampsReview"));
	}

	@Override
	protected boolean needMasterNestedScrollingBehavior() {
		return true;
	}

	/**
	 * Overridable module code, read in onCreate and when the list fragment is created.
	 */
	protected String getModuleCode() {
		return "AP401";
	}

}
