/*
 * Runs the health-check form: it obtains a CheckFormConverterCoordinator, shows it in an editor
 * fragment, and later shows a summary fragment where the user sends or rejects the form. The
 * coordinator ("helper") comes from a MemoryBundle whose key arrives as an intent extra, or from
 * saved memory data after recreation, or it is built in a background job when the module
 * configuration allows filling today. The current master fragment tag decides the controls. While
 * the editor is shown, the main action checks and saves the form. While the summary is shown, the
 * two bottom buttons forward to it.
 */
package com.renvalor.hruilib.ERM.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_HealthCheck;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.ERM.fragments.HealthCheckEditorFragment;
import com.renvalor.hruilib.ERM.fragments.HealthCheckSummaryFragment;
import com.renvalor.hruilib.ERM.helpers.CheckFormConverterCoordinator;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.hrbase.menu.ActionMenuItem;
import com.renvalor.hruilib.hrbase.menu.ActionsMenu;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

/**
 * Single-frame activity that implements the editor fragment's saved-form callback so it can switch
 * from the editor to the summary.
 */
public class HealthCheckEditorActivity extends HRLoggedAppActivity implements HealthCheckEditorFragment.OnFormSavedListener {

    /**
     * Used both to display the editor and, through getCurrentMasterTag, to decide that the main
     * action is visible.
     */
    private static final String HEALTH_CHECK_FRAGMENT_TAG = "healthCheckFragment";
    /**
     * Used both to display the summary and to decide that the reject/send buttons are visible.
     */
    private static final String HEALTH_CHECK_SUMMARY_FRAGMENT_TAG = "healthCheckSummaryFragment";
    /**
     * Key of the helper inside a MemoryBundle, both in the bundle passed at launch and in this
     * activity's saved memory data.
     */
    private static final String HEALTH_CHECK_TAG = "healthCheck";
    /**
     * Intent extra carrying the MemoryBundleMap key; it is absent for getIntentForNew.
     */
    private static final String HEALTH_CHECK_KEY_TAG = "healthCheckKey";

    /**
     * Shared by the background job, both fragments and the saved memory data; it stays null until
     * supplied by the launcher or built in loadHelper.
     */
    private CheckFormConverterCoordinator helper;
    /**
     * Assigned by loadHelper and, after recreation, by onRetrieveFragments; the main action does
     * nothing while it is null.
     */
    private HealthCheckEditorFragment healthCheckEditorFragment;
    /**
     * Assigned only in onFormAnswersCalculatedListener; the reject and send buttons do nothing
     * while it is null.
     */
    private HealthCheckSummaryFragment healthCheckSummaryFragment;

    public HealthCheckEditorActivity() {
        super();
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("ermHealthCheck");
    }
    @Override
    protected boolean shouldMasterShowMainAction() {
        return getCurrentMasterTag().equals(HEALTH_CHECK_FRAGMENT_TAG);
    }
    @Override
    protected boolean shouldMasterShowButtonsActions() {
        return getCurrentMasterTag().equals(HEALTH_CHECK_SUMMARY_FRAGMENT_TAG);
    }
    @Override
    protected int getBottomButtonsActionsType() {
        return 0;
    }
    @Override
    protected void onCreateButtonsActions(ActionsMenu actionsMenu) {
        super.onCreateButtonsActions(actionsMenu);

        // Reject uses the plain style in the on-background colour, and send uses the main style in
        // the secondary colour; their ids are what onMasterButtonActionMenuItemSelected matches
        // on.
        ActionMenuItem refuseMenuItem = (new ActionMenuItem()).setId(R.id.health_check_reject_action).setTitleId(R.string.reject_filling_health_check).setMainActionStyle(false).setColor(ThemeColorHelper.getThemeColorStateList(this, R.attr.colorOnBackground));
        ActionMenuItem sendMenuItem = (new ActionMenuItem()).setId(R.id.health_check_send_action).setTitleId(R.string.send_health_check_form).setMainActionStyle(true).setColor(ThemeColorHelper.getThemeColorStateList(this, R.attr.colorSecondary));

        actionsMenu.addMenuItem(refuseMenuItem);
        actionsMenu.addMenuItem(sendMenuItem);
    }

    @Override
    protected void onMasterButtonActionMenuItemSelected(ActionsMenu buttonActionsMenu, ActionMenuItem selectedItem) {
        super.onMasterButtonActionMenuItemSelected(buttonActionsMenu, selectedItem);
        // Dispatch is by menu item id, so any other item falls through after the superclass has
        // handled it.
        if(selectedItem.getId() == R.id.health_check_reject_action) {
            if(healthCheckSummaryFragment != null) {
                healthCheckSummaryFragment.rejectForm();
            }
        } else if(selectedItem.getId() == R.id.health_check_send_action) {
            if(healthCheckSummaryFragment != null) {
                healthCheckSummaryFragment.acceptForm();
            }
        }
    }

    @Override
    protected boolean shouldCreateBottomMenu() {
        return false;
    }

