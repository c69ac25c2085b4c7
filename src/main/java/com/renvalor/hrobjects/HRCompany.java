package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * A company of the HR server (table companies).
 */
public class HRCompany extends DbSyncableDao implements IFilterableItem
{
    public static final class Fields
    {
        public static final String company_id = "company_id";
        public static final String description = "description";
        public static final String sync_stamp = "sync_stamp";
    }

    protected String company_id;
    protected String description;

    @Override
    protected DbDao factoryNew()
    {
        return new HRCompany();
    }

    public static int getFieldCountSTATIC()
    {
        return 3;
    }

    public static String getTableNameSTATIC()
    {
        return "companies";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        String prefix = alias != null ? alias + "." : "";
        return prefix + "company_id" + ", " + prefix + "description" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        return "select " + getColumnsStringSTATIC(null) + " from companies ";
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
        stmt.bind(this.description, 2, err);
        stmt.bind(this.sync_stamp, 3, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.company_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.description, 1, err);
        stmt.bind(this.sync_stamp, 2, err);
        stmt.bind(this.company_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(this.company_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        this.company_id = query.getValue(startPos + 0, this.company_id).trim();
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
        this.company_id = "";
        this.description = "";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into companies(company_id, description, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into companies(company_id, description, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update companies set description = ?, sync_stamp = ? where company_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from companies where company_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from companies where company_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from companies";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from companies where company_id = ?";
    }

    public String getCompanyId()
    {
        return company_id;
    }

    public String getCompany_id()
    {
        return company_id;
    }

    public void setCompany_id(String company_id)
    {
        this.company_id = company_id;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    @Override
    public String getFilterTarget()
    {
        return description + " " + company_id;
    }

    @Override
    public String getItemViewTitle(Context context)
    {
        return description;
    }

    @Override
    public boolean hasItemViewSubtitle()
    {
        return false;
    }

    @Override
    public String getItemViewSubtitle(Context context)
    {
        return null;
    }

    @Override
    public boolean hasItemViewDescription()
    {
        return false;
    }

    @Override
    public String getItemViewDescription(Context context)
    {
        return null;
    }
}
