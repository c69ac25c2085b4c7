package com.renvalor.hrinterfaces.HM3;

import android.content.Context;

/**
 * A type of dish (first course, second course...). Types are equal by value.
 */
public interface IHM3Type
{
	String getItemViewTitle(Context context);
}
