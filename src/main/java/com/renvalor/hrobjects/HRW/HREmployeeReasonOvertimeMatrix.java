/*
 * Maps one row of employee_hr_reasons_overtime_matrix, which links an employee's HR reason to
 * pairs of source and target reason ids, split by an approver flag. The primary key is made of all
 * six data columns, so sync_stamp is the only column an update can change. Rows are filled from
 * web-service JSON in two steps: source fields first, then the target id. Rows are read back
 * through list or the inherited iterator, and the two customSyncTable overloads delete rows whose
 * sync_stamp is older than the context's sync level, either for a workflow group seen by a user or
 * for a single employee.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Dao for table 'employee_hr_reasons_overtime_matrix',<br>
the table is tracked by sync stamp
  */
public class HREmployeeReasonOvertimeMatrix extends DbSyncableDao  {


	protected String company_id;

	protected String emp_id;

	protected String hr_reason_id;

	/**
	 * Part of the primary key, so rows that differ only in this flag are separate records; it is
	 * set from the JSON "type" value in fromWebServiceValues_source.
	 */
	protected boolean is_approver;

	protected String source_reason_id;

	protected String target_reason_id;

  /**
   * Always 7: the six mapped fields plus sync_stamp.
   */
  public int getFieldCount() {
    return getFieldCountSTATIC();
  }

  @Override
  public String getTableName() {
    return getTableNameSTATIC();
  }

  @Override
  public String getSelectString() {
    return getSelectStringSTATIC();
  }

	public String getCompanyId() {
		return company_id;
	}

	public void setCompanyId(String company_id) {
		this.company_id = company_id;
	}

	public String getEmpId() {
		return emp_id;
	}

	public void setEmpId(String emp_id) {
		this.emp_id = emp_id;
	}

	public String getHrReasonId() {
		return hr_reason_id;
	}

	public void setHrReasonId(String hr_reason_id) {
		this.hr_reason_id = hr_reason_id;
	}

	
	public boolean getIsApprover() {
		return is_approver;
	}
	
	public void setIsApprover(boolean is_approver) {
		this.is_approver = is_approver;
	}
	
	
	public String getSourceReasonId() {
		return source_reason_id;
	}
	
	public void setSourceReasonId(String source_reason_id) {
		this.source_reason_id = source_reason_id;
	}
	
	
	public String getTargetReasonId() {
		return target_reason_id;
	}
	
	public void setTargetReasonId(String target_reason_id) {
		this.target_reason_id = target_reason_id;
	}
	


