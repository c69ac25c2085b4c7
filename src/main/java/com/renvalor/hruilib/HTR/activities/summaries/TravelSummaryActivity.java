package com.renvalor.hruilib.HTR.activities.summaries;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrobjects.HTR.workobjects.HTRTravelBO;
import com.renvalor.hruilib.HTR.fragments.summaries.TravelSummaryFragment;

/**
 * Summary of a travel request.
 */
public class TravelSummaryActivity extends AbsTravelSummaryActivity<TravelSummaryFragment, HTRTravelBO> {

    public static Intent getIntent(Context context, HTRTravelBO travel, boolean isNewItem) {
        return buildIntent(context, TravelSummaryActivity.class, travel, isNewItem);
    }

    @Override
    protected TravelSummaryFragment createNewFragment() {
        return TravelSummaryFragment.newInstance();
    }
}
