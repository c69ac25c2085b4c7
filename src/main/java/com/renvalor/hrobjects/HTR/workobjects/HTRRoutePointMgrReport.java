/*
 * Adapts the shared route-point manager to an expense report by forwarding most state, saving and
 * permission questions to the owning report or to the object above it, and by reading feature
 * switches from company configuration. Its own logic is a month-fit check in validate, which runs
 * after the base checks, and edit rules that can lock points whose origin is "TRF" or "CRM". New
 * routes are created here as local drafts keyed to the report header.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrobjects.HTR.HREmployeeHistoryHTR;
import com.renvalor.hrobjects.HTR.HTRReportTravelRoute;
import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.List;

class HTRRoutePointMgrReport extends HTRRoutePointMgr {

	HTRRoutePointMgrReport(HTRReportTravel aOwner) {
		super(aOwner, aOwner.getConfig(), aOwner.getEmpIdent());
	}


	// Besides the base checks, verifies that departure and arrival months fit the expense report's reference month
	@Override
	public boolean validate(Context ctx, errorInfo errInfo) {
		// The month checks run only when the base validation passed, so at most one error is added
		// per call.
		boolean res = super.validate(ctx, errInfo);
		if (res) {
			HTRReportTravel report = (HTRReportTravel) this.owner;
			HREmployeeHistoryHTR hrEmployeeHistoryHTR = this.config.getEmployeeHistoryHTR(
					employee, 
					report.getHistoryDate()
					);
			boolean isPrevious = this.company_config.getHasPreviousMonthsTravelExpense();
			// With no employee history record both overlap flags read false, which leaves only the
			// first rule reachable.
			boolean is_monthoverlapend = hrEmployeeHistoryHTR != null && hrEmployeeHistoryHTR.getMonthOverlapOnEnd();
			boolean is_allowmonthoverlap = hrEmployeeHistoryHTR != null && hrEmployeeHistoryHTR.getAllowMonthOverlap();
			IHRYearMonth summaryYearMonth = report.owner.getSummary().getReferenceMonth();
			IHRYearMonth departDateYearMonth = this.depart_point.getDate().getYearMonth();
			IHRYearMonth arrivalDateYearMonth = this.arrival_point.getDate().getYearMonth();
			int error_message = 0;
			// The four rules use mutually exclusive flag combinations, so at most one can fire;
			// other combinations add no month check. Here, when departure falls outside reference
			// month M, arrival must share the departure month.
			if (isPrevious && !is_monthoverlapend && !is_allowmonthoverlap && 
						!departDateYearMonth.isSameYearMonth(summaryYearMonth) && 
						!arrivalDateYearMonth.isSameYearMonth(departDateYearMonth)
					) {
				res = false;
				error_message = R.string.htr_route_arrival_date_must_have_same_year_month_of_depart_date;
			}
			// With previous months disallowed but both overlap flags set, a route with neither end
			// in month M is rejected.
			if (!isPrevious && is_monthoverlapend && is_allowmonthoverlap && 
						!departDateYearMonth.isSameYearMonth(summaryYearMonth) && 
						!arrivalDateYearMonth.isSameYearMonth(summaryYearMonth)
					) {
				res = false;
				error_message = R.string.htr_route_arrival_date_must_have_same_year_month_of_expense_report;
			}
			// Arrival may fall in month M or in the month after it, which is derived by taking the
			// last day of M plus one month. For reference month M, departure in M-1 with arrival
			// in M-1 fails, while arrival in M+1 passes.
			if (isPrevious && !is_monthoverlapend && is_allowmonthoverlap && 
						!departDateYearMonth.isSameYearMonth(summaryYearMonth) && 
						!arrivalDateYearMonth.isSameYearMonth(summaryYearMonth) && 
						!arrivalDateYearMonth.isSameYearMonth(summaryYearMonth.getMonthRange().getEndDate().addMonths(1).getYearMonth())
					) {
				res = false;
				error_message = R.string.htr_route_arrival_date_must_have_same_year_next_month_of_expense_report;
			}
			// Compares the first days of the months: this matches only when departure lies exactly
			// two months before M, and such a route must then arrive in its departure month.
			if (isPrevious && is_monthoverlapend && is_allowmonthoverlap && 
						departDateYearMonth.getFirstDayOfMonth().addMonths(2).toMonthRange().getStartDate().isSameDate(summaryYearMonth.getFirstDayOfMonth().toMonthRange().getStartDate()) && 
						!arrivalDateYearMonth.isSameYearMonth(departDateYearMonth) 
					) {
				res = false;
				error_message = R.string.htr_route_arrival_date_must_have_same_year_month_of_depart_date;
			}
			if (!res) {
				// A single validation error with tag 308 carries whichever message the matching
				// rule chose.
				errorItem err = new errorItem();
				err.setTag(308);
				err.setErrorType(IErrorItem.errorType.Validation);
				err.setNativeErrorMessageId(error_message);
				errInfo.addError(err);
			}
		}
		return res;
	}

	@Override
	public boolean canGenerateRouteRefunds() {
		return ((HTRReportTravel)this.owner).canGenerateRouteRefunds();
	}


	@Override
	public void doGenerateRouteRefunds(errorInfo errInfo) {
		((HTRReportTravel)this.owner).doGenerateRouteRefunds(errInfo);
	}


	@Override
	IHRDateRange getNewRoutePointManagerDateRange() {
		return ((HTRReportTravel)this.owner).getNewItemDate().toOneDayRange();
	}

	@Override
	boolean hasDepartureArrivalLocation() {
		return this.company_config.getHasDepartureArrivalExpense();
	}

	@Override
	boolean canChangeDepartureArrivalLocation() {
		return this.company_config.getHasEditableDepartureArrivalExpense();
	}


	@Override
	String getHeaderNotes() {
		return ((HTRReportTravel)this.owner).head.getNotes();
	}


	@Override
	void setHeaderNotes(String notes) {
		((HTRReportTravel)this.owner).head.setNotes(notes);

	}


	@Override
	public HTRRoutePointDaoContainer factoryRoute(int nr) {
		HTRReportTravelRoute r = new HTRReportTravelRoute();
		r.emptyValues();
		r.CreateLocalDraft(new errorInfo());
		r.SetKeyForParent(((HTRReportTravel)this.owner).head);
		r.setReportTravelRouteNr(nr);
		return r;
	}


	@Override
	public void MarkDataChanged() {
		((HTRReportTravel)this.owner).MarkDataChanged();
	}


	@Override
	boolean SavePendingObjects(errorInfo errInfo) {
		// Saving is delegated two levels up, to the report's own owner, not to the report.
		return ((HTRReportTravel)this.owner).owner.SavePendingObjects(errInfo);
	}


	@Override
	public boolean canChangeManager() {
		return ((HTRReportTravel)this.owner).owner.allow_change_request();
	}


	@Override
	IHRDateRange getEdgePointsAllowedDates(IHTRRoutePointUI point) {
		// Unlike the travel manager, this passes the point on, so the boundary can depend on which
		// point is asked about.
		return ((HTRReportTravel)this.owner).owner.getNewTravelBoundary(point);
	}


	@Override
	boolean canPointChange(HTRRoutePoint item) {
		// Points imported with origin "TRF" stay editable only if the company allows changing
		// imported travel routes.
		return this.canChangeManager() && (
				!StringUtilities.Equal(item.origin, "TRF") || 
				this.company_config.getCanChangeRouteImportedTravel());
	}


	@Override
	boolean canPointChangeDate(HTRRoutePoint item) {
		// Each origin has its own switch: "TRF" points need the imported-travel date switch and
		// "CRM" points need the CRM switch; points of any other origin depend only on
		// canChangeManager.
		return this.canChangeManager() && (
				!StringUtilities.Equal(item.origin, "TRF") || 
				this.company_config.getCanChangeDateRangeImportedTravel()) && 
				(
				!StringUtilities.Equal(item.origin, "CRM") || 
				this.company_config.getCanChangeDateRangeCrmImportedTravel()) ;
	}


	@Override
	boolean hasPointTime(HTRRoutePoint item) {
		return this.company_config.getHasTimeRangeExpense();
	}


	@Override
	boolean hasPointNonZeroTime(HTRRoutePoint item) {
		// A non-zero time is required only when times are shown and the company also makes them
		// mandatory.
		return this.hasPointTime(item) && this.company_config.getHasMandatoryTimeRangeExpense();
	}


	@Override
	boolean canPointChangeTime(HTRRoutePoint item) {
		// Time edits follow the same origin rules as date edits.
		return this.canChangeManager() && (
				!StringUtilities.Equal(item.origin, "TRF") || 
				this.company_config.getCanChangeDateRangeImportedTravel()) && 
				(
				!StringUtilities.Equal(item.origin, "CRM") || 
				this.company_config.getCanChangeDateRangeCrmImportedTravel()) ;
	}


	@Override
	boolean hasPointNotes(HTRRoutePoint item) {
		// Notes availability comes from the report reached through the point's owner chain, not
		// from this manager's owner.
		return ((HTRReportTravel)item.owner.owner).hasNotes();
	}


	@Override
	boolean hasPointMandatoryNotes(HTRRoutePoint item) {
		return false;
	}
	
	@Override
	protected List<IHRReasonHTR> doListAllowedReasons(IHRDate refDate, errorInfo errInfo) {
		// Returns an empty list, with nothing added to errInfo, when configuration or employee is
		// missing.
		return this.config != null && this.employee != null ? 
				this.config.doListAllowedReasons(this.employee, refDate, ((HTRReportTravel)this.owner).head.getHTRContractualTreatmentIdent(), errInfo) :
				new ArrayList<>() ;
	}

	@Override
	boolean hasHeaderNotes() {
		return true;
	}

}