  /**
   * binds all column values to the statement in the correct order<!-- -->.
   */
  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo error) {
    // Statement positions are 1-based and follow the column order of getInsertString and
    // getReplaceString, so both statements can share this binder.
    stmt.bind(company_id, 1, error).bind(emp_id, 2, error).bind(hr_reason_id, 3, error).bind(is_approver, 4, error).bind(source_reason_id, 5, error).bind(target_reason_id, 6, error).bind(sync_stamp, 7, error);
    return true;
  }

  /**
   * binds datas from the PrimaryKey only (for delete/select)<!-- -->.
   */
  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo error) {
    // Binds all six columns because every one belongs to the key; the order matches the six
    // placeholders of getDeleteString and getExistenceQueryString.
    stmt.bind(company_id, 1, error).bind(emp_id, 2, error).bind(hr_reason_id, 3, error).bind(is_approver, 4, error).bind(source_reason_id, 5, error).bind(target_reason_id, 6, error);
    return true;
  }

  /**
   * bind for update.<br>
   * Binds the stamp, followed by the primary key.
   */
  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo error) {
    // Position 1 is the only SET placeholder in getUpdateString, and positions 2 to 7 fill its
    // WHERE clause, so an update just refreshes the stamp of an existing row.
    stmt.bind(sync_stamp, 1, error).bind(company_id, 2, error).bind(emp_id, 3, error).bind(hr_reason_id, 4, error).bind(is_approver, 5, error).bind(source_reason_id, 6, error).bind(target_reason_id, 7, error);
    return true;
  }

  /**
   * binds query parameters for read by primary Key (used by BaseQuery)<!-- -->.
   */
  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo error) {
    // Query parameters are 0-based, unlike the 1-based statement binds above; the six values fill
    // the placeholders of getSelectByPrimaryKeyString.
    query.setParameter(company_id, 0);
    query.setParameter(emp_id, 1);
    query.setParameter(hr_reason_id, 2);
    query.setParameter(is_approver, 3);
    query.setParameter(source_reason_id, 4);
    query.setParameter(target_reason_id, 5);
    return true;
  }

  /**
   * binds query parameters to iterate all (used by IteratorContainer)<!-- -->.
   */
  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo error) {
    // Binds only the first five key columns and leaves target_reason_id open, so the full iterator
    // returns every target row for one reason, approver flag and source.
    query.setParameter(company_id, 0);
    query.setParameter(emp_id, 1);
    query.setParameter(hr_reason_id, 2);
    query.setParameter(is_approver, 3);
    query.setParameter(source_reason_id, 4);
    return true;
  }

  /**
   * get values from the passed query (passed selected data)<!-- -->.
   */
  @Override
  protected void getDbValues(DbBaseQuery query) {
    // Indexes follow the column order of getSelectStringSTATIC; string columns are trimmed, while
    // the boolean and the stamp are stored as read.
    company_id = query.getValue(0 , company_id).trim();
    emp_id = query.getValue(1 , emp_id).trim();
    hr_reason_id = query.getValue(2 , hr_reason_id).trim();
    is_approver = query.getValue(3 , is_approver);
    source_reason_id = query.getValue(4 , source_reason_id).trim();
    target_reason_id = query.getValue(5 , target_reason_id).trim();
    sync_stamp = query.getValue(6,sync_stamp);
  }

  @Override
  public DbDao factoryNew() {
    return new HREmployeeReasonOvertimeMatrix();
  }
  
  /**
   *      * Sets the keys taken from the parent dao<!--
   * -->.<br>
   */
  @Override
  public boolean SetKeyForParent(DbDao dao) {
		// The cast throws ClassCastException if the parent is not an HREmployeeReason; only the
		// three parent keys are copied, and is_approver, source and target stay unchanged.
		HREmployeeReason dao2 = ((HREmployeeReason)dao);

      company_id = dao2.getCompanyId();
      emp_id = dao2.getEmpId();
      hr_reason_id = dao2.getHrReasonId();
    return true;
  }
  
  final public static String JSON_source_reason_id = "source_id";
  final public static String JSON_is_approver = "type";
  final public static String JSON_target_reason_id = "target_id";
  
  /**
   * The JSON "type" value that marks a row as an approver row; any other integer gives false.
   */
  final public static int IS_APPROVER = 2;

  
  /**
   *      * Initialize values from webservice json values<!--
   * -->.<br>
   *
   * @param wsValues
   *            json with webservice data.
   */
  
  public void fromWebServiceValues_source(JSONObjectExt wsValues) throws JSONException {
    // For example, type 2 gives is_approver true and type 1 gives false; getInt throws
    // JSONException if the key is missing or not a number.
    is_approver = wsValues.getInt(JSON_is_approver) == IS_APPROVER ? true : false;
    source_reason_id = wsValues.getString(JSON_source_reason_id);
  }
  
  /**
   * Fills only the target id, so a complete key needs both this and fromWebServiceValues_source on
   * the same instance before the row is stored.
   */
  public void fromWebServiceValues_target(JSONObjectExt wsValues) throws JSONException {
    target_reason_id = wsValues.getString(JSON_target_reason_id);
  }
  
  /**
   * Returns every matrix row for one employee reason and approver flag, across all source and
   * target ids; the result is never null.
   */
  public static List<HREmployeeReasonOvertimeMatrix> list(IHREmployeeReasonHRW EmployeeReason, boolean is_approver, errorInfo error){       
    List<HREmployeeReasonOvertimeMatrix> retVal = new ArrayList<HREmployeeReasonOvertimeMatrix>();
    DbIteratorContainer container = new DbIteratorContainer();
    StringBuilder sql = new StringBuilder();
    // Filters on the reason's three keys plus the flag; source and target are left open.
    sql.append(getSelectStringSTATIC()).append("\nwhere company_id = ? and emp_id = ? and hr_reason_id = ?")
    .append("\nand is_approver = ?");
    
    container.setQryString(sql.toString());
    DbQuery query = container.getStmtIterate();
    query
      .setParameter(EmployeeReason.getCompanyId(), 0)
      .setParameter(EmployeeReason.getEmpId(), 1)
      .setParameter(EmployeeReason.getHrReasonId(), 2)
      .setParameter(is_approver, 3);
    // The query must be opened before iterateOnNew can read rows from the container.
    query.open(error);
    HREmployeeReasonOvertimeMatrix dao = new HREmployeeReasonOvertimeMatrix();
    // The first instance exists only to call iterateOnNew; each call yields a new object for the
    // next row, and the loop stops at null or as soon as error reports a problem.
    while((dao = (HREmployeeReasonOvertimeMatrix)dao.iterateOnNew(container, error)) != null && error.isAllOk()){
      retVal.add(dao);
    }
    // On any error the partly filled list is emptied, so callers get either all rows or none.
    if(!error.isAllOk()){
      retVal.clear();
    }
    return retVal;
    
  
  }
  

