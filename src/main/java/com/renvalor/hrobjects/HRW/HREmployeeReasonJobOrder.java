package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonJobOrder;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;

import java.util.Arrays;

import org.json.JSONException;

/**
 * Dao for table 'employee_hr_reasons_joborders',<br>
the table is tracked by sync stamp
  */
public class HREmployeeReasonJobOrder extends DbSyncableDao implements IHREmployeeReasonJobOrder  {


	protected String company_id;

	protected String emp_id;

	protected String hr_reason_id;

	protected String job_order_id;

	protected String description;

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

	
	public String getJobOrderId() {
		return job_order_id;
	}
	
	public void setJobOrderId(String job_order_id) {
		this.job_order_id = job_order_id;
	}
	
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	


  /**
   * binds all column values to the statement in the correct order<!-- -->.
   */
  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo error) {
    // Bind positions must follow the column list in getInsertString and getReplaceString, with
    // sync_stamp last at 6. Reordering either side silently stores values in the wrong columns.
    stmt.bind(company_id, 1, error).bind(emp_id, 2, error).bind(hr_reason_id, 3, error).bind(job_order_id, 4, error).bind(description, 5, error).bind(sync_stamp, 6, error);
    return true;
  }

  /**
   * binds datas from the PrimaryKey only (for delete/select)<!-- -->.
   */
  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo error) {
    // These four key values fill the placeholders of getDeleteString, getExistenceQueryString and
    // getSelectByPrimaryKeyString, in the same order as their where clauses.
    stmt.bind(company_id, 1, error).bind(emp_id, 2, error).bind(hr_reason_id, 3, error).bind(job_order_id, 4, error);
    return true;
  }

  /**
   * bind for update.<br>
   * Binds the updated columns and the stamp, followed by the primary key.
   */
  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo error) {
    // This follows getUpdateString: the set clause takes description and sync_stamp at 1 and 2,
    // and the four key columns fill the where clause at 3 to 6.
    stmt.bind(description, 1, error).bind(sync_stamp, 2, error).bind(company_id, 3, error).bind(emp_id, 4, error).bind(hr_reason_id, 5, error).bind(job_order_id, 6, error);
    return true;
  }

  /**
   * binds query parameters for read by primary Key (used by BaseQuery)<!-- -->.
   */
  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo error) {
    // Query parameters are zero-based, while DbStatement binds above start at 1.
    query.setParameter(company_id, 0);
    query.setParameter(emp_id, 1);
    query.setParameter(hr_reason_id, 2);
    query.setParameter(job_order_id, 3);
    return true;
  }

  /**
   * binds query parameters to iterate all (used by IteratorContainer)<!-- -->.
   */
  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo error) {
    // Only three key columns are bound, matching getFullIteratorString, so iteration returns every
    // job order of one employee reason.
    query.setParameter(company_id, 0);
    query.setParameter(emp_id, 1);
    query.setParameter(hr_reason_id, 2);
    return true;
  }

  /**
   * get values from the passed query (passed selected data)<!-- -->.
   */
  @Override
  protected void getDbValues(DbBaseQuery query) {
    // Indexes follow the column order of getSelectStringSTATIC. Text columns are trimmed;
    // sync_stamp is read as is.
    company_id = query.getValue(0 , company_id).trim();
    emp_id = query.getValue(1 , emp_id).trim();
    hr_reason_id = query.getValue(2 , hr_reason_id).trim();
    job_order_id = query.getValue(3 , job_order_id).trim();
    description = query.getValue(4 , description).trim();
    sync_stamp = query.getValue(5,sync_stamp);
  }

  @Override
  public DbDao factoryNew() {
    return new HREmployeeReasonJobOrder();
  }
  
  /**
   * initializes non primary key values<!-- -->. <br>
   */
  @Override
  public void emptyValues() {
   // Only description is reset; the key columns keep their values.
   super.emptyValues();
   description = "";
  }
  
  /**
   *      * Initialize values from webservice json values<!--
   * -->.<br>
   *
   * @param wsValues
   *            json with webservice data.
   */
  public void fromWebServiceValues(JSONObjectExt wsValues) throws JSONException {
    // Only description comes from the JSON. The key columns must come from SetKeyForParent plus
    // setJobOrderId, and a missing key makes getString throw JSONException.
    description = wsValues.getString(JSON_description);
  }
  
  /**
   *      * Sets the keys taken from the parent dao<!--
   * -->.<br>
   */
  @Override
  public boolean SetKeyForParent(DbDao dao) {
		// The parent must be an HREmployeeReason, or the cast throws. Only three of the four key
		// columns are filled, so job_order_id must still be set separately.
		HREmployeeReason dao2 = ((HREmployeeReason)dao);

      company_id = dao2.getCompanyId();
      emp_id = dao2.getEmpId();
      hr_reason_id = dao2.getHrReasonId();
    return true;
  }
  
  
  @Override
  public boolean hasItemViewSubtitle(){
    return true;
  }
  
  
  
  
  @Override
  public boolean hasItemViewDescription(){
    return false;
  }
  
  
  @Override
  public String getItemViewTitle(Context context) {
    return description;
  }
 
  @Override
  public String getItemViewSubtitle(Context context) {
    return job_order_id;
  }
  
  @Override
  public String getItemViewDescription(Context context){return null;}
  
  /**
   * Builds and returns the filter string from job order id and description
   */
  
  @Override
  public String getFilterTarget(){
    // The filter text covers both the job order id shown as subtitle and the description shown as
    // title.
    StringBuilder retVal = new StringBuilder();
    retVal.append(StringUtilities.join4filter(Arrays.asList(
      job_order_id,
      description
    )));
    return retVal.toString();      
  }
   

  
