package com.renvalor.dblib;

/**
 * The application's databases. The name gives the database file and the integer resource
 * db_version_&lt;name&gt; that holds its schema version.
 */
public enum DbID {
    App("app"),
    Doc("doc"),
    Queue("queue");

    private final String name;

    DbID(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
