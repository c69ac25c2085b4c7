package com.renvalor.hrinterfaces.HM3;

/**
 * A meal time (lunch, dinner...) of a canteen day.
 */
public interface IHM3MealTime
{
	boolean hasReservations();
}
