/*
 * Maps one row of the htr_report table onto fields and supplies the SQL text and parameter binding
 * that the inherited persistence logic of HRBidirectionalQueuableDaoUID runs. A row holds the
 * report key (company_id, year, report_nr), the employee and period, status, currency, dates and
 * summary amounts, plus the sync columns row_uid, local_modified, server_crc and sync_stamp. Each
 * SQL string fixes a column order, and the matching bind or read method must use the same order
 * and placeholder positions. Insert, replace and bindAllColumns share one 28-column order, the
 * update moves the key to the end, and getDbValues reads the select order from any start offset.
 * equals, hashCode and toString depend only on the three key fields.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;

import java.util.Arrays;

/**
 * Data Access Object of the 'htr_report' table: the head of an expense report (one per employee and month), with its status and summary amounts.
 */
public abstract class HTRReportHeadDAO extends HRBidirectionalQueuableDaoUID {

    /**
     * First of the three key fields, with year and report_nr, that every by-key statement of this
     * class filters on.
     */
    protected String company_id;
    protected int year;
    protected int report_nr;
    protected String emp_company_id;
    protected String employee_id;
    protected int month;
    protected IHRDate start_date;
    protected IHRDate end_date;
    /**
     * Bound to and read from the status column; unlike status_description it has no getter or
     * setter in this class.
     */
    protected int status_value;
    protected String status_description;
    protected boolean was_rejected;
    protected String currency_id;
    /**
     * Bound to and read from the mileage_measurement_unit column; it has no getter or setter in
     * this class.
     */
    protected int mileage_measurement_unit_value;
    protected IHRDate settlement_date;
    protected int travel_count;
    protected double total_amount;
    protected double expense_amount;
    protected double advances_amount;
    protected double allowance_amount;
    protected double mileage_amount;
    protected int mileage_value;
    protected double refund_amount;
    protected int dms_id;
    protected IHRDateTime last_modify;

    /**
     * Instance form of getFieldCountSTATIC, so code holding only an object still gets the
     * 28-column count.
     */
    public int getFieldCount() {
        return HTRReportHeadDAO.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HTRReportHeadDAO.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HTRReportHeadDAO.getSelectStringSTATIC();
    }

    /**
     * Lists the 28 columns in the order getDbValues reads them. A non-null alias is prefixed with
     * a dot, so alias "r" gives "r.company_id, r.year, ...", while null gives bare names. The
     * trailing space lets further SQL be appended directly.
     */
    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$syear, %1$sreport_nr, %1$srow_uid, %1$semp_company_id, %1$semployee_id, %1$smonth, %1$sstart_date, %1$send_date, %1$sstatus, %1$sstatus_description, %1$swas_rejected, %1$scurrency_id, %1$smileage_measurement_unit, %1$ssettlement_date, %1$stravel_count, %1$stotal_amount, %1$sexpense_amount, %1$sadvances_amount, %1$sallowance_amount, %1$smileage_amount, %1$smileage_value, %1$srefund_amount, %1$sdms_id, %1$slast_modify, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        // Gives "select <columns> from htr_report " with no where clause; the trailing space means
        // a condition can follow without an extra blank.
        return "select " + HTRReportHeadDAO.getColumnsStringSTATIC(null) + " from " + HTRReportHeadDAO.getTableNameSTATIC() + " ";
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getReportNr() {
        return this.report_nr;
    }

    public void setReportNr(int report_nr) {
        this.report_nr = report_nr;
    }

    public String getEmpCompanyId() {
        return this.emp_company_id;
    }

    public void setEmpCompanyId(String emp_company_id) {
        this.emp_company_id = emp_company_id;
    }

    public String getEmployeeId() {
        return this.employee_id;
    }

