/*
 * Builds and runs the SQL behind a planning grid and its lookup lists. It covers planned
 * activities, shifts, absence reasons, days on which managed employees are unavailable, and zoom
 * lists of job orders, scheduling groups, activities, cars, available shifts, requirements and
 * reasons. Each query is assembled in a StringBuilder with one placeholder per value, and
 * employee, scheduling group, activity and job order clauses are appended only when the
 * HRPlanningFilter has them; the fillQueryParameter_* helpers then bind values in the same order,
 * each returning the next free slot. Shift, activity and reason reads are stateful: a set*Planning
 * call opens a query or fills a list held in a field, and repeated getNextGrid* calls hand out one
 * item at a time until they return null. Activities also pass through an
 * HRActivityRequirementResolver, and errors are collected in the errorInfo passed to each method,
 * which most list methods turn into a null result.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRangeIterator;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HUT.IHRActivityIdent;
import com.renvalor.hrinterfaces.HUT.IHRJobOrderIdent;
import com.renvalor.hrinterfaces.HUT.IHRPlanningEvent;
import com.renvalor.hrinterfaces.HUT.IHRSchdGridItem;
import com.renvalor.hrinterfaces.HUT.IHRSchdGroupIdent;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRReason;
import com.renvalor.hrinterfaces.IHRSbjInfo;
import com.renvalor.hrinterfaces.operations.IHREmployeeDateIdent;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRCarFleet;
import com.renvalor.hrobjects.HRCarFleetUnavailability;
import com.renvalor.hrobjects.HRCarType;
import com.renvalor.hrobjects.HRCommonReason;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HRCompanyInfo;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmpInfo;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.HRSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Planning information listing
 * 
 */
public class HRPlanningLister {
	/**
	 * SQL activity query
	 */
	private DbQuery qry_activity;

	/**
	 * SQL reason query
	 */
	private DbQuery qry_reason;

	/**
	 * SQL requirement query
	 */
	private DbQuery qry_requirements;

	/**
	 * SQL shift query
	 */
	private DbQuery qry_shift;

	/**
	 * Actual activity reading
	 */
	private HRPlanningDaoActivity activity_plan = new HRPlanningDaoActivity();

	/**
	 * Actual shift reading
	 */
	private HRPlanningDaoShift shift_plan = new HRPlanningDaoShift();

	/**
	 * Actual reason reading
	 */
	private HRPlanningDaoReason reason_plan = new HRPlanningDaoReason();

	/**
	 * Actual requirement reading
	 */
	private HRPlanningDaoRequirement requirement_plan = new HRPlanningDaoRequirement();

	/**
	 * Requirement resolver
	 */
	private HRActivityRequirementResolver resolver = null;

	/**
	 * GridActivities iterator during the diagram lecture
	 */
	private Iterator<HRPlanningGridActivity> iterator_activity = null;

	/**
	 * @return resolver
	 */
	public HRActivityRequirementResolver getResolver() {
		// Null until setActivityPlanning runs; afterwards it is the resolver that received that
		// call's requirements and activities, and zoomRequirements reads from it.
		return resolver;
	}

	/**
	 * Returns the shift query string
	 * 
	 * @param p_filter -
	 *            filter
	 * @return string
	 */
	private static String getQueryText_Shift(final HRPlanningFilter p_filter) {
		// The select list puts the planning shift columns first, then company_sbj_id, subject_id,
		// surname and name, then every scheduling group column; getNextShift reads each row by
		// these positions, so the select order and the joins must change together with it. The two
		// item_date bounds are always the first two placeholders, in both modes.
		StringBuilder s = new StringBuilder();
		s.append("select distinct a.*").append(",b.company_sbj_id, b.subject_id, c.surname, c.name").append(",d.*")

				.append("\nfrom ").append(HRPlanningDaoShift.getTableNameSTATIC()).append(" a")

				.append("\njoin ").append(HREmployee.getTableNameSTATIC()).append(" b on b.company_id = a.company_id").append(" and b.emp_id = a.emp_id")

				.append("\njoin ").append(HRSubject.getTableNameSTATIC()).append(" c on c.company_id = b.company_sbj_id")
				.append(" and c.subject_id = b.subject_id")

				.append("\njoin ").append(HRSchdGroupHUT.getTableNameSTATIC()).append(" d on d.company_id = a.plan_company_id").append(" and d.schd_group_id = a.schd_group_id")

				.append("\nwhere a.item_date between ? and ?");

		// filter
		switch (p_filter.getMode()) {
			// Planner mode keeps planner rows whose scheduling group and employee are both managed
			// by the logged user over a window overlapping the range. The user id is concatenated
			// into the text and takes no slot, so only the four date placeholders here need
			// values, bound as start, end, start, end in slots 2 to 5.
			case Planner:
				s.append("\n and a.is_planner = 1")
						.append("\n and exists ( ")
						.append("  select 1 from ")
						.append(HRUserManagedSchdGroupHUT.getTableNameSTATIC())
						.append(" x ")
						.append("  where x.schd_group_company_id = a.plan_company_id and x.schd_group_id = a.schd_group_id and x.user_id =").append(HRAppBasket.get().getLoggedUser().getUserId())
						.append("  and x.end_date >= ? and x.start_date <= ?")
						.append(" ) ")

						.append("\n and exists ( ")
						.append("  select 1 from ")
						.append(HRUserManagedEmployeeHUT.getTableNameSTATIC())
						.append(" y ")
						.append("  where y.company_id = a.company_id and y.emp_id = a.emp_id and y.user_id =").append(HRAppBasket.get().getLoggedUser().getUserId())
						.append("  and y.end_date >= ? and y.start_date <= ?")
						.append(" ) ");
				break;

			// Operator mode only keeps non-planner rows and adds no placeholder, so the employee
			// pairs start at slot 2.
			case Operator:
				s.append("\nand a.is_planner = 0");
				break;
		}

		// Filter blocks are appended in the fixed order employees, scheduling groups, activities,
		// job orders, and fillDbQuery_Shift binds their values in that same order.
		if (p_filter.hasEmpIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_EmpIdent(p_filter.getEmpIdents(), "a"));
		}

