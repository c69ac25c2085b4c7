/*
 * Presents one point of a travel's route on top of the two legs that meet there, and keeps both
 * legs in step. Getters read the leg that starts at the point, or the leg that ends there when the
 * point is the arrival. Setters write the arrival side of the ending leg and the departure side of
 * the starting leg, so an intermediate point reads the same value from either leg.
 * HTRRoutePointMgr decides what may be edited, the allowed dates, the time and notes rules, and
 * which point is the destination. Reasons and customer offices are not cached: each read looks
 * them up again by primary key.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrinterfaces.IHRCustomerOffice;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.HRCountryCityHelper;
import com.renvalor.hrobjects.HRCustomerOffice;
import com.renvalor.hrobjects.HTR.HRReasonHTR;
import com.renvalor.hrobjects.HTR.HTRReportTravelRoute;
import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A point of a travel's route: where the leg before it ends and the leg after it starts (the
 * departure has no leg before, the arrival none after). Its values are kept on both legs; its
 * reason, notes and server errors on the leg that ends at it.
 */
public class HTRRoutePoint implements IHTRRoutePointUI {

	/**
	 * Supplies the editing rules and the departure, arrival and destination points that this point
	 * is compared against.
	 */
	final HTRRoutePointMgr owner;
	/**
	 * The leg that ends here; it is null only for the departure. At least one of before and after
	 * must be non-null, because getters fall back to before without checking it.
	 */
	final HTRRoutePointDaoContainer before;
	/**
	 * The leg that starts here; it is null only for the arrival.
	 */
	final HTRRoutePointDaoContainer after;
	/** Where the leg comes from ("TRF" a travel request, "CRM" the customer relations), "" when entered. */
	final String origin;
	/**
	 * Not stored on either leg: it is derived at construction, then changed by setAddressBehaviour
	 * and by setCustomerOffice with a non-null office. Clearing the office does not reset it.
	 */
	int address_behaviour;

	HTRRoutePoint(HTRRoutePointMgr owner, HTRRoutePointDaoContainer before, HTRRoutePointDaoContainer after) {
		this.owner = owner;
		this.before = before;
		this.after = after;
		// Prefers the starting leg, like the getters do. Only an HTRReportTravelRoute leg carries
		// an origin; any other kind of leg gives "".
		HTRRoutePointDaoContainer leg = after != null ? after : before;
		this.origin = leg instanceof HTRReportTravelRoute ? ((HTRReportTravelRoute) leg).getOrigin() : "";
		// Has to run after before and after are assigned, because getCustomerOffice reads them and
		// looks the office up.
		this.address_behaviour = getCustomerOffice() != null ? CUSTOMER_OFFICE : OTHER_LOCATION;
	}

	@Override
	public boolean canChange() {
		return owner.canPointChange(this);
	}

	@Override
	public boolean canDeleteThis() {
		return owner.canDeleteIntermediatePoint(this);
	}

	@Override
	public boolean canChangeDate() {
		return owner.canPointChangeDate(this);
	}

	@Override
	public IHRDate getDate() {
		// For an intermediate point both legs hold the same date, because setDate writes both of
		// them.
		return after != null ? after.getDepartDate() : before.getArrivalDate();
	}

	@Override
	public void setDate(IHRDate date) {
		// Writing only one leg would leave the ending leg's arrival and the starting leg's
		// departure disagreeing.
		if (before != null)
			before.setArrivalDate(date);
		if (after != null)
			after.setDepartDate(date);
	}

	/** The departure and the arrival within the owner's bounds, a point between them within their days. */
	@Override
	public IHRDateRange getAllowedDates() {
		// The departure and arrival points' current dates bound an intermediate point, so moving
		// an edge point changes what its intermediate points may take.
		return isIntermediate() ?
				new HRDateRange(owner.depart_point.getDate(), owner.arrival_point.getDate()) :
				owner.getEdgePointsAllowedDates(this);
	}

