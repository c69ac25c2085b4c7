/*
 * Builds SQL text for the one AppTable given at construction. The create statement is delegated to
 * AppSqlDml. Insert, replace, update, delete, existence check and the selects are assembled with
 * String.format from column lists joined by concatenateColumns and '?' markers from
 * getAllColumnsParamsMarker. Every statement except create, insert and replace reads
 * table.primaryKey, so those need a table whose primary key is set. Values are never embedded:
 * callers bind them to the markers in the order the columns appear.
 */
package com.renvalor.dblib.AppsDataModel;

import java.util.ArrayList;
import java.util.List;

public class AppStatementGenerator {

    private AppTable table;

    public AppStatementGenerator(AppTable table) {
        this.table = table;
    }

    public String generateCreateTableStatement() {
        return AppSqlDml.get().createTable(table);
    }

    public String generateInsertStatement() {
        // Column names come from getColumnsNames while the marker count comes from
        // table.columns.size(), so both must describe the same columns; columns a,b of table t
        // give INSERT INTO t (a,b) VALUES (?,?).
        return String.format("INSERT INTO %1$s (%2$s) VALUES (%3$s)",
                table.name,
                concatenateColumns(table.getColumnsNames(), "", ","),
                getAllColumnsParamsMarker());
    }

    public String generateDeleteStatement() {
        return String.format("DELETE FROM %1$s WHERE %2$s",
                table.name, this.concatenateColumns(table.primaryKey.columnNames, " = ?", " AND "));
    }

    public String generateReplaceStatement() {
        return String.format("REPLACE INTO %1$s (%2$s) VALUES (%3$s)",
                table.name,
                concatenateColumns(table.getColumnsNames(), "", ","),
                getAllColumnsParamsMarker());
    }

    public String generateUpdateStatement() {
        // Binding order is the non-key columns first, then the key columns; for columns
        // id,name,qty with key id this gives UPDATE t SET name = ?,qty = ? WHERE id = ?.
        return String.format("UPDATE %1$s SET %2$s WHERE %3$s",
                table.name,
                concatenateColumns(table.getNoPrimaryKeyColumnNames(), " = ?", ","),
                this.concatenateColumns(table.primaryKey.columnNames, " = ?", " AND "));
    }

    public String generateExistsStatement() {
        return String.format("SELECT 1 FROM %1$s WHERE %2$s",
                table.name, this.concatenateColumns(table.primaryKey.columnNames, " = ?", " AND "));
    }

    public String generateSelectByPrimaryKeyString() {
        return String.format("SELECT %1$s FROM %2$s WHERE %3$s",
                this.concatenateColumns(table.getColumnsNames(), "", ","),
                table.name,
                this.concatenateColumns(table.primaryKey.columnNames, " = ?", " AND "));
    }

    public String generateFullIteratorString() {
        List<String> intermediateList = new ArrayList<String>();
        // Keeps every key column except the last, so a key (a,b,c) yields WHERE a = ? AND b = ?
        // and a single-column key yields no WHERE clause, selecting the whole table.
        for (int i = 0; i < table.primaryKey.columnNames.size() - 1; i++) {
            intermediateList.add(table.primaryKey.columnNames.get(i));
        }
        return String.format("SELECT %1$s FROM %2$s%3$s",
                this.concatenateColumns(table.getColumnsNames(), "", ","),
                table.name,
                intermediateList.isEmpty() ? "" : " WHERE " + this.concatenateColumns(intermediateList, " = ?", " AND "));
    }

    /**
     * @return stringa con un segnaposto per ciascuna colonna della tabella
     * Esempio: ?,?
     */
    private String getAllColumnsParamsMarker() {
        StringBuilder sb = new StringBuilder();
        int max = table.columns.size();
        for (int i = 0; i < max; i++) {
            sb.append("?");
            // The comma is skipped after the last marker; a table with zero columns gives an empty
            // string.
            if (i < max - 1) sb.append(",");
        }
        return sb.toString();
    }

    /**
     * @param columnNames Elenco di colonne da cui prendere i nomi
     * @param prefix_postfix Stringa da concatenare a ciascuno dei nomi di colonna
     * @param separator  Separatore da inserire tra un nome di colonna e il successivo
     * @return nomi di colonne concatenati secondo i criteri indicati
     */
    private String concatenateColumns(List<String> columnNames, String prefix_postfix, String separator) {
        StringBuilder sb = new StringBuilder();
        int max = columnNames.size(), i = 0;
        for (String cname : columnNames) {
            sb.append(cname).append(prefix_postfix);
            // The suffix goes after every name but the separator only between names, so (x,y) with
            // ' = ?' and ' AND ' becomes 'x = ? AND y = ?'; an empty list gives an empty string.
            if (++i < max) sb.append(separator);
        }
        return sb.toString();
    }
}
