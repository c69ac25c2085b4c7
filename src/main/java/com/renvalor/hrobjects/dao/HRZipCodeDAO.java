/*
 * Maps one row of zip_codes, keyed by country, city and row number, between fields and the
 * database layer it extends. Each statement string is paired with a bind method that fills that
 * string's placeholders in its order: 1-based for DbStatement binds and 0-based for DbBaseQuery
 * parameters. getDbValues reads the six columns in the order getColumnsStringSTATIC lists them.
 * The full iterator yields every row number of one country and city.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Rows of zip_codes: the zip codes of a city with the address they cover.
 */
public abstract class HRZipCodeDAO extends DbSyncableDao
{
    /**
     * With city_id and row_nr this forms the key that the update, delete, existence and
     * select-by-key strings match on.
     */
    protected String country_id;
    protected String city_id;
    /**
     * Tells apart the zip-code rows of one city; zero after emptyValues.
     */
    protected int row_nr;
    protected String zip_code;
    protected String address;

    public static int getFieldCountSTATIC()
    {
        // Counts the six columns of getColumnsStringSTATIC, sync_stamp included.
        return 6;
    }

    public static String getTableNameSTATIC()
    {
        return "zip_codes";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        // With alias "z" the result starts "z.country_id, z.city_id"; a null alias gives the bare
        // names, as the single-table selects below use.
        String prefix = alias != null ? alias + "." : "";
        return prefix + "country_id" + ", " + prefix + "city_id" + ", " + prefix + "row_nr" + ", " + prefix + "zip_code" + ", " + prefix + "address" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        return "select " + getColumnsStringSTATIC(null) + " from zip_codes ";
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
        // Positions 1 to 6 follow the column order of the insert and replace strings, which share
        // this binder.
        stmt.bind(this.country_id, 1, err);
        stmt.bind(this.city_id, 2, err);
        stmt.bind(this.row_nr, 3, err);
        stmt.bind(this.zip_code, 4, err);
        stmt.bind(this.address, 5, err);
        stmt.bind(this.sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.country_id, 1, err);
        stmt.bind(this.city_id, 2, err);
        stmt.bind(this.row_nr, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // The update string lists its three set columns before the where clause, so the key
        // columns come last, at 4 to 6. Binding them first would write the key into zip_code,
        // address and sync_stamp.
        stmt.bind(this.zip_code, 1, err);
        stmt.bind(this.address, 2, err);
        stmt.bind(this.sync_stamp, 3, err);
        stmt.bind(this.country_id, 4, err);
        stmt.bind(this.city_id, 5, err);
        stmt.bind(this.row_nr, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, unlike the statement binds above, which count from 1.
        query.setParameter(this.country_id, 0);
        query.setParameter(this.city_id, 1);
        query.setParameter(this.row_nr, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Only two parameters, because the full iterator string filters by country and city alone
        // and so returns all row numbers of that city.
        query.setParameter(this.country_id, 0);
        query.setParameter(this.city_id, 1);
        return true;
    }

    /**
     * startPos lets the same reader take the six columns from a wider result, for example one
     * where they begin at column 3 of a join. Strings are trimmed; row_nr and sync_stamp are read
     * as they are.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        this.country_id = query.getValue(startPos + 0, this.country_id).trim();
        this.city_id = query.getValue(startPos + 1, this.city_id).trim();
        this.row_nr = query.getValue(startPos + 2, this.row_nr);
        this.zip_code = query.getValue(startPos + 3, this.zip_code).trim();
        this.address = query.getValue(startPos + 4, this.address).trim();
        this.sync_stamp = query.getValue(startPos + 5, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    @Override
    public void emptyValues()
    {
        // super runs first so the inherited fields are reset too; sync_stamp is not set here.
        super.emptyValues();
        this.country_id = "";
        this.city_id = "";
        this.row_nr = 0;
        this.zip_code = "";
        this.address = "";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into zip_codes(country_id, city_id, row_nr, zip_code, address, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into zip_codes(country_id, city_id, row_nr, zip_code, address, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update zip_codes set zip_code = ?, address = ?, sync_stamp = ? where country_id = ? and city_id = ? and row_nr = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from zip_codes where country_id = ? and city_id = ? and row_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields a single boolean column instead of a row, so the check reads no column data.
        return "select exists(select 1 from zip_codes where country_id = ? and city_id = ? and row_nr = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from zip_codes where country_id = ? and city_id = ?";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from zip_codes where country_id = ? and city_id = ? and row_nr = ?";
    }


}
