package com.renvalor.hrobjects.GTL;

import com.renvalor.dblib.DbDao;

/**
 * A weekly row of a teamwork budget request (table teamwork_bdg_weekly): the minutes planned in
 * a week on a tuple of entities; its columns are those of the monthly rows.
 */
public class HRBudgetTMW_Weekly extends HRBudgetTMW_Monthly
{
    @Override
    protected DbDao factoryNew()
    {
        return new HRBudgetTMW_Weekly();
    }

    public static String getTableNameSTATIC()
    {
        return "teamwork_bdg_weekly";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }
}
