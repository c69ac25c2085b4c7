package com.renvalor.hrinterfaces;

import android.content.Context;

/**
 * A line of the report of what the login enabled: the app, its modules and its choices, each in
 * its section.
 */
public interface IHRPostLoginInfoLog {
    int SECTION_APP = 1;
    int SECTION_MODULES = 2;
    int SECTION_CHOICES = 3;
    int[] SECTION_LIST = { SECTION_APP, SECTION_MODULES, SECTION_CHOICES };

    String toString( Context context );
}
