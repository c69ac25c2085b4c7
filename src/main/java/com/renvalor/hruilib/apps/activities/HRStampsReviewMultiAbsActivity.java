/*
 * Specialises the stamp review base for lists across several employees. The list fragment is an
 * HRStampsReviewMultiEmpListFragment cached in its own field, and subclasses create it through
 * getNewHRStampsReviewMultiEmpListFragment. The detail always shows person info. The "do stamp"
 * main action opens the default multi-stamps choice.
 */
package com.renvalor.hruilib.apps.activities;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewListFragment;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewMultiEmpListFragment;
import com.renvalor.hruilib.hrbase.application.MenuChoiceResolver;

public abstract class HRStampsReviewMultiAbsActivity extends HRStampsReviewAbsActivity {
    private HRStampsReviewMultiEmpListFragment stampsReviewListMasterFragment;

    @Override
    protected HRStampsReviewListFragment getStampsReviewListFragmentOnRetrieve() {
        // The fragment manager is queried only while the field is null; later calls return the
        // cached fragment.
        if (stampsReviewListMasterFragment == null) {
            stampsReviewListMasterFragment = (HRStampsReviewMultiEmpListFragment) getSupportFragmentManager().findFragmentByTag(STAMP_REVIEW_MASTER_FRAGMENT_TAG);
        }
        return stampsReviewListMasterFragment;
    }

    @Override
    protected HRStampsReviewListFragment getStampsReviewListFragmentOnCreate() {
        // A new fragment is built at most once per activity instance.
        if (stampsReviewListMasterFragment == null) {
            stampsReviewListMasterFragment = getNewHRStampsReviewMultiEmpListFragment();
        }
        return stampsReviewListMasterFragment;
    }

    abstract HRStampsReviewMultiEmpListFragment getNewHRStampsReviewMultiEmpListFragment();

    @Override
    protected void onMasterMainActionSelected(boolean clickedOnBar) {
        // Other active states fall through to the base handler.
        if (StringUtilities.Equal(mainActionMenuItem.getActiveStateId(), MAIN_ACTION__ON_DO_STAMP__STATE_ID)) {
            String choiceName = MenuChoiceResolver.resolveDoDefaultMultiStampsChoice(getModuleConfig());
            // A null choice name from the resolver opens nothing.
            if (choiceName != null)
                openChoiceActivity(AppConfiguration.getModel().getChoice(choiceName));
        } else {
            super.onMasterMainActionSelected(clickedOnBar);
        }
    }

    @Override
    protected boolean showPersonInfo() {
        return true;
    }

    @Override
    protected String getModuleCode() {
        return "AP401";
    }
}
