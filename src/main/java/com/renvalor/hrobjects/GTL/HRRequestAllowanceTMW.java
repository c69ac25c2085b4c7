/*
 * Maps one row of hr_requests_allowance_gtl_tmw, keyed by request source and request number, onto
 * period, reason, value and notes fields. The source is an enum in memory but is stored and sent
 * as its app code, and fromAppCode turns the code back into the enum on every read. Rows come from
 * JSON or queries, are written through the SQL strings here, and go out through
 * toWebServiceValues. A web service error item gives back the two key values. All binders, the SQL
 * strings and getDbValues share one column order, with the key first, then seven data columns,
 * then local_modified and sync_stamp.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import org.json.JSONException;

/**
 * An allowance a teamwork manager gives an employee for a period (table
 * hr_requests_allowance_gtl_tmw); sent back to the server, its errors are in
 * HRRequestAllowanceTMWSE.
 */
public class HRRequestAllowanceTMW extends HRBidirectionalQueuableDao
{
    /**
     * The first key column. The binders, JSON and queries handle it as an int app code.
     */
    protected IHRRequest.RequestSource req_source;
    protected int req_number;
    protected String company_id;
    protected String emp_id;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected String hr_reason_id;
    protected double allowance_value;
    protected String notes;

    public HRRequestAllowanceTMW()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRRequestAllowanceTMW();
    }

    public static String getTableNameSTATIC()
    {
        return "hr_requests_allowance_gtl_tmw";
    }

    public static int getFieldCountSTATIC()
    {
        // Eleven is the two key columns, seven data fields, local_modified and sync_stamp.
        return 11;
    }

    public static String getSelectStringSTATIC()
    {
        return "select req_source, req_number, company_id, emp_id, start_date, end_date, hr_reason_id, allowance_value, notes, local_modified, sync_stamp from hr_requests_allowance_gtl_tmw";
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

    public IHRRequest.RequestSource getReqSource()
    {
        return req_source;
    }

    public void setReqSource(IHRRequest.RequestSource value)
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

    public IHRDate getStartDate()
    {
        return start_date;
    }

    public void setStartDate(IHRDate value)
    {
        this.start_date = value;
    }

    public IHRDate getEndDate()
    {
        return end_date;
    }

    public void setEndDate(IHRDate value)
    {
        this.end_date = value;
    }

    public String getHrReasonId()
    {
        return hr_reason_id;
    }

    public void setHrReasonId(String value)
    {
        this.hr_reason_id = value;
    }

    public double getAllowanceValue()
    {
        return allowance_value;
    }

    public void setAllowanceValue(double value)
    {
        this.allowance_value = value;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String value)
    {
        this.notes = value;
    }

    /**
     * Reads the columns of a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // When req_source is absent, 0 is passed to fromAppCode. Other missing keys give "", 0 or
        // the zero date.
        req_source = IHRRequest.RequestSource.fromAppCode(json.optInt("req_source", 0));
        req_number = json.optInt("req_number", 0);
        company_id = json.optString("company_id", "");
        emp_id = json.optString("emp_id", "");
        // Dates are parsed as ISO 8601 only when their key is present. Otherwise they fall back to
        // HRDate.zero().
        start_date = json.has("start_date") ? HRDate.parseISO8601(json.getString("start_date")) : HRDate.zero();
        end_date = json.has("end_date") ? HRDate.parseISO8601(json.getString("end_date")) : HRDate.zero();
        hr_reason_id = json.optString("hr_reason_id", "");
        allowance_value = json.optDouble("allowance_value", 0);
        notes = json.optString("notes", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        // Gives req_source a non-null default. The binders and toWebServiceValues call getAppCode
        // on it without a null check.
        req_source = IHRRequest.RequestSource.Teamwork_Diary;
        req_number = 0;
        company_id = "";
        emp_id = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
        hr_reason_id = "";
        allowance_value = 0;
        notes = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // The 1-based positions follow the insert and replace column lists, ending with sync_stamp
        // at 11.
        stm
                .bind(req_source.getAppCode(), 1, err)
                .bind(req_number, 2, err)
                .bind(company_id, 3, err)
                .bind(emp_id, 4, err)
                .bind(start_date, 5, err)
                .bind(end_date, 6, err)
                .bind(hr_reason_id, 7, err)
                .bind(allowance_value, 8, err)
                .bind(notes, 9, err)
                .bind(local_modified, 10, err)
                .bind(sync_stamp, 11, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Binds the two key columns for the where clause of the delete and existence strings.
        stm
                .bind(req_source.getAppCode(), 1, err)
                .bind(req_number, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The nine set columns come first and the key comes at positions 10 and 11. The update
        // cannot change req_source or req_number, so moving a request to another key needs a
        // delete and an insert.
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(start_date, 3, err)
                .bind(end_date, 4, err)
                .bind(hr_reason_id, 5, err)
                .bind(allowance_value, 6, err)
                .bind(notes, 7, err)
                .bind(local_modified, 8, err)
                .bind(sync_stamp, 9, err)
                .bind(req_source.getAppCode(), 10, err)
                .bind(req_number, 11, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Uses 0-based parameter indexes for the select by key, with the source as its int code.
        query.setParameter(req_source.getAppCode(), 0);
        query.setParameter(req_number, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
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
        // The default is a literal 0 rather than the current field, because the column holds the
        // int code that fromAppCode converts.
        req_source = IHRRequest.RequestSource.fromAppCode(query.getValue(startPos + 0, 0));
        req_number = query.getValue(startPos + 1, req_number);
        company_id = query.getValue(startPos + 2, company_id);
        emp_id = query.getValue(startPos + 3, emp_id);
        // A null date column yields HRDate.zero(), not the date already held.
        start_date = query.getValue(startPos + 4, HRDate.zero());
        end_date = query.getValue(startPos + 5, HRDate.zero());
        hr_reason_id = query.getValue(startPos + 6, hr_reason_id);
        allowance_value = query.getValue(startPos + 7, allowance_value);
        notes = query.getValue(startPos + 8, notes);
        local_modified = query.getValue(startPos + 9, local_modified);
        sync_stamp = query.getValue(startPos + 10, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into hr_requests_allowance_gtl_tmw(req_source, req_number, company_id, emp_id, start_date, end_date, hr_reason_id, allowance_value, notes, local_modified, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into hr_requests_allowance_gtl_tmw(req_source, req_number, company_id, emp_id, start_date, end_date, hr_reason_id, allowance_value, notes, local_modified, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // The where clause takes the key from the last two placeholders, which bindForFullUpdate
        // fills at 10 and 11.
        return "update hr_requests_allowance_gtl_tmw set company_id = ?, emp_id = ?, start_date = ?, end_date = ?, hr_reason_id = ?, allowance_value = ?, notes = ?, local_modified = ?, sync_stamp = ? where req_source = ? and req_number = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from hr_requests_allowance_gtl_tmw where req_source = ? and req_number = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from hr_requests_allowance_gtl_tmw where req_source = ? and req_number = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where req_source = ? and req_number = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }

    @Override
    public void toWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Sends the source as its app code, the same form that fromWebServiceValues expects.
        // local_modified and sync_stamp are not sent.
        json.put("req_source", req_source.getAppCode());
        json.put("req_number", req_number);
        json.put("company_id", company_id);
        json.put("emp_id", emp_id);
        json.putHRDate("start_date", start_date);
        json.putHRDate("end_date", end_date);
        json.put("hr_reason_id", hr_reason_id);
        json.put("allowance_value", allowance_value);
        json.put("notes", notes);
    }

    @Override
    public void setLocalPrimaryKeyFromWebServiceErrorItem(JSONObjectExt item) throws JSONException
    {
        // Both key values are read with getInt and no default, so the error item must carry them
        // to find the local row.
        req_source = IHRRequest.RequestSource.fromAppCode(item.getInt("req_source"));
        req_number = item.getInt("req_number");
    }
}