		if (p_filter.hasSchdGroupIdents()) {
			// For shift rows the scheduling group's company lives in plan_company_id, which is why
			// the column name is passed in rather than fixed.
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_SchedGroupIdent(p_filter.getSchdGroupIdents(), "a", "plan_company_id"));
		}

		// A shift row has no activity columns, so the activity filter goes through the activity to
		// scheduling group link table: a shift passes when its planning scheduling group is linked
		// to any listed activity.
		if (p_filter.hasActivityIdents()) {
			s.append("\n and exists (").append("\n select 1 from ").append(HRActivitySchdGroupHUT.getTableNameSTATIC()).append(" z ")
					.append("\n where z.schd_group_company_id = a.plan_company_id and z.schd_group_id = a.schd_group_id").append("\n and ")
					.append(HRPlanningLister.getQueryFilter_ActivityIdent(p_filter.getActivityIdents(), "z", "company_id")).append("\n )");
		}

		// Job orders are matched the same way through their own link table; reusing alias z is
		// harmless because each exists subquery has its own scope.
		if (p_filter.hasJobOrderIdents()) {
			s.append("\n and exists (").append("\n select 1 from ").append(HRJobOrderSchdGroupHUT.getTableNameSTATIC()).append(" z ")
					.append("\n where z.schd_group_company_id = a.plan_company_id and z.schd_group_id = a.schd_group_id").append("\n and ")
					.append(HRPlanningLister.getQueryFilter_JobOrderIdent(p_filter.getJobOrderIdents(), "z", "company_id")).append("\n )");
		}

		// order
		s.append("\norder by a.item_date, a.shift_start, a.overtime_start");

		// The text ends with the ordering by day, shift start and overtime start, so
		// getNextGridShift yields shifts in that order.
		return s.toString();
	}

	/**
	 * Returns the activity query string
	 * 
	 * @param p_filter -
	 *            filter
	 * @return string
	 */
	private static String getQueryText_Activity(final HRPlanningFilter p_filter) {
		// getNextActivity relies on this column order: planning activity columns, four subject
		// columns, then every column of the scheduling group (d), activity (e) and car fleet (f).
		// The activity join needs company, activity and job order to match. The car fleet is a
		// left join, so activities without a car still appear with empty car columns; the car type
		// join g adds no selected columns and, being a left join, removes no rows.
		StringBuilder s = new StringBuilder();
		s.append("select a.*").append(",b.company_sbj_id, b.subject_id, c.surname, c.name").append(",d.*,e.*,f.*")

				.append("\nfrom ").append(HRPlanningDaoActivity.getTableNameSTATIC()).append(" a")

				.append("\njoin ").append(HREmployee.getTableNameSTATIC()).append(" b on b.company_id = a.company_id").append(" and b.emp_id = a.emp_id")

				.append("\njoin ").append(HRSubject.getTableNameSTATIC()).append(" c on c.company_id = b.company_sbj_id")
				.append(" and c.subject_id = b.subject_id")

				.append("\njoin ").append(HRSchdGroupHUT.getTableNameSTATIC()).append(" d on d.company_id = a.activity_company_id").append(" and d.schd_group_id = a.schd_group_id")

				.append("\njoin ").append(HRActivityHUT.getTableNameSTATIC()).append(" e on e.company_id = a.activity_company_id")
				.append(" and e.activity_id = a.activity_id and e.job_order_id=a.job_order_id")

				.append("\nleft join ").append(HRCarFleet.getTableNameSTATIC()).append(" f on f.company_id = a.car_company_id").append(" and f.car_id = a.car_id")

				.append("\nleft join ").append(HRCarType.getTableNameSTATIC()).append(" g on g.car_type_id = f.car_type_id").append(" and g.is_hut = 1")

				.append("\nwhere a.item_date between ? and ?");

		// filter
		switch (p_filter.getMode()) {
			// Same Planner restriction as the shift query, but matched on activity_company_id,
			// which holds the scheduling group's company on activity rows.
			case Planner:
				s.append("\n and a.is_planner = 1")
						.append("\n and exists ( ")
						.append("  select 1 from ")
						.append(HRUserManagedSchdGroupHUT.getTableNameSTATIC())
						.append(" x ")
						.append("  where x.schd_group_company_id = a.activity_company_id and x.schd_group_id = a.schd_group_id and x.user_id =").append(HRAppBasket.get().getLoggedUser().getUserId())
						.append("  and x.end_date >= ? and x.start_date <= ?")
						.append(" ) ")

						.append("\n and exists ( ")
						.append("  select 1 from ")
						.append(HRUserManagedEmployeeHUT.getTableNameSTATIC())
						.append(" y ")
						.append("  where y.company_id = a.company_id and y.emp_id = a.emp_id and y.user_id =").append(HRAppBasket.get().getLoggedUser().getUserId())
						.append("  and y.end_date >= ? and y.start_date <= ?")
						.append(" ) ");
				break;

			// Operator mode adds only the non-planner condition and no placeholder.
			case Operator:
				s.append("\n and a.is_planner = 0");
				break;
		}

		// Unlike the shift query, the activity and job order filters apply directly to the row's
		// own company, job order and activity columns, with no link-table subquery.
		if (p_filter.hasEmpIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_EmpIdent(p_filter.getEmpIdents(), "a"));
		}

		if (p_filter.hasSchdGroupIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_SchedGroupIdent(p_filter.getSchdGroupIdents(), "a", "activity_company_id"));
		}

		if (p_filter.hasActivityIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_ActivityIdent(p_filter.getActivityIdents(), "a", "activity_company_id"));
		}

		if (p_filter.hasJobOrderIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_JobOrderIdent(p_filter.getJobOrderIdents(), "a", "activity_company_id"));
		}

		// order
		s.append("\norder by a.item_date, a.activity_start");

		// Ordered by day and activity start; the resolver receives the rows in this order.
		return s.toString();
	}

	/**
	 * Returns the reason query string
	 * 
	 * @param p_filter -
	 *            filter
	 * @return string
	 */
	private static String getQueryText_Reason(final HRPlanningFilter p_filter) {
		// Reasons are joined to their common reason definition, and only those whose HUT usage
		// differs from the Unspecified application code are kept; that code is written into the
		// text as a literal, not bound. The time test is an overlap on instants: the reason must
		// start before the upper bound and end after the lower bound, which fillDbQuery_Reason
		// builds from the day range.
		StringBuilder s = new StringBuilder();
		s.append("select distinct a.*").append(",b.company_sbj_id, b.subject_id, c.surname, c.name").append(",d.*")

				.append("\nfrom ").append(HRPlanningDaoReason.getTableNameSTATIC()).append(" a")

				.append("\njoin ").append(HREmployee.getTableNameSTATIC()).append(" b on b.company_id = a.company_id").append(" and b.emp_id = a.emp_id")

				.append("\njoin ").append(HRSubject.getTableNameSTATIC()).append(" c on c.company_id = b.company_sbj_id")
				.append(" and c.subject_id = b.subject_id")

				.append("\njoin ").append(HRCommonReason.getTableNameSTATIC()).append(" d on d.hr_reason_id = a.hr_reason_id")

				.append("\nwhere d.usage_hut <>").append(IHRReason.ZSchedulingUsage.Unspecified.getAppCode())

				.append("\nand a.start_instant <= ? and end_instant >= ?");

		// filter
		switch (p_filter.getMode()) {
			// In Planner mode a single exists requires the logged user to manage the reason's
			// employee and also some scheduling group, each over a window overlapping the range.
			// The scheduling group, activity and job order filters are folded into the joins of
			// that subquery, so they narrow which of the user's managed groups count, not the
			// reason rows directly.
			case Planner: {
				s.append("\nand exists (")
						.append("  select 1 from ")
						.append(HRUserManagedEmployeeHUT.getTableNameSTATIC())
						.append(" w ")
						.append("  join ")
						.append(HRUserManagedSchdGroupHUT.getTableNameSTATIC())
						.append(" x on x.user_id = w.user_id ");

				// This text lands inside the ON clause of the x join, so its placeholders come
				// before those of the later joins and of the where clause. fillDbQuery_Reason
				// therefore binds scheduling groups, activities and job orders first and the four
				// window dates after them.
				if (p_filter.hasSchdGroupIdents()) {
					s.append("\n and ").append(HRPlanningLister.getQueryFilter_SchedGroupIdent(p_filter.getSchdGroupIdents(), "x", "schd_group_company_id"));
				}

				if (p_filter.hasActivityIdents()) {
					s.append(" join ")
							.append(HRActivitySchdGroupHUT.getTableNameSTATIC())
							.append(" y ").append(" on y.schd_group_company_id = x.schd_group_company_id and y.schd_group_id = x.schd_group_id")
							.append(" and ")
							.append(HRPlanningLister.getQueryFilter_ActivityIdent(p_filter.getActivityIdents(), "y", "company_id"));
				}

				if (p_filter.hasJobOrderIdents()) {
					s.append(" join ")
							.append(HRJobOrderSchdGroupHUT.getTableNameSTATIC())
							.append(" z ").append(" on z.schd_group_company_id = x.schd_group_company_id and z.schd_group_id = x.schd_group_id")
							.append(" and ")
							.append(HRPlanningLister.getQueryFilter_JobOrderIdent(p_filter.getJobOrderIdents(), "z", "company_id"));
				}

				s.append(" where w.company_id = a.company_id and w.emp_id = a.emp_id and w.user_id = ").append(HRAppBasket.get().getLoggedUser().getUserId())
						.append(" and w.end_date >= ? and w.start_date <= ? ")
						.append(" and x.end_date >= ? and x.start_date <= ? ")
						.append(" ) ");
				break;
			}

			// Operator mode adds no restriction, and the scheduling group, activity and job order
			// filters are not applied at all; only the employee filter below is.
			case Operator:
				break;
		}

		// The employee filter is always the last group of placeholders, after any Planner ones.
		if (p_filter.hasEmpIdents()) {
			s.append(" and ").append(HRPlanningLister.getQueryFilter_EmpIdent(p_filter.getEmpIdents(), "a"));
		}

		// order
		s.append("\norder by a.start_instant");

		// Reasons come out ordered by their start instant.
		return s.toString();
	}

	/**
	 * Returns the skill query string
	 * 
	 * @param p_countOnly -
	 *            count only
	 * @param p_filter -
	 *            filter
	 * @return string
	 */
	private static String getQueryText_Skill(final boolean p_countOnly, final HRPlanningFilter p_filter) {
		// With p_countOnly the query selects the constant 1 and has no ordering, which is enough
		// for callers that only test whether a row exists; otherwise it returns full
		// HRActivityEmployeeHUT rows. A skill row counts when the logged user manages both its
		// scheduling group and its employee over windows overlapping the range, and the skill's
		// own validity overlaps the range too. That gives six date placeholders, bound as start,
		// end three times by fillQueryParameter_Skills.
		StringBuilder s = new StringBuilder();
		s.append("select ").append(p_countOnly ? "1" : "skill.*").append("\nfrom ").append(HRActivityEmployeeHUT.getTableNameSTATIC()).append(" skill ")

				.append("\nwhere exists ( ").append("  select 1 from ").append(HRUserManagedSchdGroupHUT.getTableNameSTATIC()).append(" x ")
				.append("  where x.schd_group_company_id = skill.activity_company_id and x.schd_group_id = skill.schd_group_id and x.user_id =")
				.append(HRAppBasket.get().getLoggedUser().getUserId())
				.append("  and x.end_date >= ? and x.start_date <= ?")
				.append(" ) ")

				.append("\nand exists ( ").append("  select 1 from ").append(HRUserManagedEmployeeHUT.getTableNameSTATIC()).append(" y ")
				.append("  where y.company_id = skill.company_id and y.emp_id = skill.emp_id and y.user_id =")
				.append(HRAppBasket.get().getLoggedUser().getUserId())
				.append("  and y.end_date >= ? and y.start_date <= ?").append(" ) ")

				.append("\nand skill.end_date >= ? and skill.start_date <= ?");

		// Filters follow in the order scheduling group, job order, activity, employee, which is
		// the order fillQueryParameter_Skills binds them.
		if (p_filter.hasSchdGroupIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_SchedGroupIdent(p_filter.getSchdGroupIdents(), "skill", "activity_company_id"));
		}

		if (p_filter.hasJobOrderIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_JobOrderIdent(p_filter.getJobOrderIdents(), "skill", "activity_company_id"));
		}

		if (p_filter.hasActivityIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_ActivityIdent(p_filter.getActivityIdents(), "skill", "activity_company_id"));
		}

		if (p_filter.hasEmpIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_EmpIdent(p_filter.getEmpIdents(), "skill"));
		}

		// order, if necessary
		if (!p_countOnly) {
			// Ordering is only added for the full listing, since a count-only caller needs just
			// the first row.
			s.append("\norder by skill.company_id, skill.job_order_id, skill.activity_id");
		}

		return s.toString();
	}

	/**
	 * Returns the available shift query string
	 * 
	 * @param p_countOnly -
	 *            count only
	 * @param p_filter -
	 *            filter
	 * @return string
	 */
	private static String getQueryText_AvailableShift(final boolean p_countOnly, final HRPlanningFilter p_filter) {
		StringBuilder s = new StringBuilder();
		// Each available shift is joined to its shift definition, so a row holds
		// HRActivityAvailableShiftHUT columns followed by HRShiftHUT columns, and
		// zoomActivityAvailableShifts splits them by the first table's field count. Here the user
		// id is a placeholder: the first five slots are user id, range end, range start, then
		// start and end for the item_date bounds, as fillQueryParameter_AvailableShift binds them.
		s.append("select ").append(p_countOnly ? "1" : "a.*, b.*").append("\nfrom ").append(HRActivityAvailableShiftHUT.getTableNameSTATIC()).append(" a ")

				.append("\njoin ").append(HRShiftHUT.getTableNameSTATIC()).append(" b on b.company_id = a.company_id").append(" and b.shift_id = a.shift_id ")

				.append("\nwhere exists (").append(" select 1 from ").append(HRUserManagedSchdGroupHUT.getTableNameSTATIC()).append(" x ")
				.append(" where x.schd_group_company_id = a.company_id and x.schd_group_id = a.schd_group_id")
				.append(" and x.user_id = ?")
				.append(" and x.start_date <= ? and x.end_date >= ?")
				.append(" )")

				.append("\n and a.item_date between ? and ?");

		// Job order and activity filters go through exists subqueries on the scheduling group link
		// tables; alias x is bound again inside each exists, and each has its own scope.
		if (p_filter.hasJobOrderIdents()) {
			s.append("\n and exists (").append("\n select 1 from ").append(HRJobOrderSchdGroupHUT.getTableNameSTATIC()).append(" x ")
					.append("\n where x.schd_group_company_id = a.company_id and x.schd_group_id = a.schd_group_id").append("\n and ")
					.append(HRPlanningLister.getQueryFilter_JobOrderIdent(p_filter.getJobOrderIdents(), "x", "company_id")).append("\n )");
		}

		if (p_filter.hasActivityIdents()) {
			s.append("\n and exists (").append("\n select 1 from ").append(HRActivitySchdGroupHUT.getTableNameSTATIC()).append(" x ")
					.append("\n where x.schd_group_company_id = a.company_id and x.schd_group_id = a.schd_group_id").append("\n and ")
					.append(HRPlanningLister.getQueryFilter_ActivityIdent(p_filter.getActivityIdents(), "x", "company_id")).append("\n )");
		}

		if (p_filter.hasSchdGroupIdents()) {
			// The scheduling group filter applies to the available shift's own company and group
			// columns.
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_SchedGroupIdent(p_filter.getSchdGroupIdents(), "a", "company_id"));
		}

		// With an employee filter, an exists on managed employees adds three more placeholders
		// (user id, end, start) before the employee ident pairs. Without that filter none of them
		// are in the text, which is why the binder adds them only when the filter has employees.
		if (p_filter.hasEmpIdents()) {
			s.append("\n and exists (").append("\n select 1 from ").append(HRUserManagedEmployeeHUT.getTableNameSTATIC()).append(" x ")
					.append("\n where x.schd_group_company_id = a.company_id and x.schd_group_id = a.schd_group_id")
					.append("\n and x.user_id = ?")
					.append("\n and x.start_date <= ? and x.end_date >= ?")
					.append("\n and ")
					.append(getQueryFilter_EmpIdent(p_filter.getEmpIdents(), "x"))
					.append("\n )");
		}

		// order, if necessary
		if (!p_countOnly) {
			// Rows are ordered by day, company and shift.
			s.append("\n order by a.item_date, a.company_id, a.shift_id");
		}

		return s.toString();
	}

	/**
	 * Fill the shift query DbQuery from the filter
	 * 
	 * @param p_filter -
	 *            filter
	 * @param p_range -
	 *            date interval
	 * @param p_errorInfo -
	 *            errori eventuali
	 */
	private void fillDbQuery_Shift(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Cleared first so that, if building or opening fails, getNextShift finds no query left
		// from an earlier call.
		qry_shift = null;

		try {
			DbQuery newQry = DbContext.get().createQuery();
			newQry.setSqlString(HRPlanningLister.getQueryText_Shift(p_filter));
			newQry.close(p_errorInfo);
			// Slots 0 and 1 are the item_date bounds, used in both modes.
			newQry.setParameter(p_range.getStartDate(), 0).setParameter(p_range.getEndDate(), 1);

			switch (p_filter.getMode()) {
				case Planner:
					// Planner only: start and end for the managed scheduling group window, then
					// again for the managed employee window, in slots 2 to 5.
					newQry.setParameter(p_range.getStartDate(), 2).setParameter(p_range.getEndDate(), 3).setParameter(p_range.getStartDate(),
							4).setParameter(p_range.getEndDate(), 5);
					break;

				case Operator:
					break;
			}

			// Employee pairs start right after the mode's fixed slots: 6 in Planner (two range
			// bounds plus four window dates), 2 otherwise. For example, in Planner with two
			// employees and one scheduling group, the employees take slots 6 to 9 and the group
			// takes 10 and 11; each helper returns the next free slot for the following one.
			int index = HRPlanningLister.fillQueryParameter_EmpIdents(p_filter.getEmpIdents(), newQry, switch (p_filter.getMode()) {
				case Planner:
					yield 6;

				default:
					yield 2;
			});

			index = HRPlanningLister.fillQueryParameter_SchdIdents(p_filter.getSchdGroupIdents(), newQry, index);
			index = HRPlanningLister.fillQueryParameter_ActIdents(p_filter.getActivityIdents(), newQry, index);
			HRPlanningLister.fillQueryParameter_JobIdents(p_filter.getJobOrderIdents(), newQry, index);

			// The query is kept in qry_shift only if opening recorded no error; otherwise it is
			// closed here, so nothing stays open and getNextShift sees no query.
			newQry.open(p_errorInfo);
			if (p_errorInfo.isAllOk()) {
				qry_shift = newQry;
			} else {
				newQry.close(p_errorInfo);
			}
		} catch (Exception e) {
			// Exceptions raised while building, binding or opening are recorded in p_errorInfo
			// rather than thrown, so callers must check isAllOk.
			p_errorInfo.addError(new errorItem(e));
		}
	}

	/**
	 * Fill the activity query DbQuery from the filter
	 * 
	 * @param p_filter -
	 *            filter
	 * @param p_range -
	 *            date interval
	 * @param p_errorInfo -
	 *            errori eventuali
	 */
	private void fillDbQuery_Activity(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Cleared first for the same reason as in fillDbQuery_Shift, so getNextActivity never
		// reads a query left from an earlier call after this one fails.
		qry_activity = null;

		try {
			DbQuery newQry = DbContext.get().createQuery();
			newQry.setSqlString(HRPlanningLister.getQueryText_Activity(p_filter));
			newQry.close(p_errorInfo);
			// Same binding layout as fillDbQuery_Shift: two item_date bounds, four Planner window
			// dates when in Planner mode, then employees, scheduling groups, activities and job
			// orders in text order.
			newQry.setParameter(p_range.getStartDate(), 0).setParameter(p_range.getEndDate(), 1);

			switch (p_filter.getMode()) {
				case Planner:
					newQry.setParameter(p_range.getStartDate(), 2).setParameter(p_range.getEndDate(), 3).setParameter(p_range.getStartDate(),
							4).setParameter(p_range.getEndDate(), 5);
					break;

				case Operator:
					break;
			}

			int index = HRPlanningLister.fillQueryParameter_EmpIdents(p_filter.getEmpIdents(), newQry, switch (p_filter.getMode()) {
				case Planner:
					yield 6;

				default:
					yield 2;
			});

			index = HRPlanningLister.fillQueryParameter_SchdIdents(p_filter.getSchdGroupIdents(), newQry, index);
			index = HRPlanningLister.fillQueryParameter_ActIdents(p_filter.getActivityIdents(), newQry, index);
			HRPlanningLister.fillQueryParameter_JobIdents(p_filter.getJobOrderIdents(), newQry, index);

			newQry.open(p_errorInfo);
			if (p_errorInfo.isAllOk()) {
				// On success qry_activity stays open so getNextActivity can read it one row at a
				// time.
				qry_activity = newQry;
			} else {
				newQry.close(p_errorInfo);
			}
		} catch (Exception e) {
			p_errorInfo.addError(new errorItem(e));
		}
	}

	/**
	 * Fill the requirement query DbQuery from the filter
	 * 
	 * @param p_filter -
	 *            filtro
	 * @param p_range -
	 *            date interval
	 * @param p_errorInfo -
	 *            errori eventuali
	 */
	protected void fillDbQuery_Requirement(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// The SQL is built inline: requirement rows whose validity overlaps the range, joined to
		// the scheduling group (b) and activity (c), so getNextRequirement can read three column
		// blocks in that order. Neither employee filters nor the Planner/Operator mode play any
		// part here.
		qry_requirements = null;

		try {
			StringBuilder s = new StringBuilder();

			s.append("select a.*,b.*,c.*").append("\nfrom ").append(HRPlanningDaoRequirement.getTableNameSTATIC()).append(" a")

					.append("\njoin ").append(HRSchdGroupHUT.getTableNameSTATIC()).append(" b on b.company_id = a.activity_company_id").append(" and b.schd_group_id = a.schd_group_id")

					.append("\njoin ").append(HRActivityHUT.getTableNameSTATIC()).append(" c on c.company_id = a.activity_company_id")
					.append(" and c.activity_id = a.activity_id and c.job_order_id=a.job_order_id")

					.append("\nwhere a.end_date >= ? and a.start_date <= ?");

			// filter
			if (p_filter.hasSchdGroupIdents()) {
				s.append("\n and ").append(HRPlanningLister.getQueryFilter_SchedGroupIdent(p_filter.getSchdGroupIdents(), "a", "activity_company_id"));
			}

			if (p_filter.hasActivityIdents()) {
				s.append("\n and ").append(HRPlanningLister.getQueryFilter_ActivityIdent(p_filter.getActivityIdents(), "a", "activity_company_id"));
			}

			if (p_filter.hasJobOrderIdents()) {
				s.append("\n and ").append(HRPlanningLister.getQueryFilter_JobOrderIdent(p_filter.getJobOrderIdents(), "a", "activity_company_id"));
			}

			// crea e apre la query
			DbQuery newQry = DbContext.get().createQuery();
			newQry.setSqlString(s.toString());
			newQry.close(p_errorInfo);
			// Slot 0 takes the range start for end_date >= ? and slot 1 the range end for
			// start_date <= ?. The filters follow in the order scheduling group, activity, job
			// order, matching the clauses appended above.
			newQry.setParameter(p_range.getStartDate(), 0).setParameter(p_range.getEndDate(), 1);
			int index = HRPlanningLister.fillQueryParameter_SchdIdents(p_filter.getSchdGroupIdents(), newQry, 2);
			index = HRPlanningLister.fillQueryParameter_ActIdents(p_filter.getActivityIdents(), newQry, index);
			HRPlanningLister.fillQueryParameter_JobIdents(p_filter.getJobOrderIdents(), newQry, index);
			newQry.open(p_errorInfo);

			if (p_errorInfo.isAllOk()) {
				// Kept only after a clean open, so getNextRequirement reads nothing when opening
				// failed.
				qry_requirements = newQry;
			} else {
				newQry.close(p_errorInfo);
			}
		} catch (Exception e) {
			p_errorInfo.addError(new errorItem(e));
		}
	}

	/**
	 * Fill the reason query DbQuery from the filter
	 * 
	 * @param p_filter -
	 *            filtro
	 * @param p_range -
	 *            date interval
	 * @param p_errorInfo -
	 *            errori eventuali
	 */
	private void fillDbQuery_Reason(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Cleared first, so getNextReason finds no stale query if this call fails.
		qry_reason = null;

		try {
			DbQuery newQry = DbContext.get().createQuery();
			newQry.setSqlString(HRPlanningLister.getQueryText_Reason(p_filter));
			newQry.close(p_errorInfo);

			// The reason table holds instants, so the day range is widened. Slot 0 is the day
			// after the end day, converted to a date-time and moved back one second, which covers
			// the whole end day. Slot 1 is the start day converted to a date-time. For a one-day
			// range both bounds fall inside that same day.
			newQry.setParameter(p_range.getEndDate().addDays(1).toDateTime().addSeconds(-1), 0).setParameter(p_range.getStartDate().toDateTime(), 1);

			int index = 2;
			// Only Planner mode has the managed-window subquery, and in its text the scheduling
			// group, activity and job order placeholders come before the four window dates, so
			// they are bound first; in Operator mode index stays 2 and only employees follow.
			if (p_filter.getMode() == IHRPlanningEvent.Mode.Planner) {
				index = HRPlanningLister.fillQueryParameter_SchdIdents(p_filter.getSchdGroupIdents(), newQry, index);
				index = HRPlanningLister.fillQueryParameter_ActIdents(p_filter.getActivityIdents(), newQry, index);
				index = HRPlanningLister.fillQueryParameter_JobIdents(p_filter.getJobOrderIdents(), newQry, index);

				newQry.setParameter(p_range.getStartDate(), index++)
						.setParameter(p_range.getEndDate(), index++)
						.setParameter(p_range.getStartDate(), index++)
						.setParameter(p_range.getEndDate(), index++);
			}

			// Employees are always bound last, matching the employee clause appended at the end of
			// the reason text.
			HRPlanningLister.fillQueryParameter_EmpIdents(p_filter.getEmpIdents(), newQry, index);
			newQry.open(p_errorInfo);

			if (p_errorInfo.isAllOk()) {
				qry_reason = newQry;
			} else {
				newQry.close(p_errorInfo);
			}
		} catch (Exception e) {
			p_errorInfo.addError(new errorItem(e));
		}
	}

	/*
	 *****************************************************************************
	 * Query Parameters Fillers and parameters count aliases for better reading
	 * of queries
	 *****************************************************************************
	 */

	/**
	 * zoomJO Query filler
	 * 
	 * @param p_filter <HRPlanningFilter>
	 * @param p_range <IHRDateRange>
	 * @param p_query <DbQuery>
	 */
	private static void fillQueryParameter_jobOrders(final HRPlanningFilter p_filter, final IHRDateRange p_range, final DbQuery p_query) {
		// Binds the parameters of zoomJobOrders: six managed-window slots, then scheduling group
		// pairs, activity triples and employee pairs, the order in which that method appends its
		// filters. A list missing from the filter adds nothing, so the index just carries over to
		// the next helper.
		int index = HRPlanningLister.fillQueryParameter(p_range, p_query, 0);

		index = HRPlanningLister.fillQueryParameter_SchdIdents(p_filter.getSchdGroupIdents(), p_query, index);
		index = HRPlanningLister.fillQueryParameter_ActIdents(p_filter.getActivityIdents(), p_query, index);
		HRPlanningLister.fillQueryParameter_EmpIdents(p_filter.getEmpIdents(), p_query, index);
	}

	/**
	 * SchdGroup query filler
	 * 
	 * @param p_filter <HRPlanningFilter>
	 * @param p_range <IHRDateRange>
	 * @param p_query <DbQuery>
	 */
	private static void fillQueryParameter_SchdGroups(final HRPlanningFilter p_filter, final IHRDateRange p_range, final DbQuery p_query) {
		// Binds zoomSchdGroups: six fixed slots, then job order, activity and employee idents,
		// matching that query's filter order.
		int index = HRPlanningLister.fillQueryParameter(p_range, p_query, 0);

		index = HRPlanningLister.fillQueryParameter_JobIdents(p_filter.getJobOrderIdents(), p_query, index);
		index = HRPlanningLister.fillQueryParameter_ActIdents(p_filter.getActivityIdents(), p_query, index);
		HRPlanningLister.fillQueryParameter_EmpIdents(p_filter.getEmpIdents(), p_query, index);
	}

	/**
	 * PersonInfo query filler
	 * 
	 * @param p_filter <HRPlanningFilter>
	 * @param p_range <IHRDateRange>
	 * @param p_query <DbQuery>
	 */
	private static void fillQueryParameter_PersonInfo(final HRPlanningFilter p_filter, final IHRDateRange p_range, final DbQuery p_query) {
		// Binds listPersonInfo: six fixed slots, then scheduling group, job order and activity
		// idents. That query has no employee clause, so employees are not bound.
		int index = HRPlanningLister.fillQueryParameter(p_range, p_query, 0);

		index = HRPlanningLister.fillQueryParameter_SchdIdents(p_filter.getSchdGroupIdents(), p_query, index);
		index = HRPlanningLister.fillQueryParameter_JobIdents(p_filter.getJobOrderIdents(), p_query, index);
		HRPlanningLister.fillQueryParameter_ActIdents(p_filter.getActivityIdents(), p_query, index);
	}

	/**
	 * Activity query filler
	 * 
	 * @param p_filter <HRPlanningFilter>
	 * @param p_range <IHRDateRange>
	 * @param p_query <DbQuery>
	 */
	private static void fillQueryParameter_Activity(final HRPlanningFilter p_filter, final IHRDateRange p_range, final DbQuery p_query) {
		// Binds zoomActivities: six fixed slots, then scheduling group, job order and employee
		// idents, matching that query's filter order.
		int index = HRPlanningLister.fillQueryParameter(p_range, p_query, 0);

		index = HRPlanningLister.fillQueryParameter_SchdIdents(p_filter.getSchdGroupIdents(), p_query, index);
		index = HRPlanningLister.fillQueryParameter_JobIdents(p_filter.getJobOrderIdents(), p_query, index);
		HRPlanningLister.fillQueryParameter_EmpIdents(p_filter.getEmpIdents(), p_query, index);
	}

	/**
	 * Skill query filler
	 * 
	 * @param p_filter <HRPlanningFilter>
	 * @param p_range <IHRDateRange>
	 * @param p_query <DbQuery>
	 */
	private static void fillQueryParameter_Skills(final HRPlanningFilter p_filter, final IHRDateRange p_range, final DbQuery p_query) {
		// The six fixed slots form three (start, end) pairs: the managed group window, the managed
		// employee window and the skill validity. Each pair is tested as end_date >= start and
		// start_date <= end.
		int index = 0;
		// ### managed schedgroups ###
		p_query.setParameter(p_range.getStartDate(), index++)
				.setParameter(p_range.getEndDate(), index++)
				.setParameter(p_range.getStartDate(), index++)
				.setParameter(p_range.getEndDate(), index++)
				.setParameter(p_range.getStartDate(), index++)
				.setParameter(p_range.getEndDate(), index++);

		// filter
		index = HRPlanningLister.fillQueryParameter_SchdIdents(p_filter.getSchdGroupIdents(), p_query, index);
		index = HRPlanningLister.fillQueryParameter_JobIdents(p_filter.getJobOrderIdents(), p_query, index);
		index = HRPlanningLister.fillQueryParameter_ActIdents(p_filter.getActivityIdents(), p_query, index);
		HRPlanningLister.fillQueryParameter_EmpIdents(p_filter.getEmpIdents(), p_query, index);
	}

	/**
	 * AvailableShift query filler
	 * 
	 * @param p_filter <HRPlanningFilter>
	 * @param p_range <IHRDateRange>
	 * @param p_query <DbQuery>
	 */
	private static void fillQueryParameter_AvailableShift(final HRPlanningFilter p_filter, final IHRDateRange p_range, final DbQuery p_query) {
		// ### managed schedgroups ###
		int index = 0;
		// The slot order follows getQueryText_AvailableShift: user id, then end for x.start_date
		// <= ?, start for x.end_date >= ?, then start and end for the item_date bounds.
		p_query.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), index++).setParameter(p_range.getEndDate(), index++).setParameter(p_range.getStartDate(),
				index++).setParameter(p_range.getStartDate(), index++).setParameter(p_range.getEndDate(), index++);

		// others filters

		index = HRPlanningLister.fillQueryParameter_JobIdents(p_filter.getJobOrderIdents(), p_query, index);
		index = HRPlanningLister.fillQueryParameter_ActIdents(p_filter.getActivityIdents(), p_query, index);
		// Job orders, activities, then scheduling groups, which is the order their clauses appear
		// in the available shift text.
		index = HRPlanningLister.fillQueryParameter_SchdIdents(p_filter.getSchdGroupIdents(), p_query, index);

		// ### managed employees ###
		if (p_filter.hasEmpIdents()) {
			// The managed-employee exists is in the text only when the filter has employees, so
			// its user id, end and start slots are bound only then, followed by the employee
			// pairs; otherwise the query has no placeholders for them.
			p_query.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), index++).setParameter(p_range.getEndDate(), index++).setParameter(p_range.getStartDate(),
					index++);

			HRPlanningLister.fillQueryParameter_EmpIdents(p_filter.getEmpIdents(), p_query, index);
		}
	}

	/**
	 * Query Parameters filler to identify managed schedgroups
	 * 
	 * @param p_range <IHRDateRange>
	 * @param p_query <DbQuery>
	 * @param p_index <int> last parameter index
	 * @return integer
	 */
	private static int fillQueryParameter(final IHRDateRange p_range, final DbQuery p_query, final int p_index) {
		// Binds six slots from p_index: the user id twice, then end, start, end, start for two
		// start_date <= ? and end_date >= ? pairs. Because both user id slots take the same value,
		// queries that name the employee and scheduling group user columns in either order are
		// served alike. It returns p_index + 6; for example, starting from 0 it fills 0 to 5 and
		// returns 6.
		int index = p_index;

		p_query.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), index++).setParameter(HRAppBasket.get().getLoggedUser().getUserId(), index++).setParameter(p_range.getEndDate(),
				index++).setParameter(p_range.getStartDate(), index++).setParameter(p_range.getEndDate(), index++).setParameter(p_range.getStartDate(), index++);

		return index;
	}

	/**
	 * Parameters filler relative to HRSchdGroupIdent
	 * 
	 * @param p_schdGroupIdents <List> of <HRSchdGroupIdent>
	 * @param p_query <DbQuery>
	 * @param p_index <int> last parameter index
	 * @return integer
	 */
	private static int fillQueryParameter_SchdIdents(final List<IHRSchdGroupIdent> p_schdGroupIdents, final DbQuery p_query, final int p_index) {
		// Each scheduling group ident takes two slots, company then group id, matching the two
		// placeholders of getQueryFilter_SchedGroupIdent per element. A null list binds nothing
		// and returns p_index unchanged. For example, three idents starting at 4 fill slots 4 to 9
		// and return 10.
		int index = p_index;

		if (p_schdGroupIdents != null) {
			for (IHRSchdGroupIdent ident : p_schdGroupIdents) {
				p_query.setParameter(ident.getCompanyId(), index++).setParameter(ident.getSchdGroupId(), index++);
			}
		}
		return index;
	}

	/**
	 * Parameters filler relative to HRActivityIdent
	 * 
	 * @param p_activityIdents <List> of <HRActivityIdent>
	 * @param p_query <DbQuery>
	 * @param p_index <int> last parameter index
	 * @return integer
	 */
	private static int fillQueryParameter_ActIdents(final List<IHRActivityIdent> p_activityIdents, final DbQuery p_query, final int p_index) {
		// Each activity ident takes three slots (company, job order, activity), matching the three
		// placeholders per element of getQueryFilter_ActivityIdent; two activities from slot 2
		// fill 2 to 7 and return 8.
		int index = p_index;
		if (p_activityIdents != null) {
			for (IHRActivityIdent ident : p_activityIdents) {
				p_query.setParameter(ident.getCompanyId(), index++).setParameter(ident.getJobOrderId(), index++).setParameter(ident.getActivityId(), index++);
			}
		}
		return index;
	}

	/**
	 * Parameters filler relative to HRJobOrderIdent
	 * 
	 * @param p_jobOrderIdents <List> of <HRJobOrderIdent>
	 * @param p_query <DbQuery>
	 * @param p_index <int> last parameter index
	 * @return integer
	 */
	private static int fillQueryParameter_JobIdents(final List<IHRJobOrderIdent> p_jobOrderIdents, final DbQuery p_query, final int p_index) {
		// Each job order ident takes two slots (company, job order), in the same list order as
		// getQueryFilter_JobOrderIdent writes its groups.
		int index = p_index;
		if (p_jobOrderIdents != null) {
			for (IHRJobOrderIdent ident : p_jobOrderIdents) {
				p_query.setParameter(ident.getCompanyId(), index++).setParameter(ident.getJobOrderId(), index++);
			}
		}
		return index;
	}

	/**
	 * Parameters filler relative to HREmpIdent
	 * 
	 * @param p_empIdents <List> of <HREmpIdent>
	 * @param p_query <DbQuery>
	 * @param p_index <int> last parameter index
	 * @return integer
	 */
	private static int fillQueryParameter_EmpIdents(final List<IHREmpIdent> p_empIdents, final DbQuery p_query, final int p_index) {
		// Each employee ident takes two slots (company, employee id). The list order must match
		// the one used for getQueryFilter_EmpIdent, since the placeholders carry no names.
		int index = p_index;
		if (p_empIdents != null) {
			for (IHREmpIdent ident : p_empIdents) {
				p_query.setParameter(ident.getCompanyId(), index++).setParameter(ident.getEmpId(), index++);
			}
		}
		return index;
	}

	/**
	 * Read next shift
	 * 
	 * @param p_errorInfo errors
	 * @return Boolean one shift available
	 */
	private boolean getNextShift(final errorInfo p_errorInfo) {
		// Reads one row into the shared shift_plan buffer, which is emptied and refilled on each
		// call, so its content is valid only until the next read. When ReadNext returns any status
		// other than Ready, shift_plan becomes null and the method returns false; it is recreated
		// on the next successful read.
		if (qry_shift != null && qry_shift.isOpened()) {
			if (qry_shift.ReadNext(p_errorInfo) == DbQuery.QueryStatus.Ready) {
				if (shift_plan == null) {
					shift_plan = new HRPlanningDaoShift();
				}

				shift_plan.emptyValues();
				shift_plan.getDbValues(qry_shift);
				// The columns after the shift table's own fields are company_sbj_id, subject_id,
				// surname and name, followed by the scheduling group block. For example, with N
				// shift columns the subject ident is read from N and N+1, the names from N+2 and
				// N+3, and the group block starts at N+4.
				int index = HRPlanningDaoShift.getFieldCountSTATIC();

				HRSbjIdent sbjID = new HRSbjIdent(qry_shift.getValue(index++, ""), qry_shift.getValue(index++, ""));

				HRSbjInfo sbjInfo = new HRSbjInfo(sbjID, qry_shift.getValue(index++, ""), qry_shift.getValue(index++, ""));
				shift_plan.setSbjInfo(sbjInfo);

				HRSchdGroupHUT schdGr = new HRSchdGroupHUT();
				schdGr.getDbValues(qry_shift, index++);
				shift_plan.setSchdGroupHUT(schdGr);
			} else {
				shift_plan = null;
			}
		}

		return shift_plan != null;
	}

	/**
	 * Read next planning activity and resolve any link to that activity
	 * properties may will be null
	 * 
	 * @param p_errorInfo errors
	 * @return Boolean one activity available
	 */
	private boolean getNextActivity(final errorInfo p_errorInfo) {
		// Reads the next activity row into the reusable activity_plan buffer and attaches its
		// subject, scheduling group, activity and optional car; the buffer is set to null when no
		// row is Ready, so the method returns false from then on.
		if (qry_activity != null && qry_activity.isOpened()) {
			if (qry_activity.ReadNext(p_errorInfo) == DbQuery.QueryStatus.Ready) {
				if (activity_plan == null) {
					activity_plan = new HRPlanningDaoActivity();
				}

				activity_plan.emptyValues();
				activity_plan.getDbValues(qry_activity);
				// Row layout: activity columns, four subject columns, the scheduling group block,
				// the activity block, then the car fleet block. Each block starts at the previous
				// start plus that block's field count, so a column added to any joined table
				// shifts every block after it.
				int startIndex = HRPlanningDaoActivity.getFieldCountSTATIC();

				HRSbjIdent sbjIdent = new HRSbjIdent(qry_activity.getValue(startIndex++, ""), qry_activity.getValue(startIndex++, ""));

				HRSbjInfo sbjInfo = new HRSbjInfo(sbjIdent, qry_activity.getValue(startIndex++, ""), qry_activity.getValue(startIndex++, ""));
				activity_plan.setSbjInfo(sbjInfo);

				int actSchdGroupHUTStartIndex = startIndex;

				HRSchdGroupHUT shdGrHUT = new HRSchdGroupHUT();
				shdGrHUT.getDbValues(qry_activity, actSchdGroupHUTStartIndex);
				activity_plan.setSchdGroupHUT(shdGrHUT);

				// For example, with N planning columns and G scheduling group columns, the group
				// block starts at N+4 and the activity block at N+4+G.
				int actActivityHUTStartIndex = actSchdGroupHUTStartIndex + HRSchdGroupHUT.getFieldCount();

				HRActivityHUT actHUT = new HRActivityHUT();
				actHUT.getDbValues(qry_activity, actActivityHUTStartIndex);
				activity_plan.setActivityHUT(actHUT);

				final int carHUTStartIndex = actActivityHUTStartIndex + HRActivityHUT.getFieldCountSTATIC();

				// The car fleet comes from a left join, so an empty first car column means no car
				// matched. The car is then set explicitly to null, because the same buffer is
				// reused from row to row.
				if (!StringUtilities.isEmpty(qry_activity.getValue(carHUTStartIndex, ""))) {
					HRCarFleet carFleet = new HRCarFleet();
					carFleet.getDbValues(qry_activity, carHUTStartIndex);
					activity_plan.setCarFleet(carFleet);
				} else {
					activity_plan.setCarFleet(null);
				}
			} else {
				activity_plan = null;
			}
		}

		return activity_plan != null;
	}

	/**
	 * Read next planning requirement
	 * 
	 * @param p_errorInfo errors
	 * @return next requirement, or null
	 */
	protected HRPlanningDaoRequirement getNextRequirement(final errorInfo p_errorInfo) {
		// Unlike the shift, activity and reason readers, this builds a new
		// HRPlanningDaoRequirement for each row, so callers may keep every object it returns. It
		// returns null once ReadNext reports no Ready row.
		if (qry_requirements != null && qry_requirements.isOpened()) {
			if (qry_requirements.ReadNext(p_errorInfo) == DbQuery.QueryStatus.Ready) {
				requirement_plan = new HRPlanningDaoRequirement();
				requirement_plan.emptyValues();
				requirement_plan.getDbValues(qry_requirements);
				// Layout: requirement columns, then the scheduling group block, then the activity
				// block, each starting where the previous one's field count ends.
				int startIndex = HRPlanningDaoRequirement.getFieldCountSTATIC();

				HRSchdGroupHUT sched = new HRSchdGroupHUT();
				sched.getDbValues(qry_requirements, startIndex);
				requirement_plan.setSchdGroupHUT(sched);

				startIndex += HRSchdGroupHUT.getFieldCount();

				HRActivityHUT activity = new HRActivityHUT();
				activity.getDbValues(qry_requirements, startIndex);
				requirement_plan.setActivityHUT(activity);

				startIndex += HRActivityHUT.getFieldCountSTATIC();
			} else {
				requirement_plan = null;
			}
		}

		return requirement_plan;
	}

	/**
	 * Panning reason read.
	 * 
	 * @param p_errorInfo errors
	 * @return Boolean one reason available
	 */
	private boolean getNextReason(final errorInfo p_errorInfo) {
		// Same pattern as getNextShift, with the reusable reason_plan buffer: refilled on a Ready
		// row, set to null otherwise, and the result tells whether a row was read.
		if (qry_reason != null && qry_reason.isOpened()) {
			if (qry_reason.ReadNext(p_errorInfo) == DbQuery.QueryStatus.Ready) {
				if (reason_plan == null) {
					reason_plan = new HRPlanningDaoReason();
				}

				reason_plan.emptyValues();
				reason_plan.getDbValues(qry_reason);
				// The offset comes from the buffer's own field count. The layout then matches the
				// reason select list: four subject columns, then the common reason block.
				int index = reason_plan.getFieldCount();

				HRSbjIdent sbjID = new HRSbjIdent(qry_reason.getValue(index++, ""), qry_reason.getValue(index++, ""));

				HRSbjInfo sbjInfo = new HRSbjInfo(sbjID, qry_reason.getValue(index++, ""), qry_reason.getValue(index++, ""));
				reason_plan.setSbjInfo(sbjInfo);

				HRCommonReason commonReason = new HRCommonReason();
				commonReason.getDbValues(qry_reason, index++);
				reason_plan.setCommonReason(commonReason);
			} else {
				reason_plan = null;
			}
		}

		return reason_plan != null;
	}

	/**
	 * Returns the filter query string relative to HREmpIdent
	 * 
	 * @param p_empIdentList HREmpIdent list
	 * @param p_tableAliasName table alias
	 * @return string
	 */
	private static String getQueryFilter_EmpIdent(final List<IHREmpIdent> p_empIdentList, final String p_tableAliasName) {
		// Writes one '( alias.company_id = ? and alias.emp_id= ? )' group per list element, joins
		// the groups with 'or' and wraps the whole in parentheses. The element values never enter
		// the text; fillQueryParameter_EmpIdents binds them later in the same list order. For
		// example, two employees under alias a give four placeholders. A null or empty list gives
		// an empty string, so callers append the result only after checking that the filter has
		// employees.
		List<String> l = new ArrayList<>();
		if (p_empIdentList != null && p_empIdentList.size() > 0) {
			for (IHREmpIdent ident : p_empIdentList) {
				l.add("( " + p_tableAliasName + ".company_id = ? and " + p_tableAliasName + ".emp_id= ? )");
			}

			if (p_empIdentList.size() > 0) {
				return "(" + StringUtilities.join(" or ", l) + ")";
			}
		}

		return "";
	}

	/**
	 * Returns the filter query string relative to HRSchdGroupIdent
	 * 
	 * @param p_filterElements HRSchdGroupIdent list
	 * @param p_tableAliasName table alias
	 * @param p_tableColumnName table column name
	 * @return string
	 */
	private static String getQueryFilter_SchedGroupIdent(final List<IHRSchdGroupIdent> p_filterElements, final String p_tableAliasName, final String p_tableColumnName) {
		// Same shape as the employee filter, with two placeholders per element, but the company
		// column is passed in, because each table names it differently: plan_company_id,
		// activity_company_id, schd_group_company_id or company_id.
		List<String> l = new ArrayList<>();
		if (p_filterElements != null && p_filterElements.size() > 0) {
			for (IHRSchdGroupIdent ident : p_filterElements) {
				l.add("( " + p_tableAliasName + "." + p_tableColumnName + " = ? and " + p_tableAliasName + ".schd_group_id= ? )");
			}

			if (p_filterElements.size() > 0) {
				return "(" + StringUtilities.join(" or ", l) + ")";
			}
		}

		return "";
	}

	/**
	 * Returns the filter query string relative to HRActivityIdent
	 * 
	 * @param p_filterElements HRActivityIdent list
	 * @param p_tableAliasName table alias
	 * @param p_tableColumnName table column name
	 * @return string
	 */
	private static String getQueryFilter_ActivityIdent(final List<IHRActivityIdent> p_filterElements, final String p_tableAliasName, final String p_tableColumnName) {
		// Three placeholders per element (company, job order, activity). For example, two
		// activities under alias z add six placeholders, which fillQueryParameter_ActIdents fills
		// from its starting slot.
		List<String> l = new ArrayList<>();
		if (p_filterElements != null && p_filterElements.size() > 0) {
			for (IHRActivityIdent ident : p_filterElements) {
				l.add("( " + p_tableAliasName + "." + p_tableColumnName + " = ? and " + p_tableAliasName + ".job_order_id= ? and " + p_tableAliasName + ".activity_id = ? )");
			}

			if (p_filterElements.size() > 0) {
				return "(" + StringUtilities.join(" or ", l) + ")";
			}
		}

		return "";
	}

	/**
	 * Returns the filter query string relative to HRJobOrderIdent
	 * 
	 * @param p_filterElements HRJobOrderIdent list
	 * @param p_tableAliasName table alias
	 * @param p_tableColumnName table column name
	 * @return string
	 */
	private static String getQueryFilter_JobOrderIdent(final List<IHRJobOrderIdent> p_filterElements, final String p_tableAliasName, final String p_tableColumnName) {
		// Two placeholders per element (company, job order); the company column name again depends
		// on the table the alias refers to.
		List<String> l = new ArrayList<>();
		if (p_filterElements != null && p_filterElements.size() > 0) {
			for (IHRJobOrderIdent ident : p_filterElements) {
				l.add("( " + p_tableAliasName + "." + p_tableColumnName + " = ? and " + p_tableAliasName + ".job_order_id= ? )");
			}

			if (p_filterElements.size() > 0) {
				return "(" + StringUtilities.join(" or ", l) + ")";
			}
		}

		return "";
	}

	/**
	 * Returns zoom car table
	 * 
	 * @param p_filter -
	 *            Filtro
	 * @param p_range -
	 *            date interval
	 * @param p_availableOnly Available only
	 * @param p_unavailableOnly Unavailable only (next to range)
	 * @param p_alternativeCarTypes Cars of the activities' alternative car types only
	 * @param p_errorInfo -
	 *            eventuali errori
	 * @return car list
	 */
	private List<HRCarFleet> getCars(final HRPlanningFilter p_filter,
			final IHRDateRange p_range,
			final boolean p_availableOnly,
			final boolean p_unavailableOnly,
			final boolean p_alternativeCarTypes,
			final errorInfo p_errorInfo) {

		// Returns cars of a car type flagged is_hut that the logged user links to a scheduling
		// group they manage, with both the link and the managed window overlapping the range;
		// distinct collapses a car linked through several groups into one row. Returns null
		// instead of the list when an error was recorded.
		final List<HRCarFleet> cars = new ArrayList<HRCarFleet>();
		final StringBuilder s = new StringBuilder();
		s.append("select distinct a.* from ").append(HRCarFleet.getTableNameSTATIC()).append(" a ")

				.append("\njoin ").append(HRCarType.getTableNameSTATIC())
				.append(" b on b.car_type_id = a.car_type_id and is_hut = 1")

				.append("\njoin ").append(HRUserCarFleetSchdGroupHUT.getTableNameSTATIC()).append(" c on")
				.append(" c.car_company_id = a.company_id and c.car_id = a.car_id")
				.append(" and c.user_id = ? ")

				.append("\nwhere exists (")
				.append(" select 1 from ").append(HRUserManagedSchdGroupHUT.getTableNameSTATIC()).append(" x ")
				.append(" where x.schd_group_company_id = c.schd_group_company_id and x.schd_group_id = c.schd_group_id")
				.append(" and x.user_id = ?")
				.append(" and x.start_date <= ? and x.end_date >= ?")
				.append(" )")

				.append("\nand c.start_date <= ? and c.end_date >= ?");

		// The scheduling group filter is tested on the car's link row c, which holds the group.
		if (p_filter.hasSchdGroupIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_SchedGroupIdent(p_filter.getSchdGroupIdents(), "c", "schd_group_company_id"));
		}

		// A car passes the job order filter when its linked scheduling group is linked to any
		// listed job order.
		if (p_filter.hasJobOrderIdents()) {
			s.append("\nand exists (")
					.append(" select 1 from ").append(HRJobOrderSchdGroupHUT.getTableNameSTATIC()).append(" x ")
					.append(" where x.schd_group_company_id = c.schd_group_company_id and x.schd_group_id = c.schd_group_id")
					.append(" and ").append(HRPlanningLister.getQueryFilter_JobOrderIdent(p_filter.getJobOrderIdents(), "x", "company_id"))
					.append(" )");
		}

		if (p_filter.hasActivityIdents()) {
			// With alternative car types, a car qualifies when its type is listed as an
			// alternative for one of the filter's activities. Otherwise its type must be the
			// activity's own car type, and that activity must have has_equipments = 1.
			if (p_alternativeCarTypes) {
				s.append("\nand exists (")
						.append(" select 1 from ").append(HRActivityAltCarTypeHUT.getTableNameSTATIC()).append(" x ").append(" where x.car_type_id = a.car_type_id")
						.append(" and ").append(HRPlanningLister.getQueryFilter_ActivityIdent(p_filter.getActivityIdents(), "x", "company_id")).append(" )");
			} else {

				s.append("\nand exists (")
						.append(" select 1 from ").append(HRActivityHUT.getTableNameSTATIC()).append(" x ")
						.append(" where ").append(HRPlanningLister.getQueryFilter_ActivityIdent(p_filter.getActivityIdents(), "x", "company_id"))
						.append(" and x.car_type_id = a.car_type_id and x.has_equipments = 1").append(" )");
			}
		}

		// p_availableOnly takes precedence when both flags are set. Available cars have no
		// unavailability period overlapping the range, unavailable ones have at least one, and
		// with neither flag no clause is added.
		if (p_availableOnly) {
			s.append("\nand not exists (").append(" select 1 from ").append(HRCarFleetUnavailability.getTableNameSTATIC()).append(" x ")
					.append(" where x.company_id = a.company_id and x.car_id = a.car_id and x.start_date <= ? and x.end_date >= ?").append(" )");
		} else if (p_unavailableOnly) {
			s.append("\nand exists (").append(" select 1 from ").append(HRCarFleetUnavailability.getTableNameSTATIC()).append(" x ")
					.append(" where x.company_id = a.company_id and x.car_id = a.car_id and x.start_date <= ? and x.end_date >= ?").append(" )");
		}

		// order
		s.append("\norder by a.company_id, a.car_id");

		// create query
		DbIteratorContainer queryIterateContainer = new DbIteratorContainer();
		queryIterateContainer.setQryString(s.toString());
		DbQuery queryIterate = queryIterateContainer.getStmtIterate();

		// query parameters
		final int index = HRPlanningLister.fillQueryParameter(p_range, queryIterate, 0);
		final int index1 = HRPlanningLister.fillQueryParameter_SchdIdents(p_filter.getSchdGroupIdents(), queryIterate, index);
		final int index2 = HRPlanningLister.fillQueryParameter_JobIdents(p_filter.getJobOrderIdents(), queryIterate, index1);
		final int index3 = HRPlanningLister.fillQueryParameter_ActIdents(p_filter.getActivityIdents(), queryIterate, index2);

		// The two unavailability slots exist only when one of the flags added that clause: the
		// range end binds start_date <= ? and the range start binds end_date >= ?.
		if (p_availableOnly || p_unavailableOnly) {
			queryIterate.setParameter(p_range.getEndDate(), index3 + 0);
			queryIterate.setParameter(p_range.getStartDate(), index3 + 1);
		}

		queryIterate.open(p_errorInfo);

		HRCarFleet car = null;
		if (p_errorInfo.isAllOk()) {
			car = new HRCarFleet();
			// The loop ends when iterateOnNew returns null or an error is recorded; each returned
			// object is added to the list as it is.
			while ((car = (HRCarFleet) car.iterateOnNew(queryIterateContainer, p_errorInfo)) != null && p_errorInfo.isAllOk()) {
				cars.add(car);
			}
		}

		return !p_errorInfo.isAllOk() ? null : cars;
	}

	/**
	 * Returns Planning skill list
	 * 
	 * @param p_filter -
	 *            filtro
	 * @param p_range -
	 *            date interval
	 * @param p_errorInfo -
	 *            eventuali errori
	 * @return Lista di <HRActivityEmployeeHUT>
	 */
	protected List<HRActivityEmployeeHUT> listSkills(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Lists the full skill rows for the filter and range, using the non-count form of the
		// skill query and the same binder as checkSkills; returns null when an error was recorded.
		final List<HRActivityEmployeeHUT> plans = new ArrayList<HRActivityEmployeeHUT>();

		// create query
		DbIteratorContainer queryIterateContainer = new DbIteratorContainer();
		queryIterateContainer.setQryString(HRPlanningLister.getQueryText_Skill(false, p_filter));
		DbQuery queryIterate = queryIterateContainer.getStmtIterate();
		HRPlanningLister.fillQueryParameter_Skills(p_filter, p_range, queryIterate);
		queryIterate.open(p_errorInfo);

		HRActivityEmployeeHUT p = null;
		if (p_errorInfo.isAllOk()) {
			p = new HRActivityEmployeeHUT();
			while ((p = (HRActivityEmployeeHUT) p.iterateOnNew(queryIterateContainer, p_errorInfo)) != null && p_errorInfo.isAllOk()) {
				plans.add(p);
			}
		}

		return !p_errorInfo.isAllOk() ? null : plans;
	}

	/**
	 * Verifica se il dipendente ho le skill per fare ramo richiedentela
	 * disponibilita di attivita in un certo giorno
	 * 
	 * @param p_empIdent
	 * @param p_activityIdent
	 * @param p_date
	 * @param p_info
	 * @return vero se ok
	 */
	public boolean checkSkills(final IHREmpIdent p_empIdent, final IHRActivityIdent p_activityIdent, final IHRDate p_date, final errorInfo p_info) {
		// filter
		final HRPlanningFilter p_filter = new HRPlanningFilter();
		// A throwaway filter with just this employee and activity, so the skill query and its
		// binder each see one ident of each kind.
		p_filter.addEmpIdent(p_empIdent);
		p_filter.addActivityIdent(p_activityIdent);

		// create query
		DbIteratorContainer queryIterateContainer = new DbIteratorContainer();
		// The count-only form selects 1 with no ordering, since only whether a row exists matters.
		queryIterateContainer.setQryString(HRPlanningLister.getQueryText_Skill(true, // count
																					// query
				p_filter));

		DbQuery queryIterate = queryIterateContainer.getStmtIterate();

		// A one-day range built from p_date applies to both managed windows and to the skill
		// validity.
		HRPlanningLister.fillQueryParameter_Skills(p_filter, p_date.toOneDayRange(), queryIterate);
		queryIterate.open(p_info);

		// True only when the open succeeded, at least one row came back and no error was recorded
		// while reading. The query is closed either way.
		boolean ok = p_info.isAllOk() && queryIterate.ReadNext(p_info) == DbQuery.QueryStatus.Ready && p_info.isAllOk();
		queryIterate.close(p_info);
		return ok;
	}

	/**
	 * Extracts a GridActivity (or inheritor) from the datastore members
	 * 
	 * @param p_gridItems -
	 *            grid elements list
	 * @param p_rowUUID - row GUID
	 * @return HRPlanningGridActivity read from the list, or null
	 */
	public static HRPlanningGridActivity findActivity(final List<IHRSchdGridItem> p_gridItems, final String p_rowUUID) {
		// Linear scan that skips items which are not HRPlanningGridActivity and returns the first
		// whose row UUID equals p_rowUUID; it returns null when none matches or the list is empty.
		HRPlanningGridActivity act = null;
		for (IHRSchdGridItem item : p_gridItems) {
			if (!(item instanceof HRPlanningGridActivity)) {
				continue;
			}

			act = (HRPlanningGridActivity) item;

			if (act.getRowUuid().equals(p_rowUUID)) {
				return act;
			}
		}
		return null;
	}

	/**
	 * Extracts a GridActivity (or inheritor) that has a specified task Returns
	 * the activity created on the date as opposed to its translations on other
	 * days
	 * 
	 * @param p_gridItems -
	 *            grid items list
	 * @param p_task activity task
	 * @param p_date request date
	 * @return list of the activities found
	 */
	public static List<HRPlanningGridActivity> findMaterializatedActivities(final List<IHRSchdGridItem> p_gridItems, final HRActivityTaskIdent p_task, final IHRDate p_date) {
		// Collects every item whose task ident, item type and item date all match, so the result
		// can hold several activities or be empty. Items that are not HRPlanningDaoActivity are
		// skipped.
		final List<HRPlanningGridActivity> acts = new ArrayList<HRPlanningGridActivity>();
		for (IHRSchdGridItem items : p_gridItems) {
			if (!(items instanceof HRPlanningDaoActivity)) {
				continue;
			}

			HRPlanningGridActivity act = (HRPlanningGridActivity) items;
			// item type 5: materialized planning
			if (act.getActivityTaskIdent().equals(p_task) && act.getItemType() == 5 && act.getItemDate().equals(p_date)) {
				acts.add(act);
			}
		}
		return acts;
	}

	/**
	 * Verifica se per il dipendente esiste un turno disponibile nel giorno
	 * indicato
	 * 
	 * @param p_employeeShift -
	 *            dipendente e giorno
	 * @param p_errorInfo -
	 *            eventuali errori
	 * @return vero se esiste
	 */
	public static boolean checkAvailableShift(final IHREmployeeDateIdent p_employeeShift, final errorInfo p_errorInfo) {
		// filter
		final HRPlanningFilter p_filter = new HRPlanningFilter();
		// A filter holding only this employee, so the available shift query gets its
		// managed-employee exists with a single employee pair.
		p_filter.addEmpIdent(p_employeeShift.getEmpIdent());

		// create query
		DbIteratorContainer queryIterateContainer = new DbIteratorContainer();
		queryIterateContainer.setQryString(HRPlanningLister.getQueryText_AvailableShift(true, // count
																								// query
				p_filter));

		DbQuery queryIterate = queryIterateContainer.getStmtIterate();

		// The one-day range narrows both the managed scheduling group window and item_date to that
		// day; the method returns true when any available shift row matches.
		HRPlanningLister.fillQueryParameter_AvailableShift(p_filter, p_employeeShift.getDate().toOneDayRange(), queryIterate);
		queryIterate.open(p_errorInfo);

		boolean ok = p_errorInfo.isAllOk() && queryIterate.ReadNext(p_errorInfo) == DbQuery.QueryStatus.Ready && p_errorInfo.isAllOk();
		queryIterate.close(p_errorInfo);
		return ok;
	}

	/**
	 * Calculate planner window using user schedgroups created
	 * 
	 * @param p_filter -
	 *            filtro
	 * @param p_range -
	 *            date interval
	 * @param p_errorInfo -
	 *            eventuali errori
	 * @return Lista di HRPlanningPublishedHUT
	 */
	public List<HRPlanningPublishedHUT> listPublishedPlans(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Delegates to HRPlanningWindowResolver, passing this lister together with the filter and
		// range.
		return new HRPlanningWindowResolver().list(this, p_filter, p_range, p_errorInfo);
	}

	public void setShiftPlanning(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Only opens the shift query; rows are pulled afterwards with getNextGridShift.
		fillDbQuery_Shift(p_filter, p_range, p_errorInfo);
	}

	/**
	 * Returns planning activities list
	 * 
	 * @param p_filter -
	 *            filtro
	 * @param p_range -
	 *            date interval
	 * @param p_errorInfo -
	 *            eventuali errori
	 */
	public void setActivityPlanning(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Reset first, so getNextGridActivity never walks the result of an earlier call once this
		// one has started.
		iterator_activity = null;

		// Materialize is called only for a Planner who filters no employees; with an employee
		// filter, or in Operator mode, it is skipped.
		final boolean exposeWholeScheduling = p_filter.getMode() == IHRPlanningEvent.Mode.Planner && !p_filter.hasEmpIdents();

		// A new resolver for each call. Its requirements are loaded before any activity is put,
		// and a failure there returns before the activity query is opened.
		resolver = new HRActivityRequirementResolver();
		resolver.loadRequirements(this, p_filter, p_range, p_errorInfo);
		if (!p_errorInfo.isAllOk()) {
			return;
		}

		fillDbQuery_Activity(p_filter, p_range, p_errorInfo);
		HRPlanningGridActivity p = null;
		while (getNextActivity(p_errorInfo) && p_errorInfo.isAllOk()) {
			// istanzia ogni volta una classe nuova
			p = new HRPlanningGridActivity(activity_plan);
			try {
				// Exceptions from the resolver are recorded in p_errorInfo, and the method then
				// returns without building the iterator.
				resolver.putActivity(p);
			} catch (Exception e) {
				p_errorInfo.addError(e);
			}

			if (!p_errorInfo.isAllOk()) {
				return;
			}
		}

		if (exposeWholeScheduling) {
			// A failure while materializing also returns before the iterator is built.
			resolver.Materialize(p_errorInfo);
			if (!p_errorInfo.isAllOk()) {
				return;
			}
		}

		// The iterator walks the resolver's activity list as it stands after every putActivity and
		// any Materialize, and that is what getNextGridActivity hands out.
		iterator_activity = resolver.getActivities().iterator();
	}

	public void setReasonPlanning(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Opens the reason query; rows are pulled later with getNextGridReason.
		fillDbQuery_Reason(p_filter, p_range, p_errorInfo);
	}

	public HRPlanningGridActivity getNextGridActivity(final errorInfo p_errorInfo) {
		// Precondition: setActivityPlanning must have completed without error, since
		// iterator_activity is set only at its end. Returns null once the resolver's list is
		// exhausted.
		return iterator_activity.hasNext() ? iterator_activity.next() : null;
	}

	public HRPlanningGridShift getNextGridShift(final errorInfo p_errorInfo) {
		// Requires setShiftPlanning first. For each row a new grid shift is built around the
		// shared shift_plan buffer; null marks the end of the rows or an error.
		return getNextShift(p_errorInfo) && p_errorInfo.isAllOk() ? new HRPlanningGridShift(shift_plan) : null;
	}

	public HRPlanningGridReason getNextGridReason(final errorInfo p_errorInfo) {
		// Requires setReasonPlanning first and follows the same pattern as getNextGridShift, using
		// the reason_plan buffer.
		return getNextReason(p_errorInfo) && p_errorInfo.isAllOk() ? new HRPlanningGridReason(reason_plan) : null;
	}

	public List<IHRPersonInfo> listPersonInfo(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Lists employees that the logged user manages within one of their managed scheduling
		// groups, with both windows overlapping the range. Each comes with hire and resign dates,
		// subject names and company description. distinct removes the duplicate rows that the left
		// joins to the job order and activity links can produce.
		final List<IHRPersonInfo> infoList = new ArrayList<IHRPersonInfo>();
		final StringBuilder s = new StringBuilder();

		// The column order here is what the reading loop below relies on, position by position.
		s.append("select distinct employee.company_id, employee.emp_id, employee.hire_date, employee.resign_date ")
				.append(" ,sbj.company_id, sbj.subject_id,sbj.name, sbj.surname")
				.append(" ,coalesce(company.description,'') as company_description")

				.append("\nfrom ").append(HRSubject.getTableNameSTATIC()).append(" sbj ")

				.append("\njoin ").append(HREmployee.getTableNameSTATIC()).append(" employee on")
				.append(" employee.company_sbj_id = sbj.company_id")
				.append(" and employee.subject_id = sbj.subject_id ")

				.append("\njoin ").append(HRUserManagedEmployeeHUT.getTableNameSTATIC()).append(" my_emp on")
				.append(" my_emp.company_id = employee.company_id and my_emp.emp_id = employee.emp_id")
				.append(" and my_emp.user_id  = ?")

				.append("\njoin ").append(HRUserManagedSchdGroupHUT.getTableNameSTATIC()).append(" my_schd on")
				.append(" my_schd.schd_group_company_id = my_emp.schd_group_company_id and my_schd.schd_group_id = my_emp.schd_group_id")
				.append(" and my_schd.user_id = ?")

				.append("\nleft join ").append(HRCompany.getTableNameSTATIC()).append(" company on")
				.append(" company.company_id = employee.company_id")

				.append("\nleft join ").append(HRJobOrderSchdGroupHUT.getTableNameSTATIC()).append(" jobSchd on")
				.append(" jobSchd.schd_group_company_id = my_schd.schd_group_company_id and jobSchd.schd_group_id = my_schd.schd_group_id")

				.append("\nleft join ").append(HRActivitySchdGroupHUT.getTableNameSTATIC()).append(" actSchd on")
				.append(" actSchd.schd_group_company_id = my_schd.schd_group_company_id and actSchd.schd_group_id = my_schd.schd_group_id")

				.append("\nwhere my_schd.start_date <= ? and my_schd.end_date >= ?")

				.append("\nand my_emp.start_date <= ? and my_emp.end_date >= ?");

		// The job order and activity filters test the left-joined link rows, so a person passes
		// when their managed group is linked to a listed job order or activity.
		if (p_filter.hasSchdGroupIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_SchedGroupIdent(p_filter.getSchdGroupIdents(), "my_schd", "schd_group_company_id"));
		}

		if (p_filter.hasJobOrderIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_JobOrderIdent(p_filter.getJobOrderIdents(), "jobSchd", "company_id"));
		}

		if (p_filter.hasActivityIdents()) {
			s.append("\nand ").append(HRPlanningLister.getQueryFilter_ActivityIdent(p_filter.getActivityIdents(), "actSchd", "company_id"));
		}

		// order
		s.append("\norder by employee.company_id, employee.emp_id");

		// create query
		DbIteratorContainer queryIterateContainer = new DbIteratorContainer();
		queryIterateContainer.setQryString(s.toString());
		DbQuery queryIterate = queryIterateContainer.getStmtIterate();

		// query parameters
		HRPlanningLister.fillQueryParameter_PersonInfo(p_filter, p_range, queryIterate);

		queryIterate.open(p_errorInfo);
		if (queryIterate.open(p_errorInfo) && p_errorInfo.isAllOk()) {
			// HRDate.zero() is passed as the default value for the hire and resign date columns.
			HRDate zeroDate = HRDate.zero();
			while (queryIterate.ReadNext(p_errorInfo) == DbQuery.QueryStatus.Ready && p_errorInfo.isAllOk()) {
				int index = 0;

				// Columns are read strictly by position in select order: employee ident, hire and
				// resign dates, subject ident, then name and surname, then the company
				// description.
				IHREmpIdent empIdent = new HREmpIdent(queryIterate.getValue(index++, ""), queryIterate.getValue(index++, ""));

				HREmpInfo empInfo = new HREmpInfo(empIdent, queryIterate.getValue(index++, zeroDate), queryIterate.getValue(index++, zeroDate));

				HRSbjIdent sbjIdent = new HRSbjIdent(queryIterate.getValue(index++, ""), queryIterate.getValue(index++, ""));

				HRSbjInfo sbjInfo = new HRSbjInfo(sbjIdent, queryIterate.getValue(index++, ""), queryIterate.getValue(index++, ""));

				// The company info uses the employee's company id and the coalesced description,
				// which is an empty string when no company row matched.
				HRCompanyInfo companyInfo = new HRCompanyInfo(empIdent.getCompanyId(), queryIterate.getValue(index++, ""));

				infoList.add(new HRPersonInfo(empInfo, companyInfo, sbjInfo, null));
			}
		}

		// On error the partial list is dropped and null is returned.
		return !p_errorInfo.isAllOk() ? null : infoList;
	}

	public List<IHRSchdGridItem> listUnavailableEmployees(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Finds the days in the range on which a managed employee is unavailable, meaning days
		// outside every window in which the user manages both the employee and their scheduling
		// group while the employee is employed. Only employees with at least one such row appear
		// at all, so an employee without any row yields no unavailable days.
		final Map<IHREmpIdent, Map<IHRDate, Boolean>> avaiableDays = new HashMap<IHREmpIdent, Map<IHRDate, Boolean>>();

		final StringBuilder s = new StringBuilder();

		// START_DATE and END_DATE are the intersection of the managed group window, the managed
		// employee window and the hire to resign period, computed with two-argument max and min.
		s.append("select ")
				.append("my_schd.schd_group_company_id,my_schd.schd_group_id")
				.append(",my_emp.company_id,my_emp.emp_id")
				.append(",max(max(my_schd.start_date,my_emp.start_date),emp.hire_date) as START_DATE")
				.append(",min(min(my_schd.end_date,my_emp.end_date),emp.resign_date) as END_DATE")

				.append("\nfrom ").append(HRUserManagedEmployeeHUT.getTableNameSTATIC()).append(" my_emp")
				.append("\njoin ").append(HRUserManagedSchdGroupHUT.getTableNameSTATIC()).append(" my_schd")
				.append("  on my_schd.user_id = my_emp.user_id and my_schd.schd_group_company_id = my_emp.schd_group_company_id and my_schd.schd_group_id = my_emp.schd_group_id")

				.append("\njoin ").append(HREmployee.getTableNameSTATIC()).append(" emp")
				.append("  on emp.company_id = my_emp.company_id and emp.emp_id = my_emp.emp_id")

				.append("\nwhere my_emp.user_id = ? and my_schd.user_id = ?")
				.append("  and my_schd.start_date <= ? and my_schd.end_date >= ?")
				.append("  and my_emp.start_date <= ? and my_emp.end_date >= ?");

		// Only the scheduling group filter is applied; the employee, activity and job order
		// filters are ignored here.
		if (p_filter.hasSchdGroupIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_SchedGroupIdent(p_filter.getSchdGroupIdents(), "my_schd", "schd_group_company_id"));
		}

		// Ordered by employee first so that all rows of one employee arrive together. The
		// per-employee day map is created only when the employee changes, so a repeat that was not
		// adjacent would replace the map.
		s.append("\norder by my_emp.company_id,my_emp.emp_id,my_schd.schd_group_company_id,my_schd.schd_group_id,my_emp.item_nr");

		DbQuery stmt = DbContext.get().createQuery();
		stmt.setSqlString(s.toString());

		// statement parameters
		int index = 0;
		// Six fixed slots, then the scheduling group pairs.
		index = HRPlanningLister.fillQueryParameter(p_range, stmt, index);
		index = HRPlanningLister.fillQueryParameter_SchdIdents(p_filter.getSchdGroupIdents(), stmt, index);

		stmt.open(p_errorInfo);

		IHREmpIdent prevEandJ = null;

		if (stmt.open(p_errorInfo) && p_errorInfo.isAllOk()) {
			HRDate zeroDate = HRDate.zero();
			while (stmt.ReadNext(p_errorInfo) == DbQuery.QueryStatus.Ready && p_errorInfo.isAllOk() && p_errorInfo.isAllOk()) {
				index = 0;

				IHRSchdGroupIdent schdGroupIdent = new HRSchdGroupIdent(stmt.getValue(index++, ""), stmt.getValue(index++, ""));

				IHREmpIdent empIdent = new HREmpIdent(stmt.getValue(index++, ""), stmt.getValue(index++, ""));

				IHRDateRange dateRange = new HRDateRange(stmt.getValue(index++, zeroDate), stmt.getValue(index++, zeroDate));

				// On a new employee, each date the range iterator yields for p_range is entered as
				// false, meaning unavailable. Later rows for the same employee only turn days to
				// true.
				if (prevEandJ == null || !empIdent.equals(prevEandJ)) {
					Map<IHRDate, Boolean> head = new HashMap<IHRDate, Boolean>();

					HRDateRangeIterator trangeIterator = new HRDateRangeIterator(p_range);
					IHRDate date = null;
					while (trangeIterator.hasNext()) {
						date = trangeIterator.next();
						head.put(date, false);
					}

					avaiableDays.put(empIdent, head);
					prevEandJ = empIdent;
				}

				// Each row's window is clipped to p_range by taking the later start and the
				// earlier end. For example, a range from day 1 to day 7 and a window from day 3 to
				// day 10 clip to day 3 to day 7, so the days before day 3 stay false.
				IHRDateRange constrainedRange = new HRDateRange(dateRange.getStartDate().after(p_range.getStartDate()) ? dateRange.getStartDate() : p_range.getStartDate(),
						dateRange.getEndDate().before(p_range.getEndDate()) ? dateRange.getEndDate() : p_range.getEndDate());

				HRDateRangeIterator trangeIterator = new HRDateRangeIterator(constrainedRange);
				while (trangeIterator.hasNext()) {
					IHRDate date = trangeIterator.next();
					// Overlapping windows from several scheduling groups just set the same days to
					// true again.
					avaiableDays.get(empIdent).put(date, true);
				}
			}
		}

		// list unavailable
		final List<IHRSchdGridItem> unavailables = new ArrayList<IHRSchdGridItem>();

		// Every day still false becomes one HRPlanningGridEmployeeUnavailable. The output order
		// follows HashMap iteration, not employee or date order.
		Iterator<Map.Entry<IHREmpIdent, Map<IHRDate, Boolean>>> availablesDaysIterator = avaiableDays.entrySet().iterator();

		Map.Entry<IHREmpIdent, Map<IHRDate, Boolean>> employeeAndJobDay = null;
		Map.Entry<IHRDate, Boolean> dateAndBool = null;

		IHREmpIdent empIdent = null;
		IHRDate date = null;

		while (availablesDaysIterator.hasNext()) {
			employeeAndJobDay = availablesDaysIterator.next();
			empIdent = employeeAndJobDay.getKey();
			Iterator<Map.Entry<IHRDate, Boolean>> values = employeeAndJobDay.getValue().entrySet().iterator();

			while (values.hasNext()) {
				dateAndBool = values.next();
				date = dateAndBool.getKey();

				if (!dateAndBool.getValue().booleanValue()) {
					unavailables.add(new HRPlanningGridEmployeeUnavailable(empIdent, date));
				}
			}
		}

		// On error the method returns null instead of the collected items.
		return !p_errorInfo.isAllOk() ? null : unavailables;
	}

	protected List<HRPlanningGridActivity> listGridActivities(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Runs setActivityPlanning and drains its iterator into a list. On error it returns what
		// was collected so far, possibly empty but never null.
		List<HRPlanningGridActivity> gridActivities = new ArrayList<HRPlanningGridActivity>();

		setActivityPlanning(p_filter, p_range, p_errorInfo);
		if (p_errorInfo.isAllOk()) {
			HRPlanningGridActivity gridActivity;
			while ((gridActivity = getNextGridActivity(p_errorInfo)) != null && p_errorInfo.isAllOk()) {
				gridActivities.add(gridActivity);
			}
		}

		return gridActivities;
	}

	public List<HRPlanningGridActivity> listActivitiesByEmployeeDate(final IHREmployeeDateIdent p_employeeDate, final errorInfo p_errorInfo) {
		// Reads raw activity rows for one employee on one day straight from the activity query,
		// without the requirement resolver, so nothing is materialized.
		final List<HRPlanningGridActivity> acts = new ArrayList<HRPlanningGridActivity>();

		final HRPlanningFilter p_filter = new HRPlanningFilter();
		// The only criterion in this fresh filter is the employee; with the one-day range built
		// below, it gives the bounds for the query.
		p_filter.addEmpIdent(p_employeeDate.getEmpIdent());

		// fill query
		fillDbQuery_Activity(p_filter, p_employeeDate.getDate().toOneDayRange(), p_errorInfo);

		HRPlanningGridActivity p = null;
		while (getNextActivity(p_errorInfo) && p_errorInfo.isAllOk()) {
			// istanzia ogni volta una classe nuova
			p = new HRPlanningGridActivity(activity_plan);

			acts.add(p);
		}

		// ritorna
		return acts;
	}

	protected List<HRPlanningGridShift> listGridShifts(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Opens the shift query and drains it; on error it returns the shifts read so far.
		List<HRPlanningGridShift> gridShifts = new ArrayList<HRPlanningGridShift>();

		setShiftPlanning(p_filter, p_range, p_errorInfo);
		if (p_errorInfo.isAllOk()) {
			HRPlanningGridShift gridShift;
			while ((gridShift = getNextGridShift(p_errorInfo)) != null && p_errorInfo.isAllOk()) {
				gridShifts.add(gridShift);
			}
		}

		return gridShifts;
	}

	public List<HRPlanningGridShift> listGridShifts(final IHREmployeeDateIdent p_employeeDate, final errorInfo p_errorInfo) {
		// Lists one employee's shifts for a single day through the filter-based overload.
		final HRPlanningFilter p_filter = new HRPlanningFilter();
		p_filter.addEmpIdent(p_employeeDate.getEmpIdent());
		return listGridShifts(p_filter, p_employeeDate.getDate().toOneDayRange(), p_errorInfo);
	}

	protected List<HRPlanningGridReason> listGridReasons(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Opens the reason query and drains it; on error it returns the reasons read so far.
		List<HRPlanningGridReason> gridReasons = new ArrayList<HRPlanningGridReason>();

		setReasonPlanning(p_filter, p_range, p_errorInfo);
		if (p_errorInfo.isAllOk()) {
			HRPlanningGridReason gridReason;
			while ((gridReason = getNextGridReason(p_errorInfo)) != null && p_errorInfo.isAllOk()) {
				gridReasons.add(gridReason);
			}
		}

		return gridReasons;
	}

	public List<HRPlanningGridReason> listGridReasons(final IHREmployeeDateIdent p_employeeDate, final errorInfo p_errorInfo) {
		// Lists one employee's reasons for a single day through the filter-based overload.
		final HRPlanningFilter p_filter = new HRPlanningFilter();
		p_filter.addEmpIdent(p_employeeDate.getEmpIdent());
		return listGridReasons(p_filter, p_employeeDate.getDate().toOneDayRange(), p_errorInfo);
	}

	public List<IHRSchdGridItem> list(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Gathers activities first, then shifts, reasons and unavailable days. After the first
		// failing step the items gathered so far are returned and the later steps are skipped. The
		// unavailable list is null on error and is then simply not added.
		final List<IHRSchdGridItem> gridItems = new ArrayList<IHRSchdGridItem>();
		gridItems.addAll(listGridActivities(p_filter, p_range, p_errorInfo));
		if (!p_errorInfo.isAllOk()) {
			return gridItems;
		}

		gridItems.addAll(listGridShifts(p_filter, p_range, p_errorInfo));
		if (!p_errorInfo.isAllOk()) {
			return gridItems;
		}

		gridItems.addAll(listGridReasons(p_filter, p_range, p_errorInfo));
		if (!p_errorInfo.isAllOk()) {
			return gridItems;
		}

		final List<IHRSchdGridItem> unavailables = listUnavailableEmployees(p_filter, p_range, p_errorInfo);
		if (unavailables != null) {
			gridItems.addAll(unavailables);
		}

		return gridItems;
	}

	public List<HRJobOrderHUT> zoomJobOrders(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Lists job orders linked to a scheduling group the user manages, where the user also
		// manages some employee of that group, with both windows overlapping the range. The left
		// join to activities lets the activity filter match a job order through any of its
		// activities, and distinct removes the duplicates that join creates.
		final List<HRJobOrderHUT> jos = new ArrayList<HRJobOrderHUT>();
		final StringBuilder s = new StringBuilder();

		s.append("select distinct job.*")

				.append("\nfrom ").append(HRJobOrderHUT.getTableNameSTATIC()).append(" job ")

				.append("\njoin ").append(HRJobOrderSchdGroupHUT.getTableNameSTATIC()).append(" jobSchd on")
				.append(" jobSchd.company_id = job.company_id and jobSchd.job_order_id = job.job_order_id")

				.append("\njoin ").append(HRUserManagedSchdGroupHUT.getTableNameSTATIC()).append(" my_schd on")
				.append(" my_schd.schd_group_company_id = jobSchd.schd_group_company_id and my_schd.schd_group_id = jobSchd.schd_group_id")
				.append(" and my_schd.user_id  = ?")

				.append("\njoin ").append(HRUserManagedEmployeeHUT.getTableNameSTATIC()).append(" my_emp on")
				.append(" my_emp.schd_group_company_id = my_schd.schd_group_company_id and my_emp.schd_group_id = my_schd.schd_group_id")
				.append(" and my_emp.user_id  = ?")

				.append("\nleft join ").append(HRActivityHUT.getTableNameSTATIC()).append(" act on act.company_id = job.company_id and act.job_order_id = job.job_order_id")

				.append("\nwhere my_schd.start_date <= ? and my_schd.end_date >= ?")

				.append("\nand my_emp.start_date <= ? and my_emp.end_date >= ?");

		// filter
		if (p_filter.hasSchdGroupIdents()) {
			// The scheduling group filter is tested on the link row jobSchd, since the job order
			// table holds no group.
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_SchedGroupIdent(p_filter.getSchdGroupIdents(), "jobSchd", "schd_group_company_id"));
		}

		if (p_filter.hasActivityIdents()) {
			s.append("\nand ").append(HRPlanningLister.getQueryFilter_ActivityIdent(p_filter.getActivityIdents(), "act", "company_id"));
		}

		// The employee filter is tested on the managed-employee row, so a job order passes when a
		// listed employee is managed in one of its groups.
		if (p_filter.hasEmpIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_EmpIdent(p_filter.getEmpIdents(), "my_emp"));
		}

		// order
		s.append("\norder by job.company_id, job.job_order_id");

		// create query
		DbIteratorContainer queryIterateContainer = new DbIteratorContainer();
		queryIterateContainer.setQryString(s.toString());
		DbQuery queryIterate = queryIterateContainer.getStmtIterate();
		// Binds six fixed slots, then scheduling group, activity and employee idents, in the order
		// of the clauses above.
		HRPlanningLister.fillQueryParameter_jobOrders(p_filter, p_range, queryIterate);

		queryIterate.open(p_errorInfo);

		HRJobOrderHUT jo = null;
		if (p_errorInfo.isAllOk()) {
			jo = new HRJobOrderHUT();
			while ((jo = (HRJobOrderHUT) jo.iterateOnNew(queryIterateContainer, p_errorInfo)) != null && p_errorInfo.isAllOk()) {
				jos.add(jo);
			}
		}

		return !p_errorInfo.isAllOk() ? null : jos;
	}

	public List<HRSchdGroupHUT> zoomSchdGroups(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Lists scheduling groups the logged user manages where they also manage some employee of
		// the group, both windows overlapping the range. The left joins to the job order and
		// activity links let those filters match through any link, and distinct removes the
		// repeated rows.
		final List<HRSchdGroupHUT> schds = new ArrayList<HRSchdGroupHUT>();
		final StringBuilder s = new StringBuilder();

		s.append("select distinct schd.*").append(" from ").append(HRSchdGroupHUT.getTableNameSTATIC()).append(" schd ")

				.append(" join ").append(HRUserManagedSchdGroupHUT.getTableNameSTATIC()).append(" my_schd on")
				.append(" my_schd.schd_group_company_id = schd.company_id and my_schd.schd_group_id = schd.schd_group_id")
				.append(" and my_schd.user_id = ?")

				.append(" join ").append(HRUserManagedEmployeeHUT.getTableNameSTATIC()).append(" my_emp on")
				.append(" my_emp.schd_group_company_id = my_schd.schd_group_company_id and my_emp.schd_group_id = my_schd.schd_group_id")
				.append(" and my_emp.user_id  = ?")

				.append(" left join ").append(HRJobOrderSchdGroupHUT.getTableNameSTATIC()).append(" jobSchd on")
				.append(" jobSchd.schd_group_company_id = schd.company_id and jobSchd.schd_group_id = schd.schd_group_id")

				.append(" left join ").append(HRActivitySchdGroupHUT.getTableNameSTATIC()).append(" actSchd on")
				.append(" actSchd.schd_group_company_id = schd.company_id and actSchd.schd_group_id = schd.schd_group_id")

				.append(" where my_schd.start_date <= ? and my_schd.end_date >= ?")

				.append(" and my_emp.start_date <= ? and my_emp.end_date >= ?");

		// filter
		if (p_filter.hasJobOrderIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_JobOrderIdent(p_filter.getJobOrderIdents(), "jobSchd", "company_id"));
		}

		if (p_filter.hasActivityIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_ActivityIdent(p_filter.getActivityIdents(), "actSchd", "company_id"));
		}

		if (p_filter.hasEmpIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_EmpIdent(p_filter.getEmpIdents(), "my_emp"));
		}

		// order
		s.append("\norder by schd.company_id, schd.schd_group_id");

		// create query
		DbIteratorContainer queryIterateContainer = new DbIteratorContainer();
		queryIterateContainer.setQryString(s.toString());
		DbQuery queryIterate = queryIterateContainer.getStmtIterate();
		// Binds six fixed slots, then job order, activity and employee idents, matching this
		// query's filter order.
		HRPlanningLister.fillQueryParameter_SchdGroups(p_filter, p_range, queryIterate);

		queryIterate.open(p_errorInfo);

		HRSchdGroupHUT schd = null;
		if (p_errorInfo.isAllOk()) {
			schd = new HRSchdGroupHUT();
			while ((schd = (HRSchdGroupHUT) schd.iterateOnNew(queryIterateContainer, p_errorInfo)) != null && p_errorInfo.isAllOk()) {
				schds.add(schd);
			}
		}

		return !p_errorInfo.isAllOk() ? null : schds;
	}

	public List<IHRSbjInfo> zoomSbjInfo(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Reuses listPersonInfo and keeps only each person's subject info, in the same order. A
		// null person list, meaning an error, yields null.
		final List<IHRSbjInfo> infoList = new ArrayList<IHRSbjInfo>();

		final List<IHRPersonInfo> persons = listPersonInfo(p_filter, p_range, p_errorInfo);
		if (persons == null) {
			return null;
		}

		for (IHRPersonInfo personInfo : persons) {
			if (!p_errorInfo.isAllOk()) {
				break;
			}

			infoList.add(personInfo.getSbjInfo());
		}

		return !p_errorInfo.isAllOk() ? null : infoList;
	}

	public List<HRActivityHUT> zoomActivities(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Lists activities linked to a scheduling group the logged user manages, with the managed
		// group window and the managed employee window both overlapping the range. distinct
		// removes the rows repeated through several managed employees.
		final List<HRActivityHUT> acts = new ArrayList<HRActivityHUT>();
		final StringBuilder s = new StringBuilder();

		s.append("select distinct act.*")
				.append("\nfrom ").append(HRActivityHUT.getTableNameSTATIC()).append(" act ")

				.append("\njoin ").append(HRActivitySchdGroupHUT.getTableNameSTATIC()).append(" actSchd on")
				.append(" actSchd.company_id = act.company_id and actSchd.job_order_id = act.job_order_id and actSchd.activity_id = act.activity_id")

				.append("\njoin ").append(HRUserManagedSchdGroupHUT.getTableNameSTATIC()).append(" my_schd on")
				.append(" my_schd.schd_group_company_id = actSchd.schd_group_company_id and my_schd.schd_group_id = actSchd.schd_group_id")
				.append(" and my_schd.user_id = ?")

				.append("\nleft join ").append(HRUserManagedEmployeeHUT.getTableNameSTATIC()).append(" my_emp on")
				.append(" my_emp.schd_group_company_id = actSchd.schd_group_company_id and my_emp.schd_group_id = actSchd.schd_group_id")
				.append(" and my_emp.user_id  = ?")

				.append("\nwhere my_schd.start_date <= ? and my_schd.end_date >= ?")

				.append("\nand my_emp.start_date <= ? and my_emp.end_date >= ?");

		// filter
		if (p_filter.hasSchdGroupIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_SchedGroupIdent(p_filter.getSchdGroupIdents(), "actSchd", "schd_group_company_id"));
		}

		if (p_filter.hasJobOrderIdents()) {
			// The job order filter is tested on the activity's own columns, since each activity
			// row carries its job order.
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_JobOrderIdent(p_filter.getJobOrderIdents(), "act", "company_id"));
		}

		if (p_filter.hasEmpIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_EmpIdent(p_filter.getEmpIdents(), "my_emp"));
		}

		// order
		s.append("\norder by act.company_id, act.job_order_id, act.activity_id");

		// create query
		DbIteratorContainer queryIterateContainer = new DbIteratorContainer();
		queryIterateContainer.setQryString(s.toString());
		DbQuery queryIterate = queryIterateContainer.getStmtIterate();
		// Binds six fixed slots, then scheduling group, job order and employee idents.
		HRPlanningLister.fillQueryParameter_Activity(p_filter, p_range, queryIterate);

		queryIterate.open(p_errorInfo);

		HRActivityHUT act = null;
		if (p_errorInfo.isAllOk()) {
			act = new HRActivityHUT();
			while ((act = (HRActivityHUT) act.iterateOnNew(queryIterateContainer, p_errorInfo)) != null && p_errorInfo.isAllOk()) {
				acts.add(act);
			}
		}

		return !p_errorInfo.isAllOk() ? null : acts;
	}

	protected List<HRCommonReason> getCommonReasons(final boolean p_allowModifyOnly, final errorInfo p_errorInfo) {
		// Starts from HRCommonReason's own select text and appends an optional condition and the
		// ordering. Returns null when an error was recorded.
		final List<HRCommonReason> reasons = new ArrayList<HRCommonReason>();
		final StringBuilder s = new StringBuilder();

		s.append(HRCommonReason.getSelectStringSTATIC());

		// Keeps only reasons flagged allow_modify_hut.
		if (p_allowModifyOnly) {
			s.append(" where allow_modify_hut = 1");
		}

		s.append(" order by hr_reason_id");

		// create query
		DbIteratorContainer queryIterateContainer = new DbIteratorContainer();
		queryIterateContainer.setQryString(s.toString());
		DbQuery queryIterate = queryIterateContainer.getStmtIterate();

		queryIterate.open(p_errorInfo);

		if (p_errorInfo.isAllOk()) {
			HRCommonReason reason = new HRCommonReason();
			while ((reason = (HRCommonReason) reason.iterateOnNew(queryIterateContainer, p_errorInfo)) != null && p_errorInfo.isAllOk()) {
				reasons.add(reason);
			}
		}

		return !p_errorInfo.isAllOk() ? null : reasons;
	}

	public List<HRCommonReason> zoomCommonReasons(final errorInfo p_errorInfo) {
		// Only reasons flagged allow_modify_hut.
		return getCommonReasons(true, p_errorInfo);
	}

	public List<HRCommonReason> listCommonReasons(final errorInfo p_errorInfo) {
		// All common reasons, with no condition.
		return getCommonReasons(false, p_errorInfo);
	}

	public List<HRCarFleet> zoomAvailableCars(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Cars with no unavailability period overlapping the range, matched against the activity's
		// own car type.
		return getCars(p_filter, p_range, true, false, false, p_errorInfo);
	}

	public List<HRCarFleet> zoomUnAvailableCars(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Cars with at least one unavailability period overlapping the range.
		return getCars(p_filter, p_range, false, true, false, p_errorInfo);
	}

	public List<HRCarFleet> zoomAllAlternativeCars(final IHRActivityIdent p_activityIdent, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// A filter holding only this activity, so getCars matches cars whose type is an
		// alternative for it and that are available over the range.
		HRPlanningFilter filter = new HRPlanningFilter();
		filter.addActivityIdent(p_activityIdent);

		return getCars(filter, p_range, true, false, true, p_errorInfo);
	}

	public List<HRActivityAvailableShiftHUT> zoomActivityAvailableShifts(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Lists available shifts with their shift definitions for the filter and range; returns
		// null when an error was recorded.
		final List<HRActivityAvailableShiftHUT> availableshifts = new ArrayList<HRActivityAvailableShiftHUT>();

		// create query
		DbIteratorContainer queryIterateContainer = new DbIteratorContainer();
		queryIterateContainer.setQryString(HRPlanningLister.getQueryText_AvailableShift(false, p_filter));

		DbQuery queryIterate = queryIterateContainer.getStmtIterate();
		HRPlanningLister.fillQueryParameter_AvailableShift(p_filter, p_range, queryIterate);

		queryIterate.open(p_errorInfo);

		if (p_errorInfo.isAllOk()) {
			while (queryIterate.ReadNext(p_errorInfo) == DbQuery.QueryStatus.Ready && p_errorInfo.isAllOk()) {
				HRActivityAvailableShiftHUT asht = new HRActivityAvailableShiftHUT();
				asht.emptyValues();
				asht.getDbValues(queryIterate);
				// The row holds the available shift's own columns followed by the shift block,
				// which starts at the available shift's field count.
				int index = HRActivityAvailableShiftHUT.getFieldCountSTATIC();

				HRShiftHUT shift = new HRShiftHUT();
				shift.getDbValues(queryIterate, index);
				asht.shiftHUT = shift;

				availableshifts.add(asht);
			}
		}

		return !p_errorInfo.isAllOk() ? null : availableshifts;
	}

	public List<HRPlanningDaoRequirement> zoomRequirements(final IHRDate p_date, final IHRJobOrderIdent p_jobOrderIdentFilter) {
		// Uses the resolver from the last setActivityPlanning call, so that call must have run
		// first. A null p_jobOrderIdentFilter keeps every requirement of the date.
		List<HRPlanningDaoRequirement> requirements = new ArrayList<HRPlanningDaoRequirement>();
		for (HRPlanningDaoRequirement req : resolver.zoomRequirements(p_date)) {
			// Otherwise only requirements whose job order ident equals the filter are kept.
			if (p_jobOrderIdentFilter != null && !req.getJobOrderIdent().equals(p_jobOrderIdentFilter)) {
				continue;
			}

			requirements.add(req);
		}

		return requirements;
	}

	protected List<HRPlanningPublishedHUT> zoomPlanningPublished(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Lists the published planning periods of scheduling groups the logged user manages,
		// overlapping the range, each with its scheduling group block; newest start first. The
		// user id is concatenated into the text, so only dates and idents are bound.
		final List<HRPlanningPublishedHUT> plans = new ArrayList<HRPlanningPublishedHUT>();
		final StringBuilder s = new StringBuilder();

		s.append("select a.*, b.*").append("\nfrom ").append(HRPlanningPublishedHUT.getTableNameSTATIC()).append(" a ")

				.append("\njoin ").append(HRSchdGroupHUT.getTableNameSTATIC()).append(" b on b.company_id = a.company_id").append(" and b.schd_group_id = a.schd_group_id")

				.append("\nwhere exists ( ").append("  select 1 from ").append(HRUserManagedSchdGroupHUT.getTableNameSTATIC()).append(" x ")
				.append("  where x.schd_group_company_id = a.company_id and x.schd_group_id = a.schd_group_id and x.user_id =")
				.append(HRAppBasket.get().getLoggedUser().getUserId())
				.append("  and x.end_date >= ? and x.start_date <= ?")
				.append(" ) ")

				.append("\nand a.end_date >= ? and a.start_date <= ?");

		if (p_filter.hasSchdGroupIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_SchedGroupIdent(p_filter.getSchdGroupIdents(), "a", "company_id"));
		}

		if (p_filter.hasActivityIdents()) {
			s.append("\n and exists (")
					.append("\n select 1 from ").append(HRActivitySchdGroupHUT.getTableNameSTATIC()).append(" z ")
					.append("\n where z.schd_group_company_id = a.company_id and z.schd_group_id = a.schd_group_id").append("\n and ")
					.append(getQueryFilter_ActivityIdent(p_filter.getActivityIdents(), "z", "company_id")).append("\n )");
		}

		if (p_filter.hasJobOrderIdents()) {
			s.append("\n and exists (")
					.append("\n select 1 from ").append(HRJobOrderSchdGroupHUT.getTableNameSTATIC()).append(" z ")
					.append("\n where z.schd_group_company_id = a.company_id and z.schd_group_id = a.schd_group_id").append("\n and ")
					.append(getQueryFilter_JobOrderIdent(p_filter.getJobOrderIdents(), "z", "company_id")).append("\n )");
		}

		// order
		s.append("\norder by a.start_date desc, a.company_id, a.schd_group_id");

		// create query
		DbIteratorContainer queryIterateContainer = new DbIteratorContainer();
		queryIterateContainer.setQryString(s.toString());
		DbQuery queryIterate = queryIterateContainer.getStmtIterate();

		int index = 0;
		// Slots 0 and 1 serve the managed window test and slots 2 and 3 the overlap with the
		// published period; both pairs take the range start for end_date >= ? and the range end
		// for start_date <= ?.
		queryIterate.setParameter(p_range.getStartDate(), index++).setParameter(p_range.getEndDate(), index++) // range
																												// entro
																												// cui
																												// controllare
																												// la
																												// visibilita
				.setParameter(p_range.getStartDate(), index++).setParameter(p_range.getEndDate(), index++); // range
																											// dati
																											// per
																											// query
		index = fillQueryParameter_SchdIdents(p_filter.getSchdGroupIdents(), queryIterate, index);
		index = fillQueryParameter_ActIdents(p_filter.getActivityIdents(), queryIterate, index);
		fillQueryParameter_JobIdents(p_filter.getJobOrderIdents(), queryIterate, index);

		queryIterate.open(p_errorInfo);

		if (p_errorInfo.isAllOk()) {
			while (queryIterate.ReadNext(p_errorInfo) == DbQuery.QueryStatus.Ready && p_errorInfo.isAllOk()) {
				HRPlanningPublishedHUT p = new HRPlanningPublishedHUT();
				p.emptyValues();
				p.getDbValues(queryIterate);
				// The scheduling group block starts right after the published plan's own columns.
				index = HRPlanningPublishedHUT.getFieldCountSTATIC();

				HRSchdGroupHUT scheduling = new HRSchdGroupHUT();
				scheduling.getDbValues(queryIterate, index);
				p.schdGroupHUT = scheduling;

				plans.add(p);
			}
		}

		return !p_errorInfo.isAllOk() ? null : plans;
	}

	public List<HRPlanningProcessedHUT> zoomPlanningProcessed(final HRPlanningFilter p_filter, final IHRDateRange p_range, final errorInfo p_errorInfo) {
		// Same query shape as zoomPlanningPublished, over processed planning periods, ordered by
		// company, scheduling group and ascending start.
		final List<HRPlanningProcessedHUT> plans = new ArrayList<HRPlanningProcessedHUT>();
		final StringBuilder s = new StringBuilder();

		s.append("select a.*, b.*").append("\nfrom ").append(HRPlanningProcessedHUT.getTableNameSTATIC()).append(" a ")

				.append("\njoin ").append(HRSchdGroupHUT.getTableNameSTATIC()).append(" b on b.company_id = a.company_id").append(" and b.schd_group_id = a.schd_group_id")

				.append("\nwhere exists ( ").append("  select 1 from ").append(HRUserManagedSchdGroupHUT.getTableNameSTATIC()).append(" x ")
				.append("  where x.schd_group_company_id = a.company_id and x.schd_group_id = a.schd_group_id and x.user_id =")
				.append(HRAppBasket.get().getLoggedUser().getUserId())
				.append("  and x.end_date >= ? and x.start_date <= ?")
				.append(" ) ")

				.append("\nand a.end_date >= ? and a.start_date <= ?");

		if (p_filter.hasSchdGroupIdents()) {
			s.append("\n and ").append(HRPlanningLister.getQueryFilter_SchedGroupIdent(p_filter.getSchdGroupIdents(), "a", "company_id"));
		}

		if (p_filter.hasActivityIdents()) {
			s.append("\n and exists (")
					.append("\n select 1 from ").append(HRActivitySchdGroupHUT.getTableNameSTATIC()).append(" z ")
					.append("\n where z.schd_group_company_id = a.company_id and z.schd_group_id = a.schd_group_id").append("\n and ")
					.append(getQueryFilter_ActivityIdent(p_filter.getActivityIdents(), "z", "company_id")).append("\n )");
		}

		if (p_filter.hasJobOrderIdents()) {
			s.append("\n and exists (")
					.append("\n select 1 from ").append(HRJobOrderSchdGroupHUT.getTableNameSTATIC()).append(" z ")
					.append("\n where z.schd_group_company_id = a.company_id and z.schd_group_id = a.schd_group_id").append("\n and ")
					.append(getQueryFilter_JobOrderIdent(p_filter.getJobOrderIdents(), "z", "company_id")).append("\n )");
		}

		// order
		s.append("\norder by a.company_id, a.schd_group_id, a.start_date");

		// create query
		DbIteratorContainer queryIterateContainer = new DbIteratorContainer();
		queryIterateContainer.setQryString(s.toString());
		DbQuery queryIterate = queryIterateContainer.getStmtIterate();

		int index = 0;
		// Same slot layout as zoomPlanningPublished: two dates for the managed window, two for the
		// period overlap, then scheduling group, activity and job order idents.
		queryIterate.setParameter(p_range.getStartDate(), index++).setParameter(p_range.getEndDate(), index++) // range
																												// entro
																												// cui
																												// controllare
																												// la
																												// visibilita
				.setParameter(p_range.getStartDate(), index++).setParameter(p_range.getEndDate(), index++); // range
																											// dati
																											// per
																											// query
		index = fillQueryParameter_SchdIdents(p_filter.getSchdGroupIdents(), queryIterate, index);
		index = fillQueryParameter_ActIdents(p_filter.getActivityIdents(), queryIterate, index);
		fillQueryParameter_JobIdents(p_filter.getJobOrderIdents(), queryIterate, index);

		queryIterate.open(p_errorInfo);

		if (p_errorInfo.isAllOk()) {
			while (queryIterate.ReadNext(p_errorInfo) == DbQuery.QueryStatus.Ready && p_errorInfo.isAllOk()) {
				HRPlanningProcessedHUT p = new HRPlanningProcessedHUT();
				p.emptyValues();
				p.getDbValues(queryIterate);
				// The scheduling group block starts right after the processed plan's own columns.
				index = HRPlanningProcessedHUT.getFieldCountSTATIC();

				HRSchdGroupHUT scheduling = new HRSchdGroupHUT();
				scheduling.getDbValues(queryIterate, index);
				p.schdGroupHUT = scheduling;

				plans.add(p);
			}
		}

		return !p_errorInfo.isAllOk() ? null : plans;
	}

	protected List<HRUserManagedSchdGroupHUT> listUserManagedSchdGroups(final int p_userId,
			final HRPlanningFilter p_filter,
			final IHRDateRange p_range,
			final errorInfo p_errorInfo) {

		// Uses the given user id rather than the logged user and returns that user's managed
		// scheduling group rows whose windows overlap the range, optionally only for listed
		// groups. No ordering is requested.
		final List<HRUserManagedSchdGroupHUT> list = new ArrayList<HRUserManagedSchdGroupHUT>();

		StringBuilder s = new StringBuilder();
		s.append("select a.* from ").append(HRUserManagedSchdGroupHUT.getTableNameSTATIC()).append(" a ").append(" where a.user_id = ? ")
				.append(" and a.end_date >= ? and a.start_date <= ? ");

		if (p_filter.hasSchdGroupIdents()) {
			s.append(" and ").append(HRPlanningLister.getQueryFilter_SchedGroupIdent(p_filter.getSchdGroupIdents(), "a", "schd_group_company_id"));
		}

		// create query
		DbIteratorContainer queryIterateContainer = new DbIteratorContainer();
		queryIterateContainer.setQryString(s.toString());
		DbQuery queryIterate = queryIterateContainer.getStmtIterate();

		// Slot 0 is the user id, slot 1 the range start for end_date >= ? and slot 2 the range end
		// for start_date <= ?, so scheduling group pairs start at slot 3.
		queryIterate.setParameter(p_userId, 0).setParameter(p_range.getStartDate(), 1).setParameter(p_range.getEndDate(), 2);

		fillQueryParameter_SchdIdents(p_filter.getSchdGroupIdents(), queryIterate, 3);

		// open
		queryIterate.open(p_errorInfo);
		if (p_errorInfo.isAllOk()) {
			HRUserManagedSchdGroupHUT hut = new HRUserManagedSchdGroupHUT();
			while ((hut = (HRUserManagedSchdGroupHUT) hut.iterateOnNew(queryIterateContainer, p_errorInfo)) != null && p_errorInfo.isAllOk()) {
				list.add(hut);
			}
		}

		return !p_errorInfo.isAllOk() ? null : list;
	}
}
