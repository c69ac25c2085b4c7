/*
 * Feeds hand-built JSON payloads through configuration download units and their processors with no
 * server involved, then reads the stored tables back through the model classes. The download
 * helper wraps a payload in a reply envelope, writes it into the first job the unit configures,
 * and runs the processor's pre, process and post phases in that order with one errorInfo. Several
 * tests download twice to show that a later payload replaces what an earlier one stored rather
 * than merging with it. The GTL, HAU, HUT and HCF units are covered, and each checks how raw codes
 * are mapped to enum values or date rules.
 */
package com.renvalor.hrobjects.downloadws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.hrinterfaces.enums.HRPlanningType;
import com.renvalor.hrobjects.HCF.HRCarFleetUserAssigned;
import com.renvalor.hrobjects.HUT.HRModuleConfigHUT;
import com.renvalor.hrobjects.HUT.HRUserConfigHUT;
import com.renvalor.hrobjects.downloadws.processors.HCF.ConfigTablesProcessorHCF;
import com.renvalor.hrobjects.downloadws.processors.HUT.ConfigTablesProcessorHUT;
import com.renvalor.hrobjects.downloadws.units.HCF.ConfigDownloadUnitHCF;
import com.renvalor.hrobjects.downloadws.units.HUT.ConfigDownloadUnitHUT;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IJobsProcessor;
import com.renvalor.hrinterfaces.GTL.IHRCompanyConfigGTL;
import com.renvalor.hrinterfaces.GTL.IHRCompanyConfigTMW;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.hrobjects.GTL.HRCompanyConfigGTL;
import com.renvalor.hrobjects.GTL.HREmployeeConfigGTL;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_TMW;
import com.renvalor.hrobjects.HAU.HRSafetyPriority;
import com.renvalor.hrobjects.HAU.HRSafetyProdArea;
import com.renvalor.hrobjects.HAU.HRUserConfigHAU;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.GTL.ConfigTablesProcessorGTL;
import com.renvalor.hrobjects.downloadws.processors.HAU.ConfigTablesProcessorHAU;
import com.renvalor.hrobjects.downloadws.processors.HAU.DictionariesProcessorHAU;
import com.renvalor.hrobjects.downloadws.units.GTL.ConfigDownloadUnitGTL;
import com.renvalor.hrobjects.downloadws.units.HAU.ConfigDownloadUnitHAU;
import com.renvalor.hrobjects.downloadws.units.HAU.StartupDownloadUnitHAU;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The GTL and HAU configuration downloads: unit job, server reply, processor, config tables. */
@RunWith(RobolectricTestRunner.class)
public class ModuleConfigDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test initialises the DB library and configuration again, and checks the DB init on
        // its own.
        errorInfo err = new errorInfo();
        DbSelector.initLibrary(app, err);
        assertTrue(err.toString(), err.isAllOk());
        AppConfiguration.get().initialize(app);
    }

    private void download(IDownloadUnit unit, IJobsProcessor processor, JSONObject payload) throws Exception {
        ZWebServiceResponseJSON reply = new ZWebServiceResponseJSON();
        // The envelope carries result OK, api_level 1 and the payload, which is all this reply
        // needs for the job to accept it.
        reply.setRawResponse(new JSONObject().put("result", "OK").put("api_level", 1).put("payload", payload).toString());
        // Only the first configured job is used; get(0) throws if the unit configures none.
        IDownloadJob job = unit.configureJobs(app).get(0);
        // The payload has to be written into the job before processing, because processJob reads
        // the data from the job.
        job.writePayload(app, reply);
        errorInfo err = new errorInfo();
        processor.onPreProcessJobs(app, err);
        // The progress callback ignores the message resource ids it receives.
        processor.processJob(app, job, messageResId -> { }, err);
        processor.onPostProcessJobs(app, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    /**
     * Builds a teamwork company row in which only the company and the quantity mode vary;
     * quantities are always enabled.
     */
    private static JSONObject tmw(String company, int quantityMode) throws Exception {
        return new JSONObject().put("company_id", company).put("quantities_enabled", true).put("quantity_mode", quantityMode)
                .put("allow_only_main_entity_group_employees", true).put("entity_default_value", "-");
    }

    @Test
    public void gtlConfigurationFillsTheSettingsTheModuleConfigsRead() throws Exception {
        ConfigDownloadUnitGTL unit = new ConfigDownloadUnitGTL(new HRDateRange(HRDate.parseISO8601("2026-01-01"), HRDate.parseISO8601("2026-12-31")));
        download(unit, new ConfigTablesProcessorGTL(), new JSONObject()
                .put("company_config", new JSONArray().put(new JSONObject().put("company_id", "000001")
                        .put("allow_stamp_prod_start", true).put("stamp_tanda_mode_prod_start", 2).put("tolerance_duration", 15)))
                .put("employee_config", new JSONArray().put(new JSONObject().put("company_id", "000001").put("emp_id", "0000000102")
                        .put("has_quantities", true).put("timesheet_duration", "W")))
                .put("company_config_tmw", new JSONArray().put(tmw("000001", 1)).put(tmw("000002", 0))));

        HRCompanyConfigGTL company = new HRCompanyConfigGTL();
        company.setCompanyId("000001");
        assertTrue(company.getByPrimaryKey(new errorInfo()));
        assertTrue(company.getAllowStampProdStart());
        // The raw mode value 2 is read back as TandAMode.Forced.
        assertEquals(IHRCompanyConfigGTL.TandAMode.Forced, company.getStampTandaModeProdStart());
        // A tolerance of 15 minutes is 15 × 60,000 = 900,000 milliseconds.
        assertEquals(15 * 60_000L, company.getToleranceDuration().toMilliseconds());
        HREmployeeConfigGTL employee = new HREmployeeConfigGTL();
        employee.setHREmpIdent(new HREmpIdent("000001", "0000000102"));
        assertTrue(employee.getByPrimaryKey(new errorInfo()));
        // The code "W" maps to the Weekly request duration.
        assertEquals(IHRRequestGTL.RequestDuration.Weekly, employee.getTimesheetDuration());
        HRModuleConfigGTL_TMW teamwork = new HRModuleConfigGTL_TMW();
        // quantity_mode 1 maps to ByQuantityEmp; further down, mode 0 maps to ByQuantity.
        assertEquals(IHRCompanyConfigTMW.QuantityMode.ByQuantityEmp, teamwork.getCompanyConfigTMW("000001").getQuantityMode());
        assertTrue(teamwork.isQuantitiesEnabled("000002"));

        // The second payload holds only a teamwork row for 000001 with mode 0, and no company or
        // employee config.
        download(unit, new ConfigTablesProcessorGTL(), new JSONObject().put("company_config_tmw", new JSONArray().put(tmw("000001", 0))));
        // Invalidating makes the module config read the table again instead of returning values it
        // already loaded.
        teamwork.invalidate();
        assertEquals(IHRCompanyConfigTMW.QuantityMode.ByQuantity, teamwork.getCompanyConfigTMW("000001").getQuantityMode());
        // Company 000002 is absent from the second payload, so its row is gone and its quantities
        // read as disabled.
        assertNull(teamwork.getCompanyConfigTMW("000002"));
        assertFalse(teamwork.isQuantitiesEnabled("000002"));
        // The employee row is gone as well, although the second payload had no employee_config key
        // at all.
        assertFalse(employee.getByPrimaryKey(new errorInfo()));
    }

    @Test
    public void auditConfigurationStoresTheUsersAuditProfile() throws Exception {
        // The HAU user profile is a single object, not an array.
        download(new ConfigDownloadUnitHAU(), new ConfigTablesProcessorHAU(), new JSONObject()
                .put("user_profile", new JSONObject().put("user_id", 7).put("ok_auispe", true).put("ok_auinci", false).put("ok_reporting", true)));
        HRUserConfigHAU profile = new HRUserConfigHAU();
        profile.setUserId(7);
        assertTrue(profile.getByPrimaryKey(new errorInfo()));
        assertTrue(profile.getOkAuispe());
        assertFalse(profile.getOkAuinci());
        assertTrue(profile.getOkReporting());
    }

    @Test
    public void auditStartupFillsTheDictionariesTheListsShow() throws Exception {
        // Two priorities whose raw types are H and M.
        JSONArray priorities = new JSONArray()
                .put(new JSONObject().put("priority_id", "P1").put("priority_desc", "urgent").put("priority_type", "H"))
                .put(new JSONObject().put("priority_id", "P2").put("priority_desc", "Normal").put("priority_type", "M"));
        download(new StartupDownloadUnitHAU(), new DictionariesProcessorHAU(), new JSONObject()
                .put("priorities", priorities)
                .put("prodareas", new JSONArray().put(new JSONObject().put("company_id", "000001").put("prodarea_id", "A1").put("prodarea_desc", "Press line"))));

        List<String> shown = new ArrayList<>();
        HRSafetyPriority priority = new HRSafetyPriority();
        errorInfo err = new errorInfo();
        // Called on an empty instance, iterateForShow returns the first row; each row then returns
        // the next, and null ends the loop. The cast is needed because it returns a base type.
        for (HRSafetyPriority p = (HRSafetyPriority) priority.iterateForShow(err); p != null; p = (HRSafetyPriority) p.iterateForShow(err))
            shown.add(p.getPriorityId() + ":" + p.getPriorityType());
        assertTrue(err.toString(), err.isAllOk());
        // The types are shown mapped, H to High and M to Medium, and the show order puts P2 before
        // P1, which is not the payload order.
        assertEquals(Arrays.asList("P2:Medium", "P1:High"), shown);
        HRSafetyProdArea area = new HRSafetyProdArea();
        area.setCompanyId("000001");
        area.setProdareaId("A1");
        assertTrue(area.getByPrimaryKey(new errorInfo()));
        assertEquals("Press line", area.getProdareaDesc());

        // A second startup payload with only P1 and no prodareas leaves the area row gone.
        download(new StartupDownloadUnitHAU(), new DictionariesProcessorHAU(), new JSONObject().put("priorities", new JSONArray().put(priorities.get(0))));
        assertFalse(area.getByPrimaryKey(new errorInfo()));
    }

    @Test
    public void planningConfigurationGivesThePlanningTypeAndPlansSpanWholeMonths() throws Exception {
        // Two users: 7 with type A and approver set, and 8 with type S and no approver key.
        download(new ConfigDownloadUnitHUT(new HRDateRange(HRDate.parseISO8601("2026-01-01"), HRDate.parseISO8601("2026-12-31"))), new ConfigTablesProcessorHUT(), new JSONObject()
                .put("user_config", new JSONArray().put(new JSONObject().put("user_id", 7).put("planning_type", "A").put("is_approver", true))
                        .put(new JSONObject().put("user_id", 8).put("planning_type", "S"))));
        HRUserConfigHUT planner = new HRUserConfigHUT();
        planner.setUserId(7);
        assertTrue(planner.getByPrimaryKey(new errorInfo()));
        // "A" maps to ActivityPlan; for user 8, "S" maps to ShiftPlan.
        assertEquals(HRPlanningType.ActivityPlan, planner.getPlanningType());
        planner.setUserId(8);
        assertTrue(planner.getByPrimaryKey(new errorInfo()));
        assertEquals(HRPlanningType.ShiftPlan, planner.getPlanningType());

        HRDateRange range = new HRDateRange(HRDate.parseISO8601("2026-03-15"), HRDate.parseISO8601("2026-05-02"));
        // The range is changed in place: a mid-month start moves back to the first of its month,
        // and the end moves forward to the last day of its month.
        HRModuleConfigHUT.NormalizePlanRange(range);
        assertEquals(HRDate.parseISO8601("2026-03-01"), range.getStartDate());
        assertEquals(HRDate.parseISO8601("2026-05-31"), range.getEndDate());
    }

    @Test
    public void carFleetConfigurationTellsWhetherTheUserHasACarOnADay() throws Exception {
        // Car C1 for user 7 has an end date, while C2 for user 9 has no end date.
        download(new ConfigDownloadUnitHCF(new HRDateRange(HRDate.parseISO8601("2026-01-01"), HRDate.parseISO8601("2026-12-31"))), new ConfigTablesProcessorHCF(), new JSONObject()
                .put("assigned_cars", new JSONArray().put(new JSONObject().put("company_id", "000001").put("car_id", "C1").put("user_id", 7)
                        .put("start_date", "2026-01-01").put("end_date", "2026-06-30"))
                .put(new JSONObject().put("company_id", "000001").put("car_id", "C2").put("user_id", 9).put("start_date", "2026-01-01"))));
        // The end date itself still counts, and the day after it does not.
        assertTrue(HRCarFleetUserAssigned.hasAssignedCar(7, HRDate.parseISO8601("2026-06-30")));
        assertFalse(HRCarFleetUserAssigned.hasAssignedCar(7, HRDate.parseISO8601("2026-07-01")));
        // User 8 has no car row at all.
        assertFalse(HRCarFleetUserAssigned.hasAssignedCar(8, HRDate.parseISO8601("2026-03-01")));
        // An assignment without an end date still holds on a later day.
        assertTrue(HRCarFleetUserAssigned.hasAssignedCar(9, HRDate.parseISO8601("2026-09-01")));
    }
}
