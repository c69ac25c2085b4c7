/*
 * Checks DbPefCleanTask against the library database under Robolectric. Four db_perf rows are
 * inserted, dated five, four and one month ago and now. The task then runs with a limit of three
 * months ago. Exactly the two newer rows must remain.
 */
package com.renvalor.zobjects.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbPefCleanTaskTest {
    private final errorInfo err = new errorInfo();

    private void insert(IHRDateTime when) {
        DbStatement stmt = DbSelector.get().createStatement();
        stmt.setSqlString("insert into db_perf(perf_datetime, sql_text, elapsed_ms) values(?, ?, ?)");
        // Binding is positional from 1 and chained. Failures gather in the shared err, which is
        // checked once at the end.
        stmt.bind(when, 1, err).bind("select 1", 2, err).bind(12L, 3, err);
        stmt.executeUpdateDelete(err);
    }

    private int count() {
        DbSelect sel = DbSelector.get().createSelect();
        sel.setSqlString("select count(*) from db_perf");
        sel.select(err);
        // Row 0, column 0 holds the single count(*) value.
        int n = sel.getValue(0, 0);
        sel.close(err);
        return n;
    }

    @Test
    public void deletesOnlyEntriesOlderThanTheLimit() {
        DbSelector.initLibrary(RuntimeEnvironment.getApplication(), err);
        IHRDateTime now = HRDateTime.now();
        insert(now.addMonths(-5));
        insert(now.addMonths(-4));
        insert(now.addMonths(-1));
        insert(now);

        DbPefCleanTask task = new DbPefCleanTask();
        // Runnable::run as the executor does the background work on the test thread, and idling
        // the main looper then delivers the posted completion step.
        task.executeOnExecutor(Runnable::run, now.addMonths(-3));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(err.isAllOk());
        assertEquals(2, count());
    }
}
