/*
 * One column of an index with its sort direction, as AppDataModel reads it.
 */
package com.renvalor.dblib.AppsDataModel;

/**
 * One column of an {@link AppIndex}.
 */
public class AppIndexSegment {
    public String columnName;
    public boolean descending;

    public AppIndexSegment(String columnName, boolean descending) {
        this.columnName = columnName;
        this.descending = descending;
    }
}