	@Override
	public boolean canChangeTime() {
		return owner.canPointChangeTime(this);
	}

	@Override
	public IHRSpecializedTime getTime() {
		return after != null ? after.getDepartTime() : before.getArrivalTime();
	}

	@Override
	public void setTime(IHRSpecializedTime time) {
		if (before != null)
			before.setArrivalTime(time);
		if (after != null)
			after.setDepartTime(time);
	}

	@Override
	public boolean hasNonZeroTime() {
		return owner.hasPointNonZeroTime(this);
	}

	@Override
	public boolean hasTime() {
		return owner.hasPointTime(this);
	}

	/** Each destination has a reason: the points between departure and arrival, or the arrival when there is none. */
	@Override
	public boolean hasReason() {
		// Compares by identity with the owner's destination point, not by value.
		return isIntermediate() || this == owner.getDestinationPoint();
	}

	@Override
	public boolean hasNotes() {
		return owner.hasPointNotes(this);
	}

	@Override
	public IHRReasonHTR getReason() {
		// The reason lives on the ending leg, so the departure has none. An empty reason id counts
		// as no reason.
		if (before == null || StringUtilities.isEmpty(before.getReasonId()))
			return null;
		HRReasonHTR reason = new HRReasonHTR();
		reason.emptyValues();
		reason.setCompanyId(before.getReasonCompanyId());
		reason.setSelectionTag(before.getReasonSelectionTag());
		reason.setModuleId(before.getReasonModuleId());
		reason.setProcessId(before.getReasonProcessId());
		reason.setReasonId(before.getReasonId());
		// The lookup's errors go into a throwaway errorInfo, so a reason that is not found reads
		// as null and validate reports it as missing.
		return reason.getByPrimaryKey(new errorInfo()) ? reason : null;
	}

	@Override
	public void setReason(IHRReasonHTR reason) {
		// Expects a leg ending here, i.e. not the departure. A null reason clears all five key
		// parts to "".
		before.setReasonCompanyId(reason != null ? reason.getIdent().getCompanyId() : "");
		before.setReasonSelectionTag(reason != null ? reason.getIdent().getSelectionTag() : "");
		before.setReasonModuleId(reason != null ? reason.getIdent().getModuleId() : "");
		before.setReasonProcessId(reason != null ? reason.getIdent().getProcessId() : "");
		before.setReasonId(reason != null ? reason.getIdent().getReasonId() : "");
		// Only the destination's reason and office are passed on to the provider above the
		// manager.
		if (this == owner.getDestinationPoint())
			owner.owner.updateRoutePointContainerProvider(this);
	}

	@Override
	public List<IHRReasonHTR> doListAllowedReasons(errorInfo error) {
		// The choice of reasons depends on this point's date.
		return owner.doListAllowedReasons(getDate(), error);
	}

	@Override
	public boolean hasMandatoryReason() {
		return hasReason();
	}

	/** The owner's header notes where it keeps them, else the notes of the leg that ends here. */
	@Override
	public String getNotes() {
		// Header notes take precedence. Without them, the departure has no ending leg and shows
		// "".
		return owner.hasHeaderNotes() ? owner.getHeaderNotes() : before != null ? before.getNotes() : "";
	}

	@Override
	public void setNotes(String sNotes) {
		if (owner.hasHeaderNotes())
			owner.setHeaderNotes(sNotes);
		else if (before != null)
			before.setNotes(sNotes);
	}

	@Override
	public String getPointType() {
		// Derived from which legs exist. validate uses it as the error source.
		return before == null ? DEPARTURE_POINT_TYPE : after == null ? ARRIVAL_POINT_TYPE : INTERMEDIATE_POINT_TYPE;
	}

	@Override
	public boolean hasMandatoryNotes() {
		return owner.hasPointMandatoryNotes(this);
	}

	@Override
	public boolean hasCountry() {
		// Edge points offer a place only when the owner allows a departure and arrival location.
		// City and customer office follow the same rule (see hasCity and hasCustomerOffice).
		return isIntermediate() || owner.hasDepartureArrivalLocation();
	}

