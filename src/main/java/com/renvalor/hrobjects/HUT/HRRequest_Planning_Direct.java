package com.renvalor.hrobjects.HUT;

import com.renvalor.dblib.DbDao;

/**
 * A direct planning change the user asks for (by shift or by interval): it lives in its detail
 * rows only.
 */
public class HRRequest_Planning_Direct extends HRRequestPlanning
{
    public HRRequest_Planning_Direct(boolean is_approver)
    {
        super(is_approver);
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRRequest_Planning_Direct(is_approver);
    }
}
