/*
 * Maps one row of hut_request_planning_details to fields and back, both for the local database and
 * for rows that arrive from a web service as JSON. The key is req_source_value, req_number and
 * req_row_nr; the full iterator binds only the first two and returns all rows of one request
 * ordered by req_row_nr. getSelectStringSTATIC fixes the 20-column order that getDbValues reads.
 * bindAllColumns follows the same order for insert and replace, while bindForFullUpdate moves the
 * three key fields to the end for the where clause. The two shift times go through
 * HRSpecializedTime on every path: built from an int for JSON, from a text field on read, and
 * through toDbField on write.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import org.json.JSONException;

/**
 * A row of a planning request (a shift swap or change): the shift the source employee leaves and the one the destination employee takes, with the row's status.
 */
public class HUTRequestPlanningDetailDAO extends DbBidirectionalDao
{
    protected int req_source_value;
    protected int req_number;
    protected int req_row_nr;
    protected String shift_company_id;
    protected String src_shift_uuid;
    protected String src_company_id;
    protected String src_emp_id;
    protected IHRDate src_date;
    protected String src_shift_id;
    protected String dst_shift_uuid;
    protected String dst_company_id;
    protected String dst_emp_id;
    protected IHRDate dst_date;
    protected String dst_shift_id;
    protected IHRSpecializedTime dst_shift_start_time;
    protected IHRSpecializedTime dst_shift_end_time;
    protected int status_value;
    protected boolean is_agreed;

