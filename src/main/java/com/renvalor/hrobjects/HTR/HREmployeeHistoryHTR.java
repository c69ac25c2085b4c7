/*
 * Holds one period of an employee's travel and expense settings, keyed by company, employee and
 * start date, so one employee can have several periods. Its 21 columns are read and written by
 * HRConfigRowHTR in the order of the constructor's column list, which values() and setValues()
 * mirror index by index. getByDate() picks the period in force on a date through the base class's
 * validOn(). The getters expose that period's flags and ids, and the departure place is mapped
 * from its stored number to an enum.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;

/**
 * Data Access Object of the 'employee_history_htr' table: the travel and expense settings of an employee over a period (departure place, defaults, what he may do).
 */
public class HREmployeeHistoryHTR extends HRConfigRowHTR {

    protected String company_id;
    protected String employee_id;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected boolean can_new_expense;
    protected boolean enable_date_range_expense_auto_fill;
    /**
     * Raw number of the default_departure_location column; getDefaultDepartureLocation() turns it
     * into the enum.
     */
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

    public HREmployeeHistoryHTR() {
        // Key count 3 puts start_date in the key, so equals() and hashCode() tell periods apart by
        // it. Each type letter belongs to the column at the same position. The seventh letter,
        // 'i', is default_departure_location, read into default_departure_location_value, and the
        // two 'd' letters are the period dates.
        super(getTableNameSTATIC(), 3, "ssddbbisssssbssbbbbbs", "company_id, employee_id, start_date, end_date, can_new_expense, enable_date_range_expense_auto_fill, default_departure_location, home_address_country_id, home_address_city_id, branch_office_country_id, branch_office_city_id, default_reason_id, allow_repeated_expense_report_per_month, selection_tag_expense, selection_tag_travel, allow_month_overlap, month_overlap_on_end, has_acc_ref_expense, has_advances, can_change_contractual_treatment_expense, default_license_plate");
    }

    @Override
    protected DbDao factoryNew() {
        return new HREmployeeHistoryHTR();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, employee_id, start_date, end_date, can_new_expense, enable_date_range_expense_auto_fill, default_departure_location_value, home_address_country_id, home_address_city_id, branch_office_country_id, branch_office_city_id, default_reason_id, allow_repeated_expense_report_per_month, selection_tag_expense, selection_tag_travel, allow_month_overlap, month_overlap_on_end, has_acc_ref_expense, has_advances, can_change_contractual_treatment_expense, default_license_plate };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.employee_id = (String) values[1];
        this.start_date = (IHRDate) values[2];
        // An end date of zero stands for an open period, which validOn() treats as having no end.
        this.end_date = (IHRDate) values[3];
        this.can_new_expense = (boolean) values[4];
        this.enable_date_range_expense_auto_fill = (boolean) values[5];
        this.default_departure_location_value = (int) values[6];
        this.home_address_country_id = (String) values[7];
        this.home_address_city_id = (String) values[8];
        this.branch_office_country_id = (String) values[9];
        this.branch_office_city_id = (String) values[10];
        this.default_reason_id = (String) values[11];
        this.allow_repeated_expense_report_per_month = (boolean) values[12];
        this.selection_tag_expense = (String) values[13];
        this.selection_tag_travel = (String) values[14];
        this.allow_month_overlap = (boolean) values[15];
        this.month_overlap_on_end = (boolean) values[16];
        this.has_acc_ref_expense = (boolean) values[17];
        this.has_advances = (boolean) values[18];
        this.can_change_contractual_treatment_expense = (boolean) values[19];
        this.default_license_plate = (String) values[20];
    }

    /** Where the employee's travels start by default. */
    public enum DefaultDepartureLocation {
        LocationOther,
        LocationHome,
        LocationBranchOffice;

        /**
         * Relies on the constants' declaration order, because the stored number is used as the
         * index into values(). So 1 gives LocationHome and 2 gives LocationBranchOffice, while 0,
         * negatives and anything from 3 up give LocationOther. Reordering or inserting constants
         * changes what the stored numbers mean.
         */
        static DefaultDepartureLocation fromValue(int value) {
            return value > 0 && value < values().length ? values()[value] : LocationOther;
        }
    }

    public DefaultDepartureLocation getDefaultDepartureLocation() {
        return DefaultDepartureLocation.fromValue(this.default_departure_location_value);
    }

    /** The employee's settings valid on the date (the latest period starting on or before it), or null. */
    public static HREmployeeHistoryHTR getByDate(IHREmpIdent emp, IHRDate date, errorInfo err) {
        // validOn() appends the date twice after the two key parameters, orders by start_date
        // descending and keeps the first row. Example: for periods starting on day 1 and on day
        // 15, both with end date 0, day 20 matches both and the day 15 period wins. A date before
        // day 1 matches none and gives null, and an error also gives null.
        return new HREmployeeHistoryHTR().validOn("company_id = ? and employee_id = ?", date, err, emp.getCompanyId(), emp.getEmpId());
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

    public static String getTableNameSTATIC() {
        return "employee_history_htr";
    }
}
