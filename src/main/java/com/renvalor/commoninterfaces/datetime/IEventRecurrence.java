package com.renvalor.commoninterfaces.datetime;

import java.util.List;

/**
 * An event on a date that may recur: how often (frequency and counter), how the recurrence is
 * computed and when it stops.
 */
public interface IEventRecurrence
{
    IHRDate getEventDate();

    boolean hasRecurrence();

    int getFrequencyBehaviour();

    IHRDate getExpirationDate();

    int getExpirationCounter();

    int getExpirationBehaviour();

    int getRecurrenceBehaviour();

    int getRecurrenceCounter();

    int getMonthlyFrequencyIntervalCalculationBehaviour();

    List<Integer> getRecurrenceList();
}
