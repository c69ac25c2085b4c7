/*
 * Describes a teamwork balance row to the generic HRTableRow, which receives the table name, key
 * column list and value column list in the constructor. It expects key() and values() to return
 * values in those same orders. month and total_minute are not columns: no key, value or read
 * method touches them, and only their setters fill them.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HRTableRow;

/**
 * A balance movement of a teamwork budget (table teamwork_balance_tmw): the minutes of an
 * adjustment type (IHRBalanceTMW.AdjustmentType code) booked in a period on a tuple of entities.
 * The lister adds the month and the total of the month it groups the movements by.
 */
public class HRBalanceTMW extends HRTableRow
{
    protected String company_id;
    protected int row_nr;
    protected String type_id;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected IHRInterval minute;
    protected final HREntityColumns ents = new HREntityColumns();

    private int month;
    /**
     * total_minute starts as a zero interval, so a caller that never sets it reads zero rather
     * than null.
     */
    private IHRInterval total_minute = HRInterval.zero();

    public int getMonth()
    {
        return month;
    }

    public void setMonth(int value)
    {
        month = value;
    }

    public IHRInterval getTotalMinute()
    {
        return total_minute;
    }

    public void setTotalMinute(IHRInterval value)
    {
        total_minute = value;
    }

    public HRBalanceTMW()
    {
        // The value column list must line up with values(): type_id, dates and minute first, then
        // the entity columns.
        super(getTableNameSTATIC(), "company_id, row_nr", "type_id, start_date, end_date, minute, " + HREntityColumns.NAMES);
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRBalanceTMW();
    }

    public static String getTableNameSTATIC()
    {
        return "teamwork_balance_tmw";
    }

    @Override
    protected Object[] key()
    {
        return new Object[] {company_id, row_nr};
    }

    @Override
    protected Object[] values()
    {
        // ents.after puts the four own values in front of the entity values, matching the value
        // column list given to the constructor.
        return ents.after(type_id, start_date, end_date, minute);
    }

    @Override
    public void emptyValues()
    {
        // month and total_minute are not reset here, so a reused instance keeps the grouping
        // values from its previous use.
        super.emptyValues();
        company_id = "";
        row_nr = 0;
        type_id = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
        minute = HRInterval.zero();
        ents.empty();
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        company_id = query.getValue(0, company_id);
        row_nr = query.getValue(1, row_nr);
        type_id = query.getValue(2, type_id);
        start_date = query.getValue(3, HRDate.zero());
        end_date = query.getValue(4, HRDate.zero());
        minute = query.getValue(5, HRInterval.zero());
        ents.read(query, 6);
        // sync_stamp sits at 26 because the twenty entity columns fill positions 6 to 25.
        sync_stamp = query.getValue(26, sync_stamp);
    }
}
