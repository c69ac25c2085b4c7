/*
 * Maps rows of employee_stations, one per employee and station, keyed by company, employee and
 * station id, and offers each row as a stamp position. The static helpers build the column list,
 * optionally prefixed with a table alias. This lets the same five columns be used in joins and
 * read back at an offset with getDbValues. As a position, a station has only a title, taken from
 * description, and position kind 2; it has no address, geofence or geofence id.
 */
package com.renvalor.hrobjects.ERM;

import android.content.Context;
import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRStamp_Position;

/**
 * A stamping station (terminal) where an employee may stamp; the position of stamps made there.
 */
public class HREmployeeStation extends DbSyncableDao implements IHRStamp_Position
{
    protected String company_id;
    protected String emp_id;
    /**
     * Third part of the key: one employee can have several stations.
     */
    protected String station_id;
    protected String description;

    @Override
    protected DbDao factoryNew()
    {
        return new HREmployeeStation();
    }

    public static int getFieldCountSTATIC()
    {
        // Equals the number of columns produced by getColumnsStringSTATIC.
        return 5;
    }

    public static String getTableNameSTATIC()
    {
        return "employee_stations";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        // With alias "s" the result starts "s.company_id, s.emp_id"; with null the names stay
        // bare, as every select here uses them.
        String prefix = alias != null ? alias + "." : "";
        return prefix + "company_id" + ", " + prefix + "emp_id" + ", " + prefix + "station_id" + ", " + prefix + "description" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        // The trailing space lets callers append a where clause directly.
        return "select " + getColumnsStringSTATIC(null) + " from employee_stations ";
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

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.company_id, 1, err);
        stmt.bind(this.emp_id, 2, err);
        stmt.bind(this.station_id, 3, err);
        stmt.bind(this.description, 4, err);
        // Order matches the insert and replace strings.
        stmt.bind(this.sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.company_id, 1, err);
        stmt.bind(this.emp_id, 2, err);
        stmt.bind(this.station_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // Only description and sync_stamp change; the three key values fill the where clause at 3
        // to 5.
        stmt.bind(this.description, 1, err);
        stmt.bind(this.sync_stamp, 2, err);
        stmt.bind(this.company_id, 3, err);
        stmt.bind(this.emp_id, 4, err);
        stmt.bind(this.station_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(this.company_id, 0);
        query.setParameter(this.emp_id, 1);
        query.setParameter(this.station_id, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Two parameters, matching the full iterator string: all stations of one employee.
        query.setParameter(this.company_id, 0);
        query.setParameter(this.emp_id, 1);
        return true;
    }

    /**
     * startPos is the index of company_id in the row, so in a joined select the station columns
     * can follow others; for example, startPos 4 reads columns 4 to 8.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // The four text values are trimmed after reading, so surrounding spaces are dropped from
        // the ids and the title; sync_stamp is taken as is.
        this.company_id = query.getValue(startPos + 0, this.company_id).trim();
        this.emp_id = query.getValue(startPos + 1, this.emp_id).trim();
        this.station_id = query.getValue(startPos + 2, this.station_id).trim();
        this.description = query.getValue(startPos + 3, this.description).trim();
        this.sync_stamp = query.getValue(startPos + 4, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        this.company_id = "";
        this.emp_id = "";
        this.station_id = "";
        this.description = "";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into employee_stations(company_id, emp_id, station_id, description, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into employee_stations(company_id, emp_id, station_id, description, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update employee_stations set description = ?, sync_stamp = ? where company_id = ? and emp_id = ? and station_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from employee_stations where company_id = ? and emp_id = ? and station_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Uses the full three-part key, like the delete and key-select strings.
        return "select exists(select 1 from employee_stations where company_id = ? and emp_id = ? and station_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from employee_stations where company_id = ? and emp_id = ?";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from employee_stations where company_id = ? and emp_id = ? and station_id = ?";
    }

    @Override
    public String getGeofenceId()
    {
        // An empty id: a station isn't tied to a geofence, as hasGeoFence and getGeoFence also
        // report.
        return "";
    }

    @Override
    public int getPositionKind()
    {
        return 2;
    }

    @Override
    public boolean hasPositionTitle()
    {
        // A station without a description reports no title.
        return !StringUtilities.isEmpty(description);
    }

    @Override
    public String getPositionTitle(Context context)
    {
        return description;
    }

    @Override
    public boolean hasPositionAddress()
    {
        return false;
    }

    @Override
    public String getPositionAddress(Context context)
    {
        return "";
    }

    @Override
    public boolean hasGeoFence()
    {
        return false;
    }

    @Override
    public IGeoFence getGeoFence()
    {
        return null;
    }

}
