package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRStamp;

import java.util.Comparator;

/**
 * Orders the stamps of one person, attendance and production mixed, by date and then time. Each
 * argument is 1 for ascending or -1 for descending order of its key.
 */
public class HRStampComparatorMixedSingleEmp implements Comparator<IHRStamp>
{
    private final int date_order;
    private final int time_order;

    public HRStampComparatorMixedSingleEmp(int date_order, int time_order)
    {
        this.date_order = date_order;
        this.time_order = time_order;
    }

    @Override
    public int compare(IHRStamp s1, IHRStamp s2)
    {
        int result = date_order * s1.getItemDate().compareTo(s2.getItemDate());
        if (result == 0)
            result = time_order * Integer.compare(Integer.parseInt(s1.getItemTime().toDbField()), Integer.parseInt(s2.getItemTime().toDbField()));
        return result;
    }
}
