/*
 * Maps rows of employee_workflow_groups, each saying that an employee belongs to a workflow group
 * (module, process, group) from a start date to an end date, and adds static queries over that
 * table. Instances are filled from a result row through getDbValues or from a web-service JSON row
 * through fromWebServiceValues. The protected SQL-string and bind methods pair up, each bind
 * method filling one string's placeholders in its order. The static methods join the table with
 * HRUserManagedWorkflowGroups to find what a user manages, and customSyncTable deletes rows whose
 * sync_stamp is older than the current sync level.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRRequest.WorkflowModule;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HREmployeeWorkflowGroups extends DbSyncableDao
{
	/**
	 * The instance forms delegate to the static ones, so the same values are reachable without an
	 * object.
	 */
	public int getFieldCount()
	{
		return getFieldCountSTATIC();
	}
	
	public String getTableName()
	{
		return getTableNameSTATIC();
	}
	
	public String getSelectString()
	{
		return getSelectStringSTATIC();
	}
	
	public String getCompanyId()
	{
		return this.company_id;
	}
	
	public void setCompanyId(String pCompany_id)
	{
		this.company_id = pCompany_id;
	}
	
	public String getEmpId()
	{
		return this.emp_id;
	}
	
	public void setEmpId(String pEmp_id)
	{
		this.emp_id = pEmp_id;
	}
	
	public WorkflowModule getWfModuleId()
	{
		return this.wf_module_id;
	}
	
	public void setWfModule(WorkflowModule pWf_module_id)
	{
		this.wf_module_id = pWf_module_id;
	}
	
	public String getProcessId()
	{
		return this.process_id;
	}
	
	public void setProcessId(String pProcess_id)
	{
		this.process_id = pProcess_id;
	}
	
	public String getGroupId()
	{
		return this.group_id;
	}
	
	public void setGroupId(String pGroup_id)
	{
		this.group_id = pGroup_id;
	}
	
	public IHRDate getStartDate()
	{
		return this.start_date;
	}
	
	public void setStartDate(IHRDate pStart_date)
	{
		this.start_date = pStart_date;
	}
	
	public IHRDate getEndDate()
	{
		return this.end_date;
	}
	
	public void setEndDate(IHRDate pEnd_date)
	{
		this.end_date = pEnd_date;
	}
	
	/**
	 * Fills the eight placeholders of getInsertString and getReplaceString in column order,
	 * storing the module enum as its HR code. Bind errors go to pError while the method itself
	 * always returns true, so callers read the outcome from pError. A null wf_module_id throws a
	 * NullPointerException here and in every bind method below.
	 */
	protected boolean bindAllColumns(DbStatement pStmt, errorInfo pError)
	{
		pStmt.bind(this.company_id, 1, pError).bind(this.emp_id, 2, pError).bind(this.wf_module_id.getHRcode(), 3, pError).bind(this.process_id, 4, pError).bind(this.group_id, 5, pError).bind(this.start_date, 6, pError).bind(this.end_date, 7, pError).bind(this.sync_stamp, 8, pError);
		return true;
	}
	
	/**
	 * Binds the six primary-key columns at positions 1 to 6, matching the placeholders of
	 * getDeleteString. end_date and sync_stamp are not part of the key.
	 */
	protected boolean bindStatementByPrimaryKey(DbStatement pStmt, errorInfo pError)
	{
		pStmt.bind(this.company_id, 1, pError).bind(this.emp_id, 2, pError).bind(this.wf_module_id.getHRcode(), 3, pError).bind(this.process_id, 4, pError).bind(this.group_id, 5, pError).bind(this.start_date, 6, pError);
		return true;
	}
	
	/**
	 * The order follows getUpdateString: the two updatable columns end_date and sync_stamp come
	 * first, then the six key columns of its where clause. Reordering either side would write key
	 * values into end_date.
	 */
	protected boolean bindForFullUpdate(DbStatement pStmt, errorInfo pError)
	{
		pStmt.bind(this.end_date, 1, pError).bind(this.sync_stamp, 2, pError).bind(this.company_id, 3, pError).bind(this.emp_id, 4, pError).bind(this.wf_module_id.getHRcode(), 5, pError).bind(this.process_id, 6, pError).bind(this.group_id, 7, pError).bind(this.start_date, 8, pError);
		return true;
	}
	
	/**
	 * Query parameters are numbered from 0, unlike the 1-based statement binds above. The six keys
	 * match getSelectByPrimaryKeyString and getExistenceQueryString.
	 */
	protected boolean bindQueryByPrimaryKey(DbBaseQuery pQry, errorInfo pError)
	{
		pQry.setParameter(this.company_id, 0);
		pQry.setParameter(this.emp_id, 1);
		pQry.setParameter(this.wf_module_id.getHRcode(), 2);
		pQry.setParameter(this.process_id, 3);
		pQry.setParameter(this.group_id, 4);
		pQry.setParameter(this.start_date, 5);
		return true;
	}
	
	/**
	 * Binds only the first five key columns and leaves out start_date, so getFullIteratorString
	 * returns every period of one employee in one group.
	 */
	protected boolean bindFullIterator(DbBaseQuery pQry, errorInfo pError)
	{
		pQry.setParameter(this.company_id, 0);
		pQry.setParameter(this.emp_id, 1);
		pQry.setParameter(this.wf_module_id.getHRcode(), 2);
		pQry.setParameter(this.process_id, 3);
		pQry.setParameter(this.group_id, 4);
		return true;
	}
	
	/**
	 * Reads columns by position in the order of getSelectStringSTATIC, which is also the column
	 * order of the iterator and key selects. Each current field is passed to getValue as its
	 * default, which also selects the overload and so the returned type. Text keys are trimmed,
	 * and the module is read as its HR code and mapped back through fromHRcode.
	 */
	protected void getDbValues(DbBaseQuery pQry)
	{
		this.company_id = pQry.getValue(0, this.company_id).trim();
		this.emp_id = pQry.getValue(1, this.emp_id).trim();
		this.wf_module_id = IHRRequest.WorkflowModule.fromHRcode(pQry.getValue(2, IHRRequest.WorkflowModule.getHRcodeTYPE()).trim());
		this.process_id = pQry.getValue(3, this.process_id).trim();
		this.group_id = pQry.getValue(4, this.group_id).trim();
		this.start_date = pQry.getValue(5, this.start_date);
		this.end_date = pQry.getValue(6, this.end_date);
		this.sync_stamp = pQry.getValue(7, this.sync_stamp);
	}
	
	protected String company_id;
	protected String emp_id;
	protected IHRRequest.WorkflowModule wf_module_id;
	protected String process_id;
	protected String group_id;
	/**
	 * start_date belongs to the primary key, so one employee can hold the same group in several
	 * periods; end_date does not belong to it.
	 */
	protected IHRDate start_date;
	protected IHRDate end_date;
	
	public DbDao factoryNew()
	{
		return new HREmployeeWorkflowGroups();
	}
	
	/**
	 * After the base reset, end_date becomes HRDate.zero(), the same value getPersonInfoForGroups
	 * passes as the default for dates.
	 */
	public void emptyValues()
	{
		super.emptyValues();
		this.end_date = HRDate.zero();
	}
	
	/**
	 * Reads a row of the server's answer: the employee, the group (process, group) of module and
	 * the period the employee belongs to it.
	 */
	public void fromWebServiceValues(JSONObjectExt json, WorkflowModule module) throws JSONException
	{
		company_id = json.getString(Fields.company_id);
		emp_id = json.getString(Fields.emp_id);
		// The module is not read from the JSON: the caller passes the module whose groups were
		// requested. sync_stamp is left as it was.
		wf_module_id = module;
		process_id = json.getString(Fields.process_id);
		group_id = json.getString(Fields.group_id);
		start_date = json.getHRDate(Fields.start_date);
		end_date = json.getHRDate(Fields.end_date);
	}
	
	public IHREmpIdent getHREmpIdent()
	{
		return new HREmpIdent(
			this.company_id,
			this.emp_id
		);
	}
	
	/**
	 * This is the identity that getPersonInfoForGroups and getFilterByWorkFlowGroupIdent take as
	 * input.
	 */
	public IHRWorkflowGroupIdent getWorkflowGroupIdent()
	{
		return new HRWorkflowGroupIdent(
			wf_module_id,
			process_id,
			group_id
		);
	}
	
	public IHRDateRange getDateRange()
	{
		return new HRDateRange(
			start_date,
			end_date
		);
	}
		
	/**
	 * Builds an OR of one (module, process, group) equality triple per group, three placeholders
	 * each, for at most PnMaxQryParam groups. For two groups it returns ((a.wf_module_id = ? and
	 * a.process_id =? and a.group_id = ?) or (...)), six placeholders. A null or empty list gives
	 * 1=0, so the enclosing where clause matches nothing. No values are bound here, so the caller
	 * must bind them in list order and stop at the same limit.
	 */
	private static String getFilterByWorkFlowGroupIdent(List<IHRWorkflowGroupIdent> POwfGroups, int PnMaxQryParam)
	{
		String lsFilter = "1=0";
		List<String> larrBuf = new ArrayList<String>();
		if (POwfGroups != null && POwfGroups.size() > 0)
		{
			int lnCount = 0;
			for (int i=0; i<POwfGroups.size(); i++)
			{
				larrBuf.add("(" +
					"a." + HREmployeeWorkflowGroups.Fields.wf_module_id + " = ?" +
					" and a." + HREmployeeWorkflowGroups.Fields.process_id + " =?" +
					" and a." + HREmployeeWorkflowGroups.Fields.group_id + " = ?" +
					")");
				lnCount ++;
				// With a limit of 331, a list of 400 groups yields 331 terms and 993 placeholders;
				// the other 69 groups are left out.
				if (lnCount >= PnMaxQryParam)
				{
					break;
				}
			}
			lsFilter = "(" + StringUtilities.join(" or ", larrBuf) + ")";
		}
		
		return lsFilter;
	}
	
	/**
	 * Lists every employee-group row whose (module, process, group) the user manages, with no date
	 * condition, optionally limited to the given modules. Parameter 0 is the user id and
	 * parameters 1..n are the module codes in list order. Returns an empty list when nothing
	 * matches and null when PoErr reports an error.
	 */
	public static List<HREmployeeWorkflowGroups> getMyManagedEmployeesWfGroups(int pnUserid, List<WorkflowModule> POwfModules, errorInfo PoErr)
	{
		List<HREmployeeWorkflowGroups> larrReturn = new ArrayList<HREmployeeWorkflowGroups>();
		
		StringBuilder lsbQry = new StringBuilder();
		lsbQry.append(" select distinct a.* from " + HREmployeeWorkflowGroups.getTableNameSTATIC() + " a ")
			.append("\n join " + HRUserManagedWorkflowGroups.getTableNameSTATIC() + " b"
				+ " on b." + HRUserManagedWorkflowGroups.Fields.wf_module_id + " = a." + HREmployeeWorkflowGroups.Fields.wf_module_id
				+ " and b." + HRUserManagedWorkflowGroups.Fields.process_id + " = a." + HREmployeeWorkflowGroups.Fields.process_id
				+ " and b." + HRUserManagedWorkflowGroups.Fields.group_id + "= a." + HREmployeeWorkflowGroups.Fields.group_id
				+ " and b." + HRUserManagedWorkflowGroups.Fields.user_id + " = ?")
		;
		if (POwfModules != null && POwfModules.size() > 0)
		{
			// The module filter is appended right after the join's on clause, so it becomes part
			// of that inner-join condition, which filters rows as a where clause would. One
			// placeholder per module: three modules give in (?,?,?).
			lsbQry.append("\nand a." + HREmployeeWorkflowGroups.Fields.wf_module_id + " in (")
				.append(StringUtilities.join(",", Collections.nCopies(POwfModules.size(), "?")))
				.append(" ) ");
		}
		
		DbIteratorContainer lobjIter = new DbIteratorContainer();
		lobjIter.setQryString(lsbQry.toString());
		DbQuery lstmt = lobjIter.getStmtIterate();
		lstmt.setParameter(pnUserid, 0);
		// An empty list binds nothing, matching the query, which then has no in clause.
		if (POwfModules != null)
		{
			int i = 1;
			for (WorkflowModule lwf : POwfModules)
			{
				lstmt.setParameter(lwf.getHRcode(), i);
				i++;
			}
		}
		lstmt.open(PoErr);
		if (PoErr.isAllOk())
		{
			while (lstmt.ReadNext(PoErr) == DbQuery.QueryStatus.Ready && PoErr.isAllOk() && PoErr.isAllOk())
			{
				HREmployeeWorkflowGroups lobjWfGroups = new HREmployeeWorkflowGroups();
				// emptyValues runs first because getDbValues passes each current field to getValue
				// as its default.
				lobjWfGroups.emptyValues();
				lobjWfGroups.getDbValues(lstmt);
				larrReturn.add(lobjWfGroups);
			}
		}
		
		// An error during open or during reading discards the rows collected so far.
		if (!PoErr.isAllOk())
		{
			larrReturn = null;
		}
		
		return larrReturn;
	}
	

	/**
	 * Returns one HRPersonInfo per distinct employee in any of the given groups, with subject name
	 * and company description. The membership must start on or before the period's start and end
	 * on or after its end, so one that covers only part of the period is excluded. Returns null on
	 * error, and an empty list for a null or empty group list because the filter is then 1=0.
	 */
	public static List<IHRPersonInfo> getPersonInfoForGroups(List<IHRWorkflowGroupIdent> POwfGroups, IHRDateRange PodtPeriod, errorInfo PoErr)
	{
		List<IHRPersonInfo> larrReturn = new ArrayList<IHRPersonInfo>();
		
		StringBuilder lsbQry = new StringBuilder();
		lsbQry.append(" select distinct " +
					"employee." + HREmployee.Fields.company_id +
					", employee." + HREmployee.Fields.emp_id +
					", employee." + HREmployee.Fields.hire_date +
					", employee." + HREmployee.Fields.resign_date +
					
					" ,sbj." + HRSubject.Fields.company_id +
					", sbj." + HRSubject.Fields.subject_id +
					",sbj." + HRSubject.Fields.name +
					", sbj." + HRSubject.Fields.surname +
					
					" ,coalesce(company." + HRCompany.Fields.description + ",'')" +" as company_description"
				)
			.append("\nfrom " + HREmployeeWorkflowGroups.getTableNameSTATIC() + " a ")
			.append("\n" + "join " + HREmployee.getTableNameSTATIC() + " employee"
				+ " on employee." + HREmployee.Fields.company_id + " = a." + HREmployeeWorkflowGroups.Fields.company_id
				+ " and employee." + HREmployee.Fields.emp_id + " = a." + HREmployeeWorkflowGroups.Fields.emp_id
				)
			.append("\n" + "join " + HRSubject.getTableNameSTATIC() + " sbj"
				+ " on sbj." + HRSubject.Fields.company_id + " = employee." + HREmployee.Fields.company_sbj_id
				+ " and sbj." + HRSubject.Fields.subject_id + " = employee." + HREmployee.Fields.subject_id
				)
			.append("\n" + "left join " + HRCompany.getTableNameSTATIC() + " company"
				+ " on company." + HRCompany.Fields.company_id + " = employee." + HREmployee.Fields.company_id
				)
			.append("\n" + "where a." + HREmployeeWorkflowGroups.Fields.start_date + " <= ?"
				+ " and a." + HREmployeeWorkflowGroups.Fields.end_date + " >= ?")
			.append("\n" + "and " + getFilterByWorkFlowGroupIdent(POwfGroups, 331)) // TODO valutare se parametrizzare la chunk size
		;
		
		DbIteratorContainer lobjIter = new DbIteratorContainer();
		lobjIter.setQryString(lsbQry.toString());
		DbQuery lstmt = lobjIter.getStmtIterate();
		// Parameters 0 and 1 are the period bounds in the order of the where clause; the group
		// triples follow from index 2.
		lstmt.setParameter(PodtPeriod.getStartDate(), 0)
			.setParameter(PodtPeriod.getEndDate(), 1);
		if (POwfGroups != null)
		{
			int lnCount = 0;
			// The bind order and the 331 cap must match getFilterByWorkFlowGroupIdent. Group k,
			// counting from 0, fills indices 2+3k to 4+3k, so the first group uses 2, 3 and 4 and
			// the second uses 5, 6 and 7.
			int lnParamStartIdx = 2;
			for (IHRWorkflowGroupIdent lobjWfIdent : POwfGroups)
			{
				lstmt.setParameter(lobjWfIdent.getWorkflowModuleId().getHRcode(), lnParamStartIdx++);
				lstmt.setParameter(lobjWfIdent.getProcessId(), lnParamStartIdx++);
				lstmt.setParameter(lobjWfIdent.getGroupId(), lnParamStartIdx++);
				lnCount++;
				if (lnCount >= 331)
				{
					break;
				}
			}
		}
		lstmt.open(PoErr);
		if (PoErr.isAllOk())
		{
			// One zero date is built once and passed as the getValue default for hire and resign
			// dates, as empty strings are for text columns.
			HRDate ldtZero = HRDate.zero();
			while (lstmt.ReadNext(PoErr) == DbQuery.QueryStatus.Ready && PoErr.isAllOk() && PoErr.isAllOk())
			{
				// Columns are read by select position: 0-1 employee key, 2-3 hire and resign
				// dates, 4-5 subject key, 6-7 name and surname, 8 company description.
				HREmpIdent lobjEmpIdent = new HREmpIdent(lstmt.getValue(0,""), lstmt.getValue(1,""));
				HREmpInfo lobjEmpInfo = new HREmpInfo(lobjEmpIdent, lstmt.getValue(2,ldtZero), lstmt.getValue(3,ldtZero));
				HRSbjIdent lotSbjIdent = new HRSbjIdent(lstmt.getValue(4,""), lstmt.getValue(5,""));
				HRSbjInfo lotSbjInfo = new HRSbjInfo(lotSbjIdent, lstmt.getValue(6,""), lstmt.getValue(7,""));
				// The company id comes from the employee row; the description can be empty because
				// the company is left-joined and coalesced to ''.
				HRCompanyInfo lobjCompony = new HRCompanyInfo(lobjEmpIdent.getCompanyId(), lstmt.getValue(8,""));
				IHRPersonInfo lobjPersonInfo = new HRPersonInfo(lobjEmpInfo, lobjCompony, lotSbjInfo, null);
				larrReturn.add(lobjPersonInfo);
			}
		}
		
		if (!PoErr.isAllOk())
		{
			larrReturn = null;
		}
		
		return larrReturn;
	}
	
	//cancella i dati synced
	public static int customSyncTable(IHREmpIdent PoEmpIdent, IHRDateRange PoDtRange, int PnUserId, DbSyncContext PoSyncCntxt, errorInfo PoErr)
	{
		// Deletes one employee's rows whose period overlaps PoDtRange, whose group the user
		// manages in an assignment that also overlaps the range, and whose sync_stamp is below the
		// context's sync level. Rows stamped at or above that level are kept. Returns the
		// affected-row count from executeUpdateDelete.
		DbStatement lStmt =  DbSelector.get().createStatement();
		StringBuilder loDelQry = new StringBuilder();
		loDelQry.append(" delete from " + getTableNameSTATIC())
		.append(" where")
		//remove the current records
		.append(" exists (")
		.append("   select 1 from " + HRUserManagedWorkflowGroups.getTableNameSTATIC())
		.append("   where " + HRUserManagedWorkflowGroups.getTableNameSTATIC() + "." + HRUserManagedWorkflowGroups.Fields.user_id + " = ?")
		.append("   and " + HRUserManagedWorkflowGroups.getTableNameSTATIC() + "." + HRUserManagedWorkflowGroups.Fields.end_date + " >= ?")
		.append("   and " + HRUserManagedWorkflowGroups.getTableNameSTATIC() + "." + HRUserManagedWorkflowGroups.Fields.start_date + " <= ?")
		.append("   and " + HRUserManagedWorkflowGroups.getTableNameSTATIC() + "." + HRUserManagedWorkflowGroups.Fields.wf_module_id + " = " + getTableNameSTATIC() + "." + Fields.wf_module_id)
		.append("   and " + HRUserManagedWorkflowGroups.getTableNameSTATIC() + "." + HRUserManagedWorkflowGroups.Fields.process_id + " = " + getTableNameSTATIC() + "." + Fields.process_id)
		.append("   and " + HRUserManagedWorkflowGroups.getTableNameSTATIC() + "." + HRUserManagedWorkflowGroups.Fields.group_id + " = " + getTableNameSTATIC() + "." + Fields.group_id)
		.append(" ) ")
		.append(" and " + getTableNameSTATIC() + "." + Fields.company_id + " = ?")
		.append(" and " + getTableNameSTATIC() + "." + Fields.emp_id + " = ?")
		.append(" and " + getTableNameSTATIC() + "." + Fields.end_date + " >= ?")
		.append(" and " + getTableNameSTATIC() + "." + Fields.start_date + " <= ?")
		.append(" and " + getTableNameSTATIC() + "." + Fields.sync_stamp + " < ?");
		lStmt.setSqlString(loDelQry.toString());
		// Statement binds are 1-based. The range start is bound at 2 and 6 and the end at 3 and 7,
		// because the overlap test end_date >= start and start_date <= end appears for the managed
		// assignment and again for the employee row. For range 10..20, a row 5..12 overlaps and a
		// row 21..30 does not.
		lStmt
		.bind(PnUserId, 1, PoErr)
		.bind(PoDtRange.getStartDate(), 2, PoErr)
		.bind(PoDtRange.getEndDate(), 3, PoErr)
		.bind(PoEmpIdent.getCompanyId(), 4, PoErr)
		.bind(PoEmpIdent.getEmpId(), 5, PoErr)
		.bind(PoDtRange.getStartDate(), 6, PoErr)
		.bind(PoDtRange.getEndDate(), 7, PoErr)
		.bind(PoSyncCntxt.getSyncLevel(PoErr), 8, PoErr)
		;

		return lStmt.executeUpdateDelete(PoErr);
	}
	

	/**
	 * Range-wide form: deletes the rows of every employee for one module whose period overlaps
	 * PoDtRange and whose sync_stamp is below the sync level, with no check on who manages the
	 * group. Column names are unqualified because only one table is involved.
	 */
	public static int customSyncTable(IHRDateRange PoDtRange, WorkflowModule PoWfModule, DbSyncContext PoSyncCntxt, errorInfo PoErr)
	{
		DbStatement lStmt =  DbSelector.get().createStatement();
		StringBuilder loDelQry = new StringBuilder();
		loDelQry.append(" delete from " + getTableNameSTATIC())
		.append(" where")
		//remove the current records
		.append(" " + Fields.end_date + " >= ?")
		.append(" and " + Fields.start_date + " <= ?")
		.append(" and " + Fields.wf_module_id + " = ?")
		.append(" and " + Fields.sync_stamp + " < ?");
		lStmt.setSqlString(loDelQry.toString());
		lStmt
		.bind(PoDtRange.getStartDate(), 1, PoErr)
		.bind(PoDtRange.getEndDate(), 2, PoErr)
		.bind(PoWfModule.getHRcode(), 3, PoErr)
		.bind(PoSyncCntxt.getSyncLevel(PoErr), 4, PoErr)
		;

		return lStmt.executeUpdateDelete(PoErr);
	}
	
	/**
	 * Controlla che l'utente gestisca, alla data indicata, un gruppo workflow dell'employee per il modulo indicato
	 * @param PobjApprover employee
	 * @param PodtDate data di riferimento
	 * @param PnUserId id dell'utente
	 * @param PeWfModule modulo workflow
	 * @param PoErr errore
	 * @return true se l'employee appartiene a un gruppo gestito dall'utente
	 */
	public static boolean check(IHREmpIdent PobjApprover, IHRDate PodtDate, int PnUserId, WorkflowModule PeWfModule, errorInfo PoErr)
	{
		DbQuery lqry = DbSelector.get().createQuery();
		
		StringBuilder lsbQry = new StringBuilder();
		// Parameters are 0-based. The date is tested with between, inclusive at both ends, once
		// against the employee's membership and once against the user's management period, so it
		// must fall inside both; it is bound at indices 3 and 5.
		lsbQry
			.append("select exists (")
			.append("\n  select 1 from " + getTableNameSTATIC() + " x ")
			.append("\n  join " + HRUserManagedWorkflowGroups.getTableNameSTATIC() + " y"
				+ " on y." + HRUserManagedWorkflowGroups.Fields.user_id + " = ?"
				+ " and y." + HRUserManagedWorkflowGroups.Fields.wf_module_id + " = x." + HREmployeeWorkflowGroups.Fields.wf_module_id
				+ " and y." + HRUserManagedWorkflowGroups.Fields.process_id + " = x." + HREmployeeWorkflowGroups.Fields.process_id
				+ " and y." + HRUserManagedWorkflowGroups.Fields.group_id + " = x." + HREmployeeWorkflowGroups.Fields.group_id
				)
			.append("\n  where x." + HREmployeeWorkflowGroups.Fields.company_id + " = ? and x." + HREmployeeWorkflowGroups.Fields.emp_id + " = ? and ? between x." + HREmployeeWorkflowGroups.Fields.start_date + " and x." + HREmployeeWorkflowGroups.Fields.end_date + " and x." + HREmployeeWorkflowGroups.Fields.wf_module_id + " = ?")
			.append("\n  and ? between y." + HRUserManagedWorkflowGroups.Fields.start_date + " and y." + HRUserManagedWorkflowGroups.Fields.end_date)
			.append("\n  limit 1")
			.append("\n)")
		;
		
		lqry.setSqlString(lsbQry.toString());
		lqry.setParameter(PnUserId, 0)
			.setParameter(PobjApprover.getCompanyId(), 1)
			.setParameter(PobjApprover.getEmpId(), 2)
			.setParameter(PodtDate, 3)
			.setParameter(PeWfModule.getHRcode(), 4)
			.setParameter(PodtDate, 5);

		// Stays false when open fails, when no row is read, or on a read error, so PoErr is what
		// tells an error apart from a plain no.
		boolean lblnReturn = false;
		lqry.open(PoErr);

		if (PoErr.isAllOk())
		{
			if (lqry.ReadNext(PoErr) == DbQuery.QueryStatus.Ready)
			{
				lblnReturn = lqry.getValue(0, false);
			}
		}
		// Closed on every path, including after a failed open.
		lqry.close(PoErr);
	
		return lblnReturn;
	}
	
	
	// ---------------------- begin of generated code
    public static final class Fields
    {
        /**
         * Column names used to build the hand-written SQL above, so a rename here changes those
         * queries as well.
         */
        public static final String company_id = "company_id";
        public static final String emp_id = "emp_id";
        public static final String wf_module_id = "wf_module_id";
        public static final String process_id = "process_id";
        public static final String group_id = "group_id";
        public static final String start_date = "start_date";
        public static final String end_date = "end_date";
        public static final String sync_stamp = "sync_stamp";
    }
    
    public static final int getFieldCountSTATIC()
    {
        // Matches the eight columns of the select, insert and replace strings and the eight binds
        // of bindAllColumns.
        return 8;
    }

    public static final String getSelectStringSTATIC()
    {
        final String lsReturn = "select " +
            "company_id" +
            ", emp_id" +
            ", wf_module_id" +
            ", process_id" +
            ", group_id" +
            ", start_date" +
            ", end_date" +
            ", sync_stamp" +
            " from " + getTableNameSTATIC() + " ";
        return lsReturn;
    }

    public static final String getTableNameSTATIC()
    {
        return "employee_workflow_groups";
    }

    protected String getDeleteString()
    {
        // Six placeholders, the primary key, in the order of bindStatementByPrimaryKey.
        final String lsReturn = "delete from employee_workflow_groups " +
            "where company_id = ? AND " + 
            " emp_id = ? AND " + 
            " wf_module_id = ? AND " + 
            " process_id = ? AND " + 
            " group_id = ? AND " + 
            " start_date = ? ";
        return lsReturn;
    }

    protected String getExistenceQueryString()
    {
        // Uses the same six keys as bindQueryByPrimaryKey; select exists yields a single boolean
        // row.
        final String lsReturn = "select exists(" +  
        	"select 1 from employee_workflow_groups " +
            "where company_id = ? AND " + 
            " emp_id = ? AND " + 
            " wf_module_id = ? AND " + 
            " process_id = ? AND " + 
            " group_id = ? AND " + 
            " start_date = ? " +
        	" limit 1" +
        	")";
        return lsReturn;
    }
    
    protected String getFullIteratorString()
    {
        // There is no start_date condition, so all periods of the employee in the group are
        // returned; the five parameters are those of bindFullIterator.
        final String lsReturn = "select " +
            "company_id" +
            ", emp_id" +
            ", wf_module_id" +
            ", process_id" +
            ", group_id" +
            ", start_date" +
            ", end_date" +
            ", sync_stamp" +
            " from employee_workflow_groups " +
            "WHERE company_id = ? AND " + 
            " emp_id = ? AND " + 
            " wf_module_id = ? AND " + 
            " process_id = ? AND " + 
            " group_id = ? " ;
        return lsReturn;
    }

    protected String getInsertString()
    {
        final String lsReturn = "insert into employee_workflow_groups(" +
            "company_id" +
            ", emp_id" +
            ", wf_module_id" +
            ", process_id" +
            ", group_id" +
            ", start_date" +
            ", end_date" +
            ", sync_stamp" +
            ") values(" +
            "?" +
            ", ?" +
            ", ?" +
            ", ?" +
            ", ?" +
            ", ?" +
            ", ?" +
            ", ?" +
            ")";
        return lsReturn;
    }

    protected String getReplaceString()
    {
        // Same columns and bind order as the insert string, but a row whose primary key already
        // exists is replaced.
        final String lsReturn = "replace into employee_workflow_groups(" +
            "company_id" +
            ", emp_id" +
            ", wf_module_id" +
            ", process_id" +
            ", group_id" +
            ", start_date" +
            ", end_date" +
            ", sync_stamp" +
            ") values(" +
            "?" +
            ", ?" +
            ", ?" +
            ", ?" +
            ", ?" +
            ", ?" +
            ", ?" +
            ", ?" +
            ")";
        return lsReturn;
    }

    protected String getSelectByPrimaryKeyString()
    {
        final String lsReturn = "select " +
            "company_id" +
            ", emp_id" +
            ", wf_module_id" +
            ", process_id" +
            ", group_id" +
            ", start_date" +
            ", end_date" +
            ", sync_stamp" +
            " from employee_workflow_groups where " +
            "company_id = ? AND " + 
            " emp_id = ? AND " + 
            " wf_module_id = ? AND " + 
            " process_id = ? AND " + 
            " group_id = ? AND " + 
            " start_date = ? ";
        return lsReturn;
    }

    protected String getUpdateString()
    {
        // Only end_date and sync_stamp change. The key, start_date included, identifies the row,
        // so this statement cannot change a start date.
        final String lsReturn = "update employee_workflow_groups" + 
        " set " + 
			"end_date = ?, " + 
			" sync_stamp = ? " + 
        "where " + 
			"company_id = ? AND " + 
			" emp_id = ? AND " + 
			" wf_module_id = ? AND " + 
			" process_id = ? AND " + 
			" group_id = ? AND " + 
			" start_date = ? ";
        return lsReturn;
    }

	// ---------------------- end of generated code
}
