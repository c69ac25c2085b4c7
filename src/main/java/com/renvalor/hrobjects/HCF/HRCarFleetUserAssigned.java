/*
 * Persists car-to-user assignments in carfleet_user_assigned through the synchronisable DAO base,
 * keyed by company, car, user and start date. The base class picks the SQL strings and the
 * matching bind methods; each bind method follows the placeholder order of its string. Statement
 * binds count from 1 and query parameters from 0. Besides the row, the class is a car-history
 * event: setAsEventEnd chooses whether it is dated at the start or the end of the assignment. The
 * static hasAssignedCar answers, for one user and day, whether any assignment covers that day.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.HCF.IHRCarFleetHistoryEvent;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A car of the fleet assigned to a user for a period (table carfleet_user_assigned); in the car's history it is the event of the assignment's start or end.
 */
public class HRCarFleetUserAssigned extends DbSyncableDao implements IHRCarFleetHistoryEvent
{
    /**
     * Picks which date getHistoryDateTime returns; false (the start) unless setAsEventEnd changes
     * it.
     */
    private boolean as_event_end = false;
    /**
     * Display values that the history fills in through the interface setters at the bottom; they
     * are not table columns and no bind or read method touches them.
     */
    private String car_name = "";
    private String license_plate = "";
    private String service_description = "";
    private boolean has_error = false;
    private boolean has_warning = false;
    /**
     * The key is company_id, car_id, user_id and start_date. Every where clause and key binding
     * below uses these four in that order.
     */
    protected String company_id;
    protected String car_id;
    protected int user_id;
    protected IHRDate start_date;
    protected IHRDate end_date;

    public HRCarFleetUserAssigned()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetUserAssigned();
    }

    public static String getTableNameSTATIC()
    {
        return "carfleet_user_assigned";
    }

    public static int getFieldCountSTATIC()
    {
        // Matches the six columns of getSelectStringSTATIC and of getDbValues.
        return 6;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, car_id, user_id, start_date, end_date, sync_stamp from carfleet_user_assigned";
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

    public String getCompanyId()
    {
        return company_id;
    }

    public void setCompanyId(String value)
    {
        this.company_id = value;
    }

    public String getCarId()
    {
        return car_id;
    }

    public void setCarId(String value)
    {
        this.car_id = value;
    }

    public int getUserId()
    {
        return user_id;
    }

    public void setUserId(int value)
    {
        this.user_id = value;
    }

    public IHRDate getStartDate()
    {
        return start_date;
    }

    public void setStartDate(IHRDate value)
    {
        this.start_date = value;
    }

    public IHRDate getEndDate()
    {
        return end_date;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Only end_date comes from the JSON; company, car, user and start date must be set through
        // the setters, and emptyValues leaves them empty.
        end_date = json.getHRDate("end_date");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        car_id = "";
        user_id = 0;
        start_date = HRDate.zero();
        end_date = HRDate.zero();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 6 follow the column list shared by the insert and replace strings.
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(user_id, 3, err)
                .bind(start_date, 4, err)
                .bind(end_date, 5, err)
                .bind(sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Binds the four key columns in the where-clause order of the delete string.
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(user_id, 3, err)
                .bind(start_date, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The update string sets end_date and sync_stamp first and puts the key in its where
        // clause, so those two take 1 and 2 and the key takes 3 to 6.
        stm
                .bind(end_date, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(car_id, 4, err)
                .bind(user_id, 5, err)
                .bind(start_date, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, unlike statement binds, so the same four key values go to
        // 0 to 3.
        query.setParameter(company_id, 0);
        query.setParameter(car_id, 1);
        query.setParameter(user_id, 2);
        query.setParameter(start_date, 3);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full-iterator query has no placeholders, so there is nothing to bind.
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
        // Offsets follow the select string: with startPos 0 company_id is column 0 and sync_stamp
        // column 5; both dates fall back to a zero date.
        company_id = query.getValue(startPos + 0, company_id);
        car_id = query.getValue(startPos + 1, car_id);
        user_id = query.getValue(startPos + 2, user_id);
        start_date = query.getValue(startPos + 3, HRDate.zero());
        end_date = query.getValue(startPos + 4, HRDate.zero());
        sync_stamp = query.getValue(startPos + 5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into carfleet_user_assigned(company_id, car_id, user_id, start_date, end_date, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into carfleet_user_assigned(company_id, car_id, user_id, start_date, end_date, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update carfleet_user_assigned set end_date = ?, sync_stamp = ? where company_id = ? and car_id = ? and user_id = ? and start_date = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from carfleet_user_assigned where company_id = ? and car_id = ? and user_id = ? and start_date = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from carfleet_user_assigned where company_id = ? and car_id = ? and user_id = ? and start_date = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and car_id = ? and user_id = ? and start_date = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
    /**
     * Whether a car is assigned to the user on the date.
     */
    public static boolean hasAssignedCar(int user_id, IHRDate date)
    {
        errorInfo err = new errorInfo();
        DbSelect select = DbSelector.get().createSelect();
        // A zero end_date counts as an open-ended assignment. For a start on day 10 with a zero
        // end, a date of day 20 passes start_date <= date, and end_date = zero holds, so the
        // result is true.
        select.setSqlString("select exists(select 1 from " + getTableNameSTATIC() + " where user_id = ? and start_date <= ? and (end_date >= ? or end_date = ?))");
        select.setParameter(user_id, 0);
        select.setParameter(date, 1);
        select.setParameter(date, 2);
        select.setParameter(HRDate.zero(), 3);
        // A failed select or a reported error yields false instead of throwing. The select is
        // closed in every case, and the value is taken before closing.
        boolean assigned = select.select(err) && err.isAllOk() && select.getValue(0, false);
        select.close(err);
        return assigned;
    }

    /**
     * In the car's history the assignment shows twice: at its start and, as the end event, at its end.
     */
    public void setAsEventEnd(boolean as_event_end)
    {
        this.as_event_end = as_event_end;
    }

    @Override
    public IHRDateTime getHistoryDateTime()
    {
        // With setAsEventEnd(true) the same row sits in the history at its end date, otherwise at
        // its start date; both are at midnight.
        return new HRDateTime(as_event_end ? end_date : start_date, HRTime.zero());
    }

    @Override
    public int getHistoryDetection()
    {
        // An assignment carries no odometer value.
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
