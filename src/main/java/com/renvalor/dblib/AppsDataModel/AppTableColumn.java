package com.renvalor.dblib.AppsDataModel;

/**
 * One column of an {@link AppTable}: its name and its type code (see AppSqlDml.typeToSqlite).
 */
public class AppTableColumn {
    public String columnName;
    public int columnType;

    public AppTableColumn(String columnName, int columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }
}
