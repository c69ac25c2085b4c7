/*
 * Tests teamwork downloads, employee locking and the request, budget and balance lists against an
 * HRServer started through TestLogin. Setup logs in, initialises the DownloadManager, downloads
 * the GTL configuration for April 2026 and then loads user status and config for the AP405 and
 * TMWAPP modules. Helpers download teamwork data for chosen employees, run raw SQL to seed or
 * count rows, build a diary request on job order C100 for April, and run the lock task
 * synchronously. Most assertions compare stored rows with the data the server returns for employee
 * 0000000106, and each test stops the server in tearDown.
 */
package com.renvalor.hrobjects.GTL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.GTL.IHRBalanceTMW;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRLockedStatus;
import com.renvalor.hrinterfaces.GTL.IHRTimesheetItemData;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.TestLogin;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRWorkflowGroupIdent;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_LockEmployeesSendTask;
import com.renvalor.hrobjects.downloadws.units.GTL.ConfigDownloadUnitGTL;
import com.renvalor.hrobjects.downloadws.units.GTL.TeamworkDataDownloadUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import hrserver.HRServer;

/**
 * The GTL teamwork data of a user licensed for it: the diary of the employees downloaded from the
 * HR server stand-in, their diary locked for the user, and the request, budget and balance lists.
 */
