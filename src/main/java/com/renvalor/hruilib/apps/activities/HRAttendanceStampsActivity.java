/*
 * Hosts the attendance stamp fragment for module AP010 in a single frame. When the fragment
 * reports a stamp, the activity opens the stamps review for the same module, provided that menu
 * choice is available.
 */
package com.renvalor.hruilib.apps.activities;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.apps.fragments.stamps.HRAttendanceStampFragment;
import com.renvalor.hruilib.hrbase.activities.HRModuleLoggedAppActivity;

/**
 * Screen of the attendanceStamps choice: clock in and out. After a stamp it opens the user's
 * stamps review, where the stamp's send status shows.
 */
public class HRAttendanceStampsActivity extends HRModuleLoggedAppActivity implements HRAttendanceStampFragment.OnStampDoneListener {

    private static final String STAMP_FRAGMENT_TAG = "attendanceStampFragment";

    @Override
    protected String getModuleCode() {
        // The same code is handed to the stamp fragment and to the review screen, so both work on
        // one module's stamps.
        return "AP010";
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("attendanceStamps");
    }

    /**
     * Single-frame behaviour: the stamp fragment is the only content shown.
     */
    @Override
    protected boolean hasSingleFrameBehaviour() {
        return true;
    }

    @Override
    protected void onCreateFragments() {
        super.onCreateFragments();
        displayMasterFragment(HRAttendanceStampFragment.newInstance(getModuleCode()), STAMP_FRAGMENT_TAG);
    }

    @Override
    public void onStampDone(HRStampData stamp) {
        // If the review choice is missing or disabled, nothing follows a stamp and the user stays
        // on this screen.
        IChoice review = AppConfiguration.getModel().getChoice("myStampsReview");
        if (review != null && review.isEnabled())
            startActivity(HRStampsReviewActivity.getIntentShow(this, getModuleCode()));
    }
}
