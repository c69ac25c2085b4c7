/*
 * Builds AppTable objects from the model's JSON in one pass: each table's column list, primary key
 * list and index column lists go through split, each column's type word is mapped to a numeric
 * code by typeCode, and each index segment's second word sets its direction. Tables, columns and
 * index segments keep the order in which they appear in the text.
 */
package com.renvalor.dblib.AppsDataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a database's table model from its JSON text:
 * {"tables":[{"name":"t", "columns":"a INTEGER, b TEXT", "primaryKey":"a",
 * "withoutRowId":false, "indexes":[{"name":"t_b", "unique":false, "columns":"b DESC"}]}]}.
 * Column types are the SQLite storage classes INTEGER, REAL, NUMERIC, BLOB and TEXT.
 */
public class AppDataModel {
    /**
     * Codes stored in AppTableColumn.columnType; any type word not listed in typeCode maps to
     * TYPE_TEXT.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_NUMERIC = 1;
    private static final int TYPE_INTEGER = 2;
    private static final int TYPE_REAL = 5;
    private static final int TYPE_BLOB = 15;

    public static List<AppTable> parse(String json) throws JSONException {
        List<AppTable> tables = new ArrayList<>();
        // Malformed JSON, a missing "tables" array, or a table or index without "name" or
        // "columns" throws JSONException.
        JSONArray items = new JSONObject(json).getJSONArray("tables");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            AppTable t = new AppTable();
            t.name = item.getString("name");
            for (String column : split(item.getString("columns"))) {
                String[] parts = column.split("\\s+");
                // The first word is the name, the second the type, later words are ignored: "b
                // TEXT NOT NULL" is column b of type TEXT, and a bare "c" is TEXT.
                t.columns.add(new AppTableColumn(parts[0], typeCode(parts.length > 1 ? parts[1] : "TEXT")));
            }
            // Without a "primaryKey" entry the table's primaryKey stays null.
            if (item.has("primaryKey")) {
                t.primaryKey = new AppPrimaryKey();
                t.primaryKey.columnNames.addAll(split(item.getString("primaryKey")));
            }
            t.withoutRowId = item.optBoolean("withoutRowId", false);
            JSONArray indexes = item.optJSONArray("indexes");
            for (int j = 0; indexes != null && j < indexes.length(); j++) {
                JSONObject idx = indexes.getJSONObject(j);
                AppIndex ai = new AppIndex();
                ai.name = idx.getString("name");
                ai.unique = idx.optBoolean("unique", false);
                for (String segment : split(idx.getString("columns"))) {
                    String[] parts = segment.split("\\s+");
                    // Only DESC, in any case, marks a descending segment; "b ASC" and "b" are
                    // ascending.
                    ai.segments.add(new AppIndexSegment(parts[0], parts.length > 1 && parts[1].equalsIgnoreCase("DESC")));
                }
                t.indexes.add(ai);
            }
            tables.add(t);
        }
        return tables;
    }

    private static List<String> split(String list) {
        List<String> ret = new ArrayList<>();
        for (String s : list.split(",")) {
            // Entries are trimmed and blanks dropped: "a, ,b," gives [a, b].
            if (!s.trim().isEmpty()) {
                ret.add(s.trim());
            }
        }
        return ret;
    }

    private static int typeCode(String type) {
        // Matching ignores case, so "real" maps to TYPE_REAL.
        switch (type.toUpperCase()) {
            case "INTEGER":
                return TYPE_INTEGER;
            case "REAL":
                return TYPE_REAL;
            case "NUMERIC":
                return TYPE_NUMERIC;
            case "BLOB":
                return TYPE_BLOB;
            default:
                return TYPE_TEXT;
        }
    }
}
