package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;

/**
 * Data Access Object of the 'ztravel_expense_generic_items_attach' table: a document (DMS id) attached to a generic expense item.
 */
public class HRZTravelExpenseGenericItemAttach extends HRZTravelAttach {

    public HRZTravelExpenseGenericItemAttach() {
        super(getTableNameSTATIC());
    }

    @Override
    protected DbDao factoryNew() {
        return new HRZTravelExpenseGenericItemAttach();
    }

    public static String getTableNameSTATIC() {
        return "ztravel_expense_generic_items_attach";
    }
}
