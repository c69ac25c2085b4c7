/*
 * Report travel version of the travel summary screen. The base class builds the intent and hosts a
 * ReportTravelSummaryFragment, which createNewFragment supplies fresh on each call.
 */
package com.renvalor.hruilib.HTR.activities.summaries;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hruilib.HTR.fragments.summaries.ReportTravelSummaryFragment;

/**
 * Summary of a travel of an expense report.
 */
public class ReportTravelSummaryActivity extends AbsTravelSummaryActivity<ReportTravelSummaryFragment, IHTRReportTravel> {

    /**
     * isNewItem is passed through unchanged to the base class's intent.
     */
    public static Intent getIntent(Context context, IHTRReportTravel reportTravel, boolean isNewItem) {
        return buildIntent(context, ReportTravelSummaryActivity.class, reportTravel, isNewItem);
    }

    @Override
    protected ReportTravelSummaryFragment createNewFragment() {
        return ReportTravelSummaryFragment.newInstance();
    }
}