    /**
     * Resetting in the constructor gives every reference field a non-null value, so the binds,
     * which call toDbField on the two times, can run on a fresh instance.
     */
    public HUTRequestPlanningDetailDAO()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        // The new instance is already emptied by its constructor.
        return new HUTRequestPlanningDetailDAO();
    }

    public static String getTableNameSTATIC()
    {
        return "hut_request_planning_details";
    }

    public static int getFieldCountSTATIC()
    {
        // Counts the 20 columns of the select list, sync_stamp and local_modified included.
        return 20;
    }

    public static String getSelectStringSTATIC()
    {
        // Column order here is the order getDbValues reads and the order of the insert and replace
        // column lists. The select by key and the full iterator append their where clauses to this
        // string, so it must stay free of a where clause of its own.
        return "select req_source_value, req_number, req_row_nr, shift_company_id, src_shift_uuid, src_company_id, src_emp_id, src_date, src_shift_id, dst_shift_uuid, dst_company_id, dst_emp_id, dst_date, dst_shift_id, dst_shift_start_time, dst_shift_end_time, status_value, is_agreed, sync_stamp, local_modified from hut_request_planning_details";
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

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */

    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Each opt call falls back to 0, "" or false when the key is absent; the two dates come
        // from getHRDate instead, and the method declares JSONException. sync_stamp and
        // local_modified are not read here and keep their previous values.
        req_source_value = json.optInt("req_source_value", 0);
        req_number = json.optInt("req_number", 0);
        req_row_nr = json.optInt("req_row_nr", 0);
        shift_company_id = json.optString("shift_company_id", "");
        src_shift_uuid = json.optString("src_shift_uuid", "");
        src_company_id = json.optString("src_company_id", "");
        src_emp_id = json.optString("src_emp_id", "");
        src_date = json.getHRDate("src_date");
        src_shift_id = json.optString("src_shift_id", "");
        dst_shift_uuid = json.optString("dst_shift_uuid", "");
        dst_company_id = json.optString("dst_company_id", "");
        dst_emp_id = json.optString("dst_emp_id", "");
        dst_date = json.getHRDate("dst_date");
        dst_shift_id = json.optString("dst_shift_id", "");
        // Times arrive as ints and become HRSpecializedTime values. An absent value gives the same
        // time that emptyValues builds from 0.
        dst_shift_start_time = HRSpecializedTime.buildFromWebService(json.optInt("dst_shift_start_time", 0));
        dst_shift_end_time = HRSpecializedTime.buildFromWebService(json.optInt("dst_shift_end_time", 0));
        status_value = json.optInt("status_value", 0);
        is_agreed = json.optBoolean("is_agreed", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        req_source_value = 0;
        req_number = 0;
        req_row_nr = 0;
        shift_company_id = "";
        src_shift_uuid = "";
        src_company_id = "";
        src_emp_id = "";
        src_date = HRDate.zero();
        src_shift_id = "";
        dst_shift_uuid = "";
        dst_company_id = "";
        dst_emp_id = "";
        dst_date = HRDate.zero();
        dst_shift_id = "";
        dst_shift_start_time = HRSpecializedTime.buildFromWebService(0);
        dst_shift_end_time = HRSpecializedTime.buildFromWebService(0);
        status_value = 0;
        is_agreed = false;
        // local_modified is reset here explicitly; sync_stamp is not set in this method.
        local_modified = 0;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 20 follow the column list of the insert and replace strings. The times
        // are written through toDbField, which getDbValues reverses with buildFromDbField.
        stm
                .bind(req_source_value, 1, err)
                .bind(req_number, 2, err)
                .bind(req_row_nr, 3, err)
                .bind(shift_company_id, 4, err)
                .bind(src_shift_uuid, 5, err)
                .bind(src_company_id, 6, err)
                .bind(src_emp_id, 7, err)
                .bind(src_date, 8, err)
                .bind(src_shift_id, 9, err)
                .bind(dst_shift_uuid, 10, err)
                .bind(dst_company_id, 11, err)
                .bind(dst_emp_id, 12, err)
                .bind(dst_date, 13, err)
                .bind(dst_shift_id, 14, err)
                .bind(dst_shift_start_time.toDbField(), 15, err)
                .bind(dst_shift_end_time.toDbField(), 16, err)
                .bind(status_value, 17, err)
                .bind(is_agreed, 18, err)
                .bind(sync_stamp, 19, err)
                .bind(local_modified, 20, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Binds the three key fields for the delete and existence statements, in their where
        // clause order.
        stm
                .bind(req_source_value, 1, err)
                .bind(req_number, 2, err)
                .bind(req_row_nr, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // Matches getUpdateString: the 17 set columns come first, then the three key fields at 18
        // to 20 for the where clause.
        stm
                .bind(shift_company_id, 1, err)
                .bind(src_shift_uuid, 2, err)
                .bind(src_company_id, 3, err)
                .bind(src_emp_id, 4, err)
                .bind(src_date, 5, err)
                .bind(src_shift_id, 6, err)
                .bind(dst_shift_uuid, 7, err)
                .bind(dst_company_id, 8, err)
                .bind(dst_emp_id, 9, err)
                .bind(dst_date, 10, err)
                .bind(dst_shift_id, 11, err)
                .bind(dst_shift_start_time.toDbField(), 12, err)
                .bind(dst_shift_end_time.toDbField(), 13, err)
                .bind(status_value, 14, err)
                .bind(is_agreed, 15, err)
                .bind(sync_stamp, 16, err)
                .bind(local_modified, 17, err)
                .bind(req_source_value, 18, err)
                .bind(req_number, 19, err)
                .bind(req_row_nr, 20, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters are 0-based, unlike the 1-based statement binds.
        query.setParameter(req_source_value, 0);
        query.setParameter(req_number, 1);
        query.setParameter(req_row_nr, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Only the first two key fields are bound, so req_source_value and req_number must be set
        // before iterating. The result holds every row of that request, with req_row_nr ascending.
        query.setParameter(req_source_value, 0);
        query.setParameter(req_number, 1);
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
        // Most fields pass their own current value as the default, so a column that yields the
        // default leaves the field unchanged; the dates default to HRDate.zero() instead. Example:
        // with startPos 5, req_row_nr is read from position 7 and local_modified from 24.
        req_source_value = query.getValue(startPos + 0, req_source_value);
        req_number = query.getValue(startPos + 1, req_number);
        req_row_nr = query.getValue(startPos + 2, req_row_nr);
        shift_company_id = query.getValue(startPos + 3, shift_company_id);
        src_shift_uuid = query.getValue(startPos + 4, src_shift_uuid);
        src_company_id = query.getValue(startPos + 5, src_company_id);
        src_emp_id = query.getValue(startPos + 6, src_emp_id);
        src_date = query.getValue(startPos + 7, HRDate.zero());
        src_shift_id = query.getValue(startPos + 8, src_shift_id);
        dst_shift_uuid = query.getValue(startPos + 9, dst_shift_uuid);
        dst_company_id = query.getValue(startPos + 10, dst_company_id);
        dst_emp_id = query.getValue(startPos + 11, dst_emp_id);
        dst_date = query.getValue(startPos + 12, HRDate.zero());
        dst_shift_id = query.getValue(startPos + 13, dst_shift_id);
        // Times are stored as text: an absent value reaches buildFromDbField as "", and
        // bindAllColumns writes them back with toDbField.
        dst_shift_start_time = HRSpecializedTime.buildFromDbField(query.getValue(startPos + 14, ""));
        dst_shift_end_time = HRSpecializedTime.buildFromDbField(query.getValue(startPos + 15, ""));
        status_value = query.getValue(startPos + 16, status_value);
        is_agreed = query.getValue(startPos + 17, is_agreed);
        sync_stamp = query.getValue(startPos + 18, sync_stamp);
        local_modified = query.getValue(startPos + 19, local_modified);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into hut_request_planning_details(req_source_value, req_number, req_row_nr, shift_company_id, src_shift_uuid, src_company_id, src_emp_id, src_date, src_shift_id, dst_shift_uuid, dst_company_id, dst_emp_id, dst_date, dst_shift_id, dst_shift_start_time, dst_shift_end_time, status_value, is_agreed, sync_stamp, local_modified) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into hut_request_planning_details(req_source_value, req_number, req_row_nr, shift_company_id, src_shift_uuid, src_company_id, src_emp_id, src_date, src_shift_id, dst_shift_uuid, dst_company_id, dst_emp_id, dst_date, dst_shift_id, dst_shift_start_time, dst_shift_end_time, status_value, is_agreed, sync_stamp, local_modified) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update hut_request_planning_details set shift_company_id = ?, src_shift_uuid = ?, src_company_id = ?, src_emp_id = ?, src_date = ?, src_shift_id = ?, dst_shift_uuid = ?, dst_company_id = ?, dst_emp_id = ?, dst_date = ?, dst_shift_id = ?, dst_shift_start_time = ?, dst_shift_end_time = ?, status_value = ?, is_agreed = ?, sync_stamp = ?, local_modified = ? where req_source_value = ? and req_number = ? and req_row_nr = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from hut_request_planning_details where req_source_value = ? and req_number = ? and req_row_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from hut_request_planning_details where req_source_value = ? and req_number = ? and req_row_nr = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // getSelectStringSTATIC ends without a space, so the appended text must start with one.
        return getSelectStringSTATIC() + " where req_source_value = ? and req_number = ? and req_row_nr = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        // The leading space matters here as well; the two placeholders are bound by
        // bindFullIterator.
        return getSelectStringSTATIC() + " where req_source_value = ? and req_number = ? order by req_row_nr";
    }
}
