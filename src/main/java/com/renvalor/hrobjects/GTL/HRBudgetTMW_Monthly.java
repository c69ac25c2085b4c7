/*
 * Stores the monthly rows of a budget request, keyed by request source, request number, row number
 * and cprownum, through the DbDao hooks. Every SQL string is built from getTableName(), so the
 * daily subclass reuses all of it on its own table. Columns run as the four keys, twenty entity
 * columns, dates, minute, two flags, local_modified, is_dirty, crc and sync_stamp, 33 in all.
 * Beyond persistence, it iterates one request's rows into web service JSON and copies them into
 * HRRequestBudgetDetailTMW rows.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW_Budget;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A monthly row of a teamwork budget request (table teamwork_bdg_monthly): the minutes planned in
 * a period on a tuple of entities.
 */
public class HRBudgetTMW_Monthly extends HRBudgetTMW
{
    /**
     * These are the per-row JSON keys that serializeToWebService adds next to the base values.
     */
    public static final String JSON_START_DATE = "dtstart";
    public static final String JSON_END_DATE = "dtend";
    public static final String JSON_MINUTES = "minutes";

    protected IHRDate start_date;
    protected IHRDate end_date;
    protected IHRInterval minute;

    public HRBudgetTMW_Monthly()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRBudgetTMW_Monthly();
    }

    public static String getTableNameSTATIC()
    {
        return "teamwork_bdg_monthly";
    }

    public static int getFieldCountSTATIC()
    {
        // 33 columns are 4 key columns plus 20 entity columns plus 9 trailing columns.
        return 33;
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        // getTableName() is used instead of the static name, so that an override in a subclass
        // changes every statement.
        return "select req_source, req_number, req_row_nr, cprownum, " + HREntityColumns.NAMES + ", start_date, end_date, minute, sunday_as_holiday, is_postponed, local_modified, is_dirty, crc, sync_stamp from " + getTableName();
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        start_date = HRDate.zero();
        end_date = HRDate.zero();
        minute = HRInterval.zero();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(req_source.getAppCode(), 1, err)
                .bind(req_number, 2, err)
                .bind(req_row_nr, 3, err)
                .bind(cprownum, 4, err);
        // The twenty entity values from ents() take positions 5 to 24; the returned statement
        // continues at 25.
        HREntityColumns.bind(stm, 5, err, ents())
                .bind(start_date, 25, err)
                .bind(end_date, 26, err)
                .bind(minute, 27, err)
                .bind(sunday_as_holiday, 28, err)
                .bind(is_postponed, 29, err)
                .bind(local_modified, 30, err)
                .bind(is_dirty, 31, err)
                .bind(crc, 32, err)
                .bind(sync_stamp, 33, err);
        return true;
    }

    /**
     * A new array of the inherited entity fields is built on each call. Its order must match
     * HREntityColumns.NAMES.
     */
    private String[] ents()
    {
        return new String[] {ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10,
                ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20};
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(req_source.getAppCode(), 1, err)
                .bind(req_number, 2, err)
                .bind(req_row_nr, 3, err)
                .bind(cprownum, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The entity set comes first in the update string, so it binds from 1, and the key is
        // bound at 30 to 33 for the where clause.
        HREntityColumns.bind(stm, 1, err, ents())
                .bind(start_date, 21, err)
                .bind(end_date, 22, err)
                .bind(minute, 23, err)
                .bind(sunday_as_holiday, 24, err)
                .bind(is_postponed, 25, err)
                .bind(local_modified, 26, err)
                .bind(is_dirty, 27, err)
                .bind(crc, 28, err)
                .bind(sync_stamp, 29, err)
                .bind(req_source.getAppCode(), 30, err)
                .bind(req_number, 31, err)
                .bind(req_row_nr, 32, err)
                .bind(cprownum, 33, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(req_source.getAppCode(), 0);
        query.setParameter(req_number, 1);
        query.setParameter(req_row_nr, 2);
        query.setParameter(cprownum, 3);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Only source and number are bound, so the iterator covers every row of one request,
        // ordered by row number and cprownum.
        query.setParameter(req_source.getAppCode(), 0).setParameter(req_number, 1);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // Column 0, req_source, is not read back; req_source keeps whatever value the instance
        // already held.
        req_number = query.getValue(1, req_number);
        req_row_nr = query.getValue(2, req_row_nr);
        cprownum = query.getValue(3, cprownum);
        ent_1 = query.getValue(4, ent_1);
        ent_2 = query.getValue(5, ent_2);
        ent_3 = query.getValue(6, ent_3);
        ent_4 = query.getValue(7, ent_4);
        ent_5 = query.getValue(8, ent_5);
        ent_6 = query.getValue(9, ent_6);
        ent_7 = query.getValue(10, ent_7);
        ent_8 = query.getValue(11, ent_8);
        ent_9 = query.getValue(12, ent_9);
        ent_10 = query.getValue(13, ent_10);
        ent_11 = query.getValue(14, ent_11);
        ent_12 = query.getValue(15, ent_12);
        ent_13 = query.getValue(16, ent_13);
        ent_14 = query.getValue(17, ent_14);
        ent_15 = query.getValue(18, ent_15);
        ent_16 = query.getValue(19, ent_16);
        ent_17 = query.getValue(20, ent_17);
        ent_18 = query.getValue(21, ent_18);
        ent_19 = query.getValue(22, ent_19);
        ent_20 = query.getValue(23, ent_20);
        start_date = query.getValue(24, HRDate.zero());
        end_date = query.getValue(25, HRDate.zero());
        minute = query.getValue(26, HRInterval.zero());
        sunday_as_holiday = query.getValue(27, sunday_as_holiday);
        is_postponed = query.getValue(28, is_postponed);
        local_modified = query.getValue(29, local_modified);
        is_dirty = query.getValue(30, is_dirty);
        crc = query.getValue(31, crc);
        sync_stamp = query.getValue(32, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + getTableName() + "(req_source, req_number, req_row_nr, cprownum, " + HREntityColumns.NAMES + ", start_date, end_date, minute, sunday_as_holiday, is_postponed, local_modified, is_dirty, crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into " + getTableName() + "(req_source, req_number, req_row_nr, cprownum, " + HREntityColumns.NAMES + ", start_date, end_date, minute, sunday_as_holiday, is_postponed, local_modified, is_dirty, crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update " + getTableName() + " set " + HREntityColumns.SETS + ", start_date = ?, end_date = ?, minute = ?, sunday_as_holiday = ?, is_postponed = ?, local_modified = ?, is_dirty = ?, crc = ?, sync_stamp = ? where req_source = ? and req_number = ? and req_row_nr = ? and cprownum = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableName() + " where req_source = ? and req_number = ? and req_row_nr = ? and cprownum = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableName() + " where req_source = ? and req_number = ? and req_row_nr = ? and cprownum = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + " where req_source = ? and req_number = ? and req_row_nr = ? and cprownum = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString() + " where req_source = ? and req_number = ? order by req_row_nr, cprownum";
    }

    @Override
    public IHRDateRange getDateRange()
    {
        return new HRDateRange(start_date, end_date);
    }

    @Override
    public IHRInterval getMinuteSum()
    {
        return minute;
    }

    @Override
    public void setStartDate(IHRDate dateStart)
    {
        start_date = dateStart;
    }

    @Override
    public void setEndDate(IHRDate dateEnd)
    {
        end_date = dateEnd;
    }

    @Override
    public boolean hasDateRangeSet()
    {
        // Both dates must be non-zero; a single set date still gives false.
        return !start_date.isZero() && !end_date.isZero();
    }

    @Override
    public void cleanValues()
    {
        emptyValues();
    }

    /**
     * Opens on container the rows of the request in this table, in row order.
     */
    @Override
    protected boolean iterateWebService(DbIteratorContainer container, IHRRequestTMW_Budget request, errorInfo info)
    {
        // req_number must be assigned before bindFullIterator runs, because the bind reads it.
        // req_source is not taken from the request, so it must already be set on this instance.
        req_number = request.getReqNumber();
        container.setQryString(getFullIteratorString());
        DbBaseQuery query = container.getStmtIterate();
        bindFullIterator(query, info);
        return container.getStmtIterate().open(info);
    }

    /**
     * The rows of the request in this table, each with its period and minutes.
     */
    @Override
    public JSONArray serializeToWebService(IHRRequestTMW_Budget request, errorInfo info) throws JSONException
    {
        JSONArray rows = new JSONArray();
        DbIteratorContainer iter = new DbIteratorContainer();
        // If the query fails to open, an empty array is returned and the failure is left in info.
        if (!iterateWebService(iter, request, info))
            return rows;
        HRBudgetTMW_Monthly row = this;
        // Each new row comes from the previous one. The loop stops at the end of the rows or at
        // the first error recorded in info.
        while ((row = (HRBudgetTMW_Monthly) row.iterateOnNew(iter, info)) != null && info.isAllOk())
        {
            JSONObjectExt json = new JSONObjectExt();
            row.toWebServiceValues(json);
            json.put(JSON_CPROWNUM, row.cprownum);
            json.putHRDate(JSON_START_DATE, row.start_date);
            json.putHRDate(JSON_END_DATE, row.end_date);
            // Integer division keeps whole minutes only. For example, 5,430,000 ms, which is 90
            // minutes and 30 seconds, is sent as 90.
            json.put(JSON_MINUTES, row.minute.toMilliseconds() / 60000);
            rows.put(json);
        }
        return rows;
    }

    /**
     * Copies the rows of the request in this table into the working table of the request's
     * budget detail (teamwork_bdg_request_detail), one detail row each.
     */
    @Override
    public void fillWorkingTable(errorInfo info)
    {
        // Unlike iterateWebService, this method takes no request, so both req_source and
        // req_number must already be set on this instance.
        DbIteratorContainer iter = new DbIteratorContainer();
        iter.setQryString(getFullIteratorString());
        bindFullIterator(iter.getStmtIterate(), info);
        if (!iter.getStmtIterate().open(info))
            return;
        HRBudgetTMW_Monthly row = this;
        while ((row = (HRBudgetTMW_Monthly) row.iterateOnNew(iter, info)) != null && info.isAllOk())
        {
            HRRequestBudgetDetailTMW detail = new HRRequestBudgetDetailTMW();
            detail.emptyValues();
            detail.setReqNumber(row.req_number);
            // The next row number is asked for before each insert, so each detail row counts on
            // the inserts made before it.
            detail.setReqRowNr(detail.getNextRowNumber(info));
            for (IHREntity.EntityType type : IHREntity.EntityType.valuesGTL())
                row.setDetailEntityByType(type, detail);
            detail.setStartDate(row.start_date);
            detail.setEndDate(row.end_date);
            detail.setMinute(row.minute);
            detail.setIsSundayAsHoliday(row.sunday_as_holiday);
            detail.setIsPostponed(row.is_postponed);
            // The insert's outcome is seen only through info. An error there ends the loop before
            // the next row.
            detail.doInsert(info);
        }
    }
}
