package com.renvalor.hrobjects.GTL;

import com.renvalor.dblib.DbDao;

/**
 * A daily row of a teamwork budget request (table teamwork_bdg_daily): the minutes planned on
 * a day on a tuple of entities; its columns are those of the monthly rows.
 */
public class HRBudgetTMW_Daily extends HRBudgetTMW_Monthly
{
    @Override
    protected DbDao factoryNew()
    {
        return new HRBudgetTMW_Daily();
    }

    public static String getTableNameSTATIC()
    {
        return "teamwork_bdg_daily";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }
}
