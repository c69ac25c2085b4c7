package com.renvalor.hrobjects.HTR;

import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

import java.util.Arrays;

/**
 * Data Access Object of the 'employee_history_htr' table: the travel and expense settings of an employee over a period (departure place, defaults, what he may do).
 */
public class HREmployeeHistoryHTR extends DbSyncableDao {

    protected String company_id;
    protected String employee_id;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected boolean can_new_expense;
    protected boolean enable_date_range_expense_auto_fill;
    protected int default_departure_location_value;
    protected String home_address_country_id;
    protected String home_address_city_id;
    protected String branch_office_country_id;
    protected String branch_office_city_id;
    protected String default_reason_id;
    protected boolean allow_repeated_expense_report_per_month;
    protected String selection_tag_expense;
    protected String selection_tag_travel;
    protected boolean allow_month_overlap;
    protected boolean month_overlap_on_end;
    protected boolean has_acc_ref_expense;
    protected boolean has_advances;
    protected boolean can_change_contractual_treatment_expense;
    protected String default_license_plate;

    @Override
    protected DbDao factoryNew() {
        return new HREmployeeHistoryHTR();
    }

    /** Where the employee's travels start by default. */
    public enum DefaultDepartureLocation {
        LocationOther,
        LocationHome,
        LocationBranchOffice;

        static DefaultDepartureLocation fromValue(int value) {
            return value > 0 && value < values().length ? values()[value] : LocationOther;
        }
    }

    public DefaultDepartureLocation getDefaultDepartureLocation() {
        return DefaultDepartureLocation.fromValue(this.default_departure_location_value);
    }

    /** The employee's settings valid on the date (the latest period starting on or before it), or null. */
    public static HREmployeeHistoryHTR getByDate(IHREmpIdent emp, IHRDate date, errorInfo err) {
        DbIteratorContainer container = new DbIteratorContainer();
        container.setQryString(getSelectStringSTATIC() + "where company_id = ? and employee_id = ? and start_date <= ? and (end_date >= ? or end_date = 0) order by start_date desc");
        DbQuery query = container.getStmtIterate();
        query.setParameter(emp.getCompanyId(), 0);
        query.setParameter(emp.getEmpId(), 1);
        query.setParameter(date, 2);
        query.setParameter(date, 3);
        HREmployeeHistoryHTR history = (HREmployeeHistoryHTR) new HREmployeeHistoryHTR().iterateOnNew(container, err);
        query.close(err);
        return err.isAllOk() ? history : null;
    }

    public int getFieldCount() {
        return HREmployeeHistoryHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HREmployeeHistoryHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HREmployeeHistoryHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$semployee_id, %1$sstart_date, %1$send_date, %1$scan_new_expense, %1$senable_date_range_expense_auto_fill, %1$sdefault_departure_location, %1$shome_address_country_id, %1$shome_address_city_id, %1$sbranch_office_country_id, %1$sbranch_office_city_id, %1$sdefault_reason_id, %1$sallow_repeated_expense_report_per_month, %1$sselection_tag_expense, %1$sselection_tag_travel, %1$sallow_month_overlap, %1$smonth_overlap_on_end, %1$shas_acc_ref_expense, %1$shas_advances, %1$scan_change_contractual_treatment_expense, %1$sdefault_license_plate, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HREmployeeHistoryHTR.getColumnsStringSTATIC(null) + " from " + HREmployeeHistoryHTR.getTableNameSTATIC() + " ";
    }

    public boolean getCanNewExpense() {
        return this.can_new_expense;
    }

    public boolean getEnableDateRangeExpenseAutoFill() {
        return this.enable_date_range_expense_auto_fill;
    }

    public String getHomeAddressCountryId() {
        return this.home_address_country_id;
    }

    public String getHomeAddressCityId() {
        return this.home_address_city_id;
    }

    public String getBranchOfficeCountryId() {
        return this.branch_office_country_id;
    }

    public String getBranchOfficeCityId() {
        return this.branch_office_city_id;
    }

    public String getDefaultReasonId() {
        return this.default_reason_id;
    }

    public boolean getAllowRepeatedExpenseReportPerMonth() {
        return this.allow_repeated_expense_report_per_month;
    }

    public String getSelectionTagExpense() {
        return this.selection_tag_expense;
    }

    public String getSelectionTagTravel() {
        return this.selection_tag_travel;
    }

    public boolean getAllowMonthOverlap() {
        return this.allow_month_overlap;
    }

    public boolean getMonthOverlapOnEnd() {
        return this.month_overlap_on_end;
    }

    public boolean getHasAccRefExpense() {
        return this.has_acc_ref_expense;
    }

    public boolean getHasAdvances() {
        return this.has_advances;
    }

    public boolean getCanChangeContractualTreatmentExpense() {
        return this.can_change_contractual_treatment_expense;
    }

