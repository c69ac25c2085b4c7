/*
 * Maps one row of table schd_groups_hut, keyed by company_id and schd_group_id, between the local
 * database, the web service JSON and the Java fields. The SQL strings and the bind methods are
 * paired by position: each statement's placeholders are filled in the order its string lists the
 * columns, and getDbValues reads columns in the order of the select string. Adding or moving a
 * column means changing the select, insert, replace and update strings, every bind method,
 * getDbValues and the field count together.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A scheduling group: a team whose shifts and activities are planned together.
 */
public class HRSchdGroupHUT extends DbSyncableDao
{
    protected String company_id;
    protected String schd_group_id;
    protected String description;
    protected String acronym;

    public HRSchdGroupHUT()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRSchdGroupHUT();
    }

    public static String getTableNameSTATIC()
    {
        return "schd_groups_hut";
    }

    public static int getFieldCountSTATIC()
    {
        // Five is the four group columns plus sync_stamp, the same columns the select string
        // returns.
        return 5;
    }

    public static int getFieldCount()
    {
        return getFieldCountSTATIC();
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, schd_group_id, description, acronym, sync_stamp from schd_groups_hut";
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

    public String getSchdGroupId()
    {
        return schd_group_id;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */

    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // A key missing from the JSON leaves an empty string, the same value emptyValues sets;
        // sync_stamp is not read here, so it keeps its current value.
        company_id = json.optString("company_id", "");
        schd_group_id = json.optString("schd_group_id", "");
        description = json.optString("description", "");
        acronym = json.optString("acronym", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        schd_group_id = "";
        description = "";
        acronym = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 5 follow the column order of the insert and replace strings; the result
        // is always true, and any bind problem is left in err.
        stm
                .bind(company_id, 1, err)
                .bind(schd_group_id, 2, err)
                .bind(description, 3, err)
                .bind(acronym, 4, err)
                .bind(sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(schd_group_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The set columns come first (1 to 3) and the key last (4 and 5), because the update
        // string puts its where clause after the set list.
        stm
                .bind(description, 1, err)
                .bind(acronym, 2, err)
                .bind(sync_stamp, 3, err)
                .bind(company_id, 4, err)
                .bind(schd_group_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters are counted from 0 here, while statement bind positions start at 1.
        query.setParameter(company_id, 0);
        query.setParameter(schd_group_id, 1);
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
        // Each column is read at startPos plus its place in the select list; with startPos 3,
        // company_id comes from column 3 and sync_stamp from column 7.
        company_id = query.getValue(startPos + 0, company_id);
        schd_group_id = query.getValue(startPos + 1, schd_group_id);
        description = query.getValue(startPos + 2, description);
        acronym = query.getValue(startPos + 3, acronym);
        sync_stamp = query.getValue(startPos + 4, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into schd_groups_hut(company_id, schd_group_id, description, acronym, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into schd_groups_hut(company_id, schd_group_id, description, acronym, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update schd_groups_hut set description = ?, acronym = ?, sync_stamp = ? where company_id = ? and schd_group_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from schd_groups_hut where company_id = ? and schd_group_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Takes the same two key parameters as the delete and select-by-key strings, in the same
        // order.
        return "select exists(select 1 from schd_groups_hut where company_id = ? and schd_group_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and schd_group_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
