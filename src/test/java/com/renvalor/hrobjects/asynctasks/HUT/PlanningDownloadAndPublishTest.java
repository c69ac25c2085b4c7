/*
 * Runs the planning startup download against a local HRServer and checks what it stores: groups,
 * shifts and published plans. It then covers publishing a plan back to the server and the
 * planner's list and grid. setUp repeats what a login does, in order: it stores the user row with
 * its modules and licenses, downloads portal info, loads the web apps from preferences, sets the
 * logged user and loads each available module's status and configuration. Only after that does it
 * run StartupDownloadUnitHUT over a normalized range. Each test then reads the rows that the
 * download left, and tearDown stops the server.
 */
package com.renvalor.hrobjects.asynctasks.HUT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrinterfaces.HUT.IHRSchdGridItem;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HUT.HRModuleConfigHUT;
import com.renvalor.hrobjects.HUT.HRActivityHUT;
import com.renvalor.hrobjects.HUT.HRPlanningDaoRequirement;
import com.renvalor.hrobjects.HUT.HRPlanningFilter;
import com.renvalor.hrobjects.HUT.HRPlanningGridActivity;
import com.renvalor.hrobjects.HUT.HRPlanningLister;
import com.renvalor.hrobjects.HUT.HRPlanningPublishedHUT;
import com.renvalor.hrobjects.HUT.HRSchdGroupHUT;
import com.renvalor.hrobjects.HUT.HRShiftHUT;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.units.ERM.PortalInfoDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.HUT.StartupDownloadUnitHUT;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import hrserver.HRServer;