    public String getDefaultLicensePlate() {
        return this.default_license_plate;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.employee_id, 2, err).bind(this.start_date, 3, err).bind(this.end_date, 4, err).bind(this.can_new_expense, 5, err).bind(this.enable_date_range_expense_auto_fill, 6, err).bind(this.default_departure_location_value, 7, err).bind(this.home_address_country_id, 8, err).bind(this.home_address_city_id, 9, err).bind(this.branch_office_country_id, 10, err).bind(this.branch_office_city_id, 11, err).bind(this.default_reason_id, 12, err).bind(this.allow_repeated_expense_report_per_month, 13, err).bind(this.selection_tag_expense, 14, err).bind(this.selection_tag_travel, 15, err).bind(this.allow_month_overlap, 16, err).bind(this.month_overlap_on_end, 17, err).bind(this.has_acc_ref_expense, 18, err).bind(this.has_advances, 19, err).bind(this.can_change_contractual_treatment_expense, 20, err).bind(this.default_license_plate, 21, err).bind(this.sync_stamp, 22, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.employee_id, 2, err).bind(this.start_date, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.end_date, 1, err).bind(this.can_new_expense, 2, err).bind(this.enable_date_range_expense_auto_fill, 3, err).bind(this.default_departure_location_value, 4, err).bind(this.home_address_country_id, 5, err).bind(this.home_address_city_id, 6, err).bind(this.branch_office_country_id, 7, err).bind(this.branch_office_city_id, 8, err).bind(this.default_reason_id, 9, err).bind(this.allow_repeated_expense_report_per_month, 10, err).bind(this.selection_tag_expense, 11, err).bind(this.selection_tag_travel, 12, err).bind(this.allow_month_overlap, 13, err).bind(this.month_overlap_on_end, 14, err).bind(this.has_acc_ref_expense, 15, err).bind(this.has_advances, 16, err).bind(this.can_change_contractual_treatment_expense, 17, err).bind(this.default_license_plate, 18, err).bind(this.sync_stamp, 19, err).bind(this.company_id, 20, err).bind(this.employee_id, 21, err).bind(this.start_date, 22, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.employee_id, 1).setParameter(this.start_date, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.employee_id = query.getValue(start + 1, "").trim();
        this.start_date = query.getValue(start + 2, this.start_date);
        this.end_date = query.getValue(start + 3, this.end_date);
        this.can_new_expense = query.getValue(start + 4, this.can_new_expense);
        this.enable_date_range_expense_auto_fill = query.getValue(start + 5, this.enable_date_range_expense_auto_fill);
        this.default_departure_location_value = query.getValue(start + 6, this.default_departure_location_value);
        this.home_address_country_id = query.getValue(start + 7, "").trim();
        this.home_address_city_id = query.getValue(start + 8, "").trim();
        this.branch_office_country_id = query.getValue(start + 9, "").trim();
        this.branch_office_city_id = query.getValue(start + 10, "").trim();
        this.default_reason_id = query.getValue(start + 11, "").trim();
        this.allow_repeated_expense_report_per_month = query.getValue(start + 12, this.allow_repeated_expense_report_per_month);
        this.selection_tag_expense = query.getValue(start + 13, "").trim();
        this.selection_tag_travel = query.getValue(start + 14, "").trim();
        this.allow_month_overlap = query.getValue(start + 15, this.allow_month_overlap);
        this.month_overlap_on_end = query.getValue(start + 16, this.month_overlap_on_end);
        this.has_acc_ref_expense = query.getValue(start + 17, this.has_acc_ref_expense);
        this.has_advances = query.getValue(start + 18, this.has_advances);
        this.can_change_contractual_treatment_expense = query.getValue(start + 19, this.can_change_contractual_treatment_expense);
        this.default_license_plate = query.getValue(start + 20, "").trim();
        this.sync_stamp = query.getValue(start + 21, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    /**
     * Reads the row from a record of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException {
        this.company_id = json.optString("company_id", "").trim();
        this.employee_id = json.optString("employee_id", "").trim();
        this.start_date = json.has("start_date") ? json.getHRDate("start_date") : HRDate.zero();
        this.end_date = json.has("end_date") ? json.getHRDate("end_date") : HRDate.zero();
        this.can_new_expense = json.optBoolean("can_new_expense", false);
        this.enable_date_range_expense_auto_fill = json.optBoolean("enable_date_range_expense_auto_fill", false);
        this.default_departure_location_value = json.optInt("default_departure_location", 0);
        this.home_address_country_id = json.optString("home_address_country_id", "").trim();
        this.home_address_city_id = json.optString("home_address_city_id", "").trim();
        this.branch_office_country_id = json.optString("branch_office_country_id", "").trim();
        this.branch_office_city_id = json.optString("branch_office_city_id", "").trim();
        this.default_reason_id = json.optString("default_reason_id", "").trim();
        this.allow_repeated_expense_report_per_month = json.optBoolean("allow_repeated_expense_report_per_month", false);
        this.selection_tag_expense = json.optString("selection_tag_expense", "").trim();
        this.selection_tag_travel = json.optString("selection_tag_travel", "").trim();
        this.allow_month_overlap = json.optBoolean("allow_month_overlap", false);
        this.month_overlap_on_end = json.optBoolean("month_overlap_on_end", false);
        this.has_acc_ref_expense = json.optBoolean("has_acc_ref_expense", false);
        this.has_advances = json.optBoolean("has_advances", false);
        this.can_change_contractual_treatment_expense = json.optBoolean("can_change_contractual_treatment_expense", false);
        this.default_license_plate = json.optString("default_license_plate", "").trim();
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.employee_id = "";
        this.start_date = HRDate.zero();
        this.end_date = HRDate.zero();
        this.can_new_expense = false;
        this.enable_date_range_expense_auto_fill = false;
        this.default_departure_location_value = 0;
        this.home_address_country_id = "";
        this.home_address_city_id = "";
        this.branch_office_country_id = "";
        this.branch_office_city_id = "";
        this.default_reason_id = "";
        this.allow_repeated_expense_report_per_month = false;
        this.selection_tag_expense = "";
        this.selection_tag_travel = "";
        this.allow_month_overlap = false;
        this.month_overlap_on_end = false;
        this.has_acc_ref_expense = false;
        this.has_advances = false;
        this.can_change_contractual_treatment_expense = false;
        this.default_license_plate = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, employee_id, String.valueOf(start_date)));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HREmployeeHistoryHTR))
            return false;
        HREmployeeHistoryHTR other = (HREmployeeHistoryHTR) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.employee_id, this.employee_id)
                && other.start_date == this.start_date;
    }

    public static int getFieldCountSTATIC() {
        return 22;
    }

    public static String getTableNameSTATIC() {
        return "employee_history_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from employee_history_htr where company_id = ? and employee_id = ? and start_date = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from employee_history_htr where company_id = ? and employee_id = ? and start_date = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, employee_id, start_date, end_date, can_new_expense, enable_date_range_expense_auto_fill, default_departure_location, home_address_country_id, home_address_city_id, branch_office_country_id, branch_office_city_id, default_reason_id, allow_repeated_expense_report_per_month, selection_tag_expense, selection_tag_travel, allow_month_overlap, month_overlap_on_end, has_acc_ref_expense, has_advances, can_change_contractual_treatment_expense, default_license_plate, sync_stamp from employee_history_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into employee_history_htr(company_id, employee_id, start_date, end_date, can_new_expense, enable_date_range_expense_auto_fill, default_departure_location, home_address_country_id, home_address_city_id, branch_office_country_id, branch_office_city_id, default_reason_id, allow_repeated_expense_report_per_month, selection_tag_expense, selection_tag_travel, allow_month_overlap, month_overlap_on_end, has_acc_ref_expense, has_advances, can_change_contractual_treatment_expense, default_license_plate, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into employee_history_htr(company_id, employee_id, start_date, end_date, can_new_expense, enable_date_range_expense_auto_fill, default_departure_location, home_address_country_id, home_address_city_id, branch_office_country_id, branch_office_city_id, default_reason_id, allow_repeated_expense_report_per_month, selection_tag_expense, selection_tag_travel, allow_month_overlap, month_overlap_on_end, has_acc_ref_expense, has_advances, can_change_contractual_treatment_expense, default_license_plate, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, employee_id, start_date, end_date, can_new_expense, enable_date_range_expense_auto_fill, default_departure_location, home_address_country_id, home_address_city_id, branch_office_country_id, branch_office_city_id, default_reason_id, allow_repeated_expense_report_per_month, selection_tag_expense, selection_tag_travel, allow_month_overlap, month_overlap_on_end, has_acc_ref_expense, has_advances, can_change_contractual_treatment_expense, default_license_plate, sync_stamp from employee_history_htr where company_id = ? and employee_id = ? and start_date = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update employee_history_htr set end_date = ?, can_new_expense = ?, enable_date_range_expense_auto_fill = ?, default_departure_location = ?, home_address_country_id = ?, home_address_city_id = ?, branch_office_country_id = ?, branch_office_city_id = ?, default_reason_id = ?, allow_repeated_expense_report_per_month = ?, selection_tag_expense = ?, selection_tag_travel = ?, allow_month_overlap = ?, month_overlap_on_end = ?, has_acc_ref_expense = ?, has_advances = ?, can_change_contractual_treatment_expense = ?, default_license_plate = ?, sync_stamp = ? where company_id = ? and employee_id = ? and start_date = ?";
    }
}
