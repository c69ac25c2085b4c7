/*
 * Adapts the generic advance manager to a travel of an expense report. The constructor takes one
 * object in three roles: as travel for saving and for its advances flag, and as route-refund
 * provider for the head key, date boundary, change permission and change notices. New advances are
 * local drafts keyed to the head and numbered downwards, and getNewItemDate gives them the
 * travel's start date. updateAdvancesRowNr is given the rows already loaded, so that a new number
 * falls below all of them.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravel;
import com.renvalor.hrobjects.HTR.HTRReportTravelAdvance;

/**
 * Advance manager for a travel of an expense report; dates, saving and permissions come from the
 * travel.
 */
public class HTRReportTravelAdvanceMgr extends HTRAdvanceMgr {
    private final IHTRTravel travel;
    /**
     * The same object as travel, seen through its route-refund provider interface.
     */
    private final IHTRReportTravelRouteRefundContainerProvider travel_rows;

    public <T extends IHTRTravel & IHTRAdvanceContainerProvider & IHTRReportTravelRouteRefundContainerProvider> HTRReportTravelAdvanceMgr(T travel) {
        super(travel);
        this.travel = travel;
        this.travel_rows = travel;
    }

    @Override
    HTRAdvanceDao factory(errorInfo errInfo) {
        HTRReportTravelAdvance advance = new HTRReportTravelAdvance(this);
        advance.emptyValues();
        advance.SetKeyForParent(travel_rows.getHead());
        advance.CreateLocalDraft(errInfo);
        // numbered below the drafts of the travel already there, saved or not
        advance.setReportTravelAdvanceRowNr(--last_row_nr);
        return advance;
    }

    /**
     * Keeps last_row_nr at the smallest row number seen. For example, if it is 0 and rows -1 and
     * -4 are passed in, it becomes -4, and the next factory call gives -5.
     */
    public void updateAdvancesRowNr(HTRReportTravelAdvance advance) {
        last_row_nr = Math.min(last_row_nr, advance.getReportTravelAdvanceRowNr());
    }

    @Override
    IHRDate getNewItemDate() {
        return travel_rows.getTravelBoundary().getStartDate();
    }

    @Override
    void MarkDataChanged() {
        travel_rows.MarkDataChanged();
    }

    @Override
    boolean SavePendingObjects(errorInfo errInfo) {
        // Saving an advance saves the whole travel; success is judged by errInfo alone.
        travel.doSave(errInfo);
        return errInfo.isAllOk();
    }

    @Override
    public boolean canAddAdvance() {
        // Adding an advance needs both a changeable travel and a travel that has advances.
        return allow_change_manager() && travel.hasAdvances();
    }

    @Override
    boolean allow_change_manager() {
        return travel_rows.canChange();
    }
}
