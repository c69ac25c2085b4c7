/*
 * Maps rows of the workflow_attendance_holidays table onto a DbSyncableDao. Each row is keyed by
 * company, employee and date, and carries a half-day flag and a sync stamp. The base class runs
 * the generic statements: each SQL string method is paired with a bind method that supplies its
 * placeholders in the same order. getDbValues reads columns back in select-list order. The static
 * list method collects one employee's holiday dates for a range, and customSyncTable deletes rows
 * of a workflow group's employees whose sync stamp is below the current sync level.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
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
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;

import java.util.HashSet;

import org.json.JSONException;

public class HRWorkFlowAttendanceHolidays extends DbSyncableDao {
    
    /**
     * Together with emp_id and item_date this forms the key used by the delete, existence,
     * select-by-key and update strings.
     */
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    protected boolean is_half_holiday;
    
    public static final String JSON_is_half_holiday = "half_holiday";
    public static final String JSON_ARRAY = "holidays";
    
    public int getFieldCount() {
        return getFieldCountSTATIC();
    }
    
    public String getTableName() {
        return getTableNameSTATIC();
    }
    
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
    
    public IHRDate getItemDate() {
        return item_date;
    }
    
    public void setItemDate(IHRDate item_date) {
        this.item_date = item_date;
    }
    
    public boolean getIsHalfHoliday() {
        return is_half_holiday;
    }
    
    public void setIsHalfHoliday(boolean is_half_holiday) {
        this.is_half_holiday = is_half_holiday;
    }

    /**
     * Fills the five placeholders of the insert and replace strings in their column-list order,
     * counted from 1; bind errors are recorded in info while the method returns true.
     */
    protected boolean bindAllColumns(DbStatement stmt, errorInfo info) {
        stmt.bind(company_id, 1, info);
        stmt.bind(emp_id, 2, info);
        stmt.bind(item_date, 3, info);
        stmt.bind(is_half_holiday, 4, info);
        stmt.bind(sync_stamp, 5, info);

        return true;
    }
    
    /**
     * Binds the three key columns for the delete and existence strings, whose where clauses list
     * them in this order.
     */
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo info) {
        stmt.bind(company_id, 1, info);
        stmt.bind(emp_id, 2, info);
        stmt.bind(item_date, 3, info);

        return true;
    }

    /**
     * The update string sets is_half_holiday and sync_stamp before its where clause, so those two
     * take positions 1 and 2 and the key columns take 3 to 5.
     */
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo info) {
        stmt.bind(is_half_holiday, 1, info);
        stmt.bind(sync_stamp, 2, info);
        stmt.bind(company_id, 3, info);
        stmt.bind(emp_id, 4, info);
        stmt.bind(item_date, 5, info);

        return true;
    }

    /**
     * Query parameters are counted from 0, unlike the statement binds above; the order matches the
     * where clause of the select-by-key string.
     */
    protected boolean bindQueryByPrimaryKey(DbBaseQuery stmt, errorInfo info) {
        stmt.setParameter(company_id, 0);
        stmt.setParameter(emp_id, 1);
        stmt.setParameter(item_date, 2);

        return true;
    }

    /**
     * Only company and employee are bound, so the full iterator covers every holiday date of one
     * employee.
     */
    protected boolean bindFullIterator(DbBaseQuery stmt, errorInfo info) {
        stmt.setParameter(company_id, 0);
        stmt.setParameter(emp_id, 1);

        return true;
    }
    
    /**
     * Column indexes follow the select list: 0 company, 1 employee, 2 date, 3 flag, 4 stamp;
     * surrounding spaces are removed from the two string keys.
     */
    protected void getDbValues(DbBaseQuery qry) {
        company_id = qry.getValue(0, company_id).trim();
        emp_id = qry.getValue(1, emp_id).trim();
        item_date = qry.getValue(2, item_date);
        is_half_holiday = qry.getValue(3, is_half_holiday);
        sync_stamp = qry.getValue(4, sync_stamp);
    }

    public DbDao factoryNew() {
        return new HRWorkFlowAttendanceHolidays();
    }
    
    /**
     * After the base reset the half-day flag is set back to false, so a reused object does not
     * keep the previous row's flag.
     */
    public void emptyValues() {
        super.emptyValues();
        is_half_holiday = false;
    }
    
    /**
     * Only the half-day flag comes from JSON; key fields and stamp are left untouched, and a
     * JSONException from getBoolean reaches the caller.
     */
    public void fromWebServiceValues(JSONObjectExt attendanceHolidaysJson) throws JSONException {
        is_half_holiday = attendanceHolidaysJson.getBoolean(JSON_is_half_holiday);
    }
    
    public IHREmpIdent getHREmpIdent() {
        return new HREmpIdent(company_id, emp_id);
    }
    
    /**
     * Between includes both ends, so a range from day 10 to day 12 picks rows dated 10, 11 and 12;
     * half-day rows count like full ones because the flag is not read.
     */
    public static HashSet<IHRDate> list(IHREmpIdent empIdent, IHRDateRange dateRange, errorInfo info) {
        HashSet<IHRDate> retList = new HashSet<IHRDate>();
        
        // Iterate over the holidays of the employee within the date range
        DbIteratorContainer container = new DbIteratorContainer();
        
        // The custom query reuses the standard select list, so rows arrive in the column order
        // getDbValues expects.
        StringBuilder customSqlString = new StringBuilder();
        customSqlString.append(HRWorkFlowAttendanceHolidays.getSelectStringSTATIC());
        customSqlString.append("\n where company_id = ? and emp_id = ? ");
        customSqlString.append("\n and item_date between ? and ? ");
        
        container.setQryString(customSqlString.toString());
        
        DbQuery stmt = container.getStmtIterate();
        // Counted from 0, the four parameters follow the placeholders: company, employee, range
        // start, range end.
        stmt.setParameter(empIdent.getCompanyId(), 0);
        stmt.setParameter(empIdent.getEmpId(), 1);
        stmt.setParameter(dateRange.getStartDate(), 2);
        stmt.setParameter(dateRange.getEndDate(), 3);
        
        stmt.open(info);
        if (info.isAllOk()) {
            // Each pass replaces attendance with the object returned by iterateOnNew; the loop
            // ends when it returns null or info reports an error.
            HRWorkFlowAttendanceHolidays attendance = new HRWorkFlowAttendanceHolidays();
            while (    (attendance = (HRWorkFlowAttendanceHolidays) attendance.iterateOnNew(container, info)) != null
                    && info.isAllOk()) {
                // The set holds each date once, and within one employee a date is unique anyway,
                // since it is part of the key.
                retList.add(attendance.getItemDate());
            }
        }
        
        // Return no dates if an error occurred
        if (!info.isAllOk()) {
            // Dates gathered before a failure are dropped, so the caller must check info to tell
            // an error from a range without holidays.
            retList.clear();
        }
        
        return retList;
    }
    
    /**
     * Must equal the number of columns in the select list and in the insert string.
     */
    static public final int getFieldCountSTATIC() {
      return 5;
    }
    
    static public final String getSelectStringSTATIC() {
      StringBuilder sqlString = new StringBuilder();

      sqlString.append("select company_id, emp_id, item_date, is_half_holiday, sync_stamp from workflow_attendance_holidays ");
      
      return sqlString.toString();
    }
    
    static public final String getTableNameSTATIC() {
      return "workflow_attendance_holidays";
    }

    protected String getDeleteString() {
      return "delete from workflow_attendance_holidays where company_id = ? AND  emp_id = ? AND  item_date = ? ";
    }

    protected String getExistenceQueryString() {
      return "select exists(select 1 from workflow_attendance_holidays where company_id = ? AND  emp_id = ? AND  item_date = ?  limit 1)";
    }

    protected String getFullIteratorString() {
      return "select company_id, emp_id, item_date, is_half_holiday, sync_stamp from workflow_attendance_holidays WHERE company_id = ? AND  emp_id = ? ";
    }

    protected String getInsertString() {
      return "insert into workflow_attendance_holidays(company_id, emp_id, item_date, is_half_holiday, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    protected String getReplaceString() {
      return "replace into workflow_attendance_holidays(company_id, emp_id, item_date, is_half_holiday, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    protected String getSelectByPrimaryKeyString() {
      return "select company_id, emp_id, item_date, is_half_holiday, sync_stamp from workflow_attendance_holidays where company_id = ? AND  emp_id = ? AND  item_date = ? ";
    }

    protected String getUpdateString() {
      return "update workflow_attendance_holidays set is_half_holiday = ?,  sync_stamp = ? where company_id = ? AND  emp_id = ? AND  item_date = ? ";
    }
    
    // Deletes stale holidays in the date range of employees managed by the user in the given workflow group,
    // excluding the employees that belong to the user itself
    public static int customSyncTable(IHRWorkflowGroupIdent groupIdent, IHRDateRange dateRange, int currentUserId, DbSyncContext syncContext, errorInfo info) {
        DbStatement stmt = DbSelector.get().createStatement();
        StringBuilder custom_sql = new StringBuilder();
        // The delete target has no alias, so the subqueries reach its row through the full table
        // name.
        custom_sql.append(" delete from ").append(HRWorkFlowAttendanceHolidays.getTableNameSTATIC()); 
        custom_sql.append("\nwhere item_date between ? and ? ");
        custom_sql.append("\nand exists ( select 1");
        custom_sql.append("\n  ").append("from ");
        custom_sql.append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" e");
        custom_sql.append("\n  ").append("join ");
        custom_sql.append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" f");
        custom_sql.append(" on f.wf_module_id = e.wf_module_id ");
        custom_sql.append("and f.process_id = e.process_id ");
        custom_sql.append("and f.group_id = e.group_id ");
        // The user test sits in the join condition; with an inner join it still limits e to that
        // user's managed groups.
        custom_sql.append("and e.user_id = ?");
        custom_sql.append("\n  ").append("where f.company_id = ").append(HRWorkFlowAttendanceHolidays.getTableNameSTATIC()).append(".company_id ");
        custom_sql.append("and f.emp_id = ").append(HRWorkFlowAttendanceHolidays.getTableNameSTATIC()).append(".emp_id ");
        // Today's date, not the range, decides whether the user's group assignment and the
        // employee's membership are current.
        custom_sql.append("and e.end_date >= ? and e.start_date <= ? ");
        custom_sql.append("and f.end_date >= ? and f.start_date <= ?");
        custom_sql.append("\n  ").append("and f.wf_module_id = ? ");
        custom_sql.append("\n  ").append("and f.process_id = ? ");
        custom_sql.append("\n  ").append("and f.group_id = ? ");
        custom_sql.append("\n  and not exists( select 1");
        custom_sql.append("\n  from employees emp");
        custom_sql.append("\n  join subjects sbj on sbj.company_id = emp.company_sbj_id ");
        custom_sql.append("and sbj.subject_id = emp.subject_id");        
        custom_sql.append("\n  where emp.company_id = f.company_id ");
        custom_sql.append("and emp.emp_id = f.emp_id ");
        custom_sql.append("and sbj.user_id = e.user_id");
        custom_sql.append("\n  )");
        custom_sql.append("\n)");
        custom_sql.append("\nand sync_stamp < ?");
        stmt.setSqlString(custom_sql.toString());
        
        // Placeholders are bound in text order from 1: range start 1, end 2, user 3, today 4 to 7,
        // module code 8, process 9, group 10, sync level 11; any change to the SQL needs the same
        // change here.
        int currentParamCount = 1;
        stmt.bind(dateRange.getStartDate(), currentParamCount++, info) 
            .bind(dateRange.getEndDate(), currentParamCount++, info) 
            .bind(currentUserId, currentParamCount++, info) 
            .bind(HRDate.today(), currentParamCount++, info) 
            .bind(HRDate.today(), currentParamCount++, info) 
            .bind(HRDate.today(), currentParamCount++, info) 
            .bind(HRDate.today(), currentParamCount++, info) 
            .bind(groupIdent.getWorkflowModuleId().getHRcode(), currentParamCount++, info) 
            .bind(groupIdent.getProcessId(), currentParamCount++, info)
            .bind(groupIdent.getGroupId(), currentParamCount++, info);

        stmt.bind(syncContext.getSyncLevel(info), currentParamCount++, info);
        
        return stmt.executeUpdateDelete(info);
    }
}
