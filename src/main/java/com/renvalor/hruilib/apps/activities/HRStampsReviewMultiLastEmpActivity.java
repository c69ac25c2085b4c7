/*
 * Reviews the latest employee's stamps under the "lastEmployeeStampsReview" choice. Its list
 * fragment is created for the module code with 1 and true. Tapping "only this person" opens the
 * all-employees review choice.
 */
package com.renvalor.hruilib.apps.activities;

import android.os.Bundle;

import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewMultiEmpListFragment;

public class HRStampsReviewMultiLastEmpActivity extends HRStampsReviewMultiAbsActivity implements HRStampsReviewMultiEmpListFragment.OnClickOnlyThisPersonListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only defers to the parent's onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("lastEmployeeStampsReview");
    }

    @Override
    HRStampsReviewMultiEmpListFragment getNewHRStampsReviewMultiEmpListFragment() {
        return HRStampsReviewMultiEmpListFragment.newInstance(getModuleCode(), 1 , true);
    }

    @Override
    public void onClickOnlyThisPerson(IHRPersonInfo personInfo) {
        // Opens the all-employees review choice.
        openChoiceActivity(AppConfiguration.getModel().getChoice("allEmployeesStampsReview"));
    }
}
