/*
 * Builds SQL filters and registers them on the sync manager of a DbSyncContext, so a sync takes
 * only requests from one source whose dates overlap a range and whose employee is reached either
 * through the target's workflow groups managed by one user or through the target's employee list.
 * The constructor stores these inputs, addEmpIdent may extend the target's employee list, and Sync
 * then reads the target and builds the text. The request filter is then reused inside an exists
 * subquery, joined on req_number and req_source, for four dependent tables, so their rows follow
 * the requests chosen.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HRRequestAttachmentSE;
import com.renvalor.hrobjects.HRRequestSE;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;

import java.util.ArrayList;
import java.util.List;

public class HRRequestHRWSyncHelper
{
	private DbSyncContext sync_context;
	private HRTargetsHRW target;
	private IHRRequest.RequestSource source;
	private IHRDateRange dates;
	private boolean has_workFlow;
	private int workflow_user_id;

	public HRRequestHRWSyncHelper(HRTargetsHRW pTarget, IHRRequest.RequestSource pSource, DbSyncContext pSyncContext, IHRDateRange pDates, boolean pHasWorkFlow, int pUserId)
	{
		sync_context = pSyncContext;
		target = pTarget;
		source = pSource;
		dates = pDates;
		has_workFlow = pHasWorkFlow;
		workflow_user_id = pUserId;
	}

	/**
	 * Adds the employee only when the list's contains check does not find it, so repeated calls
	 * add it once.
	 */
	public void addEmpIdent(IHREmpIdent empIdent) 
	{
		if (!this.target.getEmpIdentList().getEmpIdents().contains(empIdent))
		{
			this.target.getEmpIdentList().getEmpIdents().add(empIdent);
		}
	}

	/**
	 * The workflow group list takes priority: when it has entries the employee list is ignored,
	 * and when both are empty the filter becomes (1=0), which matches no request.
	 */
	public void Sync(errorInfo errInfo) 
	{
		String requestTable = HRRequest.getTableNameSTATIC();

		StringBuilder partialCustomWhere = new StringBuilder();
		StringBuilder finalCustomWhere = new StringBuilder();

		// An overlap test: a request from day 5 to day 10 passes for a range from day 8 to day 31,
		// since 10 >= 8 and 5 <= 31. The text ends with " and " so the clause appended below
		// completes it.
		finalCustomWhere.append(requestTable)
		.append(".end_date >= ")
		.append(dates.getStartDate().toDbField())
		.append(" and ")
		.append(requestTable)
		.append(".start_date <=")
		.append(dates.getEndDate().toDbField())
		.append(" and ")
		.append(requestTable)
		.append(".req_source = ")
		.append(source.getAppCode())
		.append(" and ");

		if (target.getWorkflowGroupIdentList().size() > 0)
		{
			// A request passes when, today, the workflow user manages an attendance group that the
			// request's employee belongs to, the employee is not one whose subject belongs to that
			// same user, and the group matches one of the target's groups.
			partialCustomWhere.append(" exists ( ")
			.append(" select 1")
			.append(" from ")
			.append(HRUserManagedWorkflowGroups.getTableNameSTATIC())
			.append(" e")
			.append(" join ")
			.append(HREmployeeWorkflowGroups.getTableNameSTATIC())
			.append(" x on x.wf_module_id = e.wf_module_id and x.process_id = e.process_id and x.group_id = e.group_id and e.user_id = ")
			.append(this.workflow_user_id)
			.append(" where ")
			.append("x.company_id = ").append(requestTable).append(".company_id and ")
			.append("x.emp_id = ")
			.append(requestTable)
			.append(".emp_id and ")
			.append("e.end_date >= ")
			.append(HRDate.today().toDbField())
			.append(" and e.start_date <= ")
			.append(HRDate.today().toDbField())
			.append(" and x.end_date >= ")
			.append(HRDate.today().toDbField())
			.append(" and x.start_date <= ")
			.append(HRDate.today().toDbField())
			.append(" and e.wf_module_id = " + com.renvalor.commonobjects.string.StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Attendance.getHRcode()) + "\n " +
					
					" and not exists( " + 
					"select 1\n  " +
					"from employees emp\n  " +
					"join subjects sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id\n  " +
					"where emp.company_id = x.company_id and emp.emp_id = x.emp_id and sbj.user_id = e.user_id\n  " +
					") and ");

			List<String> clauses = new ArrayList<String>();
			for (IHRWorkflowGroupIdent ident : target.getWorkflowGroupIdentList().getIdents())
			{
				StringBuilder sb = new StringBuilder();
				// Each target group becomes one condition on module, process and group, quoted
				// with quoteSimple, and checked for validity today.
				sb.append("(")
				.append(" x.wf_module_id =")
				.append(StringUtilities.quoteSimple(ident.getWorkflowModuleId().getHRcode()))
				.append(" and x.process_id =")
				.append(StringUtilities.quoteSimple(ident.getProcessId()))
				.append(" and x.group_id =")
				.append(StringUtilities.quoteSimple(ident.getGroupId()))
				.append(" and x.end_date >= ")
				.append(HRDate.today().toDbField())
				.append(" and x.start_date <=")
				.append(HRDate.today().toDbField())
				.append(")");
				clauses.add(sb.toString());
			}
			if (clauses.size() > 0)
			{
				partialCustomWhere.append("(")
				.append(StringUtilities.join(" or ", clauses))
				.append(")");
			}
			// Closes the exists opened above.
			partialCustomWhere.append(")");
		}
		else if (target.getEmpIdentList().getEmpIdents().size() > 0)
		{
			// Each employee becomes (company_id = ... and emp_id = ...) on the request table, and
			// the conditions are joined with or.
			List<String> clauses = new ArrayList<String>();
			for (IHREmpIdent ident : target.getEmpIdentList().getEmpIdents())
			{
				StringBuilder sb = new StringBuilder();
				sb.append("(")
				.append(requestTable)
				.append(".company_id =")
				.append(StringUtilities.quoteSimple(ident.getCompanyId()))
				.append(" and ")
				.append(requestTable)
				.append(".emp_id =")
				.append(StringUtilities.quoteSimple(ident.getEmpId()))
				.append(")");
				clauses.add(sb.toString());
			}
			if (clauses.size() > 0)
			{
				partialCustomWhere.append("(")
				.append(StringUtilities.join(" or ", clauses))
				.append(")");
			}
		}
		else 
		{
			partialCustomWhere.append("(1=0)");
		}

		finalCustomWhere.append(partialCustomWhere);
		// The request table gets the full filter; the dependent tables below reuse the same text.
		sync_context.getSyncManager().addSyncTable_CustomWhere(requestTable, finalCustomWhere.toString());

		// tables whose rows are synced along with the matching requests
		final String[] tables_need_custom_sync = new String[]
				{
						HRRequestInfoHRW.getTableNameSTATIC(),
						HRRequestHRWAttendanceLink.getTableNameSTATIC(),
						HRRequestSE.getTableNameSTATIC(),
						HRRequestAttachmentSE.getTableNameSTATIC()
				};

		// A dependent row is synced when a request with the same req_number and req_source passes
		// the date, source and employee or group filters.
		for (final String tableName : tables_need_custom_sync)
		{
			StringBuilder dependentTableWhere = new StringBuilder();
			// finalCustomWhere names the request table in full, so inside this subquery it applies
			// to the inner request row rather than to the dependent table.
			dependentTableWhere.append(" exists (")
			.append(" select 1 from ")
			.append(requestTable)
			.append(" where ")
			.append(requestTable)
			.append(".req_number = ")
			.append(tableName)
			.append(".req_number")
			.append(" and ")
			.append(requestTable)
			.append(".req_source = ")
			.append(tableName)
			.append(".req_source")
			.append(" and ")
			.append(finalCustomWhere)
			.append(" ) ");
			sync_context.getSyncManager().addSyncTable_CustomWhere(tableName, dependentTableWhere.toString());
		}
	}
}
