package com.renvalor.hrobjects.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.HCF.IHRCarfleetIdent;

import java.util.HashSet;
import java.util.Set;

/**
 * What the car history shows: the period, the kinds of events (all unless hidden), one car or all
 * the user's cars, the undated events, and the order (0 date ascending, 1 date descending,
 * 2 odometer reading).
 */
public class HRCarFleetHistoryEventsFilter
{
    private final IHRDateRange date_range;
    private final int order_by;
    private final Set<String> hidden_types = new HashSet<>();
    private IHRCarfleetIdent car_ident = null;
    private boolean no_date_events = false;

    public HRCarFleetHistoryEventsFilter(IHRDateRange date_range, int order_by)
    {
        this.date_range = date_range;
        this.order_by = order_by;
    }

    public IHRDateRange getDateRange()
    {
        return date_range;
    }

    public int getOrderBy()
    {
        return order_by;
    }

    /**
     * The kinds: reservations, refuels, maintenance, accidents, deadlines, failures, fines, tools
     * (the tolls), detections, assignments.
     */
    public boolean getVisibilityByType(String type)
    {
        return !hidden_types.contains(type);
    }

    public void setVisibilityByType(String type, boolean visible)
    {
        if (visible)
            hidden_types.remove(type);
        else
            hidden_types.add(type);
    }

    public boolean isFilterByCar()
    {
        return car_ident != null;
    }

    public IHRCarfleetIdent getCarIdent()
    {
        return car_ident;
    }

    public void setCarIdent(IHRCarfleetIdent car_ident)
    {
        this.car_ident = car_ident;
    }

    public boolean isNoDateEvents()
    {
        return no_date_events;
    }

    public void setNoDateEvents(boolean no_date_events)
    {
        this.no_date_events = no_date_events;
    }
}
