/*
 * Holds one car assignment of an employee under a car agreement, with its period and licence
 * plate, keyed by company, employee and car agreement. Rows pass through HRConfigRowHTR's
 * column-driven reading via values() and setValues(). list() selects the assignments whose period
 * overlaps a date range, sorted by agreement, and each one is identified in item lists by its
 * agreement id.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.HTR.IHTREmployeeTravelAssignedCar;
import com.renvalor.hrinterfaces.IHREmpIdent;

import java.util.List;

/**
 * Data Access Object of the 'employee_travel_assigned_cars_htr' table: the cars assigned to an employee over a period, by car agreement, with their licence plate.
 */
public class HREmployeeTravelAssignedCarHTR extends HRConfigRowHTR implements IHTREmployeeTravelAssignedCar {

    protected String company_id;
    protected String employee_id;
    protected String car_agreement_id;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected String license_plate;

    public HREmployeeTravelAssignedCarHTR() {
        // start_date is not in the three-column key, so equals() treats two rows of the same
        // agreement with different periods as the same row.
        super(getTableNameSTATIC(), 3, "sssdds", "company_id, employee_id, car_agreement_id, start_date, end_date, license_plate");
    }

    @Override
    protected DbDao factoryNew() {
        return new HREmployeeTravelAssignedCarHTR();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, employee_id, car_agreement_id, start_date, end_date, license_plate };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.employee_id = (String) values[1];
        this.car_agreement_id = (String) values[2];
        this.start_date = (IHRDate) values[3];
        this.end_date = (IHRDate) values[4];
        this.license_plate = (String) values[5];
    }

    @Override
    public String getItemIdentityValue() {
        return this.car_agreement_id;
    }

    /** The cars assigned to the employee at some day of the range (an open end date has no end). */
    public static List<IHTREmployeeTravelAssignedCar> list(IHREmpIdent emp, IHRDateRange range, errorInfo err) {
        // A period overlaps the range when it starts on or before the range's end and either ends
        // on or after its start or has end date 0, so the range's end date is bound before its
        // start date. Example: for the range day 10 to day 20, a car from day 15 with no end is
        // listed, while one from day 1 to day 9 is not.
        return new HREmployeeTravelAssignedCarHTR().rows("where company_id = ? and employee_id = ? and start_date <= ? and (end_date >= ? or end_date = 0) order by car_agreement_id", err,
                emp.getCompanyId(), emp.getEmpId(), range.getEndDate(), range.getStartDate());
    }

    public String getLicensePlate() {
        return this.license_plate;
    }

    public static String getTableNameSTATIC() {
        return "employee_travel_assigned_cars_htr";
    }
}
