package com.renvalor.hrinterfaces.HM3;

import android.content.Context;

/**
 * A menu of a canteen for a meal time of a day.
 */
public interface IHM3Menu
{
	String getItemViewShortTitle(Context context);
	IHM3MealTime getMealTime();
	boolean maySelect();
}
