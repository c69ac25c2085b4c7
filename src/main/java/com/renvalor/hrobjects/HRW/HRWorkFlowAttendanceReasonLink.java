/*
 * Maps rows of workflow_attendance_reason_links_hrw onto a DbSyncableDao, each tying an attendance
 * object (object_id and type_id) and an approver flag to one employee's HR reason. The generic
 * statements use the paired SQL strings and bind methods below. save writes one link per reason
 * reported by an attendance object, and replace overwrites rows with the same key. GetQueryText
 * and bindCommonParameter build and bind a shared delete of links stamped below the sync level
 * within a date range. The two customSyncTable overloads narrow that delete to a workflow group or
 * to one employee.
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
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHRWorkFlowAttendance;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;

import java.util.List;

public class HRWorkFlowAttendanceReasonLink extends DbSyncableDao {

    /**
     * All six fields, object_id to hr_reason_id, form the key used by every where clause and
     * bind-by-key method below, leaving sync_stamp as the only data column.
     */
    protected String company_id;
    protected String emp_id;
    protected String hr_reason_id;
    protected String object_id;
    protected int type_id;
    protected boolean is_approver;
    
    public int getFieldCount() {
        return getFieldCountSTATIC();
    }
    
    public String getTableName() {
        return getTableNameSTATIC();
    }
    
    public String getSelectString() {
        return getSelectStringSTATIC();
    }
    
    public String getObjectId() {
        return object_id;
    }
    
    public void setObjectId(String object_id) {
        this.object_id = object_id;
    }
    
    public int getTypeId() {
        return type_id;
    }

    public void setTypeId(int type_id) {
        this.type_id = type_id;
    }
    
    public boolean getIsApprover() {
        return is_approver;
    }
    
    public void setIsApprover(boolean is_approver) {
        this.is_approver = is_approver;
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

    /**
     * Order follows the insert column list, object_id at 1 through sync_stamp at 7.
     */
    protected boolean bindAllColumns(DbStatement stmt, errorInfo info) {
        stmt.bind(object_id, 1, info);
        stmt.bind(type_id, 2, info);
        stmt.bind(is_approver, 3, info);
        stmt.bind(company_id, 4, info);
        stmt.bind(emp_id, 5, info);
        stmt.bind(hr_reason_id, 6, info);
        stmt.bind(sync_stamp, 7, info);

        return true;
    }

    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo info) {
        stmt.bind(object_id, 1, info);
        stmt.bind(type_id, 2, info);
        stmt.bind(is_approver, 3, info);
        stmt.bind(company_id, 4, info);
        stmt.bind(emp_id, 5, info);
        stmt.bind(hr_reason_id, 6, info);

        return true;
    }

    /**
     * sync_stamp is the only column the update sets, so it takes position 1 and the six key
     * columns follow as 2 to 7.
     */
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo info) {
        stmt.bind(sync_stamp, 1, info);
        stmt.bind(object_id, 2, info);
        stmt.bind(type_id, 3, info);
        stmt.bind(is_approver, 4, info);
        stmt.bind(company_id, 5, info);
        stmt.bind(emp_id, 6, info);
        stmt.bind(hr_reason_id, 7, info);

        return true;
    }

    protected boolean bindQueryByPrimaryKey(DbBaseQuery stmt, errorInfo info) {
        stmt.setParameter(object_id, 0);
        stmt.setParameter(type_id, 1);
        stmt.setParameter(is_approver, 2);
        stmt.setParameter(company_id, 3);
        stmt.setParameter(emp_id, 4);
        stmt.setParameter(hr_reason_id, 5);

        return true;
    }

    /**
     * hr_reason_id is left out, so the full iterator yields every reason linked to one object,
     * type, approver side and employee.
     */
    protected boolean bindFullIterator(DbBaseQuery stmt, errorInfo info) {
        stmt.setParameter(object_id, 0);
        stmt.setParameter(type_id, 1);
        stmt.setParameter(is_approver, 2);
        stmt.setParameter(company_id, 3);
        stmt.setParameter(emp_id, 4);

        return true;
    }
    
    /**
     * Indexes follow the select list, 0 object_id to 6 sync_stamp; the four string columns are
     * trimmed.
     */
    protected void getDbValues(DbBaseQuery qry) {
        object_id = qry.getValue(0, object_id).trim();
        type_id = qry.getValue(1, type_id);
        is_approver = qry.getValue(2, is_approver);
        company_id = qry.getValue(3, company_id).trim();
        emp_id = qry.getValue(4, emp_id).trim();
        hr_reason_id = qry.getValue(5, hr_reason_id).trim();
        sync_stamp = qry.getValue(6, sync_stamp);
    }

    public DbDao factoryNew() {
        return new HRWorkFlowAttendanceReasonLink();
    }
    
    /**
     * Nothing is written when getAllReasons reports an error, returns null or returns an empty
     * list; links already stored for other reasons are not removed here.
     */
    public void save(IHRWorkFlowAttendance workFlowAttendance, boolean is_approver, errorInfo info) {
        List<IHREmployeeReasonHRW> employeeReasonList = workFlowAttendance.getAllReasons(is_approver, info);
        if (!info.isAllOk() || employeeReasonList == null || employeeReasonList.size() <= 0) {
            return;
        }
        
        for (IHREmployeeReasonHRW employeeReason : employeeReasonList) {
            // An error from a previous doReplace stops the loop before the next row, while rows
            // already written stay in place.
            if (!info.isAllOk()) {
                return;
            }
            
            // The same object is reused for each row, so fields are reset first to keep the
            // previous reason's values out.
            emptyValues();
            
            object_id = workFlowAttendance.getObjectId();
            type_id = workFlowAttendance.getTypeId();
            // The parameter shadows the field, hence the explicit this.
            this.is_approver = is_approver;
            company_id = employeeReason.getCompanyId();
            emp_id = employeeReason.getEmpId();
            hr_reason_id = employeeReason.getHrReasonId();
            
            // Replace into overwrites a row with the same key instead of failing on the duplicate,
            // so saving the same reasons twice still leaves one row each.
            doReplace(info);
        }
    }
    
    /**
     * Seven, matching the columns of the select list and insert string.
     */
    static public final int getFieldCountSTATIC() {
      return 7;
    }
    
    static public final String getSelectStringSTATIC() {
      StringBuilder sqlString = new StringBuilder();

      sqlString.append("select object_id, type_id, is_approver, company_id, emp_id, hr_reason_id, sync_stamp from workflow_attendance_reason_links_hrw ");
      
      return sqlString.toString();
    }
    
    static public final String getTableNameSTATIC() {
      return "workflow_attendance_reason_links_hrw";
    }

    protected String getDeleteString() {
      return "delete from workflow_attendance_reason_links_hrw where object_id = ? AND  type_id = ? AND  is_approver = ? AND  company_id = ? AND  emp_id = ? AND  hr_reason_id = ? ";
    }

    protected String getExistenceQueryString() {
      return "select exists(select 1 from workflow_attendance_reason_links_hrw where object_id = ? AND  type_id = ? AND  is_approver = ? AND  company_id = ? AND  emp_id = ? AND  hr_reason_id = ?  limit 1)";
    }

    protected String getFullIteratorString() {
      return "select object_id, type_id, is_approver, company_id, emp_id, hr_reason_id, sync_stamp from workflow_attendance_reason_links_hrw WHERE object_id = ? AND  type_id = ? AND  is_approver = ? AND  company_id = ? AND  emp_id = ? ";
    }

    protected String getInsertString() {
      return "insert into workflow_attendance_reason_links_hrw(object_id, type_id, is_approver, company_id, emp_id, hr_reason_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    protected String getReplaceString() {
      return "replace into workflow_attendance_reason_links_hrw(object_id, type_id, is_approver, company_id, emp_id, hr_reason_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    protected String getSelectByPrimaryKeyString() {
      return "select object_id, type_id, is_approver, company_id, emp_id, hr_reason_id, sync_stamp from workflow_attendance_reason_links_hrw where object_id = ? AND  type_id = ? AND  is_approver = ? AND  company_id = ? AND  emp_id = ? AND  hr_reason_id = ? ";
    }

    /**
     * Only sync_stamp changes, so an update just re-stamps an existing link.
     */
    protected String getUpdateString() {
      return "update workflow_attendance_reason_links_hrw set sync_stamp = ? where object_id = ? AND  type_id = ? AND  is_approver = ? AND  company_id = ? AND  emp_id = ? AND  hr_reason_id = ? ";
    }
    
    /*
     * Builds the delete of stale links whose employee has anomalies (type 2) or overtimes (type 1)
     * within the date range
     */
    private static String GetQueryText() {
        // The text holds six placeholders in this order: sync level, approver flag, then range
        // start and end twice, once per exists branch, which is the order bindCommonParameter
        // follows.
        StringBuilder custom_sql = new StringBuilder();
        custom_sql.append(" delete from ").append(HRWorkFlowAttendanceReasonLink.getTableNameSTATIC()); 
        custom_sql.append(" where sync_stamp < ? and is_approver = ?");
        // This parenthesis closes at the end of the text, so conditions appended by callers apply
        // to both exists branches together.
        custom_sql.append(" and (");
        
        // Link with Anomalies
        custom_sql.append("    exists (");
        custom_sql.append("           select 1 from ").append(HRWorkFlowAttendanceAnomalies.getTableNameSTATIC()).append(" x ");
        // The delete target has no alias, so the subquery reaches the link row through the full
        // table name.
        custom_sql.append("           where x.company_id = ").append(HRWorkFlowAttendanceReasonLink.getTableNameSTATIC()).append(".company_id and x.emp_id = ").append(HRWorkFlowAttendanceReasonLink.getTableNameSTATIC()).append(".emp_id");
        // The type test picks the branch per row: type 2 links are checked only against anomalies,
        // type 1 only against overtimes, and links of any other type match neither branch and are
        // never deleted here.
        custom_sql.append("           and item_date between ? and ? and ").append(HRWorkFlowAttendanceReasonLink.getTableNameSTATIC()).append(".type_id = ").append(2);
        custom_sql.append("        )");
        // Link with Overtimes
        custom_sql.append("    or exists (");
        custom_sql.append("           select 1 from ").append(HRWorkFlowAttendanceOvertimes.getTableNameSTATIC()).append(" x ");
        custom_sql.append("           where x.company_id = ").append(HRWorkFlowAttendanceReasonLink.getTableNameSTATIC()).append(".company_id and x.emp_id = ").append(HRWorkFlowAttendanceReasonLink.getTableNameSTATIC()).append(".emp_id");
        custom_sql.append("           and item_date between ? and ? and ").append(HRWorkFlowAttendanceReasonLink.getTableNameSTATIC()).append(".type_id = ").append(1);
        custom_sql.append("    )");
        
        custom_sql.append(")");
        
        return custom_sql.toString();
    }
    
    /**
     * Example: the six base placeholders take positions 1 to 6, so the returned value is 7, where
     * the caller's own parameters start.
     */
    private static int bindCommonParameter(DbStatement stmt, IHRDateRange dateRange, boolean is_approver, DbSyncContext syncContext, errorInfo info) { 
        // Binds the parameters of GetQueryText and returns the index of the next parameter
        int currentParamCount = 1;
        stmt.bind(syncContext.getSyncLevel(info), currentParamCount++, info)
            .bind(is_approver, currentParamCount++, info)
            .bind(dateRange.getStartDate(), currentParamCount++, info)
            .bind(dateRange.getEndDate(), currentParamCount++, info)
            .bind(dateRange.getStartDate(), currentParamCount++, info)
            .bind(dateRange.getEndDate(), currentParamCount++, info);
        
        return currentParamCount;
    }

    /**
     * Removes stale links on the given side for employees of a workflow group the user manages,
     * skipping employees whose subject carries that same user_id; parameters after the common six
     * are user 7, today 8 to 11, module code 12, process 13, group 14.
     */
    public static int customSyncTable(IHRWorkflowGroupIdent groupIdent, IHRDateRange dateRange, int currentUserId, boolean is_approver, DbSyncContext syncContext, errorInfo info) {
        DbStatement stmt = DbSelector.get().createStatement();
        
        StringBuilder custom_sql = new StringBuilder();
        custom_sql.append(HRWorkFlowAttendanceReasonLink.GetQueryText());
        // Appended after the base text's closing parenthesis, this exists clause restricts the
        // whole delete, both anomaly and overtime links.
        custom_sql.append("\nand exists ( select 1");
        custom_sql.append("\n  ").append("from ");
        custom_sql.append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" e");
        custom_sql.append("\n  ").append("join ");
        custom_sql.append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" f");
        custom_sql.append(" on f.wf_module_id = e.wf_module_id ");
        custom_sql.append("and f.process_id = e.process_id ");
        custom_sql.append("and f.group_id = e.group_id ");
        // The user test sits in the inner join's condition, so it still limits e to that user's
        // managed groups.
        custom_sql.append("and e.user_id = ?");
        custom_sql.append("\n  ").append("where f.company_id = ").append(HRWorkFlowAttendanceReasonLink.getTableNameSTATIC()).append(".company_id ");
        custom_sql.append("and f.emp_id = ").append(HRWorkFlowAttendanceReasonLink.getTableNameSTATIC()).append(".emp_id ");
        custom_sql.append("and e.end_date >= ? and e.start_date <= ? ");
        // Today's date, not the range, decides whether the user's group assignment and the
        // employee's membership are current.
        custom_sql.append("and f.end_date >= ? and f.start_date <= ?");
        custom_sql.append("\n  ").append("and f.wf_module_id = ? ");
        custom_sql.append("\n  ").append("and f.process_id = ? ");
        custom_sql.append("\n  ").append("and f.group_id = ? ");
        // The employee is skipped when the subject tied to the employee record has the managing
        // user's user_id.
        custom_sql.append("\n  and not exists( select 1");
        custom_sql.append("\n  from employees emp");
        custom_sql.append("\n  join subjects sbj on sbj.company_id = emp.company_sbj_id ");
        custom_sql.append("and sbj.subject_id = emp.subject_id");        
        custom_sql.append("\n  where emp.company_id = f.company_id ");
        custom_sql.append("and emp.emp_id = f.emp_id ");
        custom_sql.append("and sbj.user_id = e.user_id");
        custom_sql.append("\n  )");
        custom_sql.append("\n )");
        // The base text's six placeholders come first, so this part's parameters must be bound
        // after bindCommonParameter, in the order they appear here.
        stmt.setSqlString(custom_sql.toString());
        
        int currentParamCount = bindCommonParameter(stmt, dateRange, is_approver, syncContext, info);
        stmt.bind(currentUserId, currentParamCount++, info)
            .bind(HRDate.today(), currentParamCount++, info) 
            .bind(HRDate.today(), currentParamCount++, info) 
            .bind(HRDate.today(), currentParamCount++, info) 
            .bind(HRDate.today(), currentParamCount++, info) 
            .bind(groupIdent.getWorkflowModuleId().getHRcode(), currentParamCount++, info) 
            .bind(groupIdent.getProcessId(), currentParamCount++, info)
            .bind(groupIdent.getGroupId(), currentParamCount++, info);

        return stmt.executeUpdateDelete(info);
    }
    

    /**
     * The same base delete limited to one employee instead of a workflow group, with company and
     * employee taking positions 7 and 8 after the six common parameters.
     */
    public static int customSyncTable(IHREmpIdent empIdent, IHRDateRange dateRange, boolean is_approver, DbSyncContext syncContext, errorInfo info) {
        DbStatement stmt = DbSelector.get().createStatement();
        StringBuilder custom_sql = new StringBuilder();
        custom_sql.append(HRWorkFlowAttendanceReasonLink.GetQueryText());
        // These unqualified columns belong to the delete target, the only table at this level of
        // the statement.
        custom_sql.append(" and company_id = ? and emp_id = ?");
        stmt.setSqlString(custom_sql.toString());
        
        int currentParamCount = bindCommonParameter(stmt, dateRange, is_approver, syncContext, info);
        stmt.bind(empIdent.getCompanyId(), currentParamCount++, info)
            .bind(empIdent.getEmpId(), currentParamCount++, info);
        
        return stmt.executeUpdateDelete(info);
    }
}
