package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * A balance movement of a teamwork budget (table teamwork_balance_tmw): the minutes of an
 * adjustment type (IHRBalanceTMW.AdjustmentType code) booked in a period on a tuple of entities.
 * The lister adds the month and the total of the month it groups the movements by.
 */
public class HRBalanceTMW extends DbSyncableDao
{
    protected String company_id;
    protected int row_nr;
    protected String type_id;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected IHRInterval minute;
    protected String ent_1;
    protected String ent_2;
    protected String ent_3;
    protected String ent_4;
    protected String ent_5;
    protected String ent_6;
    protected String ent_7;
    protected String ent_8;
    protected String ent_9;
    protected String ent_10;
    protected String ent_11;
    protected String ent_12;
    protected String ent_13;
    protected String ent_14;
    protected String ent_15;
    protected String ent_16;
    protected String ent_17;
    protected String ent_18;
    protected String ent_19;
    protected String ent_20;

    private int month;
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
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return "select company_id, row_nr, type_id, start_date, end_date, minute, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, sync_stamp from " + getTableName();
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        row_nr = 0;
        type_id = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
        minute = HRInterval.zero();
        ent_1 = "";
        ent_2 = "";
        ent_3 = "";
        ent_4 = "";
        ent_5 = "";
        ent_6 = "";
        ent_7 = "";
        ent_8 = "";
        ent_9 = "";
        ent_10 = "";
        ent_11 = "";
        ent_12 = "";
        ent_13 = "";
        ent_14 = "";
        ent_15 = "";
        ent_16 = "";
        ent_17 = "";
        ent_18 = "";
        ent_19 = "";
        ent_20 = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(row_nr, 2, err)
                .bind(type_id, 3, err)
                .bind(start_date, 4, err)
                .bind(end_date, 5, err)
                .bind(minute, 6, err)
                .bind(ent_1, 7, err)
                .bind(ent_2, 8, err)
                .bind(ent_3, 9, err)
                .bind(ent_4, 10, err)
                .bind(ent_5, 11, err)
                .bind(ent_6, 12, err)
                .bind(ent_7, 13, err)
                .bind(ent_8, 14, err)
                .bind(ent_9, 15, err)
                .bind(ent_10, 16, err)
                .bind(ent_11, 17, err)
                .bind(ent_12, 18, err)
                .bind(ent_13, 19, err)
                .bind(ent_14, 20, err)
                .bind(ent_15, 21, err)
                .bind(ent_16, 22, err)
                .bind(ent_17, 23, err)
                .bind(ent_18, 24, err)
                .bind(ent_19, 25, err)
                .bind(ent_20, 26, err)
                .bind(sync_stamp, 27, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(row_nr, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(type_id, 1, err)
                .bind(start_date, 2, err)
                .bind(end_date, 3, err)
                .bind(minute, 4, err)
                .bind(ent_1, 5, err)
                .bind(ent_2, 6, err)
                .bind(ent_3, 7, err)
                .bind(ent_4, 8, err)
                .bind(ent_5, 9, err)
                .bind(ent_6, 10, err)
                .bind(ent_7, 11, err)
                .bind(ent_8, 12, err)
                .bind(ent_9, 13, err)
                .bind(ent_10, 14, err)
                .bind(ent_11, 15, err)
                .bind(ent_12, 16, err)
                .bind(ent_13, 17, err)
                .bind(ent_14, 18, err)
                .bind(ent_15, 19, err)
                .bind(ent_16, 20, err)
                .bind(ent_17, 21, err)
                .bind(ent_18, 22, err)
                .bind(ent_19, 23, err)
                .bind(ent_20, 24, err)
                .bind(sync_stamp, 25, err)
                .bind(company_id, 26, err)
                .bind(row_nr, 27, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(company_id, 0);
        query.setParameter(row_nr, 1);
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
        company_id = query.getValue(0, company_id);
        row_nr = query.getValue(1, row_nr);
        type_id = query.getValue(2, type_id);
        start_date = query.getValue(3, HRDate.zero());
        end_date = query.getValue(4, HRDate.zero());
        minute = query.getValue(5, HRInterval.zero());
        ent_1 = query.getValue(6, ent_1);
        ent_2 = query.getValue(7, ent_2);
        ent_3 = query.getValue(8, ent_3);
        ent_4 = query.getValue(9, ent_4);
        ent_5 = query.getValue(10, ent_5);
        ent_6 = query.getValue(11, ent_6);
        ent_7 = query.getValue(12, ent_7);
        ent_8 = query.getValue(13, ent_8);
        ent_9 = query.getValue(14, ent_9);
        ent_10 = query.getValue(15, ent_10);
        ent_11 = query.getValue(16, ent_11);
        ent_12 = query.getValue(17, ent_12);
        ent_13 = query.getValue(18, ent_13);
        ent_14 = query.getValue(19, ent_14);
        ent_15 = query.getValue(20, ent_15);
        ent_16 = query.getValue(21, ent_16);
        ent_17 = query.getValue(22, ent_17);
        ent_18 = query.getValue(23, ent_18);
        ent_19 = query.getValue(24, ent_19);
        ent_20 = query.getValue(25, ent_20);
        sync_stamp = query.getValue(26, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + getTableName() + "(company_id, row_nr, type_id, start_date, end_date, minute, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into " + getTableName() + "(company_id, row_nr, type_id, start_date, end_date, minute, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update " + getTableName() + " set type_id = ?, start_date = ?, end_date = ?, minute = ?, ent_1 = ?, ent_2 = ?, ent_3 = ?, ent_4 = ?, ent_5 = ?, ent_6 = ?, ent_7 = ?, ent_8 = ?, ent_9 = ?, ent_10 = ?, ent_11 = ?, ent_12 = ?, ent_13 = ?, ent_14 = ?, ent_15 = ?, ent_16 = ?, ent_17 = ?, ent_18 = ?, ent_19 = ?, ent_20 = ?, sync_stamp = ? where company_id = ? and row_nr = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableName() + " where company_id = ? and row_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableName() + " where company_id = ? and row_nr = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + " where company_id = ? and row_nr = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString();
    }
}
