/*
 * Maps rows of employee_hr_reasons_causes onto a syncable DAO. Each row is keyed by company,
 * employee, reason and cause id and also holds a description and sync_stamp, and the DAO supplies
 * list-item text from that description. Each SQL string getter has a bind method with the same
 * placeholder order; the update binds description and sync_stamp before the four key parts. Child
 * rows take their first three key parts from a parent HREmployeeReason, and fromWebServiceValues
 * fills only the description from JSON. The static customSyncTable methods bulk-delete rows whose
 * sync_stamp is below the current sync level, scoped to a user-managed workflow group or to one
 * employee.
 */
package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonCause;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;

import org.json.JSONException;

public class HREmployeeReasonCause extends DbSyncableDao implements IHREmployeeReasonCause
{
	public static final String JSON_ARRAY = "causes";
	public static final String JSON_description = "description";
	/**
	 * These four fields are the key used by the delete, existence, select-by-key and update
	 * strings; description is the only editable data column.
	 */
	protected String company_id;
	protected String emp_id;
	protected String hr_reason_id;
	protected String cause_id;
	protected String description;

	@Override
	public String getTableName()
	{
		return HREmployeeReasonCause.getTableNameSTATIC();
	}

	@Override
	public String getSelectString()
	{
		return HREmployeeReasonCause.getSelectStringSTATIC();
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

	@Override
	public String getCauseId()
	{
		return this.cause_id;
	}

	public void setCauseId(String p_cause_id)
	{
		this.cause_id = p_cause_id;
	}

	@Override
	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String p_description)
	{
		this.description = p_description;
	}

	/**
	 * Uses 1-based indices in the insert and replace column order: the four key parts, then
	 * description at 5 and sync_stamp at 6.
	 */
	@Override
	protected boolean bindAllColumns(DbStatement statement, errorInfo errInfo)
	{
		statement.bind(this.company_id, 1, errInfo);
		statement.bind(this.emp_id, 2, errInfo);
		statement.bind(this.hr_reason_id, 3, errInfo);
		statement.bind(this.cause_id, 4, errInfo);
		statement.bind(this.description, 5, errInfo);
		statement.bind(this.sync_stamp, 6, errInfo);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo errInfo)
	{
		statement.bind(this.company_id, 1, errInfo);
		statement.bind(this.emp_id, 2, errInfo);
		statement.bind(this.hr_reason_id, 3, errInfo);
		statement.bind(this.cause_id, 4, errInfo);
		return true;
	}

	/**
	 * Matches getUpdateString, whose set clause comes first, so description is bound at 1,
	 * sync_stamp at 2, and the key at 3 to 6.
	 */
	@Override
	protected boolean bindForFullUpdate(DbStatement statement, errorInfo errInfo)
	{
		statement.bind(this.description, 1, errInfo);
		statement.bind(this.sync_stamp, 2, errInfo);
		statement.bind(this.company_id, 3, errInfo);
		statement.bind(this.emp_id, 4, errInfo);
		statement.bind(this.hr_reason_id, 5, errInfo);
		statement.bind(this.cause_id, 6, errInfo);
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
		selector.setParameter(this.cause_id, 3);
		return true;
	}

	/**
	 * Binds only three key parts, so the iterator returns every cause of one reason of one
	 * employee.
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
	 * Reads by position in select-string order, 0 to 5; string values, including description, are
	 * trimmed, so trailing spaces stored in the table do not reach the fields.
	 */
	@Override
	protected void getDbValues(DbBaseQuery dataSet)
	{
		this.company_id = dataSet.getValue(0, this.company_id).trim();
		this.emp_id = dataSet.getValue(1, this.emp_id).trim();
		this.hr_reason_id = dataSet.getValue(2, this.hr_reason_id).trim();
		this.cause_id = dataSet.getValue(3, this.cause_id).trim();
		this.description = dataSet.getValue(4, this.description).trim();
		this.sync_stamp = dataSet.getValue(5, this.sync_stamp);
	}

	@Override
	public DbDao factoryNew()
	{
		return new HREmployeeReasonCause();
	}

	/**
	 * After the base reset, description becomes an empty string; the title and filter text are
	 * built from it.
	 */
	@Override
	public void emptyValues()
	{
		super.emptyValues();
		this.description = "";
	}

	/**
	 * Only description is read; company, employee, reason and cause id are left as they were and
	 * must be set separately.
	 */
	public void fromWebServiceValues(JSONObjectExt obj) throws JSONException
	{
		this.description = obj.getString(HREmployeeReasonCause.JSON_description);
	}

