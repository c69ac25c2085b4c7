/*
 * Stamps review for the myStampsReview choice. The module comes from the intent extra built by
 * getIntentShow, falling back to AP010. The list fragment is created new on first start and found
 * by tag after recreation. The main action, when in its do-stamp state, opens the stamp screen
 * resolved from the module configuration.
 */
package com.renvalor.hruilib.apps.activities;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewListFragment;
import com.renvalor.hruilib.hrbase.application.MenuChoiceResolver;

/**
 * Review screen for the myStampsReview choice: the logged person's stamps of the module given in
 * the intent, with their send status; the main action opens the user's stamp screen.
 */
public class HRStampsReviewActivity extends HRStampsReviewAbsActivity {

    private static final String MODULE_CODE_EXTRA = "moduleCode";
    private static final String DEFAULT_MODULE_CODE = "AP010";

    /**
     * Callers such as the attendance stamp screen pass their own module code so the review lists
     * that module's stamps.
     */
    public static Intent getIntentShow(Context context, String moduleCode) {
        Intent intent = new Intent(context, HRStampsReviewActivity.class);
        intent.putExtra(MODULE_CODE_EXTRA, moduleCode);
        return intent;
    }

    @Override
    protected String getModuleCode() {
        // A missing intent, a missing extra or an empty string all fall back to AP010.
        String moduleCode = getIntent() != null ? getIntent().getStringExtra(MODULE_CODE_EXTRA) : null;
        return StringUtilities.isEmpty(moduleCode) ? DEFAULT_MODULE_CODE : moduleCode;
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("myStampsReview");
    }

    @Override
    protected HRStampsReviewListFragment getStampsReviewListFragmentOnRetrieve() {
        // After recreation the fragment manager already holds the list fragment under this tag, so
        // it is reused instead of created again.
        return (HRStampsReviewListFragment) getSupportFragmentManager().findFragmentByTag(STAMP_REVIEW_MASTER_FRAGMENT_TAG);
    }

    @Override
    protected HRStampsReviewListFragment getStampsReviewListFragmentOnCreate() {
        return HRStampsReviewListFragment.newInstance(getModuleCode());
    }

    @Override
    protected boolean showPersonInfo() {
        return false;
    }

    @Override
    protected void onMasterMainActionSelected(boolean clickedOnBar) {
        // In the do-stamp state the resolved choice is opened; if the resolver returns null the
        // tap does nothing. Any other state goes to the base class.
        if (StringUtilities.Equal(mainActionMenuItem.getActiveStateId(), MAIN_ACTION__ON_DO_STAMP__STATE_ID)) {
            String choiceName = MenuChoiceResolver.resolveDoMyStampsChoice(getModuleConfig());
            if (choiceName != null)
                openChoiceActivity(AppConfiguration.getModel().getChoice(choiceName));
        } else {
            super.onMasterMainActionSelected(clickedOnBar);
        }
    }
}
