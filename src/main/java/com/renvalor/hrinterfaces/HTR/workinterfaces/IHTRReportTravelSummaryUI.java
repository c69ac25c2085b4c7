/*
 * Summarizes a report travel for lists: its number, date range both raw and formatted,
 * destination, amounts, mileage, every attachment it holds, and a list title and subtitle.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.zinterfaces.dms.IZDms;

import java.util.List;

/**
 * The summary of a report travel: its dates, destination and amounts.
 */
public interface IHTRReportTravelSummaryUI {
    int getTravelNumber();
    IHRDateTimeRange getDateTimeRange();
    String getFormattedDateRange(Context context);
    IHTRRoutePointUI getDestinationPoint();
    /**
     * Total, expense, advances and mileage amounts are separate doubles; getCurrency gives the
     * currency that goes with them.
     */
    double getTotalAmount();
    double getExpenseAmount();
    double getAdvancesAmount();
    double getMileageAmount();
    /**
     * Mileage comes as an int value, paired with an int distance-unit code.
     */
    int getMileageValue();
    int getMileageDistanceUnit();
    IHRCurrency getCurrency();
    List<IZDms> getAllContainedAttachments();
    String getItemViewTitle(Context context);
    String getItemViewSubtitle(Context context);
}
