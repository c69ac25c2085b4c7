package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREntitiesTupleContainer;

/**
 * The entity-level columns of the travel and expense rows (ent_1 to ent_20, ent_100 to ent_103, a
 * level's HR code is its column's number) in table order, read and written through the row's
 * value by level.
 */
public final class HTREntityColumns {
    /** The column list "ent_1, ..., ent_103". */
    public static final String NAMES = "ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103";
    /** The update list "ent_1 = ?, ..., ent_103 = ?". */
    public static final String SETS = "ent_1 = ?, ent_2 = ?, ent_3 = ?, ent_4 = ?, ent_5 = ?, ent_6 = ?, ent_7 = ?, ent_8 = ?, ent_9 = ?, ent_10 = ?, ent_11 = ?, ent_12 = ?, ent_13 = ?, ent_14 = ?, ent_15 = ?, ent_16 = ?, ent_17 = ?, ent_18 = ?, ent_19 = ?, ent_20 = ?, ent_100 = ?, ent_101 = ?, ent_102 = ?, ent_103 = ?";
    private static final IHREntity.EntityType[] LEVELS = IHREntity.EntityType.valuesHTR();

    private HTREntityColumns() {
    }

    /** A column list with the alias's prefix on each column, and a blank after it. */
    public static String columns(String alias, String names) {
        String prefix = alias != null ? alias + "." : "";
        return prefix + names.replace(", ", ", " + prefix) + " ";
    }

    /** Binds the row's levels from position pos on. */
    public static DbStatement bind(IHREntitiesTupleContainer row, DbStatement stmt, int pos, errorInfo err) {
        for (int i = 0; i < LEVELS.length; i++)
            stmt.bind(row.onEntityGet(LEVELS[i]), pos + i, err);
        return stmt;
    }

    /** Reads the row's levels from column pos on. */
    public static void read(IHREntitiesTupleContainer row, DbBaseQuery query, int pos) {
        for (int i = 0; i < LEVELS.length; i++)
            row.onEntitySet(LEVELS[i], query.getValue(pos + i, "").trim());
    }

    public static void empty(IHREntitiesTupleContainer row) {
        for (IHREntity.EntityType level : LEVELS)
            row.onEntitySet(level, "");
    }
}
