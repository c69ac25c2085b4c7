package com.renvalor.commonobjects.frameworktypes;

/**
 * The names of the value types that dynamic fields carry in the server's JSON, by type code.
 */
public class FrameworkTypes {

    private static final String[] NAMES = {
            "string", "integer", "decimal", "dms", "boolean", "date", "time", "interval", "geopoint", "datetime"
    };

    private FrameworkTypes() {
    }

    public static String toString(int type) {
        return type >= 0 && type < NAMES.length ? NAMES[type] : String.valueOf(type);
    }
}
