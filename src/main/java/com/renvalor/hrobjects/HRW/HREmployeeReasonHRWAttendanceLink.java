/*
 * Maps rows of the employee_hr_reason_attendance_links_hrw table. Each row links an employee's HR
 * reason, for approvers or for requesters, to one request behaviour (stored in column type_id) and
 * one action behaviour. save4anomaly and save4overtime walk every action and request behaviour
 * pair and keep the pairs that reasonCanTimelineAction allows. They reuse this instance's fields
 * as the row buffer, then replace or delete that row. The two static customSyncTable methods
 * delete rows whose sync_stamp is older than the sync context's level, scoped by workflow group or
 * by employee. The bind methods and SQL strings must keep the same column order.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HRW.IHRFutureRequest;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrinterfaces.ITimelineItem;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;

/**
 * sync_stamp is not declared here and is used as an inherited field; the six fields below, with
 * sync_stamp, make up the seven columns of a row.
 */
public class HREmployeeReasonHRWAttendanceLink extends com.renvalor.dblib.DbSyncableDao
{

	public int getFieldCount ()
	{
		return getFieldCountSTATIC();
	}

	/* gettin table name */
	public String getTableName ()
	{
		return getTableNameSTATIC();
	}

	/* select string getter */
	public String getSelectString ()
	{
		return getSelectStringSTATIC();
	}

	protected String		company_id;
	protected String		emp_id;
	protected String		hr_reason_id;
	protected boolean		is_approver;
	/**
	 * Stored in and read from column type_id, as the select, insert and key strings list type_id
	 * in this position.
	 */
	protected int			request_behaviour;
	protected int			action_behaviour;


	public String getCompanyId ()
	{
		return this.company_id;
	}


	public void setCompanyId (String company_id)
	{
		this.company_id = company_id;
	}


	public String getEmpId ()
	{
		return this.emp_id;
	}


	public void setEmpId (String emp_id)
	{
		this.emp_id = emp_id;
	}


	public String getHrReasonId ()
	{
		return this.hr_reason_id;
	}


	public void setHrReasonId (String hr_reason_id)
	{
		this.hr_reason_id = hr_reason_id;
	}


	public boolean getIsApprover ()
	{
		return this.is_approver;
	}


	public void setIsApprover (boolean is_approver)
	{
		this.is_approver = is_approver;
	}


	public int getRequestBehaviour ()
	{
		return this.request_behaviour;
	}


	public void setRequestBehaviour (int request_behaviour)
	{
		this.request_behaviour = request_behaviour;
	}


	public int getActionBehaviour ()
	{
		return this.action_behaviour;
	}


	public void setActionBehaviour (int action_behaviour)
	{
		this.action_behaviour = action_behaviour;
	}


	/**
	 * Positions 1 to 7 follow the column list of the insert and replace strings, with sync_stamp
	 * last; the per-bind info results are not checked here, so true is returned regardless.
	 */
	protected boolean bindAllColumns(	DbStatement statement,
										errorInfo		info)

	{
		/* bind all columns to a statement */
		statement.bind(company_id, 1, info)
				.bind(emp_id, 2, info)
				.bind(hr_reason_id, 3, info)
				.bind(is_approver, 4, info)
				.bind(request_behaviour, 5, info)
				.bind(action_behaviour, 6, info)
				.bind(sync_stamp, 7, info);
		return true;
	} /* bindAllColumns */

