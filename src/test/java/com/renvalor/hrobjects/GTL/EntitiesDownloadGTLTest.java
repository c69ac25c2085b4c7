/*
 * Tests the GTL entities download without a server, by building each reply envelope by hand. The
 * envelope is written into the first job of a download unit, and EntitiesProcessorGTL then runs
 * its pre, job and post steps over it. Rows are read back by primary key afterwards. Within a test
 * each download builds on the rows left by the ones before, so the order of the downloads matters.
 * The assertions show that payload keys e_1, e_2 and e_3 become JobOrder, CostCenter and Entity3
 * rows.
 */
package com.renvalor.hrobjects.GTL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.downloadws.processors.GTL.EntitiesProcessorGTL;
import com.renvalor.hrobjects.downloadws.units.GTL.EntitiesDownloadUnitGTL;
import com.renvalor.hrobjects.downloadws.units.GTL.StartupDownloadUnitGTL;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The GTL entities download: unit job, server payload, processor, table entities. */
@RunWith(RobolectricTestRunner.class)
public class EntitiesDownloadGTLTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Covers all of 2026, the same period as the dtstartvl and dtendvl of every row built below.
     */
    private final HRDateRange range = new HRDateRange(HRDate.parseISO8601("2026-01-01"), HRDate.parseISO8601("2026-12-31"));

    @Before
    public void setUp() {
        errorInfo err = new errorInfo();
        // Must run before any entity is read or written; any failure is collected in err and
        // printed by the assertion.
        DbSelector.initLibrary(app, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    /**
     * Every row belongs to company 000001 and is valid for the whole test year; gtl and tsh become
     * the okGTL and okTSH flags the server sends.
     */
    private static JSONObject row(String code, String descr, boolean gtl, boolean tsh) throws Exception {
        return new JSONObject().put("idcompany", "000001").put("code", code).put("descr", descr)
                .put("dtstartvl", "2026-01-01").put("dtendvl", "2026-12-31").put("okGTL", gtl).put("okTSH", tsh);
    }

    /** The reply as the server sends it: the envelope with its API level around the payload. */
    private void download(int apiLevel, JSONObject payload) throws Exception {
        // The default unit for these tests: the entities download for employee 0000000102 of
        // company 000001 over the test year.
        download(new EntitiesDownloadUnitGTL(new HREmpIdent("000001", "0000000102"), null, range), apiLevel, payload);
    }

    private void download(IDownloadUnit unit, int apiLevel, JSONObject payload) throws Exception {
        ZWebServiceResponseJSON reply = new ZWebServiceResponseJSON();
        // Only result, api_level and payload are set, which is all these tests vary; the api_level
        // test shows that level 0 leads to the flags being ignored.
        reply.setRawResponse(new JSONObject().put("result", "OK").put("api_level", apiLevel).put("payload", payload).toString());
        // Only the first job is used; writing the reply into it lets the processor read it as
        // though it had been downloaded.
        IDownloadJob job = unit.configureJobs(app).get(0);
        job.writePayload(app, reply);
        EntitiesProcessorGTL processor = new EntitiesProcessorGTL();
        // One errorInfo is shared by all three processor steps, so the single check below covers
        // any of them failing.
        errorInfo err = new errorInfo();
        processor.onPreProcessJobs(app, err);
        processor.processJob(app, job, messageResId -> { }, err);
        processor.onPostProcessJobs(app, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    private static HREntity load(IHREntity.EntityType type, String code) {
        HREntity entity = new HREntity();
        entity.setCompanyId("000001");
        entity.setEntityType(type);
        entity.setEntityValue(code);
        errorInfo err = new errorInfo();
        // Returns null when no row has this key, which is how the tests assert that an entity was
        // removed.
        return entity.getByPrimaryKey(err) ? entity : null;
    }

    @Test
    public void entitiesAreStoredByTypeKeepOtherModulesAndVanishWhenNoModuleUsesThem() throws Exception {
        // The entities rows carry only okGTL and okTSH, so the TMW flag JO9 shows later comes from
        // this startup download; after it JO9 is not yet valid for GTL.
        download(new StartupDownloadUnitGTL(range), 1, new JSONObject()
                .put("e_1", new JSONArray().put(row("JO9", "Teamwork order", false, false))));
        assertFalse(load(IHREntity.EntityType.JobOrder, "JO9").getIsGTL());

        // JO1 is sent as GTL only, JO9 as GTL and TSH, and CC1 as TSH only.
        download(1, new JSONObject()
                .put("e_1", new JSONArray().put(row("JO1", "Assembly", true, false)).put(row("JO9", "Teamwork order", true, true)))
                .put("e_2", new JSONArray().put(row("CC1", "Workshop", false, true))));

        HREntity jo1 = load(IHREntity.EntityType.JobOrder, "JO1");
        assertEquals("Assembly", jo1.getEntityDescription());
        assertTrue(jo1.getIsGTL());
        assertFalse(jo1.getIsTSH());
        assertTrue(load(IHREntity.EntityType.CostCenter, "CC1").getIsTSH());
        HREntity jo9 = load(IHREntity.EntityType.JobOrder, "JO9");
        assertTrue(jo9.getIsTMW());
        assertTrue(jo9.getIsGTL());

        // e_1 is empty and e_2 is absent, so no module lists JO1 or CC1 any more; JO9 is still
        // used by TMW, so it stays with only its GTL flag cleared.
        download(1, new JSONObject().put("e_1", new JSONArray()));

        assertEquals(null, load(IHREntity.EntityType.JobOrder, "JO1"));
        assertEquals(null, load(IHREntity.EntityType.CostCenter, "CC1"));
        jo9 = load(IHREntity.EntityType.JobOrder, "JO9");
        assertTrue(jo9.getIsTMW());
        assertFalse(jo9.getIsGTL());
    }

    @Test
    public void aServerWithoutModuleFlagsMakesEveryEntityValidForGTLAndTSH() throws Exception {
        // At api_level 0 both flags are sent as false, yet the row is stored as valid for both GTL
        // and TSH.
        download(0, new JSONObject().put("e_3", new JSONArray().put(row("E31", "Line 3", false, false))));
        HREntity e31 = load(IHREntity.EntityType.Entity3, "E31");
        assertTrue(e31.getIsGTL());
        assertTrue(e31.getIsTSH());
    }
}
