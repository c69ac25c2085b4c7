/*
 * Wraps a planned shift row for the operator's view, together with any linked request, and derives
 * display values from it. Start and end dates fall back to the plan's day when the row's date-time
 * is zero; times are then zero, otherwise built from the date-time with the plan's day as
 * reference. The caption and rest flag depend on shiftHUT, so before doLoadData has run on the row
 * the caption is the shift id and isRestShift is false.
 */
package com.renvalor.hrobjects.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.IHRRequestIdent;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;

/**
 * A planned shift of an employee, with the request that is changing it, if any.
 */
public class HRPlanningEvent_Shift extends HRPlanningEvent
{
    /**
     * Must be set before any of the derived getters, which all dereference it.
     */
    private HRPlanningDaoShift shift;
    private IHRRequestIdent linkedReq;

    public HRPlanningDaoShift getShift()
    {
        return shift;
    }

    public void setShift(HRPlanningDaoShift shift)
    {
        this.shift = shift;
    }

    public IHRRequestIdent getLinkedReq()
    {
        return linkedReq;
    }

    public void setLinkedReq(IHRRequestIdent linkedReq)
    {
        this.linkedReq = linkedReq;
    }

    /**
     * The shift's description, or its code when the shift isn't known locally.
     */
    public String getShiftCaption(Context ctx)
    {
        HRShiftHUT s = shift.getShiftHUT();
        // A known shift with an empty description also falls back, e.g. to its shift id.
        return s != null && !s.description.isEmpty() ? s.description : shift.getShiftId();
    }

    public boolean isRestShift()
    {
        return shift.getShiftHUT() != null && shift.getShiftHUT().is_rest;
    }

    public IHRDate getStartDate()
    {
        // With shift_start zero this is the plan's day; otherwise it is the date part of
        // shift_start.
        return shift.shift_start.isZero() ? shift.getItemDate() : shift.shift_start.getDate();
    }

    public IHRDate getEndDate()
    {
        return shift.shift_end.isZero() ? shift.getItemDate() : shift.shift_end.getDate();
    }

    public IHRSpecializedTime getStartTime()
    {
        // The plan's day is passed as the reference day for the time.
        return shift.shift_start.isZero() ? HRSpecializedTime.zero() : HRSpecializedTime.buildFromHRDateTime(shift.shift_start, shift.getItemDate());
    }

    public IHRSpecializedTime getEndTime()
    {
        return shift.shift_end.isZero() ? HRSpecializedTime.zero() : HRSpecializedTime.buildFromHRDateTime(shift.shift_end, shift.getItemDate());
    }
}
