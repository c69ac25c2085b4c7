package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRStamp;

import java.util.Comparator;

/**
 * Orders the stamps of several people by date, then time, then person (surname and name). Each
 * argument is 1 for ascending or -1 for descending order of its key.
 */
public class HRStampDaoComparatorMulti implements Comparator<IHRStamp>
{
    private final int date_order;
    private final int time_order;
    private final int person_order;

    public HRStampDaoComparatorMulti(int date_order, int time_order, int person_order)
    {
        this.date_order = date_order;
        this.time_order = time_order;
        this.person_order = person_order;
    }

    @Override
    public int compare(IHRStamp s1, IHRStamp s2)
    {
        int result = date_order * s1.getItemDate().compareTo(s2.getItemDate());
        if (result == 0)
            result = time_order * Integer.compare(Integer.parseInt(s1.getItemTime().toDbField()), Integer.parseInt(s2.getItemTime().toDbField()));
        if (result == 0)
            result = person_order * HRPersonInfoComparatorMulti.compareNames(s1.getPersonInfo(), s2.getPersonInfo());
        return result;
    }
}
