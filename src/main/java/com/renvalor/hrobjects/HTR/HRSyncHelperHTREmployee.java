package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRSubject;

/**
 * Sync helper HTR class for employees
 *
 */
public class HRSyncHelperHTREmployee extends HRSyncHelperHTR {

    /**
     * Constructor for the sync helper
     * @param sync_ctx synchronization context
     * @param user_id user id
     * @param dates date range
     */
    public HRSyncHelperHTREmployee(final DbSyncContext sync_ctx, final int user_id, final IHRDateRange dates) {
        // All state, including the user id and the date range used by the internal query, is held
        // by the base class.
        super(sync_ctx, user_id, dates);
    }

    /**
     * Adds a table for synchronization. This works only if the item is connected to an employee
     * that is visible for the logged in user.
     * @param table_name the name of the table where the synchronization should happen
     * @param company_field_name the name of the field that links to the company id for the item
     * @param employee_field_name the name of the field that links to the employee id for the item
     */
    public void addSyncTable(final String table_name, final String company_field_name, final String employee_field_name) {
        final ItemSync item = new ItemSync(table_name, false);
        item.setCompanyFieldName(company_field_name);
        item.setEmpFieldName(employee_field_name);
        itemSyncs.add(item);
    }

    /**
     * Same as the three-argument overload, but passes the caller's inherits_from_document flag to
     * ItemSync instead of false.
     */
    public void addSyncTable(final String table_name, final String company_field_name, final String employee_field_name, final boolean inherits_from_document) {
        final ItemSync item = new ItemSync(table_name, inherits_from_document);
        item.setCompanyFieldName(company_field_name);
        item.setEmpFieldName(employee_field_name);
        itemSyncs.add(item);
    }

    /**
     * Adds a table for synchronization. This works only if the item is connected to an employee
     * that is visible for the logged in user
     * This overload allows to use an additional query where
     * @param table_name the name of the table where the synchronization should happen
     * @param company_field_name the name of the field that links to the company id for the item
     * @param employee_field_name the name of the field that links to the employee id for the item
     * @param custom_where_query custom where query
     */
    public void addSyncTable(final String table_name, final String company_field_name, final String employee_field_name, final String custom_where_query) {
        final ItemSync item = new ItemSync(table_name, false);
        item.setCompanyFieldName(company_field_name);
        item.setEmpFieldName(employee_field_name);
        item.setCustomWhere(custom_where_query);
        itemSyncs.add(item);
    }

    /**
     * Adds a table for synchronization. This works only if the item is connected to an employee
     * that is visible for the logged in user
     * This is an overloaded version of the main addSyncTable method for tables that are connected
     * only to an employee (and not to a company directly)
     * @param table_name the name of the table to be synced
     * @param employee_field_name the name of the field that links to the
     *                            employee id for the item
     */
    public void addSyncTable(final String table_name, final String employee_field_name) {
        // Only the employee field is set here; the company field name stays at whatever ItemSync
        // defaults to.
        final ItemSync item = new ItemSync(table_name, false);
        item.setEmpFieldName(employee_field_name);
        itemSyncs.add(item);
    }
    /**
     * gets the internal (sync class specific) queries to limit records for a specific table
     * @param sync the {@link ItemSync} holding the sync information for a table
     * @return (custom) query string to limit which records are sync'd
     */
    @Override
    protected String getInternalQueryString(final ItemSync sync) {
        // The returned condition contains three placeholders: the user id, then the range start,
        // then the range end. bindInternalParameter must bind them in that order.
        return getExistsQueryString(sync.tableName, sync.company_field_name, sync.emp_field_name);
    }

    /**
     * Utility method to bind all parameters of an internal query to the
     * {@link DbStatement}
     * @param statement {@link DbStatement} to bind to
     * @param binding_start index by which to start binding the parameters
     * @param err {@link errorInfo} used to return error information
     * @return index to keep adding parameters to the datastore
     */
    @Override
    protected int bindInternalParameter(final DbStatement statement, final int binding_start, final errorInfo err) {
        // Binding order must match getExistsQueryString: the user id for the subject join, the
        // start date compared with resign_date, then the end date compared with hire_date. The
        // returned index is binding_start + 3, e.g. 4 becomes 7.
        int current_index = binding_start;
        statement.bind(this.user_id, current_index++, err)
                .bind(this.dates.getStartDate(), current_index++, err)
                .bind(this.dates.getEndDate(), current_index++, err);
        return current_index;
    }

    /**
     * Builds an exists clause correlated with the outer table by company and employee. The names
     * are concatenated, not bound, so they must be plain column and table names. For table "t"
     * with fields "cid" and "eid" it ends with "y.company_id = t.cid and y.emp_id = t.eid".
     */
    private static String getExistsQueryString(final String table_name,
                                               final String company_field,
                                               final String emp_field) {
        final StringBuilder sb = new StringBuilder();

        sb.append("exists (")
                .append("\n  select 1 from (")
                .append("\n     select distinct emp.company_id as company_id, emp.emp_id as emp_id ")
                .append("\n     from ").append(HREmployee.getTableNameSTATIC()).append(" emp ")
                .append("\n     join ").append(HRSubject.getTableNameSTATIC()).append(" sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id and sbj.user_id = ?")
                .append("\n     join ").append(HRCompany.getTableNameSTATIC()).append(" cmp on cmp.company_id = emp.company_id ")
                .append("\n     where emp.resign_date >= ? and emp.hire_date <= ? ")
                .append("\n   ) y")
                .append("\n   where y.company_id = ").append(table_name).append(".").append(company_field)
                .append(" and y.emp_id = ").append(table_name).append(".").append(emp_field)
                .append("\n)");

        return sb.toString();
    }
}
