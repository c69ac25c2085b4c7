/*
 * Exercises DmsDao, the document table. The tests cover entries created with a server id or as
 * drafts, payloads saved with their size and extension, listing by ids, delete, transactions on
 * the Doc database, and the cleanup that frees payload space. setUp opens the databases and
 * DmsConfig before any DAO call. load reads a row by id and returns null when there is none, which
 * is how the tests check deletes, renames and rollbacks.
 */
package com.renvalor.dmslib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DmsDaoTest {
    private final errorInfo err = new errorInfo();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        DbSelector.initLibrary(app, err);
        DmsConfig.get().initialize(app);
    }

    private DmsDao load(int id) {
        DmsDao dao = new DmsDao();
        dao.setId(id);
        // getByPrimaryKey fills the DAO from the row with that id and returns false when no such
        // row exists.
        return dao.getByPrimaryKey(err) ? dao : null;
    }

    @Test
    public void storesADocumentAndItsPayload() {
        assertTrue(new DmsDao().createKnownDmsEntry(7, "Payslip", "mario", 1, "pay", err));
        DmsDao pending = load(7);
        assertEquals("Payslip", pending.getTitle());
        // A known entry starts with download status 0 and no bytes; saving a payload moves the
        // status to 2 and records its size.
        assertEquals(0, pending.getDownloadStatus());
        assertNull(pending.getDocumentBytes());

        byte[] payload = "%PDF payslip".getBytes(StandardCharsets.UTF_8);
        assertTrue(new DmsDao().saveDmsPayload(7, payload, "pdf", err));
        DmsDao stored = load(7);
        assertEquals(2, stored.getDownloadStatus());
        assertEquals(payload.length, stored.getDocSize());
        assertArrayEquals(payload, stored.getDocumentBytes());
        assertEquals("pdf", stored.getDocumentExtension());

        // Only id 7 exists, so the unknown id 8 is left out of the list rather than reported as an
        // error.
        List<DmsDao> listed = DmsDao.list(Arrays.asList(7, 8), err);
        assertEquals(1, listed.size());
        assertEquals(7, listed.get(0).getId());

        assertTrue(stored.doDelete(err));
        assertNull(load(7));
        assertTrue(err.isAllOk());
    }

    @Test
    public void draftsGetNegativeIdsUntilTheServerGivesOne() {
        DmsDao first = new DmsDao();
        // Drafts take ids counting down from -1. A null title becomes DMS# followed by the id, as
        // DMS#-1 shows.
        assertTrue(first.createDraftDmsEntry(null, "mario", 0, "", err));
        DmsDao second = new DmsDao();
        assertTrue(second.createDraftDmsEntry("Receipt", "mario", 0, "", err));
        assertEquals(-1, first.getId());
        assertEquals(-2, second.getId());
        assertEquals("DMS#-1", load(-1).getTitle());

        // Moving -1 to 120 renames the row. A second move of -1 fails because no row has that id
        // any longer, and the failure is recorded in err.
        assertTrue(first.HandleWebServiceIdChange(-1, 120, err));
        assertNull(load(-1));
        assertEquals("DMS#-1", load(120).getTitle());

        assertFalse(first.HandleWebServiceIdChange(-1, 121, err));
        assertFalse(err.isAllOk());
    }

    @Test
    public void aRolledBackTransactionLeavesNoRow() {
        // Rows written inside a transaction on the Doc database are readable before commit and are
        // gone after rollBack.
        DbSelector.get(DbID.Doc).beginTransaction(err);
        new DmsDao().createKnownDmsEntry(30, "Contract", "mario", 1, "", err);
        assertTrue(load(30) != null);
        DbSelector.get(DbID.Doc).rollBack(err);
        assertNull(load(30));

        DbSelector.get(DbID.Doc).beginTransaction(err);
        new DmsDao().createKnownDmsEntry(31, "Contract", "mario", 1, "", err);
        DbSelector.get(DbID.Doc).commit(err);
        assertTrue(load(31) != null);
        assertTrue(err.isAllOk());
    }

    @Test
    public void cleanupRemovesTheLeastRecentlyUsedPayloads() {
        long now = HRDateTime.now().toMillisSinceEpoch();
        for (int id = 1; id <= 3; id++) {
            DmsDao dao = new DmsDao();
            dao.createKnownDmsEntry(id, "Doc " + id, "mario", 1, HRDateTime.now(), "", err);
            dao.saveDmsPayload(id, new byte[] {1, 2, 3}, "bin", err);
            // each payload counts as 40 MiB, so the three pass the 100 MiB ceiling
            dao.setDocSize(40L * 1024 * 1024);
            // Id 1 was last used 9 minutes ago, id 2 eight minutes ago and id 3 seven, so id 1 is
            // the least recently used.
            dao.setDocLru(new HRDateTime(now - (10 - id) * 60000L));
            // doReplace writes the changed size and last-use time over the row that saveDmsPayload
            // stored.
            dao.doReplace(err);
        }
        File oldest = load(1).getDocumentFile();
        assertTrue(oldest.exists());

        // Removing id 1 alone brings the total from 120 MiB to 80 MiB, so ids 2 and 3 keep their
        // files. Id 1's row stays, with its status back at 0.
        DmsFileCleanup.Cleanup("mario", err);

        assertTrue(err.isAllOk());
        assertFalse(oldest.exists());
        assertEquals(0, load(1).getDownloadStatus());
        assertTrue(load(2).checkDocumentAvailable());
        assertTrue(load(3).checkDocumentAvailable());
        assertEquals(80L * 1024 * 1024, new DmsDao().getSumDownloadDocumentSize("mario", err));
    }
}
