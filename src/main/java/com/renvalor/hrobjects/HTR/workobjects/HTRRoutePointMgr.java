/*
 * Turns the owner's list of legs into route points and edits that list: it sorts the list by order
 * number, adds a stop by splitting the last leg, and removes a stop by merging two legs. After
 * each edit the owner's list changes first, and doLoadData then rebuilds every point from it.
 * Saving writes every leg and then hands the owner's own data to the subclass through
 * MarkDataChanged and SavePendingObjects. Deleting and error lookups also work leg by leg.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.datetime.HRDateTimeRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrinterfaces.IHRCustomerOffice;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HRCustomerOffice;
import com.renvalor.hrobjects.HTR.HRCompanyConfigHTR;
import com.renvalor.hrobjects.HTR.HREmployeeHistoryHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HRReasonHTR;
import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The points of a travel's route over its legs: the departure of the first leg, the arrival of
 * the last one, and between them one intermediate point where a leg ends and the next starts.
 * The owner's kind of travel answers the rules through the abstract members.
 */
abstract class HTRRoutePointMgr implements IHTRRoutePointMgr {

	final IHTRRoutePointContainerProvider owner;
	final HRModuleConfigHTR config;
	final IHREmpIdent employee;
	final HRCompanyConfigHTR company_config;

	/**
	 * doLoadData sets these together. Both edge points are null exactly when there are no legs,
	 * and intermediate_points holds one point for each pair of consecutive legs.
	 */
	HTRRoutePoint depart_point;
	HTRRoutePoint arrival_point;
	List<HTRRoutePointIntermediate> intermediate_points;

	/**
	 * The getters below cast these to the concrete classes, so only those classes or null can be
	 * kept here.
	 */
	IHRReasonHTR default_reason;
	IHRCustomerOffice default_customer;

	HTRRoutePointMgr(IHTRRoutePointContainerProvider owner, HRModuleConfigHTR config, IHREmpIdent employee) {
		this.owner = owner;
		this.config = config;
		this.employee = employee;
		// Null when config or employee is missing; otherwise the configuration of the employee's
		// company.
		this.company_config = config != null && employee != null ? config.getCompanyConfig(employee.getCompanyId()) : null;
	}

	abstract IHRDateRange getNewRoutePointManagerDateRange();
	abstract boolean hasDepartureArrivalLocation();
	abstract boolean canChangeDepartureArrivalLocation();
	abstract boolean hasHeaderNotes();
	abstract String getHeaderNotes();
	abstract void setHeaderNotes(String notes);
	public abstract HTRRoutePointDaoContainer factoryRoute(int nr);
	abstract void MarkDataChanged();
	abstract boolean SavePendingObjects(errorInfo errInfo);
	abstract IHRDateRange getEdgePointsAllowedDates(IHTRRoutePointUI point);
	abstract boolean canPointChange(HTRRoutePoint item);
	abstract boolean canPointChangeDate(HTRRoutePoint item);
	abstract boolean hasPointTime(HTRRoutePoint item);
	abstract boolean hasPointNonZeroTime(HTRRoutePoint item);
	abstract boolean canPointChangeTime(HTRRoutePoint item);
	abstract boolean hasPointNotes(HTRRoutePoint item);
	abstract boolean hasPointMandatoryNotes(HTRRoutePoint item);
	protected abstract List<IHRReasonHTR> doListAllowedReasons(IHRDate refDate, errorInfo errInfo);

	/** A new travel's route: out to one destination and back, on the new route's days, from and to the employee's default place (home or branch office). */
	void initNew(errorInfo errInfo) {
		// Legs are created only when the owner has none, so calling this on a loaded travel just
		// rebuilds its points.
		List<HTRRoutePointDaoContainer> routes = owner.getRoutesList();
		if (routes.isEmpty()) {
			IHRDateRange range = getNewRoutePointManagerDateRange();
			HTRRoutePointDaoContainer out = factoryRoute(1);
			HTRRoutePointDaoContainer back = factoryRoute(2);
			out.setOrderNr(1);
			back.setOrderNr(2);
			out.setDepartDate(range.getStartDate());
			out.setArrivalDate(range.getStartDate());
			back.setDepartDate(range.getEndDate());
			back.setArrivalDate(range.getEndDate());
			// The default place is filled only when this kind of travel has departure and arrival
			// locations and the employee's history names home or branch office. With a home
			// default, the out leg departs from the home country and city and the back leg returns
			// there.
			HREmployeeHistoryHTR history = hasDepartureArrivalLocation() ? config.getEmployeeHistoryHTR(employee, range.getStartDate()) : null;
			if (history != null && history.getDefaultDepartureLocation() != HREmployeeHistoryHTR.DefaultDepartureLocation.LocationOther) {
				boolean home = history.getDefaultDepartureLocation() == HREmployeeHistoryHTR.DefaultDepartureLocation.LocationHome;
				out.setDepartCountryId(home ? history.getHomeAddressCountryId() : history.getBranchOfficeCountryId());
				out.setDepartCityId(home ? history.getHomeAddressCityId() : history.getBranchOfficeCityId());
				back.setArrivalCountryId(out.getDepartCountryId());
				back.setArrivalCityId(out.getDepartCityId());
			}
			routes.add(out);
			routes.add(back);
		}
		// Also runs for a list that already had legs.
		doLoadData(errInfo);
	}

