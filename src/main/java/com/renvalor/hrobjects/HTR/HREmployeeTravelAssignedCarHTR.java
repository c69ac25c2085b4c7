package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.IHTREmployeeTravelAssignedCar;
import com.renvalor.hrinterfaces.IHREmpIdent;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data Access Object of the 'employee_travel_assigned_cars_htr' table: the cars assigned to an employee over a period, by car agreement, with their licence plate.
 */
public class HREmployeeTravelAssignedCarHTR extends DbSyncableDao implements IHTREmployeeTravelAssignedCar {

    protected String company_id;
    protected String employee_id;
    protected String car_agreement_id;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected String license_plate;

    @Override
    protected DbDao factoryNew() {
        return new HREmployeeTravelAssignedCarHTR();
    }

    @Override
    public String getItemIdentityValue() {
        return this.car_agreement_id;
    }

    /** The cars assigned to the employee at some day of the range (an open end date has no end). */
    public static List<IHTREmployeeTravelAssignedCar> list(IHREmpIdent emp, IHRDateRange range, errorInfo err) {
        DbIteratorContainer container = new DbIteratorContainer();
        container.setQryString(getSelectStringSTATIC() + "where company_id = ? and employee_id = ? and start_date <= ? and (end_date >= ? or end_date = 0) order by car_agreement_id");
        container.getStmtIterate().setParameter(emp.getCompanyId(), 0).setParameter(emp.getEmpId(), 1)
                .setParameter(range.getEndDate(), 2).setParameter(range.getStartDate(), 3);
        List<IHTREmployeeTravelAssignedCar> cars = new ArrayList<>();
        HREmployeeTravelAssignedCarHTR car;
        while ((car = (HREmployeeTravelAssignedCarHTR) new HREmployeeTravelAssignedCarHTR().iterateOnNew(container, err)) != null && err.isAllOk())
            cars.add(car);
        return cars;
    }

    public int getFieldCount() {
        return HREmployeeTravelAssignedCarHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HREmployeeTravelAssignedCarHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HREmployeeTravelAssignedCarHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$semployee_id, %1$scar_agreement_id, %1$sstart_date, %1$send_date, %1$slicense_plate, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HREmployeeTravelAssignedCarHTR.getColumnsStringSTATIC(null) + " from " + HREmployeeTravelAssignedCarHTR.getTableNameSTATIC() + " ";
    }

    public String getLicensePlate() {
        return this.license_plate;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.employee_id, 2, err).bind(this.car_agreement_id, 3, err).bind(this.start_date, 4, err).bind(this.end_date, 5, err).bind(this.license_plate, 6, err).bind(this.sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.employee_id, 2, err).bind(this.car_agreement_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.start_date, 1, err).bind(this.end_date, 2, err).bind(this.license_plate, 3, err).bind(this.sync_stamp, 4, err).bind(this.company_id, 5, err).bind(this.employee_id, 6, err).bind(this.car_agreement_id, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.employee_id, 1).setParameter(this.car_agreement_id, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.employee_id = query.getValue(start + 1, "").trim();
        this.car_agreement_id = query.getValue(start + 2, "").trim();
        this.start_date = query.getValue(start + 3, this.start_date);
        this.end_date = query.getValue(start + 4, this.end_date);
        this.license_plate = query.getValue(start + 5, "").trim();
        this.sync_stamp = query.getValue(start + 6, this.sync_stamp);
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
        this.car_agreement_id = json.optString("car_agreement_id", "").trim();
        this.start_date = json.has("start_date") ? json.getHRDate("start_date") : HRDate.zero();
        this.end_date = json.has("end_date") ? json.getHRDate("end_date") : HRDate.zero();
        this.license_plate = json.optString("license_plate", "").trim();
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.employee_id = "";
        this.car_agreement_id = "";
        this.start_date = HRDate.zero();
        this.end_date = HRDate.zero();
        this.license_plate = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, employee_id, car_agreement_id));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HREmployeeTravelAssignedCarHTR))
            return false;
        HREmployeeTravelAssignedCarHTR other = (HREmployeeTravelAssignedCarHTR) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.employee_id, this.employee_id)
                && StringUtilities.Equal(other.car_agreement_id, this.car_agreement_id);
    }

    public static int getFieldCountSTATIC() {
        return 7;
    }

    public static String getTableNameSTATIC() {
        return "employee_travel_assigned_cars_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from employee_travel_assigned_cars_htr where company_id = ? and employee_id = ? and car_agreement_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from employee_travel_assigned_cars_htr where company_id = ? and employee_id = ? and car_agreement_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, employee_id, car_agreement_id, start_date, end_date, license_plate, sync_stamp from employee_travel_assigned_cars_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into employee_travel_assigned_cars_htr(company_id, employee_id, car_agreement_id, start_date, end_date, license_plate, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into employee_travel_assigned_cars_htr(company_id, employee_id, car_agreement_id, start_date, end_date, license_plate, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, employee_id, car_agreement_id, start_date, end_date, license_plate, sync_stamp from employee_travel_assigned_cars_htr where company_id = ? and employee_id = ? and car_agreement_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update employee_travel_assigned_cars_htr set start_date = ?, end_date = ?, license_plate = ?, sync_stamp = ? where company_id = ? and employee_id = ? and car_agreement_id = ?";
    }
}
