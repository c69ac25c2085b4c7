package com.renvalor.hrobjects.TandA;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRDayShift;
import com.renvalor.hrinterfaces.IHRStamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A day's time and attendance: its attendance stamps and its shift.
 */
public class HRDailyTandA
{
    private final IHRDate item_date;
    protected List<IHRStamp> attendance_stamps = new ArrayList<>();
    protected IHRDayShift dayShift;

    public HRDailyTandA(IHRDate item_date)
    {
        this.item_date = item_date;
    }

    public IHRDate getItemDate()
    {
        return item_date;
    }

    /**
     * Puts the day's stamps in time order, from the first of the night before to the last of the
     * night after.
     */
    public void doResolveTandA(errorInfo error)
    {
        Collections.sort(attendance_stamps, new Comparator<IHRStamp>()
        {
            @Override
            public int compare(IHRStamp a, IHRStamp b)
            {
                return a.getItemDateTime().compareTo(b.getItemDateTime());
            }
        });
    }
}
