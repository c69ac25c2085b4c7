package com.renvalor.hrinterfaces.HTR;

/**
 * An expense of the travel history.
 */
public interface IHRZTravelHistoryExpense {
}