	/** Builds the points from the owner's legs, in their order. */
	void doLoadData(errorInfo errInfo) {
		List<HTRRoutePointDaoContainer> routes = owner.getRoutesList();
		// Sorts the owner's own list in place, so the code below and doAddIntermediatePoint can
		// take index 0 and the last index as the first and last legs.
		Collections.sort(routes, Comparator.comparingInt(HTRRoutePointDaoContainer::getOrderNr));
		intermediate_points = new ArrayList<>();
		if (routes.isEmpty()) {
			depart_point = arrival_point = null;
			return;
		}
		// With three legs, the departure sits before leg 1, the intermediates join legs 1 and 2
		// and legs 2 and 3, and the arrival sits after leg 3.
		depart_point = new HTRRoutePoint(this, null, routes.get(0));
		for (int i = 1; i < routes.size(); i++)
			intermediate_points.add(new HTRRoutePointIntermediate(this, routes.get(i - 1), routes.get(i)));
		arrival_point = new HTRRoutePoint(this, routes.get(routes.size() - 1), null);
		// Reached only when there are legs; an empty route never notifies the owner.
		owner.updateRoutePointContainerProvider(getDestinationPoint());
	}

	/** Deletes every leg of the route. */
	void doDelete(errorInfo errInfo) {
		List<HTRRoutePointDaoContainer> routes = owner.getRoutesList();
		// Iterates a copy so legs can be removed from the owner's list meanwhile. The first failed
		// deletion stops the loop and leaves that leg and the later ones in the list; the points
		// are not rebuilt here.
		for (HTRRoutePointDaoContainer route : new ArrayList<>(routes)) {
			if (!HTRRowDeleter.doDelete(route, errInfo))
				return;
			routes.remove(route);
		}
	}

	/** From the departure to the arrival, with their times; null without legs. */
	IHRDateTimeRange CalculateRange() {
		// The arrival point is non-null whenever the departure is, because doLoadData sets both or
		// neither.
		return depart_point == null ? null : new HRDateTimeRange(depart_point.getMapPointDateTime(), arrival_point.getMapPointDateTime());
	}

	/** Where the travel goes: its first intermediate point, or the arrival when it has none. */
	HTRRoutePoint getDestinationPoint() {
		// A single-leg route has no intermediate point, so its destination is the arrival.
		return intermediate_points != null && !intermediate_points.isEmpty() ? intermediate_points.get(0) : arrival_point;
	}

	HRReasonHTR getDefaultReason() {
		return (HRReasonHTR) default_reason;
	}

	HRCustomerOffice getDefaultCustomerOffice() {
		return (HRCustomerOffice) default_customer;
	}

	@Override
	public void doSave(errorInfo outError) {
		// Each leg is flagged as updated and written on its own. The first failure returns before
		// the owner's data is marked or saved.
		for (HTRRoutePointDaoContainer route : owner.getRoutesList()) {
			route.setLocalStatusUpdate();
			if (!route.doReplace(outError))
				return;
		}
		MarkDataChanged();
		SavePendingObjects(outError);
	}

	@Override
	public boolean canAddIntermediatePoint() {
		// The departure exists only when there is at least one leg, which doAddIntermediatePoint
		// needs.
		return canChangeManager() && depart_point != null;
	}

	@Override
	public boolean canDeleteIntermediatePoint(IHTRRoutePointUI point) {
		// Needs more than one intermediate point, so the route always keeps a destination.
		return canChangeManager() && point.isIntermediate() && intermediate_points.size() > 1;
	}

	@Override
	public IHTRRoutePointUI getDepartPoint() {
		return depart_point;
	}

	@Override
	public List<? extends IHTRRoutePointUI> getIntermediatePoints() {
		return intermediate_points;
	}

	@Override
	public IHTRRoutePointUI getArrivalPoint() {
		return arrival_point;
	}

