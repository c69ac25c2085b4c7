package com.renvalor.dblib;

/**
 * Shortcut to the application database (DbID.App).
 */
public class DbContext {
    public static DbSelector get() {
        return DbSelector.get(DbID.App);
    }
}