	/* query bindings */
	protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo info)
	{
		/* bind a statement by primary key */
		statement.bind(company_id, 1, info)
				.bind(emp_id, 2, info)
				.bind(hr_reason_id, 3, info)
				.bind(is_approver, 4, info)
				.bind(request_behaviour, 5, info)
				.bind(action_behaviour, 6, info);
		// The six positions match the six key placeholders of the delete string, in the same
		// order.
		return true;
	}

	/**
	 * sync_stamp goes first because the update string sets sync_stamp = ? before its six key
	 * placeholders.
	 */
	protected boolean bindForFullUpdate(DbStatement statement, errorInfo info)
	{
		/* bind a statement by columns (all of them) */
		statement.bind(sync_stamp, 1, info)
				.bind(company_id, 2, info)
				.bind(emp_id, 3, info)
				.bind(hr_reason_id, 4, info)
				.bind(is_approver, 5, info)
				.bind(request_behaviour, 6, info)
				.bind(action_behaviour, 7, info);
		return true;
	}

	/**
	 * Query parameters are zero-based, unlike the one-based statement binds; the six values fill
	 * the key placeholders of the select-by-key and existence strings.
	 */
	protected boolean bindQueryByPrimaryKey(com.renvalor.dblib.DbBaseQuery query, errorInfo info)
	{
		/* bind query parameters by primary key */
		query.setParameter(company_id, 0);
		query.setParameter(emp_id, 1);
		query.setParameter(hr_reason_id, 2);
		query.setParameter(is_approver, 3);
		query.setParameter(request_behaviour, 4);
		query.setParameter(action_behaviour, 5);
		return true;
	}

	/* get full iterator bindings */
	protected boolean bindFullIterator(com.renvalor.dblib.DbBaseQuery query, errorInfo info)
	{
		// Only five parameters are set, matching the full iterator string, which leaves
		// action_behaviour out so one pass returns every action behaviour for the other key
		// values.
		query.setParameter(company_id, 0);
		query.setParameter(emp_id, 1);
		query.setParameter(hr_reason_id, 2);
		query.setParameter(is_approver, 3);
		query.setParameter(request_behaviour, 4);
		return true;
	}

	/* binding returned column values */
	protected void getDbValues(com.renvalor.dblib.DbBaseQuery query)
	{
		/* getting result set column values */
		company_id = query.getValue(0, company_id).trim();
		// Indexes follow the select column order; the three string columns are trimmed of
		// surrounding whitespace.
		emp_id = query.getValue(1, emp_id).trim();
		hr_reason_id = query.getValue(2, hr_reason_id).trim();
		is_approver = query.getValue(3, is_approver);
		// Column 4 is type_id, so it lands in request_behaviour.
		request_behaviour = query.getValue(4, request_behaviour);
		action_behaviour = query.getValue(5, action_behaviour);
		sync_stamp = query.getValue(6, sync_stamp);
	}

	public com.renvalor.dblib.DbDao factoryNew()
	{
		return new HREmployeeReasonHRWAttendanceLink();
	}

	/**
	 * The parent must be an HREmployeeReasonHRW, or the cast throws ClassCastException; only the
	 * three shared key parts are copied and the other fields are left as they were.
	 */
	public boolean SetKeyForParent(com.renvalor.dblib.DbDao parent)
	{
		HREmployeeReasonHRW parentDao = (HREmployeeReasonHRW)parent;
		this.company_id = parentDao.getCompanyId();
		this.emp_id = parentDao.getEmpId();
		this.hr_reason_id = parentDao.getHrReasonId();
		return true;
	}

	/* true when at least one valid justification behaviour of the reason allows the given timeline action */
	private static boolean reasonCanTimelineAction(HREmployeeReasonHRW reason, boolean is_approver, int action_behaviour, int request_behaviour)
	{
		// Scans the reason's valid justification behaviours and stops at the first one for which
		// the action case yields true. An empty list, or an action other than 1, 2 or 3, yields
		// false. Example: action 2, a compatible style, mandatory notes with notes behaviour 3,
		// and no other mandatory item gives true; under action 1 the same reason gives false.
		boolean result = false;
		for (int style : HRRequestHRW.getValidJustificationBehaviours(reason))
		{
			boolean justStyleDoesNotContrast = true;
			switch(action_behaviour)
			{
			case 1:
				justStyleDoesNotContrast = HRRequestHRW.isBehaviourCompatible(style, request_behaviour, action_behaviour);
				result = justStyleDoesNotContrast
						&& !reason.hasMandatoryRequestNotes() 
						&& !reason.hasMandatoryInfos()
						&& !reason.hasMandatoryJobOrder()
						&& !reason.hasMandatoryApprovers(is_approver)
						&& !reason.getIsCauseFiscalCode()
						&& !reason.hasMandatoryAttachmentsOnSend(is_approver);
				break;
			case 2:
				justStyleDoesNotContrast = HRRequestHRW.isBehaviourCompatible(style, request_behaviour, action_behaviour);
				// Unlike action 1, mandatory notes are tolerated when the notes behaviour is 1 or
				// 3, and the fiscal-code cause is not checked.
				result = justStyleDoesNotContrast
						&& (!reason.hasMandatoryRequestNotes() || reason.getNotesBehaviour() == 1 || reason.getNotesBehaviour() == 3) 
						&& !reason.hasMandatoryInfos()
						&& !reason.hasMandatoryJobOrder()
						&& !reason.hasMandatoryApprovers(is_approver)
						&& !reason.hasMandatoryAttachmentsOnSend(is_approver); 
				break;
			case 3:
				// Action 3 depends only on behaviour compatibility, not on any mandatory field.
				result = HRRequestHRW.isBehaviourCompatible(style, request_behaviour, action_behaviour);
				break;
			default:
				break;
			}
			if (result)
				break;
		}
		return result;
	}
	
	/**
	 * A null status makes every allowed pair be written by replace.
	 */
	public void save4anomaly(HREmployeeReasonHRW hr_reason, boolean is_approver, errorInfo info)
	{
		save4anomaly(hr_reason, is_approver, null, info);
	}

	public void save4anomaly(HREmployeeReasonHRW hr_reason, boolean is_approver, WebServiceResponses.RecordStatus status, errorInfo info)
	{
		/* write or remove a link for every allowed action / request behaviour pair */
		for (int action : ITimelineItem.ACTION_BEHAVIOURS)
			for (int request : IHRFutureRequest.ANOMALY_TYPE_BEHAVIOURS)
			{
				// Pairs the reason does not allow are skipped, so they are neither written nor
				// deleted by this call.
				if (!reasonCanTimelineAction(hr_reason, is_approver, action, request))
					continue;
				// Clearing first keeps values of the previous pair out of this row; after the loop
				// the fields hold the last pair handled.
				this.emptyValues();
				this.SetKeyForParent(hr_reason);
				this.is_approver = is_approver;
				this.request_behaviour = request;
				this.action_behaviour = action;
				// Inserted and updated statuses write the row, deleted removes it, and any other
				// status leaves the pair untouched; a null status writes it.
				if (status != null)
					switch(status)
					{
					case RecordStatusInserted:
					case RecordStatusUpdated:
						doReplace(info);
						break;
					case RecordStatusDeleted:
						doDelete(info);
						break;
					default:
						break;
					}
				else
					doReplace(info);
				// Stops at the first failure reported in info; rows handled before it are not
				// undone here.
				if (!info.isAllOk())
					return;
			}
	}

	/**
	 * The allowed pairs are judged from hr_reason, but each row is keyed to context_justification,
	 * which is dereferenced for every allowed pair and must not be null. Action 1 is also skipped
	 * when the context justification has mandatory notes or mandatory attachments on send.
	 */
	public void save4overtime(HREmployeeReasonHRW hr_reason, HREmployeeReasonHRW context_justification, boolean is_approver, errorInfo info)
	{
		/* write a link for every allowed action / request behaviour pair */
		for (int action : ITimelineItem.ACTION_BEHAVIOURS)
			for (int request : IHRFutureRequest.OVERTIME_TYPE_BEHAVIOURS)
			{
				if (!reasonCanTimelineAction(hr_reason, is_approver, action, request))
					continue;
				if (action == 1
						&& (
								context_justification.hasMandatoryRequestNotes()
								||	context_justification.hasMandatoryAttachmentsOnSend(is_approver)
								)
						)
					continue;
				this.emptyValues();
				this.SetKeyForParent(context_justification);
				this.is_approver = is_approver;
				this.request_behaviour = request;
				this.action_behaviour = action;
				doReplace(info);
				if (!info.isAllOk())
					return;
			}
	}
	

	/**
	 * Deletes rows with the given approver flag whose sync_stamp is below the context's sync
	 * level, for employees in the given workflow group that the user manages. Both the management
	 * and the membership must cover today. Employees whose own subject belongs to that same user
	 * are excluded. Returns the count from executeUpdateDelete.
	 */
	public static int customSyncTable(IHRWorkflowGroupIdent ident, IHRDateRange syncRange, int userId, boolean is_approver, DbSyncContext syncContext, errorInfo info)
	{
		DbStatement statement = DbSelector.get().createStatement();
		StringBuilder builder = new StringBuilder();
		builder
		.append(" delete from ").append(HREmployeeReasonHRWAttendanceLink.getTableNameSTATIC())
		.append("\nwhere sync_stamp < ? and is_approver = ?")
		.append("\nand exists ( select 1")
		.append("\n  from ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" e")
		.append("\n  join ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" f on f.wf_module_id = e.wf_module_id and f.process_id = e.process_id and f.group_id = e.group_id and e.user_id = ?")
		.append("\n  where f.company_id = ").append(HREmployeeReasonHRWAttendanceLink.getTableNameSTATIC()).append(".company_id and f.emp_id = ").append(HREmployeeReasonHRWAttendanceLink.getTableNameSTATIC()).append(".emp_id and e.end_date >= ? and e.start_date <= ? and f.end_date >= ? and f.start_date <= ?")
		.append("\n  and f.wf_module_id = ? ")
		.append("\n  and f.process_id = ? ")
		.append("\n  and f.group_id = ? ")
		.append("\n  and not exists( select 1")
		.append("\n  from employees emp")
		.append("\n  join subjects sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id")
		.append("\n  where emp.company_id = f.company_id and emp.emp_id = f.emp_id and sbj.user_id = e.user_id")
		.append("\n  )")
		.append("\n)");
		statement.setSqlString(builder.toString());
		// Positions 4 and 5 bound the user's management dates and 6 and 7 the employee's
		// membership dates, all set to today, so only assignments current today qualify.
		statement
		.bind(syncContext.getSyncLevel(info), 1, info)
		.bind(is_approver, 2, info)
		.bind(userId, 3, info)
		.bind(com.renvalor.commonobjects.datetime.HRDate.today(), 4, info)
		.bind(com.renvalor.commonobjects.datetime.HRDate.today(), 5, info)
		.bind(com.renvalor.commonobjects.datetime.HRDate.today(), 6, info)
		.bind(com.renvalor.commonobjects.datetime.HRDate.today(), 7, info)
		.bind(ident.getWorkflowModuleId().getHRcode(), 8, info)
		.bind(ident.getProcessId(), 9, info)
		.bind(ident.getGroupId(), 10, info);
		return statement.executeUpdateDelete(info);
	}

	/**
	 * Deletes stale rows with the given approver flag for a single employee, with no
	 * workflow-group filter.
	 */
	public static int customSyncTable(IHREmpIdent ident, IHRDateRange syncRange, boolean is_approver, DbSyncContext syncContext, errorInfo info)
	{
		DbStatement statement = DbSelector.get().createStatement();
		StringBuilder builder = new StringBuilder();
		builder
		.append(" delete from ").append(HREmployeeReasonHRWAttendanceLink.getTableNameSTATIC())
		.append(" where sync_stamp < ? and is_approver = ?")
		.append(" and company_id = ? and emp_id = ?");
		statement.setSqlString(builder.toString());
		statement
		.bind(syncContext.getSyncLevel(info), 1, info)
		.bind(is_approver, 2, info)
		.bind(ident.getCompanyId(), 3, info)
		.bind(ident.getEmpId(), 4, info);
		return statement.executeUpdateDelete(info);
	}

	/* static class interface */
	public static final int getFieldCountSTATIC ()
	{
		// Six link columns plus sync_stamp.
		return 7;
	}

	public static final String getSelectStringSTATIC ()
	{
		return
				"select company_id, emp_id, hr_reason_id, is_approver, type_id, action_behaviour, sync_stamp from " + getTableNameSTATIC() + " ";
	}

	public static final String getTableNameSTATIC ()
	{
		return "employee_hr_reason_attendance_links_hrw";
	}


	/* basic queries */
	protected String getDeleteString ()
	{
		// The six key placeholders follow the order bound by bindStatementByPrimaryKey.
		return "delete from " + getTableNameSTATIC() + " where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  is_approver = ? AND  type_id = ? AND  action_behaviour = ? ";
	}


	protected String getExistenceQueryString ()
	{
		return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  is_approver = ? AND  type_id = ? AND  action_behaviour = ?  limit 1)";
	}


	protected String getFullIteratorString ()
	{
		// action_behaviour is not in the where clause, so rows for every action behaviour are
		// returned; bindFullIterator sets the five parameters.
		return "select company_id, emp_id, hr_reason_id, is_approver, type_id, action_behaviour, sync_stamp from " + getTableNameSTATIC() + " WHERE company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  is_approver = ? AND  type_id = ? ";
	}


	protected String getInsertString ()
	{
		return "insert into " + getTableNameSTATIC() + "(company_id, emp_id, hr_reason_id, is_approver, type_id, action_behaviour, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
	}


	protected String getReplaceString ()
	{
		// Uses the replace-into form, which overwrites an existing row that has the same key
		// rather than failing on it.
		return "replace into " + getTableNameSTATIC() + "(company_id, emp_id, hr_reason_id, is_approver, type_id, action_behaviour, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
	}


	protected String getSelectByPrimaryKeyString ()
	{
		return "select company_id, emp_id, hr_reason_id, is_approver, type_id, action_behaviour, sync_stamp from " + getTableNameSTATIC() + " where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  is_approver = ? AND  type_id = ? AND  action_behaviour = ? ";
	}


	protected String getUpdateString ()
	{
		// Only sync_stamp changes; bindForFullUpdate binds it first, then the six key columns.
		return "update " + getTableNameSTATIC() + " set sync_stamp = ? where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  is_approver = ? AND  type_id = ? AND  action_behaviour = ? ";
	}

}
