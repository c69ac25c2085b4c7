package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;

/**
 * Data Access Object of the 'ztravel_exp_draft_rows_se' table: the server's answer on an expense draft row the app sent.
 */
public class HRZTravelExpDraftRowSE extends HRZTravelRowSE {

    @Override
    protected DbDao factoryNew() {
        return new HRZTravelExpDraftRowSE();
    }

    @Override
    public String getTableName() {
        return HRZTravelExpDraftRowSE.getTableNameSTATIC();
    }

    public static String getTableNameSTATIC() {
        return "ztravel_exp_draft_rows_se";
    }
}
