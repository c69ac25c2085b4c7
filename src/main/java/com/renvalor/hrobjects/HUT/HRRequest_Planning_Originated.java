/*
 * Adds the originated-side behaviour to a planning request: the constructor fixes the request
 * source, and canCancel decides when cancelling is offered. The list methods build a title,
 * subtitle and description from the request's own shift event and its other events. Each list and
 * completeness method calls populate and then populateDetails before reading req or src_sbj_info,
 * so it works on a partly loaded object. Advancing and reverting are never offered.
 */
package com.renvalor.hrobjects.HUT;

import android.content.Context;

import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.R;

/**
 * Planning request originated by the user.
 */
public class HRRequest_Planning_Originated extends HRRequest_Planning {
    public HRRequest_Planning_Originated() {
        super();
        req_source = IHRRequest.RequestSource.Planning_Originated;
    }

    @Override
    public boolean canCancel() {
        // Offered only for WaitForAnswer, Pending or Rejected status, and only when getAllowCancel
        // is true and isServiceQueued is false.
        return (getStatus() == IHRRequest.RequestStatus.WaitForAnswer || getStatus() == IHRRequest.RequestStatus.Pending
                || getStatus() == IHRRequest.RequestStatus.Rejected) && getAllowCancel() && !isServiceQueued();
    }

    @Override
    public String getTitleForList(Context ctx) {
        populate();
        populateDetails();
        // Returns null when the request or its own event is still not loaded after both populate
        // calls.
        if (req != null && req.getMyEvent() != null) {
            return req.getMyEvent().getShiftCaption(ctx);
        }
        return null;
    }

    @Override
    public String getSubtitleForList(Context ctx) {
        populate();
        populateDetails();
        if (req != null && req.getMyEvent() != null) {
            HRPlanningEvent_Shift event = req.getMyEvent();
            boolean isRest = event.isRestShift();
            // Zero start and end times together count as no time given.
            boolean isUndefinedTime = event.getStartTime().isZero() && event.getEndTime().isZero();
            // Rest shifts and shifts without times show only the start date. Otherwise a shift
            // starting and ending on the same day uses the short format with one date and two
            // times, and a shift ending on another day uses the long format with both dates and
            // both times.
            if (isRest || isUndefinedTime) {
                return event.getStartDate().toShortString();
            } else {
                boolean singleDate = event.getStartDate().isSameDate(event.getEndDate());
                return (singleDate)
                        ? ctx.getString(R.string.request_planning_date_time_short_format
                        , event.getStartDate().toShortString(), event.getStartTime().toShortString(), event.getEndTime().toShortString())
                        : ctx.getString(R.string.request_planning_date_time_long_format
                                , event.getStartDate().toShortString(), event.getEndDate().toShortString()
                                , event.getStartTime().toShortString(), event.getEndTime().toShortString())
                        ;
            }
        }
        return null;
    }

    @Override
    public String getDescriptionForList(Context ctx) {
        populate();
        populateDetails();
        if (req != null && req.getOtherEvents() != null) {
            StringBuilder result = new StringBuilder();
            // show at most two names of the other events, then the count of the remaining ones
            int nItems = 0;
            for (int i = 0; i < req.getOtherEventsCount() && i < 2; i++) {
                // The cast requires every other event to be a shift event.
                HRPlanningEvent_Shift event = (HRPlanningEvent_Shift) req.getOtherEvents().get(i);
                result.append(event.getSbjInfo().getFriendlyFullName(ctx)).append(" ");
                nItems++;
            }
            // For example, with five other events two names are listed and the remaining count 3
            // is appended; with none, the result is an empty string rather than null.
            if (nItems < req.getOtherEventsCount()) {
                int remaining = req.getOtherEventsCount() - nItems;
                result.append(ctx.getString(R.string.number_of_more_change_shift_requests, remaining));
            }
            return result.toString();
        }
        return null;
    }

    /**
     * @return true if the subtitle for the list has something to show
     */
    @Override
    public boolean hasSubtitleForList() {
        populate();
        populateDetails();
        return req != null && req.getMyEvent() != null;
    }

    /**
     * @return true if the description for the list has something to show
     */
    @Override
    public boolean hasDescriptionForList() {
        populate();
        populateDetails();
        return src_sbj_info != null;
    }

    /**
     * @return true if the object is sufficently populated to show complete info and details to user
     */
    @Override
    public boolean isCompleteForShow() {
        populate();
        populateDetails();
        return req != null && req.isDaoPopulated();
    }

    @Override
    public boolean canAdvance() {
        return false;
    }
    @Override
    public boolean canRevert() {
        return false;
    }
}
