/*
 * Supplies the key handling shared by tables keyed on company_id and emp_id: binding those two
 * values in statements and queries, plus the delete and existence SQL, with the table name taken
 * from the subclass. Full iteration binds only company_id, so a subclass's full iterator SQL must
 * take exactly that one parameter.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * A row of a table whose key is the employee (company_id, emp_id), iterated by company.
 */
public abstract class HREmployeeKeyedRow extends DbSyncableDao
{
    protected String company_id;
    protected String emp_id;

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.company_id, 1, err);
        stmt.bind(this.emp_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, while the statement binds above start at 1.
        query.setParameter(this.company_id, 0);
        query.setParameter(this.emp_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(this.company_id, 0);
        return true;
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableName() + " where company_id = ? and emp_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableName() + " where company_id = ? and emp_id = ? limit 1)";
    }
}