@RunWith(RobolectricTestRunner.class)
public class GTLTeamworkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The employee whose data the server returns; 0000000101 is used in the tests as an employee
     * outside this user's teamwork.
     */
    private final HREmpIdent own = new HREmpIdent("000001", "0000000106");
    private final HRDateRange april = new HRDateRange(HRDate.parseISO8601("2026-04-01"), HRDate.parseISO8601("2026-04-30"));
    /**
     * Started again for each test in setUp and stopped in tearDown, so no server state carries
     * over between tests.
     */
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = TestLogin.start(app, "paolo.blu", "Blu$2026");
        DownloadManager.get().initialize(app);
        // Runs before the module loads below, so status and then config are loaded for each module
        // after the configuration has been stored.
        TestLogin.run(app, new ConfigDownloadUnitGTL(april));
        for (String module : new String[]{"AP405", "TMWAPP"}) {
            AppConfiguration.getModel().getModule(module).loadUserStatus();
            AppConfiguration.getModel().getModule(module).loadUserConfig();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private errorInfo download(HREmpIdent... employees) {
        errorInfo err = new errorInfo();
        // The targets are exactly the given employees; the purge test relies on the download
        // touching only these.
        HRTargetsHRW targets = HRTargetsHRW.factoryByEmployees(java.util.Arrays.asList(employees));
        // Runs synchronously, so the rows are stored when it returns; err is returned unchecked so
        // each test can assert on it.
        DownloadManager.get().runSyncDownloadUnit(app, new TeamworkDataDownloadUnit(targets, april), messageResId -> { }, err);
        return err;
    }

    private static void sql(String text, Object... values) {
        errorInfo err = new errorInfo();
        DbStatement stmt = DbSelector.get().createStatement();
        stmt.setSqlString(text);
        // Integer values are bound as numbers and anything else is cast to String, so another type
        // fails with ClassCastException; bind positions start at 1, hence i + 1.
        for (int i = 0; i < values.length; i++)
            if (values[i] instanceof Integer) stmt.bind((Integer) values[i], i + 1, err);
            else stmt.bind((String) values[i], i + 1, err);
        stmt.executeUpdateDelete(err);
        assertTrue(err.toString(), err.isAllOk());
    }

    private static String value(String text, Object... values) {
        errorInfo err = new errorInfo();
        DbSelect select = DbSelector.get().createSelect();
        select.setSqlString(text);
        for (int i = 0; i < values.length; i++)
            if (values[i] instanceof Integer) select.setParameter((Integer) values[i], i);
            else select.setParameter((String) values[i], i);
        // Gives the first column of the first result row, "" as the default, or null when the
        // select fails; the select is closed either way.
        String result = select.select(err) ? select.getValue(0, "") : null;
        select.close(err);
        return result;
    }

    /**
     * Number 0 builds a request that is never inserted and only serves as the entity and period
     * filter of the listers; 801 is inserted.
     */
    private HRRequestTMW_Diary diary(int number) {
        HRRequestTMW_Diary request = new HRRequestTMW_Diary();
        request.setReqNumber(number);
        request.setCompanyId("000001");
        request.setEntityTypeId(IHREntity.EntityType.JobOrder);
        request.setEntityValue("C100");
        request.setStartDate(april.getStartDate());
        request.setEndDate(april.getEndDate());
        return request;
    }

    private errorInfo lock(HREmpIdent employee) {
        // A one-element array, so the anonymous callback can hand back its result.
        final errorInfo[] result = new errorInfo[1];
        GTL_LockEmployeesSendTask task = new GTL_LockEmployeesSendTask();
        task.RegisterCallback(new GTL_LockEmployeesSendTask.LockEmployeesSendTaskCallback() {
            @Override public void onLockEmployeesSendTaskListener(errorInfo error) { result[0] = error; }
            @Override public Context getContext() { return app; }
        });
        task.setAction(IHRLockedStatus.Action.Lock);
        task.setDates(april);
        // Runnable::run runs the background work on the calling thread; idling the main looper
        // then delivers the callback, and assertNotNull proves it fired.
        task.executeOnExecutor(Runnable::run, new HRTargetsHRW(employee));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void theTeamworkDownloadFillsTheDiaryAbsencesAndNotesOfTheTargets() {
        errorInfo err = download(own);
        assertTrue(err.toString(), err.isAllOk());
        List<HRTimesheetItemData> rows = HRTimesheetItemData.getAllDataTMWByRequestEmployee(diary(0), own, err);
        assertEquals(2, rows.size());
        assertEquals("F1", rows.get(0).getEnt2());
        assertEquals(IHRTimesheetItemData.ItemStatus.Locked, rows.get(1).getStatus());
        // The teamwork row is selected by the HR code of the teamwork workflow module and its
        // start time is compared as stored.
        assertEquals("475", value("select start_time from timesheet_attendances where wf_module_id = ?", IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()));
        assertEquals("Giornata piena", value("select notes from timesheet_day_crc where emp_id = ?", own.getEmpId()));
        // Joins each other absence to its reason description, so one string checks the description
        // and the worked duration together.
        assertEquals("Ferie 480", value("select b.description || ' ' || a.worked_duration from teamwork_employees_other_absences a join teamwork_other_absences b on b.company_id = a.company_id and b.hr_reason_id = a.hr_reason_id"));

        List<HRArrearsTMW> arrears = HRArrearsTMWLister.list(diary(0), own, err);
        assertEquals(1, arrears.size());
        assertEquals(480, arrears.get(0).getWorkedDuration());
        List<HRRequestEntitiesNotesTMW> notes = HRRequestEntitiesNotesTMW.list(diary(0), err);
        assertEquals(1, notes.size());
        assertEquals("Consegna al cliente", notes.get(0).getNotes());
    }

    @Test
    public void theDownloadPurgesTheArrearsMessagesOfItsTargetsOnly() {
        HREmpIdent other = new HREmpIdent("000001", "0000000101");
        int day = HRDate.parseISO8601("2026-04-10").toDbField();
        for (HREmpIdent emp : new HREmpIdent[]{own, other}) {
            // Both employees get an arrear and a refused error message on item 9 of 10 April, each
            // with a 60-minute duration.
            sql("insert into arrears_gtl_tmw(company_id, emp_id, cprownum, item_nr, item_date, start_date, end_date, worked_duration, local_modified, sync_stamp) values(?, ?, 0, 9, ?, ?, ?, 60, 0, 0)", emp.getCompanyId(), emp.getEmpId(), day, day, day);
            sql("insert into arrears_gtl_tmw_se(company_id, emp_id, cprownum, item_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, 0, 9, 'refused', 0, 1, 0)", emp.getCompanyId(), emp.getEmpId());
        }
        errorInfo err = download(own);
        assertTrue(err.toString(), err.isAllOk());
        // After downloading only for own, only own's messages are purged; the other employee keeps
        // both the arrear and its message.
        assertEquals("0", value("select count(*) from arrears_gtl_tmw_se where emp_id = ?", own.getEmpId()));
        assertEquals("1", value("select count(*) from arrears_gtl_tmw_se where emp_id = ?", other.getEmpId()));
        assertEquals("1", value("select count(*) from arrears_gtl_tmw where emp_id = ?", other.getEmpId()));
    }

    @Test
    public void lockingTheEmployeesRefreshesTheirDiaryAndShowsOnTheDiaryRequest() {
        errorInfo err = new errorInfo();
        HRRequestTMW_Diary request = diary(801);
        // Inserting the request and a detail row that links own to it is what lets the lock count
        // show on this request.
        request.doInsert(err);
        sql("insert into teamwork_diary_request_detail(req_source, req_number, company_id, emp_id, local_modified, sync_stamp) values(?, 801, ?, ?, 0, 0)",
                IHRRequest.RequestSource.Teamwork_Diary.getAppCode(), own.getCompanyId(), own.getEmpId());
        errorInfo result = lock(own);
        assertTrue(result.toString(), result.isAllOk());

        // Request 501 is not created by the test, so it must come from the refresh that the lock
        // triggers.
        assertEquals("Trasferta", value("select notes from hr_requests_allowance_gtl_tmw where req_number = 501"));
        assertEquals("3", value("select count(*) from timesheet_rows where emp_id = ?", own.getEmpId()));
        List<HRRequestTMW_Diary> diaries = HRRequestTMWLister.getAllRequestsDiary(new HRRequestTMWFilter(april, null, null, null), err);
        assertEquals(1, diaries.size());
        // The one lock just taken counts as this user's, and no other user holds a lock on the
        // request's employees.
        assertEquals(1, diaries.get(0).getMyLockedEmployees());
        assertEquals(0, diaries.get(0).getOtherLockedEmployees());
    }

    @Test
    public void anEmployeeTheUserDoesNotManageIsNeitherRefreshedNorLocked() {
        errorInfo result = lock(new HREmpIdent("000001", "0000000101"));
        // The lock fails, and both tables are still empty, so the failure leaves neither refreshed
        // rows nor a partial lock behind.
        assertFalse(result.isAllOk());
        assertEquals("0", value("select count(*) from timesheet_rows"));
        assertEquals("0", value("select count(*) from users_locked_tmw"));
    }

    @Test
    public void budgetsAreListedOncePerPeriodOrByVersionAndBalancesByMonth() {
        errorInfo err = new errorInfo();
        // Two budgets on C100 for the same April period, numbered 901 and 902, with versions 1 and
        // 2.
        for (int version = 1; version <= 2; version++) {
            HRRequestTMW_Budget budget = new HRRequestTMW_Budget();
            budget.setReqNumber(900 + version);
            budget.setCompanyId("000001");
            budget.setEntityValue("C100");
            budget.setStartDate(april.getStartDate());
            budget.setEndDate(april.getEndDate());
            budget.bdg_version_nr = version;
            budget.doInsert(err);
        }
        assertTrue(err.toString(), err.isAllOk());
        HRRequestTMWFilter filter = new HRRequestTMWFilter(april, null, null, null);
        List<HRRequestTMW_Budget> grouped = HRRequestTMWLister.getAllRequestsBudget(filter, err);
        // The grouped list merges the two into one entry that counts 2 versions, while the
        // versioned list shows both, 902 first.
        assertEquals(1, grouped.size());
        assertEquals(2, grouped.get(0).getNumberOfVersions());
        List<HRRequestTMW_Budget> versions = HRRequestTMWLister.getAllRequestsBudgetWithVersion(filter, err);
        assertEquals(902, versions.get(0).getReqNumber());
        assertEquals(2, versions.size());
        // Calling the versioned listing first does not change the grouped result.
        assertEquals(1, HRRequestTMWLister.getAllRequestsBudget(filter, err).size());
        // Marks C100 as a TMW entity and links it to the DIARIO/MONTAGGI group of the TMW module,
        // so filtering by that group still finds the budget.
        sql("insert into entities(company_id, entity_type_id, entity_value, is_TMW, sync_stamp) values('000001', 1, 'C100', 1, 0)");
        sql("insert into entities_workflow_groups(company_id, entity_type_id, entity_value, wf_module_id, process_id, group_id, sync_stamp) values('000001', 1, 'C100', 'TMW', 'DIARIO', 'MONTAGGI', 0)");
        HRWorkflowGroupIdent group = new HRWorkflowGroupIdent(IHRRequest.WorkflowModule.WF_Teamwork, "DIARIO", "MONTAGGI");
        assertEquals(1, HRRequestTMWLister.getAllRequestsBudget(new HRRequestTMWFilter(april, null, null, group), err).size());

        int first = april.getStartDate().toDbField(), last = april.getEndDate().toDbField();
        int may1 = HRDate.parseISO8601("2026-05-01").toDbField(), may31 = HRDate.parseISO8601("2026-05-31").toDbField();
        String insert = "insert into teamwork_balance_tmw(company_id, row_nr, type_id, start_date, end_date, minute, ent_1, ent_2, sync_stamp) values('000001', ?, ?, ?, ?, ?, ?, '', 0)";
        sql(insert, 1, "C", first, last, 60 * 60000, "C100");
        sql(insert, 2, "I", first, last, 30 * 60000, "C100");
        sql(insert, 3, "C", may1, may31, 15 * 60000, "C100");
        sql(insert, 4, "C", first, last, 99 * 60000, "C200");
        // Names the two entity columns for company 000001.
        sql("insert into company_values(company_id, value_key, value_str, sync_stamp) values('000001', 'GTL_TMW_ent_1', 'Job order', 0), ('000001', 'GTL_TMW_ent_2', 'Phase', 0)");
        HREntity entity = new HREntity();
        entity.setCompanyId("000001");
        entity.setEntityType(IHREntity.EntityType.JobOrder);
        entity.setEntityValue("C100");
        List<HRBalanceTMW> balance = HRBalanceTMWLister.getBalanceByMainEntityAndType(entity, IHRBalanceTMW.AdjustmentType.Cons, april, err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(1, balance.size());
        // The single April entry is reported as month 4.
        assertEquals(4, balance.get(0).getMonth());
        // 90 minutes is rows 1 and 2 (60 + 30); row 3 lies outside April and row 4 is on C200.
        assertEquals(90 * 60000L, balance.get(0).getTotalMinute().toMilliseconds());

        // a company whose module lists the job order alone
        sql(insert, 5, "C", first, last, 45 * 60000, "D100");
        // Company 000002 names only the first entity column.
        sql("insert into company_values(company_id, value_key, value_str, sync_stamp) values('000002', 'GTL_TMW_ent_1', 'Job order', 0)");
        entity.setCompanyId("000002");
        entity.setEntityValue("D100");
        balance = HRBalanceTMWLister.getBalanceByMainEntityAndType(entity, IHRBalanceTMW.AdjustmentType.Cons, april, err);
        assertTrue(err.toString(), err.isAllOk());
        // The expected total is row 5's 45 minutes on D100.
        assertEquals(45 * 60000L, balance.get(0).getTotalMinute().toMilliseconds());
    }
}
