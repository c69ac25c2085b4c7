/*
 * Adapts the shared route-point manager to a travel request, where permissions reduce to whether
 * the owning travel allows changes. Times apply only to end points and notes only to intermediate
 * points. Header notes and route refunds are switched off.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrobjects.HTR.HRReasonHTR;
import com.renvalor.hrobjects.HTR.HTRTravelRoute;

import java.util.ArrayList;
import java.util.List;

class HTRRoutePointMgrTravel extends HTRRoutePointMgr {

	HTRRoutePointMgrTravel(HTRTravelBO aOwner) {
		super(aOwner, aOwner.getConfig(), aOwner.getEmpIdent());
	}

	@Override
	IHRDateRange getNewRoutePointManagerDateRange() {
		return ((HTRTravelBO)this.owner).getNewItemDate().toOneDayRange();
	}

	@Override
	boolean hasDepartureArrivalLocation() {
		return this.company_config.getHasDepartureArrivalTravel();
	}

	@Override
	boolean canChangeDepartureArrivalLocation() {
		return this.company_config.getHasEditableDepartureArrivalTravel();
	}

	@Override
	String getHeaderNotes() {
		// There are no header notes for a travel, so the setter below discards its input.
		return null;
	}


	@Override
	void setHeaderNotes(String notes) {
	}


	@Override
	public HTRRoutePointDaoContainer factoryRoute(int nr) {
		HTRTravelRoute r = new HTRTravelRoute();
		r.emptyValues();
		r.CreateLocalDraft(new errorInfo());
		r.SetKeyForParent(((HTRTravelBO)this.owner).head);
		r.setRouteNr(nr);
		return r;
	}


	@Override
	void MarkDataChanged() {
		((HTRTravelBO)this.owner).MarkDataChanged();
	}


	@Override
	boolean SavePendingObjects(errorInfo errInfo) {
		return ((HTRTravelBO)this.owner).SavePendingObjects(errInfo);
	}


	@Override
	public boolean canChangeManager() {
		return ((HTRTravelBO)this.owner).allow_change_request();
	}


	@Override
	IHRDateRange getEdgePointsAllowedDates(IHTRRoutePointUI point) {
		// The point is ignored; every edge point gets the same boundary.
		return ((HTRTravelBO)this.owner).getNewTravelBoundary();
	}


	@Override
	boolean canPointChange(HTRRoutePoint item) {
		return this.canChangeManager();
	}


	@Override
	boolean canPointChangeDate(HTRRoutePoint item) {
		return this.canPointChange(item);
	}


	@Override
	boolean hasPointTime(HTRRoutePoint item) {
		// Only departure and arrival points carry a time; intermediate points do not.
		return !item.isIntermediate();
	}


	@Override
	boolean hasPointNonZeroTime(HTRRoutePoint item) {
		return this.hasPointTime(item) && this.company_config.getPlanningTimesEnableCheck();
	}


	@Override
	boolean canPointChangeTime(HTRRoutePoint item) {
		// Times are locked whenever the company requires planning times to be zero.
		return this.canPointChange(item) && !this.company_config.getPlanningTimesMandatoryZero();
	}


	@Override
	boolean hasPointNotes(HTRRoutePoint item) {
		return item.isIntermediate() && this.company_config.getHasDestinationNotes();
	}


	@Override
	boolean hasPointMandatoryNotes(HTRRoutePoint item) {
		// Notes become mandatory either through the company switch or through the chosen reason's
		// own flag; without a reason only the switch counts.
		return this.hasPointNotes(item) && (
				this.company_config.getHasMandatoryDestinationNotes() ||
				item.getReason() != null && ((HRReasonHTR)item.getReason()).getHasMandatoryNotes()
				);
	}
	

	@Override
	protected List<IHRReasonHTR> doListAllowedReasons(IHRDate refDate, errorInfo errInfo) {
		return this.config != null && this.employee != null ? 
				this.config.doListAllowedReasons(this.employee, refDate, ((HTRTravelBO)this.owner).head.getHTRContractualTreatmentIdent(), errInfo) :
				new ArrayList<>() ;
	}

	@Override
	boolean hasHeaderNotes() {
		return false;
	}


	@Override
	public boolean canGenerateRouteRefunds() {
		return false;
	}


	@Override
	public void doGenerateRouteRefunds(errorInfo errInfo) {
	}

}
