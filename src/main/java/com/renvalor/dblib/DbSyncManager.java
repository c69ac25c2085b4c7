package com.renvalor.dblib;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tables of a sync pass, each with the part of it that the pass refreshed; doSync deletes the
 * rows of those parts whose sync_stamp is lower than the pass's level.
 */
public class DbSyncManager {
    private final DbSyncContext context;
    private final List<String> tables = new ArrayList<>();
    private final List<String> wheres = new ArrayList<>();
    private final List<List<Object>> parameters = new ArrayList<>();

    DbSyncManager(DbSyncContext context) {
        this.context = context;
    }

    private void add(String table, String where, Object... params) {
        tables.add(table);
        wheres.add(where);
        parameters.add(Arrays.asList(params));
    }

    public void addSyncTable(String table) {
        add(table, null);
    }

    public void addSyncTable(String table, int userId) {
        add(table, "user_id = ?", userId);
    }

    public void addSyncTable(String table, String companyId, String empId, IHRDateRange range) {
        add(table, "company_id = ? and emp_id = ? and item_date between ? and ?",
                companyId, empId, range.getStartDate(), range.getEndDate());
    }

    /**
     * The part of the table is the given SQL condition, with the values of its placeholders.
     */
    public void addSyncTable_CustomWhere(String table, String where, Object... params) {
        add(table, "(" + where + ")", params);
    }

    /**
     * Deletes the stale rows of every table added, then forgets the tables.
     */
    public void doSync(errorInfo err) {
        for (int i = 0; i < tables.size() && err.isAllOk(); i++) {
            DbStatement stmt = DbSelector.get(DbID.App).createStatement();
            stmt.setSqlString("delete from " + tables.get(i) + " where sync_stamp < ?"
                    + (wheres.get(i) == null ? "" : " and " + wheres.get(i)));
            stmt.bind(context.getSyncLevel(err), 1, err);
            int position = 2;
            for (Object p : parameters.get(i)) {
                if (p instanceof Integer) {
                    stmt.bind((Integer) p, position++, err);
                } else if (p instanceof String) {
                    stmt.bind((String) p, position++, err);
                } else {
                    stmt.bind((IHRDate) p, position++, err);
                }
            }
            stmt.executeUpdateDelete(err);
        }
        tables.clear();
        wheres.clear();
        parameters.clear();
    }
}
