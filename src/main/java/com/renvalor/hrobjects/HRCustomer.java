package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * A customer of a company (table customers).
 */
public class HRCustomer extends DbSyncableDao
{
    protected String company_id;
    protected String customer_id;
    protected String customer_desc;

    @Override
    protected DbDao factoryNew()
    {
        return new HRCustomer();
    }

    public static int getFieldCountSTATIC()
    {
        return 4;
    }

    public static String getTableNameSTATIC()
    {
        return "customers";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        String prefix = alias != null ? alias + "." : "";
        return prefix + "company_id" + ", " + prefix + "customer_id" + ", " + prefix + "customer_desc" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        return "select " + getColumnsStringSTATIC(null) + " from customers ";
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
        stmt.bind(this.customer_id, 2, err);
        stmt.bind(this.customer_desc, 3, err);
        stmt.bind(this.sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.company_id, 1, err);
        stmt.bind(this.customer_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.customer_desc, 1, err);
        stmt.bind(this.sync_stamp, 2, err);
        stmt.bind(this.company_id, 3, err);
        stmt.bind(this.customer_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(this.company_id, 0);
        query.setParameter(this.customer_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(this.company_id, 0);
        return true;
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        this.company_id = query.getValue(startPos + 0, this.company_id).trim();
        this.customer_id = query.getValue(startPos + 1, this.customer_id).trim();
        this.customer_desc = query.getValue(startPos + 2, this.customer_desc).trim();
        this.sync_stamp = query.getValue(startPos + 3, this.sync_stamp);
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
        this.customer_id = "";
        this.customer_desc = "";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into customers(company_id, customer_id, customer_desc, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into customers(company_id, customer_id, customer_desc, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update customers set customer_desc = ?, sync_stamp = ? where company_id = ? and customer_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from customers where company_id = ? and customer_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from customers where company_id = ? and customer_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from customers where company_id = ?";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from customers where company_id = ? and customer_id = ?";
    }

    public String getCompanyId()
    {
        return company_id;
    }

    public void setCompanyId(String company_id)
    {
        this.company_id = company_id;
    }

    public String getCustomerId()
    {
        return customer_id;
    }

    public void setCustomerId(String customer_id)
    {
        this.customer_id = customer_id;
    }

    public String getCustomerDesc()
    {
        return customer_desc;
    }


}
