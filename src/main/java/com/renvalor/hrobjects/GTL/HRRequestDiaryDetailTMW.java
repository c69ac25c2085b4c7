/*
 * Maps one row of teamwork_diary_request_detail, which links a diary request (req_source,
 * req_number) to an employee (company_id, emp_id), onto a DbBidirectionalDao. All four of those
 * columns form the key, so local_modified and sync_stamp from the base class are the only non-key
 * columns. Rows come in from web service JSON through fromWebServiceValues or from queries through
 * getDbValues. The bind methods fill the SQL strings below by position, so their order must stay
 * in step with each string's columns and placeholders.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HREmpIdent;
import org.json.JSONException;

/**
 * An employee that works on a teamwork diary request (table teamwork_diary_request_detail).
 */
public class HRRequestDiaryDetailTMW extends DbBidirectionalDao
{
    /**
     * Together with req_number, company_id and emp_id this forms the key that every where clause
     * below filters on.
     */
    protected int req_source;
    protected int req_number;
    protected String company_id;
    protected String emp_id;

    public HRRequestDiaryDetailTMW()
    {
        // Resets the base fields and then sets the four key fields to 0 and empty strings, so a
        // new object holds no null strings.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRRequestDiaryDetailTMW();
    }

    public static String getTableNameSTATIC()
    {
        return "teamwork_diary_request_detail";
    }

    public static int getFieldCountSTATIC()
    {
        // Equals the number of columns in the select string and the number getDbValues reads, at
        // startPos to startPos + 5.
        return 6;
    }

    public static String getSelectStringSTATIC()
    {
        return "select req_source, req_number, company_id, emp_id, local_modified, sync_stamp from teamwork_diary_request_detail";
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

    public int getReqSource()
    {
        return req_source;
    }

    public void setReqSource(int value)
    {
        this.req_source = value;
    }

    public int getReqNumber()
    {
        return req_number;
    }

    public void setReqNumber(int value)
    {
        this.req_number = value;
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

    public HREmpIdent getHREmpIdent()
    {
        // Builds a new identity object on each call from the current company and employee ids.
        return new HREmpIdent(company_id, emp_id);
    }

    /**
     * Reads the columns of a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Missing keys fall back to 0 or an empty string. local_modified and sync_stamp are not
        // read here and keep their current values.
        req_source = json.optInt("req_source", 0);
        req_number = json.optInt("req_number", 0);
        company_id = json.optString("company_id", "");
        emp_id = json.optString("emp_id", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        req_source = 0;
        req_number = 0;
        company_id = "";
        emp_id = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 6 follow the column order of the insert and replace strings.
        stm
                .bind(req_source, 1, err)
                .bind(req_number, 2, err)
                .bind(company_id, 3, err)
                .bind(emp_id, 4, err)
                .bind(local_modified, 5, err)
                .bind(sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Binds the key in the order of the where clause shared by the delete, existence and
        // select-by-key strings.
        stm
                .bind(req_source, 1, err)
                .bind(req_number, 2, err)
                .bind(company_id, 3, err)
                .bind(emp_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The update string sets the two sync columns first and then filters by the key, so those
        // two bind at 1 and 2 and the key binds at 3 to 6.
        stm
                .bind(local_modified, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(req_source, 3, err)
                .bind(req_number, 4, err)
                .bind(company_id, 5, err)
                .bind(emp_id, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, while statement binds start at 1.
        query.setParameter(req_source, 0);
        query.setParameter(req_number, 1);
        query.setParameter(company_id, 2);
        query.setParameter(emp_id, 3);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator string has no placeholders, so nothing is bound.
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // A plain select of this table starts with this row's columns, so the offset is 0.
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // With startPos 4, req_source comes from column 4 and sync_stamp from column 9. Each read
        // passes the field's current value as the default.
        req_source = query.getValue(startPos + 0, req_source);
        req_number = query.getValue(startPos + 1, req_number);
        company_id = query.getValue(startPos + 2, company_id);
        emp_id = query.getValue(startPos + 3, emp_id);
        local_modified = query.getValue(startPos + 4, local_modified);
        sync_stamp = query.getValue(startPos + 5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into teamwork_diary_request_detail(req_source, req_number, company_id, emp_id, local_modified, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into teamwork_diary_request_detail(req_source, req_number, company_id, emp_id, local_modified, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Only local_modified and sync_stamp can change, because every other column is part of the
        // key.
        return "update teamwork_diary_request_detail set local_modified = ?, sync_stamp = ? where req_source = ? and req_number = ? and company_id = ? and emp_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from teamwork_diary_request_detail where req_source = ? and req_number = ? and company_id = ? and emp_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields a single boolean value telling whether a row with this key is present.
        return "select exists(select 1 from teamwork_diary_request_detail where req_source = ? and req_number = ? and company_id = ? and emp_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where req_source = ? and req_number = ? and company_id = ? and emp_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