/**
  * performs custom table sync: deletes the rows with a sync stamp older than the current sync level<!--                                                               
  * -->.<br>
  *
  * @param groupIdent group ident
  * @param dateRange not used
  * @param userId user-Id to be synced
  * @param full not used
  * @param context sync context
  * @param error error handling
  * @return the result of the delete statement
  */                                                                              
  public static int customSyncTable(IHRWorkflowGroupIdent groupIdent, IHRDateRange dateRange, int userId, boolean full, DbSyncContext context, errorInfo error) {
  	
  	
  	// dateRange and full are ignored. The delete is limited to employees that userId manages
  	// through the given workflow group, with both memberships valid today. It excludes the
  	// employee whose subject belongs to userId.
  	DbStatement stmt = DbSelector.get().createStatement();
  	StringBuilder whereClause = new StringBuilder();
  	
  	// The delete target has no alias, so the correlated subquery refers to it by full table name.
  	// Rows stamped at the current sync level or later are kept.
  	whereClause.append(" delete from ").append(getTableNameSTATIC()).append(" where sync_stamp < ?")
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
   	// The nine binds must follow the placeholder order. Today is bound four times, for e.end_date,
   	// e.start_date, f.end_date and f.start_date.
   	stmt
   	  .bind(context.getSyncLevel(error), 1, error)
   	  .bind(userId, 2, error)
   	  .bind(HRDate.today(), 3, error)
   	  .bind(HRDate.today(), 4, error)
   	  .bind(HRDate.today(), 5, error)
   	  .bind(HRDate.today(), 6, error)
   	  .bind(groupIdent.getWorkflowModuleId().getHRcode(), 7, error)
      .bind(groupIdent.getProcessId(), 8, error)
      .bind(groupIdent.getGroupId(), 9, error);
   	return stmt.executeUpdateDelete(error);
  }                                                                                

