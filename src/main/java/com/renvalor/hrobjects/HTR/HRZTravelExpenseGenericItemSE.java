package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;

/**
 * Data Access Object of the 'ztravel_expense_generic_items_se' table: the server's answer on a generic expense item the app sent.
 */
public class HRZTravelExpenseGenericItemSE extends HRZTravelRowSE {

    @Override
    protected DbDao factoryNew() {
        return new HRZTravelExpenseGenericItemSE();
    }

    @Override
    public String getTableName() {
        return HRZTravelExpenseGenericItemSE.getTableNameSTATIC();
    }

    public static String getTableNameSTATIC() {
        return "ztravel_expense_generic_items_se";
    }
}
