/*
 * Base class for rows that hang off one employee reason. Each row holds the three reason columns,
 * one key column and one value column named by the subclass, plus sync_stamp. Subclasses supply
 * the table name, the two column names and typed hooks for binding, query parameters and reading.
 * Every SQL string here is assembled from those names, so the column order is always reason
 * columns, key, value, sync_stamp. The bind positions follow that order, and the full iterator
 * lists every row of one reason.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrobjects.HREmployeeReason;

/**
 * A row that belongs to a reason of an employee (company_id, emp_id, hr_reason_id): one more key column
 * tells the rows of a reason apart, and the row carries one value column.
 */
public abstract class HREmployeeReasonPart extends DbSyncableDao
{
    protected String company_id;
    protected String emp_id;
    protected String hr_reason_id;

    /**
     * Three reason columns, one key, one value and sync_stamp. The count holds for each subclass
     * because each adds exactly one key column and one value column.
     */
    public static int getFieldCountSTATIC()
    {
        return 6;
    }

    /** The column that tells the rows of one reason apart. */
    protected abstract String getKeyColumn();

    /** The column the row carries. */
    protected abstract String getValueColumn();

    /**
     * Binds the subclass key field at the given statement position, which counts from 1.
     */
    protected abstract void bindKey(DbStatement stm, int pos, errorInfo err);

    /**
     * Binds the subclass value field at the given statement position.
     */
    protected abstract void bindValue(DbStatement stm, int pos, errorInfo err);

    /**
     * Sets the key as a query parameter counted from 0. bindQueryByPrimaryKey passes 3, right
     * after the three reason parameters.
     */
    protected abstract void setKeyParameter(DbBaseQuery query, int pos);

    /** Reads the key and the value column, at pos and pos + 1. */
    protected abstract void getKeyAndValue(DbBaseQuery query, int pos);

    @Override
    public String getSelectString()
    {
        return "select company_id, emp_id, hr_reason_id, " + getKeyColumn() + ", " + getValueColumn() + ", sync_stamp from " + getTableName();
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

    public String getHrReasonId()
    {
        return hr_reason_id;
    }

    public void setHrReasonId(String value)
    {
        this.hr_reason_id = value;
    }

    @Override
    public boolean SetKeyForParent(DbDao parent)
    {
        // The cast accepts only an HREmployeeReason parent. The subclass key and value fields are
        // left unchanged.
        HREmployeeReason reason = (HREmployeeReason) parent;
        this.company_id = reason.getCompanyId();
        this.emp_id = reason.getEmpId();
        this.hr_reason_id = reason.getHrReasonId();
        return true;
    }

    @Override
    public void emptyValues()
    {
        // Subclasses call this from their own emptyValues and then reset their key and value
        // fields.
        super.emptyValues();
        company_id = "";
        emp_id = "";
        hr_reason_id = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Insert and replace both list the reason columns, key, value and sync_stamp, which gives
        // positions 1-3, 4, 5 and 6.
        bindReason(stm, 1, err);
        bindKey(stm, 4, err);
        bindValue(stm, 5, err);
        stm.bind(sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        bindReason(stm, 1, err);
        bindKey(stm, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The update string has the value and sync_stamp in its set clause before the four where
        // columns. The value therefore binds first and the key last, at 6, taken from the current
        // fields.
        bindValue(stm, 1, err);
        stm.bind(sync_stamp, 2, err);
        bindReason(stm, 3, err);
        bindKey(stm, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Parameters 0-2 hold the reason and parameter 3 holds the key, matching
        // getPrimaryKeyWhere.
        setReasonParameters(query);
        setKeyParameter(query, 3);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Binds only the three reason columns that getFullIteratorString filters on.
        setReasonParameters(query);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    /**
     * Reads six columns from startPos. getKeyAndValue takes startPos + 3 and + 4, so sync_stamp
     * sits at startPos + 5; with startPos 0 these are columns 0 to 5 of getSelectString.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        company_id = query.getValue(startPos + 0, company_id);
        emp_id = query.getValue(startPos + 1, emp_id);
        hr_reason_id = query.getValue(startPos + 2, hr_reason_id);
        getKeyAndValue(query, startPos + 3);
        sync_stamp = query.getValue(startPos + 5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + getTableName() + "(company_id, emp_id, hr_reason_id, " + getKeyColumn() + ", " + getValueColumn() + ", sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into " + getTableName() + "(company_id, emp_id, hr_reason_id, " + getKeyColumn() + ", " + getValueColumn() + ", sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Only the value column and sync_stamp are set; the key columns only identify the row.
        return "update " + getTableName() + " set " + getValueColumn() + " = ?, sync_stamp = ?" + getPrimaryKeyWhere();
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableName() + getPrimaryKeyWhere();
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableName() + getPrimaryKeyWhere() + " limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + getPrimaryKeyWhere();
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString() + " where company_id = ? and emp_id = ? and hr_reason_id = ?";
    }

    private void bindReason(DbStatement stm, int pos, errorInfo err)
    {
        stm
                .bind(company_id, pos, err)
                .bind(emp_id, pos + 1, err)
                .bind(hr_reason_id, pos + 2, err);
    }

    private void setReasonParameters(DbBaseQuery query)
    {
        query
                .setParameter(company_id, 0)
                .setParameter(emp_id, 1)
                .setParameter(hr_reason_id, 2);
    }

    private String getPrimaryKeyWhere()
    {
        // Shared by update, delete, existence and select-by-key. The leading space lets it follow
        // a table name or the set clause directly.
        return " where company_id = ? and emp_id = ? and hr_reason_id = ? and " + getKeyColumn() + " = ?";
    }
}
