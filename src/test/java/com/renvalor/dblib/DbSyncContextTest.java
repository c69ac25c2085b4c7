/*
 * Checks the sync sweep of DbSyncContext. Each created context has a sync level, one higher than
 * the previous context's. Every row written through a context is stamped with that level, and a
 * sync pass on a table removes the rows not stamped again. The dish helper writes one row through
 * a context, and dishes lists a reservation's rows as id@stamp. The tests then check which rows
 * survive a pass limited by a where clause, a pass over the whole table, and the all-records mark
 * and sweep.
 */
package com.renvalor.dblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.dao.HM3DishDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbSyncContextTest {
    private final errorInfo err = new errorInfo();

    /** The first-commit hm3_dish DAO; only its factory is left to the concrete class. */
    static class Dish extends HM3DishDAO {
        @Override
        public DbDao factoryNew() {
            return new Dish();
        }
    }

    @Before
    public void setUp() {
        DbSelector.initLibrary(RuntimeEnvironment.getApplication(), err);
    }

    private void dish(DbSyncContext ctx, String reservation, String id) {
        Dish d = new Dish();
        d.emptyValues();
        d.setReservationId(reservation);
        d.setDishId(id);
        d.setDescription("Dish " + id);
        d.setPrice(4.5f);
        // The stamp must be set before doReplace, because it is what marks the row as written in
        // this context's pass.
        ctx.setSyncStamp(d);
        d.doReplace(err);
    }

    private List<String> dishes(String reservation) {
        List<String> ids = new ArrayList<>();
        Dish d = new Dish();
        d.setReservationId(reservation);
        // iterateOnSelf walks the rows matching the fields set on d, here only the reservation id,
        // loading each row into d in turn. With level 2, an entry reads pasta@2.
        while (d.iterateOnSelf(err)) {
            ids.add(d.getDishId() + "@" + d.getSyncStamp());
        }
        return ids;
    }

    @Test
    public void aSyncPassDeletesTheRowsItDidNotWriteAgain() {
        DbSyncContext first = new DbSyncContext();
        assertTrue(first.create("HR", err));
        dish(first, "R1", "pasta");
        dish(first, "R1", "salad");
        dish(first, "R2", "soup");

        DbSyncContext second = new DbSyncContext();
        // A second context for the same name takes the next level, so every row written through
        // the first one no longer carries the current stamp.
        second.create("HR", err);
        int level = second.getSyncLevel(err);
        assertEquals(first.getSyncLevel(err) + 1, level);
        dish(second, "R1", "pasta");
        // The where clause limits the pass to reservation R1. Salad, written only at the first
        // level, is deleted, while soup in R2 is kept.
        second.getSyncManager().addSyncTable_CustomWhere("hm3_dish", "reservation_id = 'R1'");
        second.getSyncManager().doSync(err);

        // salad was not written again in the refreshed reservation; R2 was not refreshed
        assertEquals(List.of("pasta@" + level), dishes("R1"));
        assertEquals(1, dishes("R2").size());

        // Without a where clause the pass covers the whole table, so R2's soup, never written
        // again, is deleted.
        second.getSyncManager().addSyncTable("hm3_dish");
        second.getSyncManager().doSync(err);
        assertTrue(dishes("R2").isEmpty());
        assertTrue(err.isAllOk());
    }

    @Test
    public void rowsMarkedForAllRecordsSyncAreDeletedUnlessWrittenAgain() {
        DbSyncContext ctx = new DbSyncContext();
        ctx.create("HR", err);
        dish(ctx, "R1", "pasta");
        dish(ctx, "R1", "salad");

        // setSyncOnAllRecords(-1) marks every existing row. Writing salad again clears its mark,
        // so doSyncOnAllRecords removes only pasta.
        new Dish().setSyncOnAllRecords(-1, err);
        dish(ctx, "R1", "salad");
        new Dish().doSyncOnAllRecords(-1, err);

        Dish salad = new Dish();
        salad.setReservationId("R1");
        salad.setDishId("salad");
        assertTrue(salad.getByPrimaryKey(err));
        assertEquals(4.5f, salad.getPrice(), 0.0f);
        salad.setDishId("pasta");
        assertFalse(salad.getByPrimaryKey(err));
        assertTrue(err.isAllOk());
    }
}
