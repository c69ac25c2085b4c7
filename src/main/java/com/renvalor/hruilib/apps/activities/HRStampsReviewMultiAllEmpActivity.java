package com.renvalor.hruilib.apps.activities;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewMultiEmpListFragment;

/**
 * Review screen for the allEmployeesStampsReview choice: the stamps of all the managed employees,
 * narrowed to one through the employee picker.
 */
public class HRStampsReviewMultiAllEmpActivity extends HRStampsReviewMultiAbsActivity {

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("allEmployeesStampsReview");
    }

    @Override
    HRStampsReviewMultiEmpListFragment getNewHRStampsReviewMultiEmpListFragment() {
        return HRStampsReviewMultiEmpListFragment.newInstance(getModuleCode(), HRStampsReviewMultiEmpListFragment.STRAIGHT_VIEW_STAMPS_MODE, false);
    }
}