	/** Splits the last leg: it ends at the new point, and a new leg goes from there to the arrival. */
	@Override
	public IHTRRoutePointUI doAddIntermediatePoint(errorInfo outError) {
		// Needs at least one leg; canAddIntermediatePoint checks this.
		List<HTRRoutePointDaoContainer> routes = owner.getRoutesList();
		HTRRoutePointDaoContainer last = routes.get(routes.size() - 1);
		// Example: leg 2 arrives home on day D. New leg 3 departs on D and arrives home on D with
		// leg 2's arrival time and place, and leg 2's arrival becomes the new stop.
		HTRRoutePointDaoContainer leg = factoryRoute(last.getOrderNr() + 1);
		leg.setOrderNr(last.getOrderNr() + 1);
		leg.setDepartDate(last.getArrivalDate());
		leg.setArrivalDate(last.getArrivalDate());
		leg.setArrivalTime(last.getArrivalTime());
		leg.setArrivalCountryId(last.getArrivalCountryId());
		leg.setArrivalCityId(last.getArrivalCityId());
		leg.setArrivalCustomerCompanyId(last.getArrivalCustomerCompanyId());
		leg.setArrivalCustomerId(last.getArrivalCustomerId());
		leg.setArrivalOfficeId(last.getArrivalOfficeId());
		// A point over the old last leg and the new leg is built only to clear the new stop's
		// country and customer office; the new leg keeps the copied arrival place.
		HTRRoutePoint point = new HTRRoutePoint(this, last, leg);
		point.setCountryId("");
		point.setCustomerOffice(null);
		routes.add(leg);
		doLoadData(outError);
		// After sorting, the new leg has the highest order number, so the last intermediate point
		// is the one between it and the old last leg.
		return intermediate_points.get(intermediate_points.size() - 1);
	}

	/** Joins the point's two legs into one: the leg before it goes on to where the next one ended. */
	@Override
	public boolean deleteIntermediatePoint(IHTRRoutePointUI point) {
		if (!canDeleteIntermediatePoint(point))
			return false;
		// The point must come from this manager, because its two legs are read directly.
		HTRRoutePoint item = (HTRRoutePoint) point;
		HTRRoutePointDaoContainer before = item.before, after = item.after;
		errorInfo errInfo = new errorInfo();
		// The following leg's row is deleted first, so a failure leaves both legs unchanged. The
		// error stays in the local errorInfo, and the caller sees only false.
		if (!HTRRowDeleter.doDelete(after, errInfo))
			return false;
		// Example: legs A→B, B→C and C→A. Deleting stop B turns the first leg into A→C, taking the
		// second leg's arrival date, time and place, and the third leg stays.
		before.setArrivalDate(after.getArrivalDate());
		before.setArrivalTime(after.getArrivalTime());
		before.setArrivalCountryId(after.getArrivalCountryId());
		before.setArrivalCityId(after.getArrivalCityId());
		before.setArrivalCustomerCompanyId(after.getArrivalCustomerCompanyId());
		before.setArrivalCustomerId(after.getArrivalCustomerId());
		before.setArrivalOfficeId(after.getArrivalOfficeId());
		owner.getRoutesList().remove(after);
		doLoadData(errInfo);
		return true;
	}

	/** Each point is valid, and each one comes no earlier than the one before it. */
	@Override
	public boolean validate(Context context, errorInfo errorForUser) {
		// Needs loaded points; the departure and arrival are both added around the intermediates.
		List<HTRRoutePoint> points = new ArrayList<>();
		points.add(depart_point);
		points.addAll(intermediate_points);
		points.add(arrival_point);
		boolean res = true;
		for (HTRRoutePoint point : points)
			res = point.validate(context, errorForUser) && res;
		// The order check runs only when every point is valid, and it stops at the first point
		// earlier than the one before it, so at most one order error is added.
		for (int i = 1; res && i < points.size(); i++) {
			if (points.get(i).getMapPointDateTime().before(points.get(i - 1).getMapPointDateTime())) {
				errorItem err = new errorItem();
				err.setTag(308);
				err.setErrorType(IErrorItem.errorType.Validation);
				err.setNativeErrorMessageId(R.string.htr_route_point_before_previous);
				err.setErrorSource(points.get(i).getPointType());
				errorForUser.addError(err);
				res = false;
			}
		}
		return res;
	}

	@Override
	public boolean hasOwnErrors() {
		// The manager has no row of its own; the errors belong to its legs.
		return false;
	}

	@Override
	public IHRDbBidirectionalSE getOwnError() {
		return null;
	}

	@Override
	public boolean hasUnderlyingErrors() {
		return !getAllErrors().isEmpty();
	}

	@Override
	public List<IHRDbBidirectionalSE> getAllErrors() {
		List<IHRDbBidirectionalSE> errors = new ArrayList<>();
		for (HTRRoutePointDaoContainer route : owner.getRoutesList()) {
			// Each leg is read with its own throwaway errorInfo, so a failed read just leaves that
			// leg out.
			IHRDbBidirectionalSE error = route.getErrorDao(new errorInfo());
			if (error != null)
				errors.add(error);
		}
		return errors;
	}
}
