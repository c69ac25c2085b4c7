/*
 * Maps rows of employee_hr_reasons_deadlines onto a syncable data object. Each row is keyed by
 * company, employee, reason and row number, and holds a level, a signed grace-day count, a
 * working-day flag, a validity date range and a sync stamp. Each SQL string getter is paired with
 * a bind method, and the bind order must match that SQL's placeholders, while getDbValues reads
 * columns in select-string order. Non-key fields come from web service JSON, and key fields are
 * copied from the parent reason. Two static customSyncTable overloads delete rows whose sync stamp
 * is older than the current sync level within a date range, either for one employee or for the
 * employees of a workflow group a user manages.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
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
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;

import org.json.JSONException;

public class HREmployeeReasonDeadline extends DbSyncableDao {

  public String getTableName() {
    return getTableNameSTATIC();
  }


  public String getSelectString() {
    return getSelectStringSTATIC();
  }


  public HREmployeeReasonDeadline() {
    super();
  }


  //Field company_id
  protected String company_id;
  public String getCompanyId() {
    return company_id;
  }
  public void setCompanyId(String companyId) {
    this.company_id = companyId;
  }


  //Field emp_id
  protected String emp_id;
  public String getEmpId() {
    return emp_id;
  }
  public void setEmpId(String empId) {
    this.emp_id = empId;
  }


  //Field hr_reason_id
  protected String hr_reason_id;
  public String getHrReasonId() {
    return hr_reason_id;
  }
  public void setHrReasonId(String hrReasonId) {
    this.hr_reason_id = hrReasonId;
  }


  //Field row_nr
  protected int row_nr;
  public int getRowNr() {
    return row_nr;
  }
  public void setRowNr(int rowNr) {
    this.row_nr = rowNr;
  }


  //Field level
  protected int level;
  public int getLevel() {
    return level;
  }
  public void setLevel(int level) {
    this.level = level;
  }


  //Field grace_days
  protected int grace_days;
  /**
   * Returns the raw signed value; getGraceDaysCount and intoNextMonth split it into a magnitude
   * and a direction.
   */
  @Deprecated
  public int getGraceDays() {
    return grace_days;
  }
  public void setGraceDays(int graceDays) {
    this.grace_days = graceDays;
  }


  //Field use_working_days
  protected boolean use_working_days;
  public boolean getUseWorkingDays() {
    return use_working_days;
  }
  public void setUseWorkingDays(boolean useWorkingDays) {
    this.use_working_days = useWorkingDays;
  }


  //Field start_date
  protected IHRDate start_date;
  public IHRDate getStartDate() {
    return start_date;
  }
  public void setStartDate(IHRDate startDate) {
    this.start_date = startDate;
  }


  //Field end_date
  protected IHRDate end_date;
  public IHRDate getEndDate() {
    return end_date;
  }
  public void setEndDate(IHRDate endDate) {
    this.end_date = endDate;
  }


  //Statements
  protected boolean bindAllColumns(DbStatement dbstatement, errorInfo errorinfo) {
    dbstatement.bind(company_id, 1, errorinfo);
    dbstatement.bind(emp_id, 2, errorinfo);
    dbstatement.bind(hr_reason_id, 3, errorinfo);
    dbstatement.bind(row_nr, 4, errorinfo);
    dbstatement.bind(level, 5, errorinfo);
    dbstatement.bind(grace_days, 6, errorinfo);
    dbstatement.bind(use_working_days, 7, errorinfo);
    dbstatement.bind(start_date, 8, errorinfo);
    dbstatement.bind(end_date, 9, errorinfo);

    dbstatement.bind(sync_stamp, 10, errorinfo);

    return true;
  }

  /**
   * Binds the four key columns in the order of the key-based where clauses, such as those of
   * getDeleteString and getExistenceQueryString.
   */
  protected boolean bindStatementByPrimaryKey(DbStatement dbstatement, errorInfo errorinfo) {
    dbstatement.bind(company_id, 1, errorinfo);
    dbstatement.bind(emp_id, 2, errorinfo);
    dbstatement.bind(hr_reason_id, 3, errorinfo);
    dbstatement.bind(row_nr, 4, errorinfo);

    return true;
  }

  /**
   * The set-clause columns take positions 1 to 6 and the four key columns take 7 to 10 for the
   * where clause, so reordering getUpdateString means renumbering here.
   */
  protected boolean bindForFullUpdate(DbStatement dbstatement, errorInfo errorinfo) {
    dbstatement.bind(level, 1, errorinfo);
    dbstatement.bind(grace_days, 2, errorinfo);
    dbstatement.bind(use_working_days, 3, errorinfo);
    dbstatement.bind(start_date, 4, errorinfo);
    dbstatement.bind(end_date, 5, errorinfo);

    dbstatement.bind(sync_stamp, 6, errorinfo);

    dbstatement.bind(company_id, 7, errorinfo);
    dbstatement.bind(emp_id, 8, errorinfo);
    dbstatement.bind(hr_reason_id, 9, errorinfo);
    dbstatement.bind(row_nr, 10, errorinfo);

    return true;
  }

  /**
   * Query parameters are numbered from 0, unlike DbStatement bind positions, which start at 1.
   */
  protected boolean bindQueryByPrimaryKey(DbBaseQuery dbquery, errorInfo errorinfo) {
    dbquery.setParameter(company_id, 0);
    dbquery.setParameter(emp_id, 1);
    dbquery.setParameter(hr_reason_id, 2);
    dbquery.setParameter(row_nr, 3);

    return true;
  }

  /**
   * Binds only three key parts, so the iterator from getFullIteratorString returns every row_nr of
   * one employee reason.
   */
  protected boolean bindFullIterator(DbBaseQuery dbquery, errorInfo errorinfo) {
    dbquery.setParameter(company_id, 0);
    dbquery.setParameter(emp_id, 1);
    dbquery.setParameter(hr_reason_id, 2);

    return true;
  }


  /**
   * Reads the ten columns starting at firstFieldIndex, so a row whose columns sit after others can
   * still be read; with firstFieldIndex 3, company_id comes from index 3 and sync_stamp from index
   * 12. String keys are trimmed, and each current field value is passed to getValue alongside its
   * index.
   */
  public void getDbValues(DbBaseQuery dbquery, int firstFieldIndex) {
    company_id = dbquery.getValue(firstFieldIndex + 0, company_id).trim();
    emp_id = dbquery.getValue(firstFieldIndex + 1, emp_id).trim();
    hr_reason_id = dbquery.getValue(firstFieldIndex + 2, hr_reason_id).trim();
    row_nr = dbquery.getValue(firstFieldIndex + 3, row_nr);
    level = dbquery.getValue(firstFieldIndex + 4, level);
    grace_days = dbquery.getValue(firstFieldIndex + 5, grace_days);
    use_working_days = dbquery.getValue(firstFieldIndex + 6, use_working_days);
    start_date = dbquery.getValue(firstFieldIndex + 7, start_date);
    end_date = dbquery.getValue(firstFieldIndex + 8, end_date);

    sync_stamp = dbquery.getValue(firstFieldIndex + 9, sync_stamp);

  }
  protected void getDbValues(DbBaseQuery dbquery) {
    getDbValues(dbquery, 0);
  }



  public DbDao factoryNew(){
    return new HREmployeeReasonDeadline();
  }
  
  /**
   * Resets only non-key fields; the key fields keep their values, and dates become HRDate.zero()
   * rather than null.
   */
  public void emptyValues(){
    super.emptyValues();

    level = 0;
    grace_days = 0;
    use_working_days = false;
    start_date = HRDate.zero();
    end_date = HRDate.zero();

  }

  // web service support

  public static final String JSON_ARRAY = "deadlines";
  public static final String JSON_level = "level";
  public static final String JSON_grace_days = "grace_days";
  public static final String JSON_use_working_days = "use_working_days";
  public static final String JSON_start_date = "start_date";
  public static final String JSON_end_date = "end_date";

  /**
   * Reads only non-key fields; the key comes from SetKeyForParent, and row_nr is not touched here.
   */
  public void fromWebServiceValues(JSONObjectExt data) throws JSONException {

    level = data.getInt(JSON_level);
    grace_days = data.getInt(JSON_grace_days);
    use_working_days = data.getBoolean(JSON_use_working_days);
    start_date = data.getHRDate(JSON_start_date);
    end_date = data.getHRDate(JSON_end_date);

  }

  /**
   * Copies the three shared key parts from the parent reason; a parent that is not an
   * HREmployeeReason fails the cast with ClassCastException, and row_nr is left unchanged.
   */
  public boolean SetKeyForParent( DbDao parent ) {

    HREmployeeReason master = (HREmployeeReason)parent;

    company_id = master.getCompanyId();
    emp_id = master.getEmpId();
    hr_reason_id = master.getHrReasonId();

    return true;
  }

  /**
   * Gives the magnitude only: grace_days of -5 and 5 both yield 5, and 0 yields 0.
   */
  public int getGraceDaysCount() {
    return Math.abs(grace_days);
  }

  /**
   * The sign picks the direction: 5 gives true, while -5 and 0 give false.
   */
  public boolean intoNextMonth() {
    return grace_days > 0;
  }


  /**
   * Deletes deadlines not refreshed in this sync, meaning sync_stamp is below the context's sync
   * level. Only rows overlapping dateRange are removed, and only for employees in the given
   * workflow group that user_id manages, where both the management and membership rows are valid
   * today. The count of deleted rows is returned.
   */
  public static int customSyncTable(IHRWorkflowGroupIdent ident,
      IHRDateRange dateRange, int user_id, boolean full_sync, DbSyncContext context,
      errorInfo errors) {

    DbStatement statement = DbSelector.get().createStatement();
    StringBuilder sqlString = new StringBuilder();
    sqlString
      .append(" delete from ").append(HREmployeeReasonDeadline.getTableNameSTATIC())
      .append(" where sync_stamp < ?")
      .append(" and end_date >= ? and start_date <= ?")
      .append("\nand exists ( select 1")
      .append("\n  from ").append( HRUserManagedWorkflowGroups.getTableNameSTATIC() ).append(" e")
      .append("\n  join ").append( HREmployeeWorkflowGroups.getTableNameSTATIC() ).append(" f on f.wf_module_id = e.wf_module_id and f.process_id = e.process_id and f.group_id = e.group_id and e.user_id = ?")
      .append("\n  where f.company_id = ").append(HREmployeeReasonDeadline.getTableNameSTATIC()).append(".company_id and f.emp_id = ").append(HREmployeeReasonDeadline.getTableNameSTATIC()).append(".emp_id and e.end_date >= ? and e.start_date <= ? and f.end_date >= ? and f.start_date <= ?")
      .append("\n  and f.wf_module_id = ? ")
      .append("\n  and f.process_id = ? ")
      .append("\n  and f.group_id = ? ")
      // Leave out the employee that belongs to the managing user's own subject
      .append("\n  and not exists( select 1")
      .append("\n  from employees emp")
      .append("\n  join subjects sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id")
      .append("\n  where emp.company_id = f.company_id and emp.emp_id = f.emp_id and sbj.user_id = e.user_id")
      .append("\n  )")
      .append("\n)");
    statement.setSqlString( sqlString.toString() );

    // Bind order follows the placeholders: 1 is the sync level, 2 and 3 give the range overlap, 4
    // is the user, 5 to 8 give today for the e and f validity checks, and 9 to 11 give the group.
    // For overlap, a row covering days 10 to 20 with a range of days 15 to 30 matches, since 20 >=
    // 15 and 10 <= 30.
    statement.bind(context.getSyncLevel(errors), 1, errors);
    statement.bind(dateRange.getStartDate(), 2, errors);
    statement.bind(dateRange.getEndDate(), 3, errors);
    statement.bind(user_id, 4, errors);
    statement.bind(HRDate.today(), 5, errors);
    statement.bind(HRDate.today(), 6, errors);
    statement.bind(HRDate.today(), 7, errors);
    statement.bind(HRDate.today(), 8, errors);
    // The module is bound by its HR code, not by the identifier object itself.
    statement.bind(ident.getWorkflowModuleId().getHRcode(), 9, errors);
    statement.bind(ident.getProcessId(), 10, errors);
    statement.bind(ident.getGroupId(), 11, errors);

    int rowsDeleted = statement.executeUpdateDelete(errors);
    return rowsDeleted;

  }

  /**
   * Same stale-row deletion limited to one employee, with no workflow group or date-of-today
   * checks; the overlap test matches the other overload, and it returns the deleted row count.
   */
  public static int customSyncTable(IHREmpIdent ident,
      IHRDateRange dateRange, boolean full_sync, DbSyncContext context, errorInfo errors) {

    DbStatement statement = DbSelector.get().createStatement();
    StringBuilder sqlString = new StringBuilder();
    sqlString
      .append(" delete from ").append(HREmployeeReasonDeadline.getTableNameSTATIC())
      .append(" where sync_stamp < ?")
      .append(" and company_id = ? and emp_id = ?")
      .append(" and end_date >= ? and start_date <= ?");
    statement.setSqlString(sqlString.toString());

    // Positions follow the placeholders: sync level, then company and employee, then range start
    // and end.
    statement.bind(context.getSyncLevel(errors), 1, errors);
    statement.bind(ident.getCompanyId(), 2, errors);
    statement.bind(ident.getEmpId(), 3, errors);
    statement.bind(dateRange.getStartDate(), 4, errors);
    statement.bind(dateRange.getEndDate(), 5, errors);
    int rowsDeleted = statement.executeUpdateDelete(errors);
    return rowsDeleted;
  }



  /**
   * Matches the ten columns of the select string and the offsets 0 to 9 read by getDbValues.
   */
  public static int getFieldCount() { return 10; }
  public static final String getSelectStringSTATIC() {
    return "select company_id, emp_id, hr_reason_id, row_nr, level, grace_days, use_working_days, start_date, end_date, sync_stamp from employee_hr_reasons_deadlines ";
  }
  public static final String getTableNameSTATIC() {
    return "employee_hr_reasons_deadlines";
  }

  protected String getDeleteString() {
    return "delete from employee_hr_reasons_deadlines where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  row_nr = ? ";
  }

  /**
   * The limit inside exists is redundant for the result but keeps the subquery to a single row;
   * the outer select returns one truthy or falsy value.
   */
  protected String getExistenceQueryString() {
    return "select exists(select 1 from employee_hr_reasons_deadlines where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  row_nr = ?  limit 1)";
  }

  protected String getFullIteratorString() {
    return "select company_id, emp_id, hr_reason_id, row_nr, level, grace_days, use_working_days, start_date, end_date, sync_stamp from employee_hr_reasons_deadlines WHERE company_id = ? AND  emp_id = ? AND  hr_reason_id = ? ";
  }

  protected String getInsertString() {
    return "insert into employee_hr_reasons_deadlines(company_id, emp_id, hr_reason_id, row_nr, level, grace_days, use_working_days, start_date, end_date, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  /**
   * REPLACE INTO, as in MySQL, removes a row clashing on a unique key and then inserts, so it uses
   * the same ten-value binding as the insert.
   */
  protected String getReplaceString() {
    return "replace into employee_hr_reasons_deadlines(company_id, emp_id, hr_reason_id, row_nr, level, grace_days, use_working_days, start_date, end_date, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  protected String getSelectByPrimaryKeyString() {
    return "select company_id, emp_id, hr_reason_id, row_nr, level, grace_days, use_working_days, start_date, end_date, sync_stamp from employee_hr_reasons_deadlines where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  row_nr = ? ";
  }

  /**
   * The column order here is mirrored exactly by bindForFullUpdate.
   */
  protected String getUpdateString() {
    return "update employee_hr_reasons_deadlines set level = ?,  grace_days = ?,  use_working_days = ?,  start_date = ?,  end_date = ?,  sync_stamp = ? where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? AND  row_nr = ? ";
  }

}
