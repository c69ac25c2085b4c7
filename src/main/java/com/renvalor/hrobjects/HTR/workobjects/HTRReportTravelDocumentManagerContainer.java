package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;

/**
 * The expense documents of a travel of an expense report.
 */
public class HTRReportTravelDocumentManagerContainer extends HTRDocumentManagerContainer {
    private final HTRReportTravel owner;

    public HTRReportTravelDocumentManagerContainer(HTRReportTravel owner) {
        this.owner = owner;
    }

    public HTRReportTravel getOwner() {
        return owner;
    }

    @Override
    public IHRDateRange getDocumentsBoundary() {
        return owner.getTravelBoundary();
    }

    @Override
    protected boolean canChange() {
        return owner.canChange();
    }

    @Override
    protected void MarkDataChanged() {
        owner.MarkDataChanged();
    }

    @Override
    public String getItemViewTitle(Context context) {
        return owner.getSummary().getItemViewTitle(context);
    }
}
