/*
 * Wraps a date, a specialized time and a direction as a stamp that carries attendance only. The
 * position, person info, production, send info and cause members all answer absent (false, null or
 * ""), and getAttendance returns the instance itself because the class also implements
 * IHRStamp_Attendance. buildFromStampPairs turns each enter and exit pair into two stamps, so its
 * output is twice as long as its input.
 */
package com.renvalor.hrobjects.customtypes;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.IHRStamp_SendInfo;
import com.renvalor.hrinterfaces.TandA.IHRStamp_Attendance;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;

import java.util.ArrayList;
import java.util.List;

/**
 * An attendance stamp made of a time only: an enter or exit of a day, as shift intervals give.
 */
public class HRStamp implements IHRStamp, IHRStamp_Attendance
{
    private final IHRDate item_date;
    private final IHRSpecializedTime item_time;
    private final Direction direction;

    public HRStamp(IHRDate item_date, IHRSpecializedTime item_time, Direction direction)
    {
        this.item_date = item_date;
        this.item_time = item_time;
        this.direction = direction;
    }

    /**
     * An enter stamp at each pair's start and an exit stamp at its end, on the given day.
     */
    public static List<IHRStamp> buildFromStampPairs(List<IHRStampPair> pairs, IHRDate item_date)
    {
        // The order is enter then exit for each pair, in list order. An empty list gives an empty
        // result.
        List<IHRStamp> stamps = new ArrayList<>();
        for (IHRStampPair pair : pairs)
        {
            stamps.add(new HRStamp(item_date, pair.getStartTime(), Direction.Enter));
            stamps.add(new HRStamp(item_date, pair.getEndTime(), Direction.Exit));
        }
        return stamps;
    }

    @Override
    public boolean hasPosition()
    {
        return false;
    }

    @Override
    public IHRStamp_Position getPosition()
    {
        return null;
    }

    @Override
    public Direction getDirection()
    {
        return direction;
    }

    @Override
    public IHRDateTime getItemDateTime()
    {
        // Recomputed on each call through getDateTime, so a pre or post time lands on the day
        // before or after item_date.
        return item_time.getDateTime(item_date);
    }

    @Override
    public IHRDate getItemDate()
    {
        return item_date;
    }

    @Override
    public IHRSpecializedTime getItemTime()
    {
        return item_time;
    }

    @Override
    public StampType getStampType()
    {
        return StampType.Attendance;
    }

    @Override
    public IHRPersonInfo getPersonInfo()
    {
        return null;
    }

    @Override
    public boolean hasProduction()
    {
        return false;
    }

    @Override
    public IHRStamp_Production getProduction()
    {
        return null;
    }

    @Override
    public boolean hasSendInfo()
    {
        return false;
    }

    @Override
    public IHRStamp_SendInfo getSendInfo()
    {
        return null;
    }

    @Override
    public boolean hasAttendance()
    {
        return true;
    }

    @Override
    public IHRStamp_Attendance getAttendance()
    {
        return this;
    }

    @Override
    public boolean hasCause()
    {
        return false;
    }

    @Override
    public String getCauseId()
    {
        return "";
    }

    @Override
    public String getCauseDescription(Context context)
    {
        return "";
    }

    @Override
    public String toString()
    {
        // Uses toShortString without a context, so no pre or post sign appears. For example, a
        // 23:00 pre stamp shows as "23:00" after the date.
        return item_date.toString() + " " + item_time.toShortString() + " " + direction;
    }
}
