/*
 * Stores the server's answer to one approver action on a travel in the table
 * htr_travel_workflow_se, keyed by company, employee, travel year, travel number and user. The SQL
 * strings and the bind methods come in matching pairs, and each bind method must fill the
 * placeholders in the order its string declares them. Insert and replace list the five key columns
 * first, then the four answer fields. Update sets the answer fields first, so it binds the key
 * after them. Reading uses the same column order as COLUMNS.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;

/**
 * Companion row to HTRTravelWorkflow, keyed by the same five fields: the server's answer on the
 * approver's action (infos, has_warnings, has_errors and sync_stamp from HRDbBidirectionalSE).
 */
public class HTRTravelWorkflowSE extends HRDbBidirectionalSE
{
    /**
     * These five fields form the primary key. Each statement and query binds all of them, in this
     * order, except the per-user full listing.
     */
    protected String travel_company_id = "";
    protected String travel_employee_id = "";
    protected int travel_year;
    protected int travel_nr;
    protected int user_id;


    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return "select " + COLUMNS + " from " + getTableNameSTATIC() + " ";
    }

    @Override
    protected boolean bindAllColumns(DbStatement dbq, errorInfo error)
    {
        // Positions 1-5 take the key and 6-9 take the answer. This follows COLUMNS, which the
        // replace and insert strings use.
        bindKey(dbq, 1, error);
        dbq.bind(infos, 6, error)
            .bind(has_warnings, 7, error)
            .bind(has_errors, 8, error)
            .bind(sync_stamp, 9, error);
        return true;
    }

    private void bindKey(DbStatement dbq, int first, errorInfo error)
    {
        dbq.bind(travel_company_id, first, error)
            .bind(travel_employee_id, first + 1, error)
            .bind(travel_year, first + 2, error)
            .bind(travel_nr, first + 3, error)
            .bind(user_id, first + 4, error);
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement dbq, errorInfo error)
    {
        bindKey(dbq, 1, error);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement dbq, errorInfo error)
    {
        // In the update string the SET placeholders come before the KEY clause. So the answer
        // fields take positions 1-4 and bindKey starts at 5, filling 5-9.
        dbq.bind(infos, 1, error)
            .bind(has_warnings, 2, error)
            .bind(has_errors, 3, error)
            .bind(sync_stamp, 4, error);
        bindKey(dbq, 5, error);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery dbq, errorInfo error)
    {
        // Query parameters here count from 0, while DbStatement positions above count from 1. The
        // order follows the KEY clause.
        dbq.setParameter(travel_company_id, 0);
        dbq.setParameter(travel_employee_id, 1);
        dbq.setParameter(travel_year, 2);
        dbq.setParameter(travel_nr, 3);
        dbq.setParameter(user_id, 4);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery dbq, errorInfo error)
    {
        // The full iterator has one placeholder, user_id, so it lists every stored answer of that
        // user.
        dbq.setParameter(user_id, 0);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery dbq)
    {
        // Indexes 0-8 follow COLUMNS. The two key strings are trimmed so that surrounding
        // whitespace from the column does not end up in the key fields.
        travel_company_id = dbq.getValue(0, travel_company_id).trim();
        travel_employee_id = dbq.getValue(1, travel_employee_id).trim();
        travel_year = dbq.getValue(2, travel_year);
        travel_nr = dbq.getValue(3, travel_nr);
        user_id = dbq.getValue(4, user_id);
        infos = dbq.getValue(5, infos);
        has_warnings = dbq.getValue(6, has_warnings);
        has_errors = dbq.getValue(7, has_errors);
        sync_stamp = dbq.getValue(8, sync_stamp);
    }

    @Override
    public DbDao factoryNew()
    {
        return new HTRTravelWorkflowSE();
    }

    /** Takes the key of an HTRTravelWorkflow row. */
    @Override
    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao source)
    {
        // A source of any other type throws ClassCastException here.
        HTRTravelWorkflow cast = (HTRTravelWorkflow) source;
        travel_company_id = cast.getTravelCompanyId();
        travel_employee_id = cast.getTravelEmployeeId();
        travel_year = cast.getTravelYear();
        travel_nr = cast.getTravelNr();
        user_id = cast.getUserId();
    }

    /**
     * The order of these names fixes the bind positions in bindAllColumns and the read indexes in
     * getDbValues. Reordering one means reordering all three.
     */
    private static final String COLUMNS = "travel_company_id, travel_employee_id, travel_year, travel_nr, user_id, infos, has_warnings, has_errors, sync_stamp";
    private static final String KEY = " where travel_company_id = ? and travel_employee_id = ? and travel_year = ? and travel_nr = ? and user_id = ?";

    public static final String getTableNameSTATIC()
    {
        return "htr_travel_workflow_se";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into htr_travel_workflow_se(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into htr_travel_workflow_se(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update htr_travel_workflow_se set infos = ?, has_warnings = ?, has_errors = ?, sync_stamp = ?" + KEY;
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + KEY;
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from htr_travel_workflow_se" + KEY;
    }

    @Override
    protected String getExistenceQueryString()
    {
        // The subquery yields a single row holding 1 or 0 for whether the key exists.
        return "select exists(select 1 from htr_travel_workflow_se" + KEY + " limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString() + " where user_id = ?";
    }
}
