/*
 * Supplies the SQL and the bind and read sequence shared by the fleet car history event tables,
 * while each subclass names its own columns and binds and reads them from a given position. Every
 * statement is built from getEventColumns, and its column count, found by splitting on commas,
 * decides where the trailing local_modified, server_crc and sync_stamp go. Statements bind from
 * position 1 while queries read and set parameters from 0. A subclass's column list, binds and
 * reads must keep the same order and count, since nothing checks them against each other.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.HCF.IHRCarFleetHistoryEvent;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import java.util.Collections;
import org.json.JSONException;

/**
 * A history event of a fleet car kept in its own table, keyed by company_id, car_id and row_nr;
 * the history lister sets the car's name, plate, service and send status on it. Each kind has its own
 * columns between the key and local_modified, server_crc, sync_stamp.
 */
public abstract class HRCarFleetHistoryEventDao extends HRBidirectionalQueuableDao implements IHRCarFleetHistoryEvent
{
    private String car_name = "";
    private String license_plate = "";
    private String service_description = "";
    private boolean has_error = false;
    private boolean has_warning = false;
    protected String company_id;
    protected String car_id;
    protected int row_nr;

    /**
     * The kind's own columns in table order, comma separated.
     */
    protected abstract String getEventColumns();

    /**
     * Reads the kind's own columns from a row of the web service, keyed by column name.
     */
    protected abstract void eventFromWebServiceValues(JSONObjectExt json) throws JSONException;

    /**
     * Binds the kind's own columns from position pos on.
     */
    protected abstract void bindEventColumns(DbStatement stm, int pos, errorInfo err);

    /**
     * Reads the kind's own columns starting at pos.
     */
    protected abstract void getEventValues(DbBaseQuery query, int pos);

    /**
     * Counts commas plus one, so "event_date, description" gives 2; a column expression that
     * itself held a comma would shift every later position.
     */
    private int getEventColumnCount()
    {
        return getEventColumns().split(",").length;
    }

    @Override
    public String getSelectString()
    {
        return "select company_id, car_id, row_nr, " + getEventColumns() + ", local_modified, server_crc, sync_stamp from " + getTableName();
    }

    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        company_id = json.optString("company_id", "");
        car_id = json.optString("car_id", "");
        row_nr = json.optInt("row_nr", 0);
        eventFromWebServiceValues(json);
    }

    @Override
    public void emptyValues()
    {
        // Resets only the key; the car name, plate, service and status set by the lister keep
        // their values.
        super.emptyValues();
        company_id = "";
        car_id = "";
        row_nr = 0;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Position right after the key and the event columns: for 2 event columns the key takes 1
        // to 3, the events 4 and 5, and local_modified 6, server_crc 7, sync_stamp 8.
        int pos = 4 + getEventColumnCount();
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(row_nr, 3, err);
        bindEventColumns(stm, 4, err);
        stm
                .bind(local_modified, pos, err)
                .bind(server_crc, pos + 1, err)
                .bind(sync_stamp, pos + 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // Follows getUpdateString: event columns first from 1, then the three sync columns, then
        // the key for the where clause; with 2 event columns the key binds at 6 to 8.
        int pos = 1 + getEventColumnCount();
        bindEventColumns(stm, 1, err);
        stm
                .bind(local_modified, pos, err)
                .bind(server_crc, pos + 1, err)
                .bind(sync_stamp, pos + 2, err)
                .bind(company_id, pos + 3, err)
                .bind(car_id, pos + 4, err)
                .bind(row_nr, pos + 5, err);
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
        // startPos lets a joined query put other columns first; with startPos 0 and 2 event
        // columns, the key reads 0 to 2, the events 3 and 4, and the sync columns 5 to 7.
        int pos = startPos + 3 + getEventColumnCount();
        company_id = query.getValue(startPos, company_id);
        car_id = query.getValue(startPos + 1, car_id);
        row_nr = query.getValue(startPos + 2, row_nr);
        getEventValues(query, startPos + 3);
        local_modified = query.getValue(pos, local_modified);
        server_crc = query.getValue(pos + 1, server_crc);
        sync_stamp = query.getValue(pos + 2, sync_stamp);
    }

    private String getInsertColumns()
    {
        // Placeholders are the event count plus three key and three sync columns, e.g. 8 for 2
        // event columns, in the order bindAllColumns binds them.
        return "(company_id, car_id, row_nr, " + getEventColumns() + ", local_modified, server_crc, sync_stamp) values("
                + StringUtilities.join(",", Collections.nCopies(getEventColumnCount() + 6, "?")) + ")";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + getTableName() + getInsertColumns();
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into " + getTableName() + getInsertColumns();
    }

    @Override
    protected String getUpdateString()
    {
        // Turning each comma into " = ?," and appending " = ?" makes "event_date, description"
        // into "event_date = ?, description = ?", followed by the sync columns and the key
        // condition.
        return "update " + getTableName() + " set " + getEventColumns().replace(",", " = ?,")
                + " = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and car_id = ? and row_nr = ?";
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
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters are 0-based, unlike the 1-based statement binds above.
        query.setParameter(company_id, 0);
        query.setParameter(car_id, 1);
        query.setParameter(row_nr, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator select has no placeholders, so there is nothing to bind.
        return true;
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableName() + " where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableName() + " where company_id = ? and car_id = ? and row_nr = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + " where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString();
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