/**
  * performs custom table sync: deletes the rows with the given is_approver value and a sync stamp older than the current sync level<!--                                                               
  * -->.<br>
  *
  * @param groupIdent group ident
  * @param dateRange not used
  * @param userId user-Id to be synced
  * @param full is_approver value of the rows to delete
  * @param context sync context
  * @param error error handling
  * @return the result of the delete statement
  */                                                                              
  public static int customSyncTable(IHRWorkflowGroupIdent groupIdent, IHRDateRange dateRange, int userId, boolean full, DbSyncContext context, errorInfo error) {
  	
  	
  	DbStatement stmt = DbSelector.get().createStatement();
  	StringBuilder whereClause = new StringBuilder();
  	
  	// Deletes stale rows with the given flag only for employees who are in the requested workflow
  	// group while the user manages that group, with both memberships valid today; the inner NOT
  	// EXISTS skips employees whose subject belongs to the same user, so those rows are kept.
  	whereClause.append(" delete from ").append(getTableNameSTATIC()).append(" where sync_stamp < ? and is_approver = ?")
  	  .append("\nand exists ( select 1") 
  	  .append("\n  from ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" e")
  	  .append("\n  join ").append(HREmployeeWorkflowGroups.getTableNameSTATIC())
  	  	  .append(" f on f.wf_module_id = e.wf_module_id and f.process_id = e.process_id and f.group_id = e.group_id and e.user_id = ?")
  	  .append("\n  where f.company_id = ").append(getTableNameSTATIC()).append(".company_id and f.emp_id = ").append(getTableNameSTATIC()).append(".emp_id and e.end_date >= ? and e.start_date <= ? and f.end_date >= ? and f.start_date <= ?")
  	  .append("\n  and f.wf_module_id = ? ")
  	    .append("\n  and f.process_id = ? ")
  	    .append("\n  and f.group_id = ? ")
  	    .append("\n  and not exists( select 1")
  	    .append("\n  from employees emp")
  	    .append("\n  join subjects sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id")
  	    .append("\n  where emp.company_id = f.company_id and emp.emp_id = f.emp_id and sbj.user_id = e.user_id")
  	    .append("\n  )")
  	    .append("\n)");
   	
  	
   	stmt.setSqlString(whereClause.toString());
   	// Ten parameters in SQL order: sync level, flag, user, the four date checks (each today,
   	// comparing end dates with >= and start dates with <=), then module code, process and group
   	// for the f columns.
   	stmt
   	  .bind(context.getSyncLevel(error), 1, error)
   	  .bind(full, 2, error)
   	  .bind(userId, 3, error)
   	  .bind(HRDate.today(), 4, error)
   	  .bind(HRDate.today(), 5, error)
   	  .bind(HRDate.today(), 6, error)
   	  .bind(HRDate.today(), 7, error)
   	  .bind(groupIdent.getWorkflowModuleId().getHRcode(), 8, error)
      .bind(groupIdent.getProcessId(), 9, error)
      .bind(groupIdent.getGroupId(), 10, error);
   	// Returns whatever executeUpdateDelete reports for the delete; failures are passed on through
   	// error.
   	return stmt.executeUpdateDelete(error);
  }                                                                                

/**
  * performs custom table sync: deletes the employee's rows with the given is_approver value and a sync stamp older than the current sync level<!--                                                               
  * -->.<br>
  *
  * @param empIdent employee ident
  * @param dateRange not used
  * @param full is_approver value of the rows to delete
  * @param context sync context
  * @param error error handling
  * @return the result of the delete statement
  */                                                                              
  public static int customSyncTable(IHREmpIdent empIdent, IHRDateRange dateRange, boolean full, DbSyncContext context, errorInfo error) {
  	
  	
  	DbStatement stmt = DbSelector.get().createStatement();
  	StringBuilder whereClause = new StringBuilder();
  	
  	// The narrow form: stale rows with the given flag for one employee, with no workflow or date
  	// check.
  	whereClause.append(" delete from ").append(getTableNameSTATIC()).append(" where sync_stamp < ? and is_approver = ?")
   	  .append(" and company_id = ? and emp_id = ?"); 
   	
   	stmt.setSqlString(whereClause.toString());
   	stmt
   	  .bind(context.getSyncLevel(error), 1, error)
   	  .bind(full, 2, error)
   	  .bind(empIdent.getCompanyId(), 3, error)
   	  .bind(empIdent.getEmpId(), 4, error);
   	return stmt.executeUpdateDelete(error);
  }                                                                                


  public static final String TABLE_NAME = "employee_hr_reasons_overtime_matrix";
  public static final String FLD_company_id = "company_id"; 
  public static final String FLD_emp_id = "emp_id"; 
  public static final String FLD_hr_reason_id = "hr_reason_id"; 
  public static final String FLD_is_approver = "is_approver"; 
  public static final String FLD_source_reason_id = "source_reason_id"; 
  public static final String FLD_target_reason_id = "target_reason_id"; 
  /**
   * Seven columns counting sync_stamp; getFieldCountSTATIC and getFieldCount return this value.
   */
  public static final int FLD_COUNT = 7;

  /**
   * Returns the fields count, static method<!-- -->.
   */
  public static final int getFieldCountSTATIC() {  return FLD_COUNT; }

   /**
    * Returns the table name<!-- -->.
    */
  public static final String getTableNameSTATIC() { return TABLE_NAME; }

  /**
    * Returns the base select string<!-- -->.
    */
  public static final String getSelectStringSTATIC() {  return "select " + FLD_company_id + ", " + FLD_emp_id + ", " + FLD_hr_reason_id + ", " + FLD_is_approver + ", " + FLD_source_reason_id + ", " + FLD_target_reason_id + ", sync_stamp from " + TABLE_NAME + " ";  }

  @Override
  protected String getUpdateString() {
    // Sets only sync_stamp and matches the row on all six key columns, the bind order used in
    // bindForFullUpdate.
    return "update " + TABLE_NAME  + " set sync_stamp = ? where " + FLD_company_id + " = ? AND  " + FLD_emp_id + " = ? AND  " + FLD_hr_reason_id + " = ? AND  " + FLD_is_approver + " = ? AND  " + FLD_source_reason_id + " = ? AND  " + FLD_target_reason_id + " = ? ";
  }

  @Override
  protected String getReplaceString() {
    return "replace into "+TABLE_NAME+"(" + FLD_company_id + ", " + FLD_emp_id + ", " + FLD_hr_reason_id + ", " + FLD_is_approver + ", " + FLD_source_reason_id + ", " + FLD_target_reason_id + ", sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
   }
  @Override
  protected String getInsertString() {
    return "insert into "+TABLE_NAME+"(" + FLD_company_id + ", " + FLD_emp_id + ", " + FLD_hr_reason_id + ", " + FLD_is_approver + ", " + FLD_source_reason_id + ", " + FLD_target_reason_id + ", sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
  }
  @Override
  protected String getExistenceQueryString() {
    return "select exists(select 1 from " + TABLE_NAME + " where " + FLD_company_id + " = ? AND  " + FLD_emp_id + " = ? AND  " + FLD_hr_reason_id + " = ? AND  " + FLD_is_approver + " = ? AND  " + FLD_source_reason_id + " = ? AND  " + FLD_target_reason_id + " = ?  limit 1)";
  }
  @Override
  protected String getDeleteString() {
    return "delete from " + TABLE_NAME + " where " + FLD_company_id + " = ? AND  " + FLD_emp_id + " = ? AND  " + FLD_hr_reason_id + " = ? AND  " + FLD_is_approver + " = ? AND  " + FLD_source_reason_id + " = ? AND  " + FLD_target_reason_id + " = ? ";
  }

  /**
   * Returns the full iterator query string<!-- -->.
   */
  @Override
  protected String getFullIteratorString() {
    // Five placeholders, filled by bindFullIterator with the first five key columns, so rows are
    // selected for one source id across all its targets.
    return getSelectStringSTATIC() + "WHERE " + FLD_company_id + " = ? AND  " + FLD_emp_id + " = ? AND  " + FLD_hr_reason_id + " = ? AND  " + FLD_is_approver + " = ? AND  " + FLD_source_reason_id + " = ? ";
  }

  /**
   * Returns the primary key select SQL string<!-- -->.
   */
  @Override
  protected String getSelectByPrimaryKeyString() {
    return getSelectStringSTATIC() + "where " + FLD_company_id + " = ? AND  " + FLD_emp_id + " = ? AND  " + FLD_hr_reason_id + " = ? AND  " + FLD_is_approver + " = ? AND  " + FLD_source_reason_id + " = ? AND  " + FLD_target_reason_id + " = ? ";
  }
  
  
  
 
}
