/*
 * Maps one row of car_booking_reservations, keyed by company_id, car_id and row_nr, between the
 * database, the web service JSON and the car fleet history. Each bind and read method must follow
 * the column order of its matching SQL string: bindAllColumns follows the insert and replace
 * lists, bindForFullUpdate follows the update's set clause and then its where clause, and
 * getDbValues follows the select list. Changing a column means editing the strings, the binders,
 * the readers, getFieldCountSTATIC, emptyValues and fromWebServiceValues together.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HCF.IHRCarFleetHistoryEvent;
import org.json.JSONException;

/**
 * A booking of a fleet car by a person, from pickup to return.
 */
public class HRCarBookingReservation extends DbSyncableDao implements IHRCarFleetHistoryEvent
{
    /**
     * These display values and flags are kept outside the table columns: no bind or read method
     * touches them, and emptyValues does not reset them.
     */
    private String car_name = "";
    private String license_plate = "";
    private String service_description = "";
    private boolean has_error = false;
    private boolean has_warning = false;
    protected String company_id;
    protected String car_id;
    /**
     * Together with company_id and car_id, row_nr forms the key used by every where clause below.
     */
    protected int row_nr;
    protected String sbj_company_id;
    protected String subject_id;
    protected String garage_id;
    protected IHRDate pickup_date;
    protected IHRDate return_date;

    public HRCarBookingReservation()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarBookingReservation();
    }

    public static String getTableNameSTATIC()
    {
        return "car_booking_reservations";
    }

    public static int getFieldCountSTATIC()
    {
        // Matches the nine columns of the select list, sync_stamp included, which is the number
        // getDbValues reads from its start position.
        return 9;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, car_id, row_nr, sbj_company_id, subject_id, garage_id, pickup_date, return_date, sync_stamp from car_booking_reservations";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return getSelectStringSTATIC();
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */

    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Missing text and number keys fall back to "" and 0, so a partial web service row still
        // loads.
        company_id = json.optString("company_id", "");
        car_id = json.optString("car_id", "");
        row_nr = json.optInt("row_nr", 0);
        sbj_company_id = json.optString("sbj_company_id", "");
        subject_id = json.optString("subject_id", "");
        garage_id = json.optString("garage_id", "");
        pickup_date = json.getHRDate("pickup_date");
        return_date = json.getHRDate("return_date");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        car_id = "";
        row_nr = 0;
        sbj_company_id = "";
        subject_id = "";
        garage_id = "";
        // Dates start at HRDate.zero() rather than null, so getHistoryDateTime always has a date
        // to build on.
        pickup_date = HRDate.zero();
        return_date = HRDate.zero();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 9 follow the column list of both the insert and the replace string.
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(row_nr, 3, err)
                .bind(sbj_company_id, 4, err)
                .bind(subject_id, 5, err)
                .bind(garage_id, 6, err)
                .bind(pickup_date, 7, err)
                .bind(return_date, 8, err)
                .bind(sync_stamp, 9, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(row_nr, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The five data columns and sync_stamp fill the set clause at 1 to 6, and the three key
        // columns fill the where clause at 7 to 9; reordering either side alone writes values into
        // the wrong columns or updates the wrong row.
        stm
                .bind(sbj_company_id, 1, err)
                .bind(subject_id, 2, err)
                .bind(garage_id, 3, err)
                .bind(pickup_date, 4, err)
                .bind(return_date, 5, err)
                .bind(sync_stamp, 6, err)
                .bind(company_id, 7, err)
                .bind(car_id, 8, err)
                .bind(row_nr, 9, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0 here, while statement binds count from 1.
        query.setParameter(company_id, 0);
        query.setParameter(car_id, 1);
        query.setParameter(row_nr, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator's select has no where clause, so there is nothing to bind.
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // With startPos 3, as after three columns of another table in a join, company_id is read
        // from position 3 and sync_stamp from position 11.
        company_id = query.getValue(startPos + 0, company_id);
        car_id = query.getValue(startPos + 1, car_id);
        row_nr = query.getValue(startPos + 2, row_nr);
        sbj_company_id = query.getValue(startPos + 3, sbj_company_id);
        subject_id = query.getValue(startPos + 4, subject_id);
        garage_id = query.getValue(startPos + 5, garage_id);
        // A null date becomes HRDate.zero() instead of keeping the previous value, which is what
        // the other columns do.
        pickup_date = query.getValue(startPos + 6, HRDate.zero());
        return_date = query.getValue(startPos + 7, HRDate.zero());
        sync_stamp = query.getValue(startPos + 8, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_booking_reservations(company_id, car_id, row_nr, sbj_company_id, subject_id, garage_id, pickup_date, return_date, sync_stamp) values(?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_booking_reservations(company_id, car_id, row_nr, sbj_company_id, subject_id, garage_id, pickup_date, return_date, sync_stamp) values(?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_booking_reservations set sbj_company_id = ?, subject_id = ?, garage_id = ?, pickup_date = ?, return_date = ?, sync_stamp = ? where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from car_booking_reservations where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Uses the same key and the same bind order as the delete and select-by-key strings.
        return "select exists(select 1 from car_booking_reservations where company_id = ? and car_id = ? and row_nr = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }

    @Override
    public IHRDateTime getHistoryDateTime()
    {
        // In the fleet history a booking is placed on its pickup day, with the time set to
        // HRTime.zero().
        return new HRDateTime(pickup_date, HRTime.zero());
    }

    @Override
    public int getHistoryDetection()
    {
        return 0;
    }

    @Override
    public void setCarName(String carName)
    {
        car_name = carName;
    }

    @Override
    public void setCarLicensePlate(String licensePlate)
    {
        license_plate = licensePlate;
    }

    @Override
    public void setServiceDescription(String serviceDescription)
    {
        service_description = serviceDescription;
    }

    @Override
    public void setHasError(boolean hasError)
    {
        has_error = hasError;
    }

    @Override
    public void setHasWarning(boolean hasWarning)
    {
        has_warning = hasWarning;
    }
}
