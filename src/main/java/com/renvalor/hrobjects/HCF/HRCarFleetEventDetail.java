/*
 * Abstract base for the detail tables of fleet car events. Its SQL is built at run time from the
 * table name and valueColumns, a comma-separated column list. The key is company_id, car_id,
 * row_nr and detail_nr. By default the only value column is description. A subclass adding columns
 * passes them to the two-argument constructor and overrides bindValues and getValues, whose
 * returned next position shifts the fixed columns that follow. The column list, those two methods
 * and the placeholder count must all agree in number and order.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import java.util.Collections;
import org.json.JSONException;

/**
 * A line of a history event of a fleet car (company_id, car_id, row_nr, detail_nr, description and the
 * value columns a subclass adds), in the detail table that the subclass names.
 */
public abstract class HRCarFleetEventDetail extends DbSyncableDao
{
    private final String table;
    /**
     * These comma-separated names go verbatim into select, insert and update. Their count and
     * order must match bindValues and getValues.
     */
    private final String valueColumns;
    protected String company_id;
    protected String car_id;
    protected int row_nr;
    protected int detail_nr;
    protected String description;

    protected HRCarFleetEventDetail(String table)
    {
        // With the default, description is the only value column.
        this(table, "description");
    }

    protected HRCarFleetEventDetail(String table, String valueColumns)
    {
        this.table = table;
        this.valueColumns = valueColumns;
        // If a subclass overrides emptyValues, this call runs that override before the subclass's
        // own field initializers do.
        emptyValues();
    }

    /**
     * Binds the value columns from position pos on; returns the position after them.
     */
    protected int bindValues(DbStatement stm, int pos, errorInfo err)
    {
        // The default binds description at pos and returns pos+1; from bindAllColumns, pos 5
        // returns 6, where sync_stamp goes.
        stm.bind(description, pos, err);
        return pos + 1;
    }

    /**
     * Reads the value columns starting at pos; returns the position after them.
     */
    protected int getValues(DbBaseQuery query, int pos)
    {
        // The default reads description at pos and returns pos+1, the position of sync_stamp in
        // getSelectString.
        description = query.getValue(pos, description);
        return pos + 1;
    }

    @Override
    public String getTableName()
    {
        return table;
    }

    @Override
    public String getSelectString()
    {
        // With the default column, the accident detail table gives "select company_id, car_id,
        // row_nr, detail_nr, description, sync_stamp from car_fleet_accidents_details".
        return "select company_id, car_id, row_nr, detail_nr, " + valueColumns + ", sync_stamp from " + table;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */

    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        company_id = json.optString("company_id", "");
        car_id = json.optString("car_id", "");
        row_nr = json.optInt("row_nr", 0);
        detail_nr = json.optInt("detail_nr", 0);
        // Of the value columns, only description is read here, and sync_stamp is not taken.
        description = json.optString("description", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        car_id = "";
        row_nr = 0;
        detail_nr = 0;
        description = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(row_nr, 3, err)
                .bind(detail_nr, 4, err);
        // bindValues runs before the sync_stamp bind, and its result places sync_stamp; by
        // default, description goes at 5 and sync_stamp at 6.
        stm.bind(sync_stamp, bindValues(stm, 5, err), err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(row_nr, 3, err)
                .bind(detail_nr, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // Value columns come first, matching the set clause of getUpdateString. By default,
        // description goes at 1, sync_stamp at 2 and the key at 3 to 6.
        int pos = bindValues(stm, 1, err);
        stm
                .bind(sync_stamp, pos, err)
                .bind(company_id, pos + 1, err)
                .bind(car_id, pos + 2, err)
                .bind(row_nr, pos + 3, err)
                .bind(detail_nr, pos + 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(company_id, 0);
        query.setParameter(car_id, 1);
        query.setParameter(row_nr, 2);
        query.setParameter(detail_nr, 3);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // There is nothing to bind, because the full iterator has no where clause and lists the
        // whole table.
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
        company_id = query.getValue(startPos + 0, company_id);
        car_id = query.getValue(startPos + 1, car_id);
        row_nr = query.getValue(startPos + 2, row_nr);
        detail_nr = query.getValue(startPos + 3, detail_nr);
        // getValues runs as the argument, so it first reads the value columns from startPos+4 and
        // then gives the sync_stamp position. With startPos 0 and the default, description is read
        // at 4 and sync_stamp at 5.
        sync_stamp = query.getValue(getValues(query, startPos + 4), sync_stamp);
    }

    private String getInsertColumns()
    {
        // The placeholder count is the number of value columns plus five, for the four key columns
        // and sync_stamp; "description" gives six "?".
        return "(company_id, car_id, row_nr, detail_nr, " + valueColumns + ", sync_stamp) values("
                + StringUtilities.join(",", Collections.nCopies(valueColumns.split(",").length + 5, "?")) + ")";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + table + getInsertColumns();
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into " + table + getInsertColumns();
    }

    @Override
    protected String getUpdateString()
    {
        // Replacing each comma with " = ?," and appending " = ?" turns "a, b" into "a = ?, b = ?".
        // The default gives "set description = ?, sync_stamp = ?".
        return "update " + table + " set " + valueColumns.replace(",", " = ?,") + " = ?, sync_stamp = ? where company_id = ? and car_id = ? and row_nr = ? and detail_nr = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + table + " where company_id = ? and car_id = ? and row_nr = ? and detail_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + table + " where company_id = ? and car_id = ? and row_nr = ? and detail_nr = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // This calls the instance getSelectString, because the table and columns differ per
        // subclass.
        return getSelectString() + " where company_id = ? and car_id = ? and row_nr = ? and detail_nr = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString();
    }
}
