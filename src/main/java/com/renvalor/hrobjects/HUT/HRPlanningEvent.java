package com.renvalor.hrobjects.HUT;

import com.renvalor.hrinterfaces.IHRSbjInfo;

/**
 * An event of the planning as the operator sees it: whose it is.
 */
public abstract class HRPlanningEvent
{
    private IHRSbjInfo sbjInfo;

    public IHRSbjInfo getSbjInfo()
    {
        return sbjInfo;
    }

    public void setSbjInfo(IHRSbjInfo sbjInfo)
    {
        this.sbjInfo = sbjInfo;
    }
}
