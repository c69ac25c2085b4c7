/*
 * Binds the motorway-pass mapping to the telepass table, so its key column is telepass_id.
 * getTableNameSTATIC must return the same name passed to super.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.dblib.DbDao;

/**
 * A Telepass motorway payment device and its validity.
 */
public class HRTelepass extends HRMotorwayPass
{
    public HRTelepass()
    {
        super("telepass");
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRTelepass();
    }

    public static String getTableNameSTATIC()
    {
        return "telepass";
    }

    public static int getFieldCountSTATIC()
    {
        // The five columns of the shared select string.
        return 5;
    }
}
