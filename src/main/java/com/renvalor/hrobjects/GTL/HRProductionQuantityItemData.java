/*
 * Maps one row of production_quantity_rows, keyed by company, employee, date and item number, onto
 * fields that are filled from a web service JSON object or a database query. The base DAO runs the
 * SQL strings given here, and each bind method fills their placeholders. Select, insert and
 * replace share one column order: six data columns, then local_modified and sync_stamp. The
 * binders and getDbValues must follow the same order. Because the update statement only sets
 * non-key columns, changing any key field needs a delete and an insert.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * A quantity that an employee produced on a day of the timesheet (table production_quantity_rows).
 */
public class HRProductionQuantityItemData extends DbBidirectionalDao
{
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    /**
     * The fourth key column, which separates several rows of the same employee on the same day.
     */
    protected int item_nr;
    protected String quantity_id;
    protected double quantity_value;

    public HRProductionQuantityItemData()
    {
        // Starts every field at its empty value, so a new row has no null strings or dates before
        // it is filled.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRProductionQuantityItemData();
    }

    public static String getTableNameSTATIC()
    {
        return "production_quantity_rows";
    }

    public static int getFieldCountSTATIC()
    {
        // Eight is the six data fields plus local_modified and sync_stamp, the length of the
        // select list below.
        return 8;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, emp_id, item_date, item_nr, quantity_id, quantity_value, local_modified, sync_stamp from production_quantity_rows";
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

    public String getEmpId()
    {
        return emp_id;
    }

    public void setEmpId(String value)
    {
        this.emp_id = value;
    }

    public IHRDate getItemDate()
    {
        return item_date;
    }

    public void setItemDate(IHRDate value)
    {
        this.item_date = value;
    }

    public int getItemNr()
    {
        return item_nr;
    }

    public void setItemNr(int value)
    {
        this.item_nr = value;
    }

    public String getQuantityId()
    {
        return quantity_id;
    }

    public void setQuantityId(String value)
    {
        this.quantity_id = value;
    }

    public double getQuantityValue()
    {
        return quantity_value;
    }

    public void setQuantityValue(double value)
    {
        this.quantity_value = value;
    }

    /**
     * Reads the columns of a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        company_id = json.optString("company_id", "");
        emp_id = json.optString("emp_id", "");
        // A missing item_date becomes HRDate.zero(), and a present one is parsed as ISO 8601. The
        // other keys fall back to "", 0 or 0.0 when absent, so a partial object still leaves every
        // field set.
        item_date = json.has("item_date") ? HRDate.parseISO8601(json.getString("item_date")) : HRDate.zero();
        item_nr = json.optInt("item_nr", 0);
        quantity_id = json.optString("quantity_id", "");
        quantity_value = json.optDouble("quantity_value", 0);
    }

    @Override
    public void emptyValues()
    {
        // Lets the base class reset its own state before this class's columns are emptied.
        super.emptyValues();
        company_id = "";
        emp_id = "";
        item_date = HRDate.zero();
        item_nr = 0;
        quantity_id = "";
        quantity_value = 0;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Statement positions are 1-based and follow the column list of the insert and replace
        // strings, ending with local_modified at 7 and sync_stamp at 8.
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(item_date, 3, err)
                .bind(item_nr, 4, err)
                .bind(quantity_id, 5, err)
                .bind(quantity_value, 6, err)
                .bind(local_modified, 7, err)
                .bind(sync_stamp, 8, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Binds the four key columns in the order of the where clause of the delete and existence
        // strings.
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(item_date, 3, err)
                .bind(item_nr, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // Update placeholders come in two parts: the four set columns at positions 1 to 4, then
        // the key at 5 to 8 for the where clause.
        stm
                .bind(quantity_id, 1, err)
                .bind(quantity_value, 2, err)
                .bind(local_modified, 3, err)
                .bind(sync_stamp, 4, err)
                .bind(company_id, 5, err)
                .bind(emp_id, 6, err)
                .bind(item_date, 7, err)
                .bind(item_nr, 8, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters are 0-based, unlike the 1-based statement binds. They fill the where
        // clause of getSelectByPrimaryKeyString.
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
        query.setParameter(item_date, 2);
        query.setParameter(item_nr, 3);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Nothing to bind, because the full iterator runs the plain select without a where clause.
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
        // Positions are offsets from startPos. For example, with startPos 3, company_id is read
        // from column 3, quantity_value from 8 and sync_stamp from 10.
        company_id = query.getValue(startPos + 0, company_id);
        emp_id = query.getValue(startPos + 1, emp_id);
        // The date falls back to HRDate.zero() instead of the current value, so a null column
        // always yields the zero date.
        item_date = query.getValue(startPos + 2, HRDate.zero());
        item_nr = query.getValue(startPos + 3, item_nr);
        quantity_id = query.getValue(startPos + 4, quantity_id);
        quantity_value = query.getValue(startPos + 5, quantity_value);
        local_modified = query.getValue(startPos + 6, local_modified);
        sync_stamp = query.getValue(startPos + 7, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into production_quantity_rows(company_id, emp_id, item_date, item_nr, quantity_id, quantity_value, local_modified, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // Unlike insert, replace into overwrites an existing row with the same key instead of
        // failing on it.
        return "replace into production_quantity_rows(company_id, emp_id, item_date, item_nr, quantity_id, quantity_value, local_modified, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update production_quantity_rows set quantity_id = ?, quantity_value = ?, local_modified = ?, sync_stamp = ? where company_id = ? and emp_id = ? and item_date = ? and item_nr = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from production_quantity_rows where company_id = ? and emp_id = ? and item_date = ? and item_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields one value that is true only when a row with the four bound key values exists.
        return "select exists(select 1 from production_quantity_rows where company_id = ? and emp_id = ? and item_date = ? and item_nr = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and item_date = ? and item_nr = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
