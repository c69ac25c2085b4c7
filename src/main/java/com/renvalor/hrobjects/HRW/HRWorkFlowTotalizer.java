/*
 * Holds the id, description and display format of a totalizer picked in a filter; the three final
 * fields are set once by the constructor and only read back through the getters.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRInterval;

/**
 * A totalizer chosen in the totalizers' filter: its id, description and format.
 */
public class HRWorkFlowTotalizer
{
    private final String hr_totalizer_id;
    private final String description;
    private final IHRInterval.Format format;

    public HRWorkFlowTotalizer(String hr_totalizer_id, String description, IHRInterval.Format format)
    {
        this.hr_totalizer_id = hr_totalizer_id;
        this.description = description;
        this.format = format;
    }

    public String getHrTotalizerId()
    {
        return hr_totalizer_id;
    }

    public String getDescription()
    {
        return description;
    }

    public IHRInterval.Format getFormat()
    {
        return format;
    }
}
