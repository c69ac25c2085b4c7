package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.hrinterfaces.IHRStamp_Position;

/**
 * The position shown for a stamp without geofence or station: no place, only a title saying why
 * (not yet resolved, or not valid).
 */
public class HRStampFakePosition implements IHRStamp_Position
{
    private final int title_res;

    public HRStampFakePosition(int title_res)
    {
        this.title_res = title_res;
    }

    @Override
    public String getGeofenceId()
    {
        return "";
    }

    @Override
    public int getPositionKind()
    {
        return 0;
    }

    @Override
    public boolean hasPositionTitle()
    {
        return true;
    }

    @Override
    public String getPositionTitle(Context context)
    {
        return context.getString(title_res);
    }

    @Override
    public boolean hasPositionAddress()
    {
        return false;
    }

    @Override
    public String getPositionAddress(Context context)
    {
        return "";
    }

    @Override
    public boolean hasGeoFence()
    {
        return false;
    }

    @Override
    public IGeoFence getGeoFence()
    {
        return null;
    }
}
