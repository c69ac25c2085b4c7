package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The cache of downloaded data: for each key, when it was last refreshed and the server's
 * checksum of it. A key stays fresh for the time its name has in the expire map (none: never).
 */
public class DbCacheManager {
    private static Map<String, Long> expireMillis = new HashMap<>();

    /**
     * @param expireMap milliseconds that data stays fresh, by name
     */
    public static void initialize(Map<String, Long> expireMap) {
        expireMillis = new HashMap<>(expireMap);
    }

    /**
     * Forgets everything cached, so every download runs again.
     */
    public static void invalidate(errorInfo err) {
        DbStatement stmt = DbSelector.get(DbID.App).createStatement();
        stmt.setSqlString("delete from db_cache");
        stmt.executeUpdateDelete(err);
    }

    /**
     * True when the key was refreshed less than the expire time of name ago.
     */
    public static boolean isFresh(String name, String key, errorInfo err) {
        Long expire = expireMillis.get(name);
        if (expire == null || expire <= 0) {
            return false;
        }
        DbSelect sel = DbSelector.get(DbID.App).createSelect();
        sel.setSqlString("select last_update from db_cache where cache_key = ?");
        sel.setParameter(key, 0);
        boolean fresh = sel.select(err) && System.currentTimeMillis() - sel.getValue(0, 0L) < expire;
        sel.close(err);
        return fresh;
    }

    public static long getCrc(String key, errorInfo err) {
        DbSelect sel = DbSelector.get(DbID.App).createSelect();
        sel.setSqlString("select crc from db_cache where cache_key = ?");
        sel.setParameter(key, 0);
        long crc = sel.select(err) ? sel.getValue(0, 0L) : 0L;
        sel.close(err);
        return crc;
    }

    /**
     * Records the key as refreshed now, with the given checksum.
     */
    public static void update(String key, long crc, errorInfo err) {
        DbStatement stmt = DbSelector.get(DbID.App).createStatement();
        stmt.setSqlString("replace into db_cache(cache_key, crc, last_update) values(?, ?, ?)");
        stmt.bind(key, 1, err).bind(crc, 2, err).bind(System.currentTimeMillis(), 3, err);
        stmt.executeUpdateDelete(err);
    }
}