/**
  * performs custom table sync: deletes the employee's rows with a sync stamp older than the current sync level<!--                                                               
  * -->.<br>
  *
  * @param empIdent employee ident
  * @param dateRange not used
  * @param full not used
  * @param context sync context
  * @param error error handling
  * @return the result of the delete statement
  */                                                                              
  public static int customSyncTable(IHREmpIdent empIdent, IHRDateRange dateRange, boolean full, DbSyncContext context, errorInfo error) {
  	
  	
  	// This variant deletes only one employee's rows older than the sync level, with no workflow
  	// group check.
  	DbStatement stmt = DbSelector.get().createStatement();
  	StringBuilder whereClause = new StringBuilder();
  	
  	whereClause.append(" delete from ").append(getTableNameSTATIC()).append(" where sync_stamp < ?")
   	  .append(" and company_id = ? and emp_id = ?"); 
   	
   	stmt.setSqlString(whereClause.toString());
   	stmt
   	  .bind(context.getSyncLevel(error), 1, error)
   	  .bind(empIdent.getCompanyId(), 2, error)
   	  .bind(empIdent.getEmpId(), 3, error);
   	return stmt.executeUpdateDelete(error);
  }                                                                                


  public static final String TABLE_NAME = "employee_hr_reasons_joborders";
  public static final String FLD_company_id = "company_id"; 
  public static final String FLD_emp_id = "emp_id"; 
  public static final String FLD_hr_reason_id = "hr_reason_id"; 
  public static final String FLD_job_order_id = "job_order_id"; 
  public static final String FLD_description = "description"; 
  public static final String JSON_description = "description";

  public static final String JSON_ARRAY = "job_order";

   /**
    * Returns the table name<!-- -->.
    */
  public static final String getTableNameSTATIC() { return TABLE_NAME; }

  /**
    * Returns the base select string<!-- -->.
    */
  public static final String getSelectStringSTATIC() {  return "select " + FLD_company_id + ", " + FLD_emp_id + ", " + FLD_hr_reason_id + ", " + FLD_job_order_id + ", " + FLD_description + ", sync_stamp from " + TABLE_NAME + " ";  }

  @Override
  protected String getUpdateString() {
    // Only description and sync_stamp can change; the four key columns identify the row.
    return "update " + TABLE_NAME  + " set " + FLD_description + " = ?,  sync_stamp = ? where " + FLD_company_id + " = ? AND  " + FLD_emp_id + " = ? AND  " + FLD_hr_reason_id + " = ? AND  " + FLD_job_order_id + " = ? ";
  }

  @Override
  protected String getReplaceString() {
    // Unlike getInsertString, this overwrites an existing row with the same key instead of failing
    // on it.
    return "replace into "+TABLE_NAME+"(" + FLD_company_id + ", " + FLD_emp_id + ", " + FLD_hr_reason_id + ", " + FLD_job_order_id + ", " + FLD_description + ", sync_stamp) values(?, ?, ?, ?, ?, ?)";
   }
  @Override
  protected String getInsertString() {
    return "insert into "+TABLE_NAME+"(" + FLD_company_id + ", " + FLD_emp_id + ", " + FLD_hr_reason_id + ", " + FLD_job_order_id + ", " + FLD_description + ", sync_stamp) values(?, ?, ?, ?, ?, ?)";
  }
  @Override
  protected String getExistenceQueryString() {
    // This yields a single row holding 0 or 1, never the row itself.
    return "select exists(select 1 from " + TABLE_NAME + " where " + FLD_company_id + " = ? AND  " + FLD_emp_id + " = ? AND  " + FLD_hr_reason_id + " = ? AND  " + FLD_job_order_id + " = ?  limit 1)";
  }
  @Override
  protected String getDeleteString() {
    return "delete from " + TABLE_NAME + " where " + FLD_company_id + " = ? AND  " + FLD_emp_id + " = ? AND  " + FLD_hr_reason_id + " = ? AND  " + FLD_job_order_id + " = ? ";
  }

  /**
   * Returns the full iterator query string<!-- -->.
   */
  @Override
  protected String getFullIteratorString() {
    return getSelectStringSTATIC() + "WHERE " + FLD_company_id + " = ? AND  " + FLD_emp_id + " = ? AND  " + FLD_hr_reason_id + " = ? ";
  }

  /**
   * Returns the primary key select SQL string<!-- -->.
   */
  @Override
  protected String getSelectByPrimaryKeyString() {
    return getSelectStringSTATIC() + "where " + FLD_company_id + " = ? AND  " + FLD_emp_id + " = ? AND  " + FLD_hr_reason_id + " = ? AND  " + FLD_job_order_id + " = ? ";
  }
  
  
  
 
}