	@Override
	public boolean canChangeCountry() {
		// A place can be edited only if the whole point can change and, for an edge point, the
		// owner lets the location change.
		return canChange() && (isIntermediate() || owner.canChangeDepartureArrivalLocation());
	}

	@Override
	public boolean hasCity() {
		return hasCountry();
	}

	@Override
	public boolean canChangeCity() {
		return canChangeCountry();
	}

	@Override
	public boolean hasCustomerOffice() {
		return hasCountry();
	}

	@Override
	public boolean canChangeCustomerOffice() {
		return canChangeCountry();
	}

	@Override
	public IHRCustomerOffice getCustomerOffice() {
		// The office ids come from the departure side of the starting leg, or from the arrival
		// side of the ending leg for the arrival. An empty office id returns null without a
		// lookup.
		HTRRoutePointDaoContainer leg = after != null ? after : before;
		String office_id = after != null ? leg.getDepartOfficeId() : leg.getArrivalOfficeId();
		if (StringUtilities.isEmpty(office_id))
			return null;
		HRCustomerOffice office = new HRCustomerOffice();
		office.emptyValues();
		office.setCompanyId(after != null ? leg.getDepartCustomerCompanyId() : leg.getArrivalCustomerCompanyId());
		office.setCustomerId(after != null ? leg.getDepartCustomerId() : leg.getArrivalCustomerId());
		office.setOfficeId(office_id);
		// A failed lookup reads as no office, so the constructor then picks OTHER_LOCATION.
		return office.getByPrimaryKey(new errorInfo()) ? office : null;
	}

	/** The office, and its country and city as the point's place. */
	@Override
	public void setCustomerOffice(IHRCustomerOffice customerOffice) {
		// A null office clears the three ids to "" on both legs, but keeps the country, the city
		// and address_behaviour.
		String company_id = customerOffice != null ? customerOffice.getIdent().getCustomerId().getCompanyId() : "";
		String customer_id = customerOffice != null ? customerOffice.getIdent().getCustomerId().getCustomerId() : "";
		String office_id = customerOffice != null ? customerOffice.getIdent().getOfficeId() : "";
		if (before != null) {
			before.setArrivalCustomerCompanyId(company_id);
			before.setArrivalCustomerId(customer_id);
			before.setArrivalOfficeId(office_id);
		}
		if (after != null) {
			after.setDepartCustomerCompanyId(company_id);
			after.setDepartCustomerId(customer_id);
			after.setDepartOfficeId(office_id);
		}
		if (customerOffice != null) {
			// The country must be set before the city, because setCountryId clears the city. In
			// the other order the office's city would be lost.
			setCountryId(customerOffice.getCountryId());
			setCityId(customerOffice.getCityId());
			address_behaviour = CUSTOMER_OFFICE;
		}
		if (this == owner.getDestinationPoint())
			owner.owner.updateRoutePointContainerProvider(this);
	}

	@Override
	public List<IHRCustomerOffice> doListCustomerOffices(errorInfo error) {
		// Lists the offices of the employee's company that are valid on the point's date.
		return HRCustomerOffice.listHTR(owner.employee.getCompanyId(), getDate(), error);
	}

	@Override
	public String getReasonDescription(Context ctx) {
		IHRReasonHTR reason = getReason();
		return reason != null ? reason.getItemViewTitle(ctx) : "";
	}

	@Override
	public String getPointSubtitle(Context ctx) {
		return getDate().toMediumString();
	}