    @Override
    protected boolean hasSingleFrameBehaviour() {
        return true;
    }
    @Override
    protected boolean shouldShowBottomMenu() {
        return false;
    }
    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }
    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean needMasterNestedScrollingBehavior() {
        return true;
    }

    @Override
    protected Drawable getMasterMainActionIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.icon_checkmark);
    }
    @Override
    protected String getMasterMainActionDescription(Context context) {
        return context.getString(R.string.calculate_self_evaluation_score);
    }
    @Override
    protected void onMasterMainActionSelected(boolean clickedOnBar) {
        super.onMasterMainActionSelected(clickedOnBar);
        errorInfo thisErrInfo = new errorInfo();
        if(healthCheckEditorFragment != null) {
            // The form is saved only when checkForm reports it valid; otherwise nothing else
            // happens here.
            if(healthCheckEditorFragment.checkForm(thisErrInfo)) {
                healthCheckEditorFragment.saveForm();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent thisIntent = getIntent();
        // Without the extra the default -1 fails the check below, so the helper is left for
        // loadHelper to create.
        int healthCheckKey = thisIntent.getIntExtra(HEALTH_CHECK_KEY_TAG, -1);
        if (healthCheckKey >= 0) {
            // If no bundle is found for the key, helper stays null and loadHelper falls back to
            // building a new one.
            MemoryBundle healthCheckData = MemoryBundleMap.getInstance().removeBundle(healthCheckKey);
            if (healthCheckData != null) {
                helper = (CheckFormConverterCoordinator) healthCheckData.get(HEALTH_CHECK_TAG);
            }
        }

        lockToolbarCollapsingStatus(false);
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so each resume starts loadHelper again and redisplays a fresh
        // editor; if the configuration is missing, the error is logged and the activity closes.
        HRModuleConfigERM_HealthCheck healthCheckConfig = (HRModuleConfigERM_HealthCheck) AppConfiguration.getModel().getModule("AP030").getModuleConfig();
        if(healthCheckConfig != null) {
            loadHelper();
        }else{
            Logger.LogError(this.getClass().getSimpleName(), "unexpected condition: missing configuration on post resume");
            finish();
        }
    }
    @Override
    protected void onRetrieveFragments() {
        super.onRetrieveFragments();
        // After recreation this recovers the editor shown before, so the main action still reaches
        // it.
        healthCheckEditorFragment = (HealthCheckEditorFragment) getSupportFragmentManager().findFragmentByTag(HEALTH_CHECK_FRAGMENT_TAG);
    }
    @Override
    protected void onSaveMemoryData(MemoryBundle outState) {
        super.onSaveMemoryData(outState);
        // Keeps the helper across recreation, so loadHelper finds it non-null and skips both the
        // daily check and initialization.
        outState.put(HEALTH_CHECK_TAG, helper);
    }
    @Override
    protected void onRestoreMemoryData(MemoryBundle savedState) {
        super.onRestoreMemoryData(savedState);
        helper = (CheckFormConverterCoordinator)savedState.get(HEALTH_CHECK_TAG);
    }

    /**
     * Launches without a bundle key, so the helper is always built by loadHelper, subject to the
     * daily configuration check.
     */
    public static Intent getIntentForNew(Context context) {
        return (new Intent(context, HealthCheckEditorActivity.class));
    }

    /**
     * Ensures a helper exists off the UI thread, then either shows the editor with it or shows a
     * blocking dialog that closes the activity.
     */
    private void loadHelper() {
        final errorInfo thisErrInfo = new errorInfo();
        SimpleAsyncJob<Boolean> thisAsyncJob = new SimpleAsyncJob<Boolean>() {

            @Override
            public Boolean onExecuteInBackground(Bundle jobExtras, errorInfo errInfo) {
                // an already available helper means the form can be shown
                boolean canFillForToday = true;
                // An existing helper skips the configuration check entirely. For example, one
                // passed at launch gives true even if canFillForToday would say false.
                if(helper == null) {
                    HRModuleConfigERM_HealthCheck healthCheckConfiguration = (HRModuleConfigERM_HealthCheck) AppConfiguration.getModel().getModule("AP030").getModuleConfig();
                    // Either a missing configuration or a false canFillForToday yields false, and
                    // no helper is created.
                    if ((healthCheckConfiguration == null) || !(healthCheckConfiguration.canFillForToday())) {
                        canFillForToday = false;
                    }
                    if(canFillForToday) {
                        helper = new CheckFormConverterCoordinator();
                        // Initialization problems are reported into the job's errInfo.
                        helper.initialize(getApplicationContext(), null, errInfo);
                    }
                }
                return canFillForToday;
            }

            @Override
            public void onJobExecuted(Boolean isCanFillForToday){
                // Invalidates the main action and bottom navigation, then builds a new editor
                // bound to the helper under the editor tag, so shouldMasterShowMainAction becomes
                // true.
                if(isCanFillForToday) {
                    invalidateMainAction();
                    invalidateBottomNavigationMenu();
                    healthCheckEditorFragment = HealthCheckEditorFragment.newInstance();
                    healthCheckEditorFragment.setHelper(helper);
                    displayMasterFragment(healthCheckEditorFragment, HEALTH_CHECK_FRAGMENT_TAG);
                    invalidateNavigationComponents();
                }else{

                    // Its only button finishes the activity.
                    AlertDialog alert = (new AlertDialog.Builder(HealthCheckEditorActivity.this))
                            .setTitle(R.string.health_check_alert_already_filled_for_today_title)
                            .setMessage(R.string.health_check_alert_already_filled_for_today_message_new)
                            .setPositiveButton(R.string.health_check_alert_already_filled_for_today_positive_button, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();
                    alert.show();
                }
            }

        };
        // thisErrInfo is handed to the job manager alongside the job.
        createAsyncJobManager(thisAsyncJob, thisErrInfo).execute();
    }

    @Override
    public void onFormAnswersCalculatedListener(CheckFormConverterCoordinator helper, IERMCheckAnswer answer) {
        // Uses the helper passed by the editor, not the field, and opening it under the summary
        // tag switches the master from the main action to the reject/send buttons.
        healthCheckSummaryFragment = HealthCheckSummaryFragment.newInstance();
        healthCheckSummaryFragment.setHelper(helper);
        openMasterFragment(healthCheckSummaryFragment, HEALTH_CHECK_SUMMARY_FRAGMENT_TAG, false, false);
    }

}
