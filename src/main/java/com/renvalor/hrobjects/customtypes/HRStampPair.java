package com.renvalor.hrobjects.customtypes;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;

import java.util.ArrayList;
import java.util.List;

/**
 * An enter and exit time of a day, such as a shift's interval.
 */
public class HRStampPair implements IHRStampPair
{
    private final IHRSpecializedTime start_time;
    private final IHRSpecializedTime end_time;

    public HRStampPair(IHRSpecializedTime start_time, IHRSpecializedTime end_time)
    {
        this.start_time = start_time;
        this.end_time = end_time;
    }

    @Override
    public IHRSpecializedTime getStartTime()
    {
        return start_time;
    }

    @Override
    public IHRSpecializedTime getEndTime()
    {
        return end_time;
    }

    /**
     * Puts both times in the night before (isPreNot) or after (isPostNot) the day; otherwise an
     * end earlier than the start moves to the night after.
     */
    @Override
    public void handlePrePostNot(boolean isPreNot, boolean isPostNot)
    {
        HRSpecializedTime start = (HRSpecializedTime) start_time;
        HRSpecializedTime end = (HRSpecializedTime) end_time;
        if (isPreNot)
        {
            start.setPreNot(true);
            end.setPreNot(true);
        }
        else if (isPostNot)
        {
            start.setPostNot(true);
            end.setPostNot(true);
        }
        if (seconds(end) < seconds(start))
            end.setPostNot(true);
    }

    private static long seconds(IHRSpecializedTime time)
    {
        return Long.parseLong(time.toDbField());
    }

    /**
     * From start to end; zero when the end is not after the start.
     */
    public IHRInterval getDuration()
    {
        long seconds = seconds(end_time) - seconds(start_time);
        return seconds > 0 ? new HRInterval(0, 0, 0, seconds, 0) : HRInterval.zero();
    }

    public static IHRInterval getStampPairsDuration(List<IHRStampPair> pairs)
    {
        IHRInterval total = HRInterval.zero();
        for (IHRStampPair pair : pairs)
            total = total.addInterval(new HRStampPair(pair.getStartTime(), pair.getEndTime()).getDuration());
        return total;
    }

    /**
     * The pairs as "08:00-12:00 14:00-18:00", at most itemLength of them.
     */
    public static String getStringUI(List<IHRStampPair> pairs, int itemLength, Context context)
    {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < pairs.size() && i < itemLength; i++)
            items.add(pairs.get(i).getStartTime().toShortString(context) + "-" + pairs.get(i).getEndTime().toShortString(context));
        return String.join(" ", items);
    }
}