	/** The customer office, else the city and country, else what kind of point it is. */
	@Override
	public String getPointTitle(Context ctx) {
		IHRCustomerOffice office = getCustomerOffice();
		if (office != null)
			return office.getItemViewTitle(ctx);
		// Country and city are loaded separately, and each is passed as null when it is not found.
		// The helper falls back to a label for the point's kind.
		HRCountry country = new HRCountry();
		country.emptyValues();
		country.setCountryId(getCountryId());
		HRCity city = new HRCity();
		city.emptyValues();
		city.setCountryId(getCountryId());
		city.setCityId(getCityId());
		return HRCountryCityHelper.getCityOrCountryDescription(ctx,
				city.getByPrimaryKey(new errorInfo()) ? city : null,
				country.getByPrimaryKey(new errorInfo()) ? country : null,
				ctx.getString(isDeparture() ? R.string.htr_ui_departure : isArrival() ? R.string.htr_ui_arrival : R.string.htr_route_destination));
	}

	@Override
	public boolean hasAddressBehaviourSelection() {
		// The selector appears only when the point is editable and there are two choices, which
		// happens when hasCustomerOffice holds.
		return canChangeCustomerOffice() && getAllowedAddressBehaviours().size() > 1;
	}

	@Override
	public List<Integer> getAllowedAddressBehaviours() {
		// Gives either [CUSTOMER_OFFICE, OTHER_LOCATION] or [OTHER_LOCATION]. OTHER_LOCATION is
		// last in both cases.
		List<Integer> result = new ArrayList<>();
		if (hasCustomerOffice())
			result.add(CUSTOMER_OFFICE);
		result.add(OTHER_LOCATION);
		return result;
	}

	@Override
	public int getAddressBehaviour() {
		return address_behaviour;
	}

	@Override
	public IAddressBehaviourItem getAddressBehaviourItem() {
		return new AddressBehaviourItem(address_behaviour);
	}

	@Override
	public List<IAddressBehaviourItem> listAllowedAddressBehaviourItems() {
		List<IAddressBehaviourItem> result = new ArrayList<>();
		for (int behaviour : getAllowedAddressBehaviours())
			result.add(new AddressBehaviourItem(behaviour));
		return result;
	}

	/** Another place than a customer's office leaves the office. */
	@Override
	public void setAddressBehaviour(int addressBehaviour) {
		// Choosing CUSTOMER_OFFICE does not pick an office. It only changes the behaviour, until
		// setCustomerOffice is called.
		if (addressBehaviour != CUSTOMER_OFFICE && getCustomerOffice() != null)
			setCustomerOffice(null);
		address_behaviour = addressBehaviour;
	}

	@Override
	public void setCityId(String city) {
		if (before != null)
			before.setArrivalCityId(city);
		if (after != null)
			after.setDepartCityId(city);
	}

	/** A new country leaves the city. */
	@Override
	public void setCountryId(String sCountryId) {
		if (before != null)
			before.setArrivalCountryId(sCountryId);
		if (after != null)
			after.setDepartCountryId(sCountryId);
		// Clears the city on both legs, through setCityId.
		setCityId("");
	}

	@Override
	public String getCountryId() {
		return after != null ? after.getDepartCountryId() : before.getArrivalCountryId();
	}

	@Override
	public String getCityId() {
		return after != null ? after.getDepartCityId() : before.getArrivalCityId();
	}

	@Override
	public boolean isDeparture() {
		return before == null;
	}

	@Override
	public boolean isArrival() {
		return after == null;
	}

	@Override
	public boolean isIntermediate() {
		return before != null && after != null;
	}

	/** The customer office's place; other places have none. */
	@Override
	public IGeoPoint getCoordinates() {
		IHRCustomerOffice office = getCustomerOffice();
		return office != null ? office.getGeoPoint() : null;
	}

	/**
	 * Coordinates come only from the customer office, so a value passed here is not kept.
	 */
	@Override
	public void setCoordinates(IGeoPoint coordinates) {
	}

