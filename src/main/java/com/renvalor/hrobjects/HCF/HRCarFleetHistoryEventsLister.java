/*
 * Gathers the car fleet history events a user may see, of several kinds, into one list of
 * IHRCarFleetHistoryEvent. getHistoryEvents checks the filter for each kind and, when it is
 * visible, calls list with a fresh DAO of that kind and that kind's date column; assignments are
 * queried twice. It then sorts the merged list by the filter's order mode. list builds one SQL
 * query around the DAO's table and binds its positional parameters in the same order the
 * placeholders were appended. It then reads each row into a DAO, adding car name, plate, and
 * optional service description and error flags. A single errorInfo is shared by every call: the
 * first failure stops the gathering, and the caller then gets an empty list.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HCF.IHRCarFleetHistoryEvent;
import com.renvalor.hrobjects.HRCarFleet;
import com.renvalor.hrobjects.HRCarType;
import com.renvalor.hrobjects.HRSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HRCarFleetHistoryEventsLister
{

	private static final String event_date_field_name = "event_date";

	
	/**
	 * Runs one query over inDao's table and returns one DAO per row, filtered by the date range in
	 * inDateFieldName and by the user's right to see the row. When inIsFromFinePerson is true,
	 * rows are kept only if their subject belongs to inUserId. When it is false, rows are kept
	 * only if the user had the car assigned or booked at that date. inHasServiceDescription adds
	 * the maintenance service description column.
	 */
	@SuppressWarnings("rawtypes")
	private static List<DbDao> list(HRCarFleetHistoryEventsFilter inFilter, int inUserId, DbDao inDao, boolean inIsFromFinePerson, boolean inHasServiceDescription, String inDateFieldName, errorInfo outErrorInfo)
	{
		List<DbDao> daos_list = new ArrayList<DbDao>();
		
		// Error and warning flags exist only for bidirectional DAOs; their companion table is the
		// main table name with an "_se" suffix, joined by company, car and row number.
		boolean is_to_evaluate_se = inDao instanceof DbBidirectionalDao;
		
		StringBuilder query_text = new StringBuilder();
		query_text.append("select a.*")
				.append(",car.car_name,car.license_plate");
		
		if (inHasServiceDescription)
			query_text.append(",maint.service_desc");
		
		if (is_to_evaluate_se)
			query_text.append(",errors.has_errors,errors.has_warnings"); 
		
		// The joins are left joins, so an event whose car or car type has no match is still
		// returned, with empty car columns; putting is_hcf in the ON clause means it never drops
		// rows.
		query_text.append("\nfrom ").append(inDao.getTableName()).append(" a")
				.append("\nleft join ").append(HRCarFleet.getTableNameSTATIC()).append(" car on car.company_id = a.company_id and car.car_id = a.car_id")
				.append("\nleft join ").append(HRCarType.getTableNameSTATIC()).append(" type on type.car_type_id = car.car_type_id and type.is_hcf = 1"); 
		
		if (inHasServiceDescription)
			query_text.append("\nleft join ").append(HRCarMaintenanceType.getTableNameSTATIC()).append(" maint on a.service_type = maint.service_type and a.service_id = maint.service_id");
		
		if ( is_to_evaluate_se )
		{
			query_text.append("\n left join ").append(inDao.getTableName()).append("_se errors") 
							.append("\n   on errors.company_id = a.company_id and errors.car_id = a.car_id and errors.row_nr = a.row_nr"); 
		}
		
		
		// An inner join, so it drops every row whose subject does not belong to the user. Its
		// placeholder comes before the date range, which is why the user id is bound first when
		// this branch is taken.
		if (inIsFromFinePerson) 
		{
			query_text.append("\njoin ").append(HRSubject.getTableNameSTATIC()).append(" sbj on sbj.company_id = a.sbj_company_id and sbj.subject_id = a.subject_id") 
					.append("\n  and sbj.user_id = ?"); 
		}
		
		// The OR is wrapped in parentheses so the conditions appended later apply to both dated
		// rows and, when isNoDateEvents is set, rows whose date is 0.
		query_text.append("\nwhere ( a.").append(inDateFieldName).append(" between ? and ? "); 
		
		if ( inFilter.isNoDateEvents() )
		{
			query_text.append(" or a.").append(inDateFieldName).append(" = 0 ");
		}
		query_text.append(")");
		
		// Without the subject join, a row is visible if the user was assigned the car on the row's
		// date, or if a booking by the user's subject covers that date. In the assignment check,
		// an undated row (date 0) is tested with today's date instead, so it appears while the
		// user's assignment is current.
		if (!inIsFromFinePerson) 
		{			
			query_text.append("\nand (") 
							.append("\n  exists ( select 1") 
							.append("\n    from ").append(HRCarFleetUserAssigned.getTableNameSTATIC()).append(" assigned")
							.append("\n    where assigned.company_id = a.company_id and assigned.car_id = a.car_id")
							.append("\n      and assigned.user_id = ?" )
							.append("\n      and case when a.").append(inDateFieldName).append(" > 0 then a.").append(inDateFieldName).append(" else ? end between assigned.start_date and assigned.end_date")
							.append("\n  )") 
							.append("\nor") 
							.append("\n  exists ( select 1") 
							.append("\n    from ").append(HRCarBookingReservation.getTableNameSTATIC()).append(" booked")
							.append("\n    join ").append(HRSubject.getTableNameSTATIC()).append(" sbj on sbj.company_id = booked.sbj_company_id and sbj.subject_id = booked.subject_id") 
							.append("\n      and sbj.user_id = ?")
							.append("\n    where booked.company_id = a.company_id and booked.car_id = a.car_id")
							.append("\n      and a.").append(inDateFieldName).append(" between booked.pickup_date and booked.return_date")
							.append("\n  )") 
							.append("\n)");
		}
		
		
		if ( inFilter.isFilterByCar() ){
			query_text.append("\n and a.company_id = ? and a.car_id = ?"); 
		}
		
		if ( is_to_evaluate_se )
		{
			// exclude records pending insertion (3) and deleted records (-8)
			query_text.append("\nand a.local_modified <> ").append(3).append("\nand a.local_modified <> ").append(-8);
		}	
		
		
		DbIteratorContainer iterator = new DbIteratorContainer();
		iterator.setQryString(query_text.toString());
		
		
		// Parameters are bound by position and must follow placeholder order. For example, without
		// the subject join and with a car filter, positions 0 to 6 are start date, end date, user,
		// today, user, company, car.
		DbQuery iterator_stmt = iterator.getStmtIterate();
		int parameter = 0;
		if ( inIsFromFinePerson )
			iterator_stmt.setParameter(inUserId, parameter++);
		iterator_stmt.setParameter(inFilter.getDateRange().getStartDate(), parameter++);
		iterator_stmt.setParameter(inFilter.getDateRange().getEndDate(), parameter++);
		
		if (!inIsFromFinePerson)
		{
			iterator_stmt.setParameter(inUserId, parameter++);
			iterator_stmt.setParameter(HRDate.today(), parameter++);
			iterator_stmt.setParameter(inUserId, parameter++);
		}
		
		if ( inFilter.isFilterByCar() )
		{
			iterator_stmt.setParameter(inFilter.getCarIdent().getCompanyId(), parameter++);
			iterator_stmt.setParameter(inFilter.getCarIdent().getCarId(), parameter++);
		}
		
		
		
		// The loop stops when iterateOnNew returns null or errorInfo reports a problem; rows read
		// before an error stay in daos_list, but getHistoryEvents clears its result in that case.
		iterator_stmt.open(outErrorInfo);
		
		
		while ((inDao = inDao.iterateOnNew(iterator, outErrorInfo)) != null && outErrorInfo.isAllOk())
		{
			
			// The cast requires every DAO passed to list to implement IHRCarFleetHistoryEvent.
			IHRCarFleetHistoryEvent current_dao = (IHRCarFleetHistoryEvent) inDao;
			
			// The joined columns are not part of the DAO's own table, so they are copied from the
			// statement by name, with an empty string or false as the default argument.
			current_dao.setCarName(iterator_stmt.getValue("car_name", ""));
			current_dao.setCarLicensePlate(iterator_stmt.getValue("license_plate", ""));
			if (inHasServiceDescription){
				current_dao.setServiceDescription(iterator_stmt.getValue("service_desc", ""));
			}
			
			if ( is_to_evaluate_se )
			{
				current_dao.setHasError(iterator_stmt.getValue("has_errors", false));
				current_dao.setHasWarning(iterator_stmt.getValue("has_warnings", false));
			}
			
			daos_list.add(inDao);
		}
		
		
		
		return daos_list;
	}

	/**
	 * Returns the visible events for userId selected by inFilter. The list is sorted by date or by
	 * detection according to getOrderBy, and it is empty if any query fails.
	 */
	public static List<IHRCarFleetHistoryEvent> getHistoryEvents(int userId, HRCarFleetHistoryEventsFilter inFilter, errorInfo outErrorInfo)
	{
		List<IHRCarFleetHistoryEvent> all_events = new ArrayList<IHRCarFleetHistoryEvent>();
		
		// order by: 0 = date ascending, 1 = date descending, 2 = detection
		do
		{
			
			// When ordering by detection (2), only refuels and deadlines are gathered; every other
			// kind is skipped.
			if (inFilter.getVisibilityByType("reservations") && inFilter.getOrderBy() != 2)
			{
				List<DbDao> reservations = list(inFilter, userId, new HRCarBookingReservation(), false, false, "pickup_date", outErrorInfo);
				// break leaves the do-while at once, skipping the remaining kinds and the sort;
				// the check after the loop then clears whatever was gathered.
				if ( !outErrorInfo.isAllOk() ) break;
				
				
				for (DbDao current : reservations)
				{
					HRCarBookingReservation dbDao = (HRCarBookingReservation) current;
					all_events.add(dbDao);
				}
			}
			
			
			if (inFilter.getVisibilityByType("refuels"))
			{
				List<DbDao> refuels = list(inFilter, userId, new HRCarFleetRefuel(), false, false, "refuel_date", outErrorInfo);
				if ( !outErrorInfo.isAllOk() ) break;
				
				
				for (DbDao current : refuels)
				{
					HRCarFleetRefuel dbDao = (HRCarFleetRefuel) current;
					all_events.add(dbDao);
				}
			}
			
			
			if (inFilter.getVisibilityByType("maintenance") && inFilter.getOrderBy() != 2)
			{
				List<DbDao> maintenances = list(inFilter, userId, new HRCarFleetMaintenanceHistory(), false, true, "delivery_date", outErrorInfo);
				if ( !outErrorInfo.isAllOk() ) break;
				
				
				for (DbDao current : maintenances)
				{
					HRCarFleetMaintenanceHistory dbDao = (HRCarFleetMaintenanceHistory) current;
					all_events.add(dbDao);
				}
			}

			
			if (inFilter.getVisibilityByType("accidents") && inFilter.getOrderBy() != 2)
			{
				List<DbDao> accidents = list(inFilter, userId, new HRCarFleetAccident(), false, false, "event_date", outErrorInfo);
				if ( !outErrorInfo.isAllOk() ) break;
				
				
				for (DbDao current : accidents)
				{
					HRCarFleetAccident dbDao = (HRCarFleetAccident) current;
					all_events.add(dbDao);
				}
			}
			
			
			if (inFilter.getVisibilityByType("deadlines"))
			{
				List<DbDao> maintenance_deadlines = list(inFilter, userId, new HRCarFleetMaintenanceDeadline(), false, true, "deadline_date", outErrorInfo);
				if ( !outErrorInfo.isAllOk() ) break;
				
				
				for (DbDao current : maintenance_deadlines)
				{
					HRCarFleetMaintenanceDeadline dbDao = (HRCarFleetMaintenanceDeadline) current;
					all_events.add(dbDao);
				}
			}
			
			
			if (inFilter.getVisibilityByType("failures") && inFilter.getOrderBy() != 2)
			{
				List<DbDao> failures = list(inFilter, userId, new HRCarFleetFailure(), false, false, "event_date", outErrorInfo);
				if ( !outErrorInfo.isAllOk() ) break;
				
				
				for (DbDao current : failures)
				{
					HRCarFleetFailure dbDao = (HRCarFleetFailure) current;
					all_events.add(dbDao);
				}
			}
			
			
			if (inFilter.getVisibilityByType("fines") && inFilter.getOrderBy() != 2)
			{
				List<DbDao> fines = list(inFilter, userId, new HRCarFleetFine(), true, false, "event_date", outErrorInfo);
				if ( !outErrorInfo.isAllOk() ) break;
				
				
				for (DbDao current : fines)
				{
					HRCarFleetFine dbDao = (HRCarFleetFine) current;
					all_events.add(dbDao);
				}
			}
			
			
			if (inFilter.getVisibilityByType("tools") && inFilter.getOrderBy() != 2)
			{
				List<DbDao> tolls = list(inFilter, userId, new HRCarFleetToll(), false, false, "event_date", outErrorInfo);
				if ( !outErrorInfo.isAllOk() ) break;
				
				
				for (DbDao current : tolls)
				{
					HRCarFleetToll dbDao = (HRCarFleetToll) current;
					all_events.add(dbDao);
				}
			}
			
			
			if (inFilter.getVisibilityByType("detections") && inFilter.getOrderBy() != 2)
			{
				List<DbDao> detections = list(inFilter, userId, new HRCarFleetTelemetry(), false, false, "detection_date", outErrorInfo);
				if ( !outErrorInfo.isAllOk() ) break;
				
				
				for (DbDao current : detections)
				{
					HRCarFleetTelemetry telemetry = (HRCarFleetTelemetry) current;
					// Telemetry rows are added only when getCanModify is true, so the others are
					// read but dropped.
					if (telemetry.getCanModify())
						all_events.add(telemetry);
				}
			}
			
			
			if (inFilter.getVisibilityByType("assignments") && inFilter.getOrderBy() != 2)
			{
				// One assignment can yield two events, one matched on start_date and one on
				// end_date. Each query uses a fresh DAO, and setAsEventEnd records which boundary
				// each object represents.
				List<DbDao> assignment_starts = list(inFilter, userId, new HRCarFleetUserAssigned(), false, false, "start_date", outErrorInfo);
				if ( !outErrorInfo.isAllOk() ) break;
				
				
				for (DbDao current : assignment_starts)
				{
					HRCarFleetUserAssigned assigned = (HRCarFleetUserAssigned) current;
					assigned.setAsEventEnd(false);
					all_events.add(assigned);
				}
				
				List<DbDao> assignment_ends= list(inFilter, userId, new HRCarFleetUserAssigned(), false, false, "end_date", outErrorInfo);
				if ( !outErrorInfo.isAllOk() ) break;
				
				
				for (DbDao current : assignment_ends)
				{
					HRCarFleetUserAssigned assigned = (HRCarFleetUserAssigned) current;
					assigned.setAsEventEnd(true);
					all_events.add(assigned);
				}
			}
			
			
			// The comparators compare Julian days only. Collections.sort is stable, so events on
			// the same day keep the order in which their kinds were gathered above. For example, a
			// reservation and a refuel on the same day stay reservation first in both date orders.
			if ( inFilter.getOrderBy() == 0)
			{
				Collections.sort(all_events, new Comparator<IHRCarFleetHistoryEvent>()
				{
					@Override
					public int compare(IHRCarFleetHistoryEvent fine1, IHRCarFleetHistoryEvent fine2)
					{
						return fine1.getHistoryDateTime().getDate().getJulianDay() - fine2.getHistoryDateTime().getDate().getJulianDay();
					}
				});
				
			}
			else if ( inFilter.getOrderBy() == 1 )
			{
				Collections.sort(all_events, new Comparator<IHRCarFleetHistoryEvent>()
				{
					@Override
					public int compare(IHRCarFleetHistoryEvent fine1, IHRCarFleetHistoryEvent fine2)
					{
						return  fine2.getHistoryDateTime().getDate().getJulianDay() - fine1.getHistoryDateTime().getDate().getJulianDay();
					}
				});
			}
			else if ( inFilter.getOrderBy() == 2 )
			{
				// Detection order sorts ascending by getHistoryDetection, using the difference of
				// the two values as the comparison result.
				Collections.sort(all_events, new Comparator<IHRCarFleetHistoryEvent>()
				{
					@Override
					public int compare(IHRCarFleetHistoryEvent fine1, IHRCarFleetHistoryEvent fine2)
					{
						return  fine1.getHistoryDetection() - fine2.getHistoryDetection();
					}
				});
					
			}
			
		}
		while ( false );
		
		// A partial result is never returned: any error recorded in outErrorInfo, by list or
		// earlier, empties the list.
		if (!outErrorInfo.isAllOk())
			all_events.clear();
		
		return all_events;
	}

}