	/**
	 * The parent must be an HREmployeeReason or the cast throws ClassCastException; cause_id is
	 * not touched and completes the key separately.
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
	 * Deletes stale cause rows for employees who belong today to the given workflow group,
	 * provided the given user manages that group today. Rows of an employee whose subject is
	 * linked to that same user are kept by the not exists clause.
	 */
	public static int customSyncTable(IHRWorkflowGroupIdent workflowIdGroup, IHRDateRange range, int user_id, boolean createNewTransaction, DbSyncContext context, errorInfo err)
	{
		DbSelector dbSelector = DbSelector.get();
		DbStatement dbStatement = dbSelector.createStatement();

		StringBuilder strBld = new StringBuilder();

		strBld.append(" delete from ");
		strBld.append(HREmployeeReasonCause.getTableNameSTATIC());
		strBld.append(" where sync_stamp < ?");
		strBld.append("\nand exists ( select 1");
		strBld.append("\n  from ");
		strBld.append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" e");
		strBld.append("\n  join ");
		strBld.append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" f on f.wf_module_id = e.wf_module_id and f.process_id = e.process_id and f.group_id = e.group_id and e.user_id = ?");
		// The unaliased delete target is named by its full table name in the correlated subquery;
		// the four date checks require both the managing and membership periods to include today.
		strBld.append("\n  where f.company_id = ").append(HREmployeeReasonCause.getTableNameSTATIC()).append(".company_id and f.emp_id = ").append(HREmployeeReasonCause.getTableNameSTATIC()).append(".emp_id and e.end_date >= ? and e.start_date <= ? and f.end_date >= ? and f.start_date <= ?");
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

		// Binds follow placeholder order: sync level, user, four copies of today, then module
		// code, process and group.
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
	 * Deletes every stale row of one company and employee, across all reasons, whose sync_stamp is
	 * below the current sync level.
	 */
	public static int customSyncTable(IHREmpIdent ident, IHRDateRange range, boolean createNewTransaction, DbSyncContext context, errorInfo err)
	{

		DbSelector dbSelector = DbSelector.get();
		DbStatement dbStatement = dbSelector.createStatement();
		StringBuilder strBld = new StringBuilder();

		strBld.append(" delete from ");
		strBld.append(HREmployeeReasonCause.getTableNameSTATIC());
		strBld.append(" where sync_stamp < ?");
		strBld.append(" and company_id = ? and emp_id = ?");

		//bind as bulk delete

		dbStatement.setSqlString(strBld.toString());

		dbStatement.bind(context.getSyncLevel(err), 1, err);
		dbStatement.bind(ident.getCompanyId(), 2, err);
		dbStatement.bind(ident.getEmpId(), 3, err);

		return dbStatement.executeUpdateDelete(err);

	}

	/**
	 * Filtering and the item title both use the description.
	 */
	@Override
	public String getFilterTarget()
	{
		return this.description;
	}

	@Override
	public String getItemViewTitle(Context context)
	{
		return this.description;
	}

	public static final String getSelectStringSTATIC()
	{
		// getDbValues reads these columns by index in this order.
		return "select company_id, emp_id, hr_reason_id, cause_id, description, sync_stamp from employee_hr_reasons_causes ";
	}

	public static final String getTableNameSTATIC()
	{
		return "employee_hr_reasons_causes";
	}

	@Override
	protected String getDeleteString()
	{
		return "delete from employee_hr_reasons_causes where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  cause_id = ? ";
	}

	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from employee_hr_reasons_causes where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  cause_id = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString()
	{
		return "select company_id, emp_id, hr_reason_id, cause_id, description, sync_stamp from employee_hr_reasons_causes WHERE company_id = ? AND  emp_id = ? AND  hr_reason_id = ? ";
	}

	@Override
	protected String getInsertString()
	{
		return "insert into employee_hr_reasons_causes(company_id, emp_id, hr_reason_id, cause_id, description, sync_stamp) values(?, ?, ?, ?, ?, ?)";
	}

	/**
	 * No description or subtitle is shown for a cause: the has methods return false and these
	 * getters return null.
	 */
	@Override
	public String getItemViewDescription(Context uiContext)
	{
		return null;
	}

	@Override
	public String getItemViewSubtitle(Context uiContext)
	{
		return null;
	}

	@Override
	protected String getReplaceString()
	{
		// REPLACE INTO overwrites a row with the same key, reusing the six binds from
		// bindAllColumns.
		return "replace into employee_hr_reasons_causes(company_id, emp_id, hr_reason_id, cause_id, description, sync_stamp) values(?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select company_id, emp_id, hr_reason_id, cause_id, description, sync_stamp from employee_hr_reasons_causes where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  cause_id = ? ";
	}

	@Override
	protected String getUpdateString()
	{
		// The set clause comes before the where clause, which is why bindForFullUpdate binds the
		// key parts last.
		return "update employee_hr_reasons_causes set description = ?,  sync_stamp = ? where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  cause_id = ? ";
	}

	@Override
	public boolean hasItemViewDescription()
	{
		return false;
	}

	@Override
	public boolean hasItemViewSubtitle()
	{
		return false;
	}
}
