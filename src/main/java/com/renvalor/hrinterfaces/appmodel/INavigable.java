package com.renvalor.hrinterfaces.appmodel;

import android.os.Bundle;

/**
 * An entity that opens a screen: the activity class and the extras of its intent.
 */
public interface INavigable {
	Class<?> getActivityClass();
	Bundle getIntentExtras();
}
