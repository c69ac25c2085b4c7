/*
 * Maps one row of production_quantity_rows_2, identified only by row_uid, onto a company,
 * employee, date, quantity, twenty entity columns kept in HREntityColumns, and notes. Rows are
 * read from the database or from web service JSON, written back through the SQL strings here, and
 * serialized with toWebServiceValues to be sent. When the web service reports an error,
 * setLocalPrimaryKeyFromWebServiceErrorItem recovers the row_uid. The column order is row_uid,
 * five data columns, the twenty entity columns, notes, local_modified and sync_stamp. The SQL
 * strings, the binders and getDbValues all assume that order.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import org.json.JSONException;

/**
 * A quantity produced on a day for a tuple of entities, and for an employee when the company counts
 * quantities by employee (table production_quantity_rows_2). Rows are changed in the app and sent
 * back; their errors are in HRProductionQuantityItemData2SE.
 */
public class HRProductionQuantityItemData2 extends HRBidirectionalQueuableDaoUID
{
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    protected String quantity_id;
    protected double quantity_value;
    /**
     * Holds the twenty entity columns of this row. It binds them at positions 7 to 26 on insert
     * and 6 to 25 on update, and reads them at startPos+6 to startPos+25.
     */
    protected final HREntityColumns ents = new HREntityColumns();
    protected String notes;
    /**
     * These three public fields are not touched by any SQL, bind, read or JSON method in this
     * class, so their values do not survive a reload from the database.
     */
    public HRCompanyProductionQuantity companyProductionQuantity_dao = null;
    public boolean isEmployeeEnabledTMW = false;
    public boolean isMainEntityEnabledTMW = false;

    public HRProductionQuantityItemData2()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRProductionQuantityItemData2();
    }

    public static String getTableNameSTATIC()
    {
        return "production_quantity_rows_2";
    }

    public static int getFieldCountSTATIC()
    {
        // Twenty-nine is row_uid, five data fields, twenty entity columns, notes, local_modified
        // and sync_stamp.
        return 29;
    }

    public static String getSelectStringSTATIC()
    {
        // HREntityColumns.NAMES is placed between quantity_value and notes. It must list the
        // entity columns in the order that ents.bind and ents.read use.
        return "select row_uid, company_id, emp_id, item_date, quantity_id, quantity_value, " + HREntityColumns.NAMES + ", notes, local_modified, sync_stamp from production_quantity_rows_2";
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

    public void setEnt1(String value)
    {
        // Sets only the first entity column. The other nineteen are filled through ents by the
        // JSON and database readers.
        ents.set(1, value);
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String value)
    {
        this.notes = value;
    }

    /**
     * Reads the columns of a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // If the JSON has no row_uid, the current row_uid is kept, while every other field falls
        // back to a default. An object without the key therefore updates the row that is already
        // loaded.
        row_uid = json.optString("row_uid", row_uid);
        company_id = json.optString("company_id", "");
        emp_id = json.optString("emp_id", "");
        item_date = json.has("item_date") ? HRDate.parseISO8601(json.getString("item_date")) : HRDate.zero();
        quantity_id = json.optString("quantity_id", "");
        quantity_value = json.optDouble("quantity_value", 0);
        ents.fromWebServiceValues(json);
        notes = json.optString("notes", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        emp_id = "";
        item_date = HRDate.zero();
        quantity_id = "";
        quantity_value = 0;
        ents.empty();
        notes = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 6 hold row_uid and the five data columns.
        stm
                .bind(row_uid, 1, err)
                .bind(company_id, 2, err)
                .bind(emp_id, 3, err)
                .bind(item_date, 4, err)
                .bind(quantity_id, 5, err)
                .bind(quantity_value, 6, err);
        // ents.bind fills positions 7 to 26 and returns the statement, so the chain goes on with
        // notes at 27 and sync_stamp at 29, matching the 29 placeholders.
        ents.bind(stm, 7, err)
                .bind(notes, 27, err)
                .bind(local_modified, 28, err)
                .bind(sync_stamp, 29, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // The key is the single column row_uid.
        stm
                .bind(row_uid, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The update sets every column except row_uid, so company, employee and date can change in
        // place.
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(item_date, 3, err)
                .bind(quantity_id, 4, err)
                .bind(quantity_value, 5, err);
        // The entity columns take positions 6 to 25 here, one lower than on insert, because
        // row_uid moves to position 29 for the where clause.
        ents.bind(stm, 6, err)
                .bind(notes, 26, err)
                .bind(local_modified, 27, err)
                .bind(sync_stamp, 28, err)
                .bind(row_uid, 29, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Uses a 0-based parameter index for the where clause of the select by key.
        query.setParameter(row_uid, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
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
        // Offsets from startPos: row_uid at +0, data at +1 to +5, entities at +6 to +25, notes at
        // +26, and sync_stamp at +28. With startPos 0, notes is column 26.
        row_uid = query.getValue(startPos + 0, row_uid);
        company_id = query.getValue(startPos + 1, company_id);
        emp_id = query.getValue(startPos + 2, emp_id);
        item_date = query.getValue(startPos + 3, HRDate.zero());
        quantity_id = query.getValue(startPos + 4, quantity_id);
        quantity_value = query.getValue(startPos + 5, quantity_value);
        ents.read(query, startPos + 6);
        notes = query.getValue(startPos + 26, notes);
        local_modified = query.getValue(startPos + 27, local_modified);
        sync_stamp = query.getValue(startPos + 28, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        // The twenty-nine placeholders must match the expanded column list and bindAllColumns.
        return "insert into production_quantity_rows_2(row_uid, company_id, emp_id, item_date, quantity_id, quantity_value, " + HREntityColumns.NAMES + ", notes, local_modified, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into production_quantity_rows_2(row_uid, company_id, emp_id, item_date, quantity_id, quantity_value, " + HREntityColumns.NAMES + ", notes, local_modified, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // HREntityColumns.SETS supplies the twenty "column = ?" pairs that bindForFullUpdate fills
        // at positions 6 to 25.
        return "update production_quantity_rows_2 set company_id = ?, emp_id = ?, item_date = ?, quantity_id = ?, quantity_value = ?, " + HREntityColumns.SETS + ", notes = ?, local_modified = ?, sync_stamp = ? where row_uid = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from production_quantity_rows_2 where row_uid = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from production_quantity_rows_2 where row_uid = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where row_uid = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }

    @Override
    public void toWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // The keys match those that fromWebServiceValues reads. local_modified and sync_stamp are
        // not sent.
        json.put("row_uid", row_uid);
        json.put("company_id", company_id);
        json.put("emp_id", emp_id);
        json.putHRDate("item_date", item_date);
        json.put("quantity_id", quantity_id);
        json.put("quantity_value", quantity_value);
        json.put("notes", notes);
        ents.toWebServiceValues(json);
    }

    @Override
    public void setLocalPrimaryKeyFromWebServiceErrorItem(JSONObjectExt item) throws JSONException
    {
        // The error item must carry row_uid. It is read with getString, with no default, so the
        // failed row can be found again locally.
        row_uid = item.getString("row_uid");
    }
}
