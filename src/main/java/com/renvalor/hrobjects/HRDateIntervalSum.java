/*
 * Plain mutable holder pairing a date with an interval; both fields stay null until their setters
 * are called, and nothing here relates one to the other.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRInterval;

/**
 * A day and the total of hours booked on it.
 */
public class HRDateIntervalSum {
    private IHRDate date;
    private IHRInterval interval;

    public IHRDate getDate() {
        return date;
    }

    public void setDate(IHRDate date) {
        this.date = date;
    }

    public IHRInterval getInterval() {
        return interval;
    }

    public void setInterval(IHRInterval interval) {
        this.interval = interval;
    }
}