/** The planning startup download from the HR server stand-in and the publication of plans. */
@RunWith(RobolectricTestRunner.class)
public class PlanningDownloadAndPublishTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance. Every expected plan is written as an offset from this day,
     * such as -40, -10 or +19.
     */
    private final HRDate today = HRDate.trustedToday();
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        errorInfo err = new errorInfo();
        DbSelector.initLibrary(app, err);
        ZPrefsContext.get().initialize(app);
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().setSiteUsername("elena.viola");
        ZPrefsContext.get().setSitePassword("Viola&2026");
        AppConfiguration.get().initialize(app);
        HRPrefsContext.get().initialize(app);
        HRAppBasket.get().initialize();
        HRUser user = new HRUser();
        user.emptyValues();
        user.setUserId(107);
        user.setUserName("elena.viola");
        user.setModules(Arrays.asList("AP010", "SCHEDAPP", "SCHEDMP"));
        user.setLicenses(Arrays.asList("CLOAPP", "SCHEDAPP", "SCHEDMP"));
        user.doReplace(err);
        // Runs before loadWebAppsFromPrefs so that call finds the portal's web apps. Without them,
        // getAppModulesWithValidWebApp would give the loop below nothing to load.
        DownloadManager.get().runSyncDownloadUnit(app, new PortalInfoDownloadUnit(), messageResId -> { }, err);
        HRPrefsContext.get().loadWebAppsFromPrefs();
        UserCredentials credentials = new UserCredentials();
        credentials.setUsername("elena.viola");
        // Carries only the username, which matches the HRUser stored above.
        HRAppBasket.get().setLoggedUser(credentials, err);
        for (IModule module : AppConfiguration.get().getAppModel().getCurrentApp().getAppModulesWithValidWebApp()) {
            module.loadUserStatus();
            // User config is loaded only for available modules, in the same way as
            // TestLogin.loadModules.
            if (module.isAvailable())
                module.loadUserConfig();
        }
        // A single check covers every step above, because they all record into the same err.
        assertTrue(err.toString(), err.isAllOk());

        // Asks for roughly a month back and six months ahead. NormalizePlanRange's result is not
        // used, so any normalization is applied to range itself before the download reads it.
        HRDateRange range = new HRDateRange(today.addDays(-31), today.addDays(180));
        HRModuleConfigHUT.NormalizePlanRange(range);
        DownloadManager.get().runSyncDownloadUnit(app, new StartupDownloadUnitHUT(range), messageResId -> { }, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> keys(DbDao first, errorInfo err) {
        List<String> out = new ArrayList<>();
        // Walks every row of first's table with iterateOnNew until it returns null. A group
        // becomes its id, a shift becomes the word shift, and any other row is read as a published
        // plan and becomes group@startDate.
        for (DbDao row = first.iterateOnNew(err); row != null; row = first.iterateOnNew(err)) {
            if (row instanceof HRSchdGroupHUT)
                out.add(((HRSchdGroupHUT) row).getSchdGroupId());
            else if (row instanceof HRShiftHUT)
                out.add("shift");
            else
                out.add(((HRPlanningPublishedHUT) row).getSchdGroupId() + "@" + ((HRPlanningPublishedHUT) row).getStartDate().toISO8601());
        }
        // Sorted so the assertions do not depend on the order the database returns. ISO dates sort
        // by time, so REP1@-40 comes before REP1@-10.
        Collections.sort(out);
        return out;
    }

    /**
     * Loads the stored plan by company, group and start day, given as an offset from today. The
     * assertion fails here if the download did not bring that plan.
     */
    private HRPlanningPublishedHUT plan(String group, int startOffset, errorInfo err) {
        HRPlanningPublishedHUT plan = new HRPlanningPublishedHUT();
        plan.setCompanyId("000001");
        plan.setSchdGroupId(group);
        plan.setStartDate(today.addDays(startOffset));
        assertTrue(plan.getByPrimaryKey(err));
        return plan;
    }

    private void publish(HRPlanningPublishedHUT plan, errorInfo err) {
        // Calls only the task's online step, directly. The server's refusals end up on the plan's
        // stored row rather than in err, as the refused-plan test shows.
        HUT_PublishPlansTask_OLD task = new HUT_PublishPlansTask_OLD();
        task.setContext(app);
        task.doOnlineOperations(err, new HUT_PublishPlansTask_OLD.Parameters(Collections.singletonList(plan)));
    }

    @Test
    public void startupDownloadBringsTheUsersGroupsTheirShiftsAndPlans() {
        errorInfo err = new errorInfo();
        // The download brings the user's two groups, three shifts and three plans: REP1 starting
        // 40 days ago and 10 days ago, and REP2 starting 10 days ago.
        assertEquals(Arrays.asList("REP1", "REP2"), keys(new HRSchdGroupHUT(), err));
        assertEquals(Arrays.asList("shift", "shift", "shift"), keys(new HRShiftHUT(), err));
        assertEquals(Arrays.asList("REP1@" + today.addDays(-40).toISO8601(), "REP1@" + today.addDays(-10).toISO8601(),
                "REP2@" + today.addDays(-10).toISO8601()), keys(new HRPlanningPublishedHUT(), err));
        assertTrue(err.toString(), err.isAllOk());
    }

    @Test
    public void aPublishedPlanTakesTheTargetsItWasPublishedTo() {
        errorInfo err = new errorInfo();
        HRPlanningPublishedHUT plan = plan("REP1", -10, err);
        // Straight from the download, target 0 is not published yet.
        assertFalse(plan.getPublishedStatus(0));
        // Targets 0 and 1 are marked pending. After publish, both read back as published, target 2
        // is untouched, there are no errors and localModified is back to 0.
        plan.setPublishedPending(0, true);
        plan.setPublishedPending(1, true);
        publish(plan, err);
        assertTrue(err.toString(), err.isAllOk());

        // Read again from the database so the assertions see what publish stored, not the object
        // that was passed in.
        HRPlanningPublishedHUT stored = plan("REP1", -10, err);
        assertTrue(stored.getPublishedStatus(0));
        assertTrue(stored.getPublishedStatus(1));
        assertFalse(stored.getPublishedStatus(2));
        assertFalse(stored.getHasErrors());
        assertEquals(0, stored.getLocalModified());
    }

    @Test
    public void aPlanRefusedByTheServerKeepsItsErrorAndStaysUnpublished() {
        errorInfo err = new errorInfo();
        // The server refuses the plan that starts 40 days ago. err stays clean, and the refusal is
        // kept on the row instead: hasErrors is set, infos holds the server's message, target 1
        // stays unpublished and localModified is -2.
        HRPlanningPublishedHUT plan = plan("REP1", -40, err);
        plan.setPublishedPending(1, true);
        publish(plan, err);
        assertTrue(err.toString(), err.isAllOk());

        HRPlanningPublishedHUT stored = plan("REP1", -40, err);
        assertTrue(stored.getHasErrors());
        assertTrue(stored.getInfos(), stored.getInfos().contains("attendance is closed"));
        assertFalse(stored.getPublishedStatus(1));
        assertEquals(-2, stored.getLocalModified());
    }

    @Test
    public void thePlannerListsThePlansOfTheGroupsHePlansMeetingThePeriod() {
        errorInfo err = new errorInfo();
        HRPlanningLister lister = new HRPlanningLister();
        List<String> listed = new ArrayList<>();
        // REP2's plan starting 10 days ago also falls in this period but is not listed, so being
        // in the period alone does not get a plan listed. The REP1 plans come newest first, and
        // the one starting 40 days ago is included because it runs past day -31.
        for (HRPlanningPublishedHUT plan : lister.listPublishedPlans(new HRPlanningFilter(), new HRDateRange(today.addDays(-31), today.addDays(30)), err))
            listed.add(plan.getSchdGroupId() + "@" + plan.getStartDate().toISO8601());
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(Arrays.asList("REP1@" + today.addDays(-10).toISO8601(), "REP1@" + today.addDays(-40).toISO8601()), listed);

        // Only one plan meets -5..+5: the one starting 10 days ago, which ends 19 days from today,
        // so it spans 30 days counted inclusively.
        List<HRPlanningPublishedHUT> current = lister.listPublishedPlans(new HRPlanningFilter(), new HRDateRange(today.addDays(-5), today.addDays(5)), err);
        assertEquals(1, current.size());
        assertEquals(today.addDays(19).toISO8601(), current.get(0).getEndDate().toISO8601());
    }

    @Test
    public void thePlannersGridShowsTheUnfilledPlacesOfARequirementOnEachDayOfIt() throws Exception {
        errorInfo err = new errorInfo();
        HRActivityHUT activity = new HRActivityHUT();
        activity.fromWebServiceValues(new JSONObjectExt("{company_id: '000001', job_order_id: 'JO1', activity_id: 'A1', description: 'Montaggio linea 1'}"));
        activity.doReplace(err);
        // The requirement asks for 2 people in REP1 on today and tomorrow, for the activity stored
        // just above.
        HRPlanningDaoRequirement requirement = new HRPlanningDaoRequirement();
        requirement.fromWebServiceValues(new JSONObjectExt("{activity_company_id: '000001', job_order_id: 'JO1', activity_id: 'A1', task_id: 'T1', schd_group_id: 'REP1', "
                + "start_date: '" + today.toISO8601() + "', end_date: '" + today.addDays(1).toISO8601() + "', required_count: 2}"));
        requirement.doReplace(err);
        assertTrue(err.toString(), err.isAllOk());

        List<String> places = new ArrayList<>();
        // Over -1..+2 the grid gets one item for each unfilled place on each day of the
        // requirement: 2 places × 2 days = 4 items, all of the same item type and none on the days
        // before or after.
        for (IHRSchdGridItem item : new HRPlanningLister().list(new HRPlanningFilter(), new HRDateRange(today.addDays(-1), today.addDays(2)), err)) {
            HRPlanningGridActivity act = (HRPlanningGridActivity) item;
            places.add(act.getItemType() + "@" + act.getItemDate().toISO8601() + ":" + act.getActivityHUT().getDescription());
        }
        assertTrue(err.toString(), err.isAllOk());
        Collections.sort(places);
        String day0 = "5@" + today.toISO8601() + ":Montaggio linea 1", day1 = "5@" + today.addDays(1).toISO8601() + ":Montaggio linea 1";
        assertEquals(Arrays.asList(day0, day0, day1, day1), places);
    }
}
