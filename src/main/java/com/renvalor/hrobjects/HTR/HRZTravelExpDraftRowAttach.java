package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;

/**
 * Data Access Object of the 'ztravel_exp_draft_rows_attach' table: a document (DMS id) attached to an expense draft row.
 */
public class HRZTravelExpDraftRowAttach extends HRZTravelAttach {

    public HRZTravelExpDraftRowAttach() {
        super(getTableNameSTATIC());
    }

    @Override
    protected DbDao factoryNew() {
        return new HRZTravelExpDraftRowAttach();
    }

    public static String getTableNameSTATIC() {
        return "ztravel_exp_draft_rows_attach";
    }
}
