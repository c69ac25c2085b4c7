package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRCountry;

/**
 * A country (table countries), as the server's country infos list them.
 */
public class HRCountry extends DbSyncableDao implements IHRCountry
{
    protected String country_id;
    protected String description;

    @Override
    protected DbDao factoryNew()
    {
        return new HRCountry();
    }

    public static int getFieldCountSTATIC()
    {
        return 3;
    }

    public static String getTableNameSTATIC()
    {
        return "countries";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        String prefix = alias != null ? alias + "." : "";
        return prefix + "country_id" + ", " + prefix + "description" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        return "select " + getColumnsStringSTATIC(null) + " from countries ";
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
        stmt.bind(this.country_id, 1, err);
        stmt.bind(this.description, 2, err);
        stmt.bind(this.sync_stamp, 3, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.country_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.description, 1, err);
        stmt.bind(this.sync_stamp, 2, err);
        stmt.bind(this.country_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(this.country_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        this.country_id = query.getValue(startPos + 0, this.country_id).trim();
        this.description = query.getValue(startPos + 1, this.description).trim();
        this.sync_stamp = query.getValue(startPos + 2, this.sync_stamp);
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
        this.country_id = "";
        this.description = "";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into countries(country_id, description, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into countries(country_id, description, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update countries set description = ?, sync_stamp = ? where country_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from countries where country_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from countries where country_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from countries";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from countries where country_id = ?";
    }

    public String getCountryId()
    {
        return country_id;
    }

    public void setCountryId(String country_id)
    {
        this.country_id = country_id;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }


}
