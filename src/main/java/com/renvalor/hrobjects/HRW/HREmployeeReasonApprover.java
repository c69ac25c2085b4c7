/*
 * Maps rows of employee_hr_reasons_approvers, keyed by company, employee, reason and user id, onto
 * a syncable DAO whose only non-key column is sync_stamp. Each SQL string getter has a bind
 * method, and their placeholder orders must match: insert and replace take all five columns,
 * delete, existence and select-by-key take the four key parts, and update takes sync_stamp first
 * and then the key. Child rows get their first three key parts from a parent HREmployeeReason. The
 * two static customSyncTable methods bulk-delete rows whose sync_stamp is below the current sync
 * level, scoped either to one user-managed workflow group or to one employee.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;

public class HREmployeeReasonApprover extends DbSyncableDao
{
	public static final String JSON_ARRAY = "approver_recipient";
	/**
	 * These four fields together form the primary key used by the delete, existence, select-by-key
	 * and update strings.
	 */
	protected String company_id;
	protected String emp_id;
	protected String hr_reason_id;
	protected int user_id;

	@Override
	public String getTableName()
	{
		return HREmployeeReasonApprover.getTableNameSTATIC();
	}
	
	@Override
	public String getSelectString()
	{
		return HREmployeeReasonApprover.getSelectStringSTATIC();
	}

	public String getCompanyId()
	{
		return this.company_id;
	}

	public void setCompanyId(String p_company_id)
	{
		this.company_id = p_company_id;
	}

	public String getEmpId()
	{
		return this.emp_id;
	}

	public void setEmpId(String p_emp_id)
	{
		this.emp_id = p_emp_id;
	}

	public String getHrReasonId()
	{
		return this.hr_reason_id;
	}

	public void setHrReasonId(String p_hr_reason_id)
	{
		this.hr_reason_id = p_hr_reason_id;
	}

	public int getUserId()
	{
		return this.user_id;
	}

	public void setUserId(int p_user_id)
	{
		this.user_id = p_user_id;
	}

	/**
	 * Binds with 1-based indices in the column order of getInsertString and getReplaceString, with
	 * sync_stamp last at 5; returns true unconditionally.
	 */
	@Override
	protected boolean bindAllColumns(DbStatement statement, errorInfo errInfo)
	{
		statement.bind(this.company_id, 1, errInfo);
		statement.bind(this.emp_id, 2, errInfo);
		statement.bind(this.hr_reason_id, 3, errInfo);
		statement.bind(this.user_id, 4, errInfo);
		statement.bind(this.sync_stamp, 5, errInfo);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo errInfo)
	{
		statement.bind(this.company_id, 1, errInfo);
		statement.bind(this.emp_id, 2, errInfo);
		statement.bind(this.hr_reason_id, 3, errInfo);
		statement.bind(this.user_id, 4, errInfo);
		return true;
	}

	/**
	 * The order differs from bindAllColumns because getUpdateString sets sync_stamp before its
	 * where clause, so sync_stamp is bound at 1 and the key at 2 to 5.
	 */
	@Override
	protected boolean bindForFullUpdate(DbStatement statement, errorInfo errInfo)
	{
		statement.bind(this.sync_stamp, 1, errInfo);
		statement.bind(this.company_id, 2, errInfo);
		statement.bind(this.emp_id, 3, errInfo);
		statement.bind(this.hr_reason_id, 4, errInfo);
		statement.bind(this.user_id, 5, errInfo);
		return true;
	}

	/**
	 * Query parameters are 0-based, unlike the 1-based statement binds.
	 */
	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery selector, errorInfo errInfo)
	{
		selector.setParameter(this.company_id, 0);
		selector.setParameter(this.emp_id, 1);
		selector.setParameter(this.hr_reason_id, 2);
		selector.setParameter(this.user_id, 3);
		return true;
	}

	/**
	 * Only company, employee and reason are bound, so the iterator yields every approver user of
	 * one reason of one employee.
	 */
	@Override
	protected boolean bindFullIterator(DbBaseQuery selector, errorInfo errInfo)
	{
		selector.setParameter(this.company_id, 0);
		selector.setParameter(this.emp_id, 1);
		selector.setParameter(this.hr_reason_id, 2);
		return true;
	}

	/**
	 * Reads columns by position in select-string order, 0 to 4, passing the current field as the
	 * default; string keys are trimmed so trailing spaces stored in the table do not reach the
	 * fields.
	 */
	@Override
	protected void getDbValues(DbBaseQuery dataSet)
	{
		this.company_id = dataSet.getValue(0, this.company_id).trim();
		this.emp_id = dataSet.getValue(1, this.emp_id).trim();
		this.hr_reason_id = dataSet.getValue(2, this.hr_reason_id).trim();
		this.user_id = dataSet.getValue(3, this.user_id);
		this.sync_stamp = dataSet.getValue(4, this.sync_stamp);
	}

	@Override
	public DbDao factoryNew()
	{
		return new HREmployeeReasonApprover();
	}

	/**
	 * The parent must be an HREmployeeReason or the cast throws ClassCastException; user_id is not
	 * touched, so it has to be set separately to complete the key.
	 */
	@Override
	public boolean SetKeyForParent(DbDao parent)
	{
		HREmployeeReason hromEmployeesWorkflowGroups = (HREmployeeReason)parent;
		this.company_id = hromEmployeesWorkflowGroups.getCompanyId();
		this.emp_id = hromEmployeesWorkflowGroups.getEmpId();
		this.hr_reason_id = hromEmployeesWorkflowGroups.getHrReasonId();
		return true;
	}

	/**
	 * Deletes stale approver rows for employees who belong today to the given workflow group,
	 * provided the given user manages that same group today. Rows of an employee whose subject is
	 * linked to that same user are kept by the not exists clause.
	 */
	public static int customSyncTable(IHRWorkflowGroupIdent workflowIdGroup, IHRDateRange range, int user_id, boolean createNewTransaction, DbSyncContext context, errorInfo err)
	{
		DbSelector dbSelector = DbSelector.get();
		DbStatement dbStatement = dbSelector.createStatement();

		StringBuilder strBld = new StringBuilder();

		strBld.append(" delete from ");
		strBld.append(HREmployeeReasonApprover.getTableNameSTATIC());
		strBld.append(" where sync_stamp < ?");
		strBld.append("\nand exists ( select 1");
		strBld.append("\n  from ");
		strBld.append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" e");
		strBld.append("\n  join ");
		strBld.append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" f on f.wf_module_id = e.wf_module_id and f.process_id = e.process_id and f.group_id = e.group_id and e.user_id = ?");
		// The delete target has no alias, so the correlated subquery names it by its full table
		// name; the four date checks require both the managing period and the membership period to
		// include today.
		strBld.append("\n  where f.company_id = ").append(HREmployeeReasonApprover.getTableNameSTATIC()).append(".company_id and f.emp_id = ").append(HREmployeeReasonApprover.getTableNameSTATIC()).append(".emp_id and e.end_date >= ? and e.start_date <= ? and f.end_date >= ? and f.start_date <= ?");
		strBld.append("\n  and f.wf_module_id = ? ");
		strBld.append("\n  and f.process_id = ? ");
		strBld.append("\n  and f.group_id = ? ");
		strBld.append("\n  and not exists( select 1");
		strBld.append("\n  from employees emp");
		strBld.append("\n  join subjects sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id");
		strBld.append("\n  where emp.company_id = f.company_id and emp.emp_id = f.emp_id and sbj.user_id = e.user_id");
		strBld.append("\n  )");
		strBld.append("\n)");

		//bind as bulk delete

		dbStatement.setSqlString(strBld.toString());

		// Placeholders follow their order in the SQL: sync level, user, four copies of today, then
		// module code, process and group.
		dbStatement.bind(context.getSyncLevel(err), 1, err);
		dbStatement.bind(user_id, 2, err);
		dbStatement.bind(HRDate.today(), 3, err);
		dbStatement.bind(HRDate.today(), 4, err);
		dbStatement.bind(HRDate.today(), 5, err);
		dbStatement.bind(HRDate.today(), 6, err);
		dbStatement.bind(workflowIdGroup.getWorkflowModuleId().getHRcode(), 7, err);
		dbStatement.bind(workflowIdGroup.getProcessId(), 8, err);
		dbStatement.bind(workflowIdGroup.getGroupId(), 9, err);

		return dbStatement.executeUpdateDelete(err);

	}

	/**
	 * Deletes every stale row of one company and employee across all reasons, where sync_stamp is
	 * below the current sync level.
	 */
	public static int customSyncTable(IHREmpIdent ident, IHRDateRange range, boolean createNewTransaction, DbSyncContext context, errorInfo err)
	{

		DbSelector dbSelector = DbSelector.get();
		DbStatement dbStatement = dbSelector.createStatement();
		StringBuilder strBld = new StringBuilder();

		strBld.append(" delete from ");
		strBld.append(HREmployeeReasonApprover.getTableNameSTATIC());
		strBld.append(" where sync_stamp < ?");
		strBld.append(" and company_id = ? and emp_id = ?");

		//bind as bulk delete

		dbStatement.setSqlString(strBld.toString());

		dbStatement.bind(context.getSyncLevel(err), 1, err);
		dbStatement.bind(ident.getCompanyId(), 2, err);
		dbStatement.bind(ident.getEmpId(), 3, err);

		return dbStatement.executeUpdateDelete(err);

	}

	public static final String getSelectStringSTATIC()
	{
		// getDbValues reads these columns by index in this order.
		return "select company_id, emp_id, hr_reason_id, user_id, sync_stamp from employee_hr_reasons_approvers ";
	}

	public static final String getTableNameSTATIC()
	{
		return "employee_hr_reasons_approvers";
	}

	@Override
	protected String getDeleteString()
	{
		return "delete from employee_hr_reasons_approvers where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  user_id = ? ";
	}

	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from employee_hr_reasons_approvers where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  user_id = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString()
	{
		return "select company_id, emp_id, hr_reason_id, user_id, sync_stamp from employee_hr_reasons_approvers WHERE company_id = ? AND  emp_id = ? AND  hr_reason_id = ? ";
	}

	@Override
	protected String getInsertString()
	{
		return "insert into employee_hr_reasons_approvers(company_id, emp_id, hr_reason_id, user_id, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString()
	{
		// REPLACE INTO overwrites a row with the same key instead of failing, so the five binds
		// from bindAllColumns serve both this and the insert.
		return "replace into employee_hr_reasons_approvers(company_id, emp_id, hr_reason_id, user_id, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select company_id, emp_id, hr_reason_id, user_id, sync_stamp from employee_hr_reasons_approvers where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  user_id = ? ";
	}

	@Override
	protected String getUpdateString()
	{
		// Only sync_stamp can change, because every other column is part of the key.
		return "update employee_hr_reasons_approvers set sync_stamp = ? where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  user_id = ? ";
	}

}