    public void setEmployeeId(String employee_id) {
        this.employee_id = employee_id;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public IHRDate getStartDate() {
        return this.start_date;
    }

    public void setStartDate(IHRDate start_date) {
        this.start_date = start_date;
    }

    public IHRDate getEndDate() {
        return this.end_date;
    }

    public void setEndDate(IHRDate end_date) {
        this.end_date = end_date;
    }

    public String getStatusDescription() {
        return this.status_description;
    }

    public void setStatusDescription(String status_description) {
        this.status_description = status_description;
    }

    public boolean getWasRejected() {
        return this.was_rejected;
    }

    public void setWasRejected(boolean was_rejected) {
        this.was_rejected = was_rejected;
    }

    public String getCurrencyId() {
        return this.currency_id;
    }

    public void setCurrencyId(String currency_id) {
        this.currency_id = currency_id;
    }

    public IHRDate getSettlementDate() {
        return this.settlement_date;
    }

    public void setSettlementDate(IHRDate settlement_date) {
        this.settlement_date = settlement_date;
    }

    public int getTravelCount() {
        return this.travel_count;
    }

    public void setTravelCount(int travel_count) {
        this.travel_count = travel_count;
    }

    public double getTotalAmount() {
        return this.total_amount;
    }

    public void setTotalAmount(double total_amount) {
        this.total_amount = total_amount;
    }

    public double getExpenseAmount() {
        return this.expense_amount;
    }

    public void setExpenseAmount(double expense_amount) {
        this.expense_amount = expense_amount;
    }

    public double getAdvancesAmount() {
        return this.advances_amount;
    }

    public void setAdvancesAmount(double advances_amount) {
        this.advances_amount = advances_amount;
    }

    public double getAllowanceAmount() {
        return this.allowance_amount;
    }

    public void setAllowanceAmount(double allowance_amount) {
        this.allowance_amount = allowance_amount;
    }

    public double getMileageAmount() {
        return this.mileage_amount;
    }

    public void setMileageAmount(double mileage_amount) {
        this.mileage_amount = mileage_amount;
    }

    public int getMileageValue() {
        return this.mileage_value;
    }

    public void setMileageValue(int mileage_value) {
        this.mileage_value = mileage_value;
    }

    public double getRefundAmount() {
        return this.refund_amount;
    }

    public void setRefundAmount(double refund_amount) {
        this.refund_amount = refund_amount;
    }

    public int getDmsId() {
        return this.dms_id;
    }

    public void setDmsId(int dms_id) {
        this.dms_id = dms_id;
    }

    public IHRDateTime getLastModify() {
        return this.last_modify;
    }

    public void setLastModify(IHRDateTime last_modify) {
        this.last_modify = last_modify;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // Binds every column at the one-based position it has in getInsertString and
        // getReplaceString: key first, sync columns last, with status_value and
        // mileage_measurement_unit_value filling the status and mileage_measurement_unit columns.
        // The result is true whatever the binds did; err is only handed on to each bind.
        stmt.bind(this.company_id, 1, err).bind(this.year, 2, err).bind(this.report_nr, 3, err).bind(this.row_uid, 4, err).bind(this.emp_company_id, 5, err).bind(this.employee_id, 6, err).bind(this.month, 7, err).bind(this.start_date, 8, err).bind(this.end_date, 9, err).bind(this.status_value, 10, err).bind(this.status_description, 11, err).bind(this.was_rejected, 12, err).bind(this.currency_id, 13, err).bind(this.mileage_measurement_unit_value, 14, err).bind(this.settlement_date, 15, err).bind(this.travel_count, 16, err).bind(this.total_amount, 17, err).bind(this.expense_amount, 18, err).bind(this.advances_amount, 19, err).bind(this.allowance_amount, 20, err).bind(this.mileage_amount, 21, err).bind(this.mileage_value, 22, err).bind(this.refund_amount, 23, err).bind(this.dms_id, 24, err).bind(this.last_modify, 25, err).bind(this.local_modified, 26, err).bind(this.server_crc, 27, err).bind(this.sync_stamp, 28, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        // Fills the three placeholders of getDeleteString and getExistenceQueryString in their
        // where-clause order: company_id, year, report_nr.
        stmt.bind(this.company_id, 1, err).bind(this.year, 2, err).bind(this.report_nr, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // Follows getUpdateString: the 25 non-key columns take positions 1 to 25 in set-clause
        // order, then the key fills the where clause at 26 to 28. Adding or moving a column means
        // renumbering both this chain and the SQL.
        stmt.bind(this.row_uid, 1, err).bind(this.emp_company_id, 2, err).bind(this.employee_id, 3, err).bind(this.month, 4, err).bind(this.start_date, 5, err).bind(this.end_date, 6, err).bind(this.status_value, 7, err).bind(this.status_description, 8, err).bind(this.was_rejected, 9, err).bind(this.currency_id, 10, err).bind(this.mileage_measurement_unit_value, 11, err).bind(this.settlement_date, 12, err).bind(this.travel_count, 13, err).bind(this.total_amount, 14, err).bind(this.expense_amount, 15, err).bind(this.advances_amount, 16, err).bind(this.allowance_amount, 17, err).bind(this.mileage_amount, 18, err).bind(this.mileage_value, 19, err).bind(this.refund_amount, 20, err).bind(this.dms_id, 21, err).bind(this.last_modify, 22, err).bind(this.local_modified, 23, err).bind(this.server_crc, 24, err).bind(this.sync_stamp, 25, err).bind(this.company_id, 26, err).bind(this.year, 27, err).bind(this.report_nr, 28, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        // DbBaseQuery parameters are numbered from 0 here, unlike the one-based DbStatement binds,
        // so the key goes to 0, 1 and 2 for the placeholders of getSelectByPrimaryKeyString.
        query.setParameter(this.company_id, 0).setParameter(this.year, 1).setParameter(this.report_nr, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        // getFullIteratorString has no placeholders, so there is nothing to bind.
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        // Reads the 28 columns in select order starting at offset start, so this row can be read
        // from a wider result; with start 5, company_id comes from index 5 and sync_stamp from
        // index 32. String columns are read with "" and trimmed, and the other fields pass their
        // current value, which picks the getValue overload of matching type.
        this.company_id = query.getValue(start, "").trim();
        this.year = query.getValue(start + 1, this.year);
        this.report_nr = query.getValue(start + 2, this.report_nr);
        this.row_uid = query.getValue(start + 3, "").trim();
        this.emp_company_id = query.getValue(start + 4, "").trim();
        this.employee_id = query.getValue(start + 5, "").trim();
        this.month = query.getValue(start + 6, this.month);
        this.start_date = query.getValue(start + 7, this.start_date);
        this.end_date = query.getValue(start + 8, this.end_date);
        this.status_value = query.getValue(start + 9, this.status_value);
        this.status_description = query.getValue(start + 10, "").trim();
        this.was_rejected = query.getValue(start + 11, this.was_rejected);
        this.currency_id = query.getValue(start + 12, "").trim();
        this.mileage_measurement_unit_value = query.getValue(start + 13, this.mileage_measurement_unit_value);
        this.settlement_date = query.getValue(start + 14, this.settlement_date);
        this.travel_count = query.getValue(start + 15, this.travel_count);
        this.total_amount = query.getValue(start + 16, this.total_amount);
        this.expense_amount = query.getValue(start + 17, this.expense_amount);
        this.advances_amount = query.getValue(start + 18, this.advances_amount);
        this.allowance_amount = query.getValue(start + 19, this.allowance_amount);
        this.mileage_amount = query.getValue(start + 20, this.mileage_amount);
        this.mileage_value = query.getValue(start + 21, this.mileage_value);
        this.refund_amount = query.getValue(start + 22, this.refund_amount);
        this.dms_id = query.getValue(start + 23, this.dms_id);
        this.last_modify = query.getValue(start + 24, this.last_modify);
        this.local_modified = query.getValue(start + 25, this.local_modified);
        this.server_crc = query.getValue(start + 26, this.server_crc);
        this.sync_stamp = query.getValue(start + 27, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        // A plain select from getSelectString puts this table's columns first, hence offset 0.
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        // After the base reset, every field of this row gets a neutral value; dates become
        // HRDate.zero() or HRDateTime.zero() rather than null.
        super.emptyValues();
        this.company_id = "";
        this.year = 0;
        this.report_nr = 0;
        this.row_uid = "";
        this.emp_company_id = "";
        this.employee_id = "";
        this.month = 0;
        this.start_date = HRDate.zero();
        this.end_date = HRDate.zero();
        this.status_value = 0;
        this.status_description = "";
        this.was_rejected = false;
        this.currency_id = "";
        this.mileage_measurement_unit_value = 0;
        this.settlement_date = HRDate.zero();
        this.travel_count = 0;
        this.total_amount = 0;
        this.expense_amount = 0;
        this.advances_amount = 0;
        this.allowance_amount = 0;
        this.mileage_amount = 0;
        this.mileage_value = 0;
        this.refund_amount = 0;
        this.dms_id = 0;
        this.last_modify = HRDateTime.zero();
    }

    @Override
    public String toString() {
        // Key text joined by "/", e.g. "C1/2024/7" for company C1, year 2024, report 7.
        return StringUtilities.join("/", Arrays.asList(company_id, String.valueOf(year), String.valueOf(report_nr)));
    }

    @Override
    public int hashCode() {
        // Hashing the key text keeps hashCode in step with equals, which compares the same three
        // fields.
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Instances of any subclass pass this check.
        if (!(obj instanceof HTRReportHeadDAO))
            return false;
        HTRReportHeadDAO other = (HTRReportHeadDAO) obj;
        // Only the key counts: two objects for the same report with different amounts or status
        // are equal.
        return StringUtilities.Equal(other.company_id, this.company_id)
                && other.year == this.year
                && other.report_nr == this.report_nr;
    }

    public static int getFieldCountSTATIC() {
        // Must equal the number of columns in getColumnsStringSTATIC and the number of binds in
        // bindAllColumns.
        return 28;
    }

    public static String getTableNameSTATIC() {
        return "htr_report";
    }

    @Override
    protected String getDeleteString() {
        return "delete from htr_report where company_id = ? and year = ? and report_nr = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        // Tests whether the key is present without loading the row; its three placeholders have
        // the same order as those of the delete statement.
        return "select exists(select 1 from htr_report where company_id = ? and year = ? and report_nr = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        // With no where clause, every row of the table is returned, in the column order that
        // getDbValues expects.
        return "select company_id, year, report_nr, row_uid, emp_company_id, employee_id, month, start_date, end_date, status, status_description, was_rejected, currency_id, mileage_measurement_unit, settlement_date, travel_count, total_amount, expense_amount, advances_amount, allowance_amount, mileage_amount, mileage_value, refund_amount, dms_id, last_modify, local_modified, server_crc, sync_stamp from htr_report";
    }

    @Override
    protected String getInsertString() {
        // 28 placeholders, one per column, filled by position in bindAllColumns.
        return "insert into htr_report(company_id, year, report_nr, row_uid, emp_company_id, employee_id, month, start_date, end_date, status, status_description, was_rejected, currency_id, mileage_measurement_unit, settlement_date, travel_count, total_amount, expense_amount, advances_amount, allowance_amount, mileage_amount, mileage_value, refund_amount, dms_id, last_modify, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        // Same columns and placeholders as the insert, so bindAllColumns serves both.
        return "replace into htr_report(company_id, year, report_nr, row_uid, emp_company_id, employee_id, month, start_date, end_date, status, status_description, was_rejected, currency_id, mileage_measurement_unit, settlement_date, travel_count, total_amount, expense_amount, advances_amount, allowance_amount, mileage_amount, mileage_value, refund_amount, dms_id, last_modify, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, year, report_nr, row_uid, emp_company_id, employee_id, month, start_date, end_date, status, status_description, was_rejected, currency_id, mileage_measurement_unit, settlement_date, travel_count, total_amount, expense_amount, advances_amount, allowance_amount, mileage_amount, mileage_value, refund_amount, dms_id, last_modify, local_modified, server_crc, sync_stamp from htr_report where company_id = ? and year = ? and report_nr = ?";
    }

    @Override
    protected String getUpdateString() {
        // The key columns appear only in the where clause, so this update never changes a row's
        // key.
        return "update htr_report set row_uid = ?, emp_company_id = ?, employee_id = ?, month = ?, start_date = ?, end_date = ?, status = ?, status_description = ?, was_rejected = ?, currency_id = ?, mileage_measurement_unit = ?, settlement_date = ?, travel_count = ?, total_amount = ?, expense_amount = ?, advances_amount = ?, allowance_amount = ?, mileage_amount = ?, mileage_value = ?, refund_amount = ?, dms_id = ?, last_modify = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and year = ? and report_nr = ?";
    }
}
