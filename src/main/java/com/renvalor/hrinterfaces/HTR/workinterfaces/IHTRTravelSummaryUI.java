package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

/**
 * What a list shows of a travel request: its days and where it goes.
 */
public interface IHTRTravelSummaryUI {
    String getFormattedDateRangeInProgress(Context context);
    IHTRRoutePointUI getDestinationPoint();
}
