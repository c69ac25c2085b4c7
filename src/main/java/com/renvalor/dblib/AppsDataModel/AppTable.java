/*
 * Plain holder filled by AppDataModel.parse; its two helpers list column names in declaration
 * order.
 */
package com.renvalor.dblib.AppsDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The description of one table of the data model, from which AppSqlDml writes its DDL.
 */
public class AppTable {
    public String name;
    public List<AppTableColumn> columns = new ArrayList<>();
    public AppPrimaryKey primaryKey;
    public boolean withoutRowId;
    public List<AppIndex> indexes = new ArrayList<>();

    public List<String> getColumnsNames() {
        List<String> names = new ArrayList<>();
        for (AppTableColumn c : columns) {
            names.add(c.columnName);
        }
        return names;
    }

    /**
     * Columns a, b, c with key a give [b, c]; with no primary key every column is returned.
     */
    public List<String> getNoPrimaryKeyColumnNames() {
        List<String> names = getColumnsNames();
        if (primaryKey != null) {
            names.removeAll(primaryKey.columnNames);
        }
        return names;
    }
}
