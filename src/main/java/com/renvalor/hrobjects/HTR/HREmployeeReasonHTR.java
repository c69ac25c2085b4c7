package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import java.util.Arrays;

/**
 * Data Access Object of the 'employee_reasons_htr' table: the travel reasons that an employee may choose.
 */
public class HREmployeeReasonHTR extends DbSyncableDao {

    protected String company_id;
    protected String employee_id;
    protected String reason_company_id;
    protected String reason_selection_tag;
    protected String reason_module_id;
    protected String reason_process_id;
    protected String reason_id;

    @Override
    protected DbDao factoryNew() {
        return new HREmployeeReasonHTR();
    }

    public int getFieldCount() {
        return HREmployeeReasonHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HREmployeeReasonHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HREmployeeReasonHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$semployee_id, %1$sreason_company_id, %1$sreason_selection_tag, %1$sreason_module_id, %1$sreason_process_id, %1$sreason_id, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HREmployeeReasonHTR.getColumnsStringSTATIC(null) + " from " + HREmployeeReasonHTR.getTableNameSTATIC() + " ";
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public String getEmployeeId() {
        return this.employee_id;
    }

    public void setEmployeeId(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getReasonCompanyId() {
        return this.reason_company_id;
    }

    public void setReasonCompanyId(String reason_company_id) {
        this.reason_company_id = reason_company_id;
    }

    public String getReasonSelectionTag() {
        return this.reason_selection_tag;
    }

    public void setReasonSelectionTag(String reason_selection_tag) {
        this.reason_selection_tag = reason_selection_tag;
    }

    public String getReasonModuleId() {
        return this.reason_module_id;
    }

    public void setReasonModuleId(String reason_module_id) {
        this.reason_module_id = reason_module_id;
    }

    public String getReasonProcessId() {
        return this.reason_process_id;
    }

    public void setReasonProcessId(String reason_process_id) {
        this.reason_process_id = reason_process_id;
    }

    public String getReasonId() {
        return this.reason_id;
    }

    public void setReasonId(String reason_id) {
        this.reason_id = reason_id;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.employee_id, 2, err).bind(this.reason_company_id, 3, err).bind(this.reason_selection_tag, 4, err).bind(this.reason_module_id, 5, err).bind(this.reason_process_id, 6, err).bind(this.reason_id, 7, err).bind(this.sync_stamp, 8, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.employee_id, 2, err).bind(this.reason_company_id, 3, err).bind(this.reason_selection_tag, 4, err).bind(this.reason_module_id, 5, err).bind(this.reason_process_id, 6, err).bind(this.reason_id, 7, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.sync_stamp, 1, err).bind(this.company_id, 2, err).bind(this.employee_id, 3, err).bind(this.reason_company_id, 4, err).bind(this.reason_selection_tag, 5, err).bind(this.reason_module_id, 6, err).bind(this.reason_process_id, 7, err).bind(this.reason_id, 8, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.employee_id, 1).setParameter(this.reason_company_id, 2).setParameter(this.reason_selection_tag, 3).setParameter(this.reason_module_id, 4).setParameter(this.reason_process_id, 5).setParameter(this.reason_id, 6);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.employee_id = query.getValue(start + 1, "").trim();
        this.reason_company_id = query.getValue(start + 2, "").trim();
        this.reason_selection_tag = query.getValue(start + 3, "").trim();
        this.reason_module_id = query.getValue(start + 4, "").trim();
        this.reason_process_id = query.getValue(start + 5, "").trim();
        this.reason_id = query.getValue(start + 6, "").trim();
        this.sync_stamp = query.getValue(start + 7, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.employee_id = "";
        this.reason_company_id = "";
        this.reason_selection_tag = "";
        this.reason_module_id = "";
        this.reason_process_id = "";
        this.reason_id = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, employee_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HREmployeeReasonHTR))
            return false;
        HREmployeeReasonHTR other = (HREmployeeReasonHTR) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.employee_id, this.employee_id)
                && StringUtilities.Equal(other.reason_company_id, this.reason_company_id)
                && StringUtilities.Equal(other.reason_selection_tag, this.reason_selection_tag)
                && StringUtilities.Equal(other.reason_module_id, this.reason_module_id)
                && StringUtilities.Equal(other.reason_process_id, this.reason_process_id)
                && StringUtilities.Equal(other.reason_id, this.reason_id);
    }

    public static int getFieldCountSTATIC() {
        return 8;
    }

    public static String getTableNameSTATIC() {
        return "employee_reasons_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from employee_reasons_htr where company_id = ? and employee_id = ? and reason_company_id = ? and reason_selection_tag = ? and reason_module_id = ? and reason_process_id = ? and reason_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from employee_reasons_htr where company_id = ? and employee_id = ? and reason_company_id = ? and reason_selection_tag = ? and reason_module_id = ? and reason_process_id = ? and reason_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, employee_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id, sync_stamp from employee_reasons_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into employee_reasons_htr(company_id, employee_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into employee_reasons_htr(company_id, employee_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, employee_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id, sync_stamp from employee_reasons_htr where company_id = ? and employee_id = ? and reason_company_id = ? and reason_selection_tag = ? and reason_module_id = ? and reason_process_id = ? and reason_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update employee_reasons_htr set sync_stamp = ? where company_id = ? and employee_id = ? and reason_company_id = ? and reason_selection_tag = ? and reason_module_id = ? and reason_process_id = ? and reason_id = ?";
    }
}
