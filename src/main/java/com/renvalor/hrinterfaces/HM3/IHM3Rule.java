package com.renvalor.hrinterfaces.HM3;

import android.content.Context;

/**
 * A reservation rule of a canteen.
 */
public interface IHM3Rule
{
	String getItemViewTitle(Context context);
}