	/** A destination's reason, the place and the notes where they are mandatory, and a time where it must not be zero. */
	@Override
	public boolean validate(Context context, errorInfo error) {
		// A message of 0 means every check passed. The checks run in order and only the first
		// failure is reported. For example, a destination with no reason and no country gets only
		// tag 303.
		int message = 0;
		int tag = 0;
		if (hasMandatoryReason() && getReason() == null) {
			message = R.string.htr_route_point_reason_mandatory;
			tag = 303;
		} else if (hasCountry() && StringUtilities.isEmpty(getCountryId())) {
			message = R.string.htr_route_point_place_mandatory;
			tag = 306;
		} else if (hasNotes() && hasMandatoryNotes() && StringUtilities.isEmpty(getNotes())) {
			message = R.string.htr_route_point_notes_mandatory;
			tag = 304;
		} else if (hasTime() && hasNonZeroTime() && (getTime() == null || getTime().isZero())) {
			message = R.string.htr_route_point_time_mandatory;
			tag = 309;
		}
		if (message == 0)
			return true;
		errorItem err = new errorItem();
		err.setTag(tag);
		err.setErrorType(IErrorItem.errorType.Validation);
		err.setNativeErrorMessageId(message);
		// The source names the point's kind, so callers can tell which point failed.
		err.setErrorSource(getPointType());
		error.addError(err);
		return false;
	}

	@Override
	public boolean isValidPoint() {
		// Valid only when a customer office is found and it returns a geo point.
		return getCoordinates() != null;
	}

	@Override
	public IGeoPoint getGeoPoint() {
		return getCoordinates();
	}

	@Override
	public boolean hasTimeCoordinate() {
		return hasTime();
	}

	@Override
	public IHRDateTime getMapPointDateTime() {
		// Without a time, the map uses the date alone.
		return getTime() != null ? getTime().getDateTime(getDate()) : getDate().toDateTime();
	}

	@Override
	public String getPOITitle(Context context) {
		return getPointTitle(context);
	}

	@Override
	public String getPOISubtitle(Context context) {
		return getPointSubtitle(context);
	}

	@Override
	public String getPOIFullAddress(Context context) {
		return getPointTitle(context);
	}

	@Override
	public boolean hasOwnErrors() {
		IHRDbBidirectionalSE error = getOwnError();
		return error != null && error.hasErrors();
	}

	/** The server's answer kept on the leg that ends here. */
	@Override
	public IHRDbBidirectionalSE getOwnError() {
		// The departure has no ending leg and so no error of its own. Lookup errors are discarded.
		return before != null ? before.getErrorDao(new errorInfo()) : null;
	}

	@Override
	public boolean hasUnderlyingErrors() {
		return false;
	}

	@Override
	public List<IHRDbBidirectionalSE> getAllErrors() {
		IHRDbBidirectionalSE error = getOwnError();
		// Holds at most one element, and is empty when there is no error row.
		return error != null ? Collections.singletonList(error) : new ArrayList<>();
	}

	/** An address behaviour as the point's editor offers it. */
	static class AddressBehaviourItem implements IAddressBehaviourItem {
		/**
		 * One of the CUSTOMER_OFFICE or OTHER_LOCATION values. Any other value is shown as another
		 * location.
		 */
		final int behaviour;

		AddressBehaviourItem(int behaviour) {
			this.behaviour = behaviour;
		}

		@Override
		public int getAddressBehaviour() {
			return behaviour;
		}

		@Override
		public String getItemViewTitle(Context context) {
			return context.getString(behaviour == CUSTOMER_OFFICE ? R.string.htr_route_customer_office : R.string.htr_route_other_location);
		}

		@Override
		public boolean hasItemViewSubtitle() {
			return false;
		}

		@Override
		public String getItemViewSubtitle(Context context) {
			return null;
		}

		@Override
		public boolean hasItemViewDescription() {
			return false;
		}

		@Override
		public String getItemViewDescription(Context context) {
			return null;
		}

		@Override
		public boolean equals(Object o) {
			// Equality and the hash depend only on the behaviour, so an item built by
			// getAddressBehaviourItem matches the same value in listAllowedAddressBehaviourItems.
			return o instanceof AddressBehaviourItem && ((AddressBehaviourItem) o).behaviour == behaviour;
		}

		@Override
		public int hashCode() {
			return behaviour;
		}
	}
}
