/*
 * Checks, on Robolectric, that DbSelector runs a SQL script as one transaction and that
 * initLibrary rebuilds the tables when the database file carries a schema version other than the
 * library's. Each test starts from setUp's initLibrary call. It writes rows through run_script and
 * reads the row count back through countCanteens, which opens, runs and closes a DbSelect.
 */
package com.renvalor.dblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.error.errorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DbSelectorTest {
    private final errorInfo err = new errorInfo();

    @Before
    public void setUp() {
        DbSelector.initLibrary(RuntimeEnvironment.getApplication(), err);
    }

    @Test
    public void aScriptRunsEveryStatementOrNone() {
        // The semicolon inside the quoted description must not end the statement; if the script
        // were split there, the first insert would fail and the count would not reach 2.
        String script = "insert into hm3_canteen(canteen_id, description, sync_stamp) values('A', 'Main; first floor', 0);\n"
                + "insert into hm3_canteen(canteen_id, description, sync_stamp) values('B', 'Annex', 0);";
        DbSelector.get().run_script(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), err);
        assertTrue(err.isAllOk());
        assertEquals(2, countCanteens());

        // The delete runs first, but the second statement names an unknown column; the count
        // staying at 2 shows the delete was undone along with it.
        String failing = "delete from hm3_canteen; insert into hm3_canteen(no_such_column) values(1);";
        DbSelector.get().run_script(new ByteArrayInputStream(failing.getBytes(StandardCharsets.UTF_8)), err);
        assertTrue(err.hasErrors());
        assertEquals(2, countCanteens());
    }

    private int countCanteens() {
        DbSelect sel = DbContext.get().createSelect();
        sel.setSqlString("select count(*) from hm3_canteen");
        sel.select(err);
        int n = sel.getValue(0, -1);
        sel.close(err);
        return n;
    }
    @Test
    public void anotherSchemaVersionRecreatesTheTables() {
        DbSelector.get().run_script(new ByteArrayInputStream(
                "insert into hm3_canteen(canteen_id, description, sync_stamp) values('A', 'Main', 0)".getBytes(StandardCharsets.UTF_8)), err);
        assertEquals(1, countCanteens());

        // Stamping the file with version 2 makes the next initLibrary see a mismatch. The tables
        // are then recreated empty and the version is set back to 1.
        DbSelector.get().getDatabase().setVersion(2);
        DbSelector.initLibrary(RuntimeEnvironment.getApplication(), err);
        assertEquals(0, countCanteens());
        assertEquals(1, DbSelector.get().getDatabase().getVersion());
        assertTrue(err.isAllOk());
    }
}
