/*
 * Binds the motorway-pass mapping to the viacard table, so its key column is viacard_id.
 * getTableNameSTATIC must keep matching the constructor's name.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.dblib.DbDao;

/**
 * A Viacard motorway payment card and its validity.
 */
public class HRViacard extends HRMotorwayPass
{
    public HRViacard()
    {
        super("viacard");
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRViacard();
    }

    public static String getTableNameSTATIC()
    {
        return "viacard";
    }

    public static int getFieldCountSTATIC()
    {
        // The five columns of the shared select string.
        return 5;
    }
}
