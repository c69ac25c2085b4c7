/*
 * Drives the app's stamp screens end to end under Robolectric, against a local HR server that is
 * started fresh for each test. Each test logs in through the app's start screen and opens menu
 * choices as intents, then clicks the stamp buttons. It then runs the queue's dequeue job and the
 * download services by hand, and checks three things: what the server received, what the local
 * store lists, and what the review and dashboard lists show. setUp points the stored site settings
 * at the new server and grants location permissions before any screen opens, and tearDown stops
 * the server. Slow loads are awaited by polling helpers that idle the main looper every 20 ms
 * until a row count or view state is reached, for at most 20 seconds. Locations come from
 * simulated GPS fixes whose time moves on a minute at each call.
 */
package com.renvalor.hruilib.apps;

import static com.renvalor.hrobjects.TestLogin.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.ntp.NTPTimeProvider;
import com.renvalor.commonobjects.ntp.NTPTimeProviderTest;
import com.renvalor.downloadmanager.downloadmanager.DownloadService;
import com.renvalor.downloadmanager.downloadmanager.ProcessDataService;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.HRStampsReviewActivity;
import com.renvalor.hruilib.apps.activities.HRStampsReviewMultiAllEmpActivity;
import com.renvalor.hruilib.apps.activities.HRStampsReviewMultiLastEmpActivity;
import com.renvalor.hruilib.apps.utils.MultiUserStampsTemporaryInfo;
import com.renvalor.hruilib.services.HRDequeueService;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.hrobjects.TestLogin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import hrserver.HRServer;

/** The stamp screens after the app's start and login: clocking in and out, production stamps, the dashboard and the reviews of a multi-stamp manager. */
@RunWith(RobolectricTestRunner.class)
public class StampJobsTest {
    /**
     * The Robolectric application, used for granting permissions, reading strings, getting the
     * location service and running the dequeue job.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is started for each test and stopped in tearDown, and its URL becomes both
        // the site and the update-service address, so the app's requests reach it.
        server = HRServer.withDefaultData().start();
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setUpdateServiceUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().SaveSiteDataToSP();
        // Granted before any screen opens, so the stamp screens can receive the fixes that moveTo
        // simulates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aClockInInsideAndAClockOutOutsideTheGeofenceReachTheServerAndShowInMyStamps() throws Exception {
        Activity section = logIn("mario.rossi", "Stamp#2024");
        // Opens the attendance choice straight from the model, without the enabled check that
        // choice() makes.
        Activity stampScreen = open(new Intent(section, AppConfiguration.getModel().getChoice("attendanceStamps").getActivityClass()));

        // A fix that the server later reports as stamped inside the HQ geofence.
        moveTo(45.0705, 7.6871);
        stampScreen.findViewById(R.id.stamp_enter_button).performClick();
        // Taking the started intent here keeps it for later, so the review is only opened after
        // the stamps have been sent.
        Intent review = shadowOf(stampScreen).getNextStartedActivity();
        assertEquals(HRStampsReviewActivity.class.getName(), review.getComponent().getClassName());
        // A fix far enough away that the exit stamp is sent with no geofence.
        moveTo(45.2000, 7.9000);
        stampScreen.findViewById(R.id.stamp_exit_button).performClick();

        // the queue's job, as the system runs it
        assertTrue(HRDequeueService.dequeue(app).isAllOk());
        // the open section tells the end of the send (A20)
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.HRWS_ERM_SendStamps_custom_success_message), ShadowToast.getTextOfLatestToast());
        List<JSONObject> stamps = server.getStamps();
        // The last two server stamps are taken as the enter and then the exit, because both go out
        // in the one dequeue above in the order they were made.
        JSONObject in = stamps.get(stamps.size() - 2);
        JSONObject out = stamps.get(stamps.size() - 1);
        assertEquals("mario.rossi", in.getString("user_name"));
        assertEquals("E", in.getString("direction"));
        assertEquals("HQ", in.getString("geofence_id"));
        assertEquals("U", out.getString("direction"));
        // The field is present but empty, since JSONObject.getString throws on a missing key.
        assertEquals("", out.getString("geofence_id"));

        FragmentActivity myStamps = (FragmentActivity) open(review);
        RecyclerView list = myStamps.findViewById(R.id.stamps_review_recycler_view);
        // Waits for the first row only, while the next line needs two, so a slow second row makes
        // the assertion fail rather than the wait.
        waitFor(list);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // A RecyclerView creates no child rows until it is measured and laid out, so getChildAt
        // below would find nothing without this.
        layOut(list);
        // The row texts are joined with '|' so that a failing assertion prints every row that was
        // shown.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.stamp_type_text)).getText()).append('|');
        assertTrue(shown.toString(), shown.toString().contains(myStamps.getString(R.string.stamp_direction_enter)));
        assertTrue(shown.toString(), shown.toString().contains(myStamps.getString(R.string.stamp_direction_exit)));
    }

    @Test
    public void productionStampsForSeveralEmployeesOneByOneAndForOneselfReachTheServer() throws Exception {
        Activity section = logInAsManager();
        // Clicking the first person in the quick variant makes one production stamp. Together with
        // the two below and the user's own stamp, it makes up the last four stamps on the server.
        waitForPersons(open(choice(section, "productionStampsMultiQuick"))).performItemClick(null, 0, 0);
        Activity multi = open(choice(section, "productionStampsMulti"));
        ListView persons = waitForPersons(multi);
        assertEquals(2, persons.getCount());
        // The extra container holds the job order field as its first child and the person list as
        // its last (see waitForPersons).
        assertEquals("Job order", ((EditText) ((ViewGroup) multi.findViewById(R.id.stamp_extra_container)).getChildAt(0)).getHint().toString());
        ((EditText) ((ViewGroup) multi.findViewById(R.id.stamp_extra_container)).getChildAt(0)).setText("C100");
        persons.setItemChecked(0, true);
        persons.setItemChecked(1, true);
        // The exit is stamped once for each checked person, with C100 as the job order.
        multi.findViewById(R.id.stamp_exit_button).performClick();
        open(choice(section, "productionStamps")).findViewById(R.id.stamp_enter_button).performClick();

        assertTrue(HRDequeueService.dequeue(app).isAllOk());
        List<JSONObject> stamps = server.getStamps();
        Set<String> employees = new HashSet<>();
        // For each of the four stamps the user name is the logged-in manager and the type code is
        // the same. Their employee ids give only three distinct values, because the person from
        // the quick stamp is checked again in the multi screen.
        for (JSONObject st : stamps.subList(stamps.size() - 4, stamps.size())) {
            assertEquals("davide.bruni", st.getString("user_name"));
            assertEquals("22", st.getString("type"));
            employees.add(st.getString("employee_id"));
        }
        assertEquals(new HashSet<>(Arrays.asList("0000000101", "0000000106", "0000000113")), employees);
        errorInfo error = new errorInfo();
        HRModuleConfigStamps config = HRModuleConfigStamps.resolveModule(true);
        List<String> stored = new ArrayList<>();
        // Reads the stored production stamps for the logged user over the dashboard's range, each
        // written as "operation entity localModified".
        for (HRStampData st : HRStampData.listStampsMulti(config, Collections.singletonList(IHRStamp.StampType.Production), config.getLoggedUser().getUserId(), config.getDashboardViewRange(), error))
            stored.add(st.getOperation() + " " + st.getEntityByType(IHREntity.EntityType.fromHRcode(1)) + " " + st.getLocalModified());
        // Sorted, so that the order in which the store returns the stamps does not matter.
        Collections.sort(stored);
        // The two exits carry C100, while the quick and the own start have an empty entity. All
        // four show local-modified 0 after the dequeue.
        assertEquals(Arrays.asList("End C100 0", "End C100 0", "Start  0", "Start  0"), stored);
    }

    @Test
    public void theDashboardShowsTodaysStampOfAnEmployeeAndOpensItsReviewAndAllStamps() throws Exception {
        Activity section = logInAsManager();
        // One quick stamp for the first person, so the dashboard has that employee's row for
        // today.
        waitForPersons(open(choice(section, "productionStampsMultiQuick"))).performItemClick(null, 0, 0);
        Activity dashboard = open(choice(section, "clockinDashboard"));
        RecyclerView stamps = dashboard.findViewById(R.id.stamps_recycler_view);
        // Two rows are expected, and index 1 is the employee row that is clicked below.
        waitFor(stamps, 2);
        assertEquals(2, stamps.getAdapter().getItemCount());
        layOut(stamps);
        stamps.getChildAt(1).performClick();
        Intent last = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(HRStampsReviewMultiLastEmpActivity.class.getName(), last.getComponent().getClassName());
        String person = ((TextView) stamps.getChildAt(1).findViewById(R.id.dashboard_stamp_person_text)).getText().toString();
        // The click leaves the person in the MultiUserStampsTemporaryInfo singleton, and its
        // formatted employee must read exactly as the row's text.
        assertEquals(person, MultiUserStampsTemporaryInfo.get().getLatestStampReviewPersonInfo().getFormattedEmployee(dashboard, false));
        dashboard.findViewById(R.id.all_stamps_button).performClick();
        // The all-stamps button starts the all-employees review rather than the single-employee
        // one.
        assertEquals(HRStampsReviewMultiAllEmpActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // Opens the review started by the row click. Its second tab lists the one stamp of that
        // person, under a header with the same text.
        Activity review = open(last);
        ((TabLayout) review.findViewById(R.id.stamps_review_tabs)).getTabAt(1).select();
        RecyclerView list = review.findViewById(R.id.stamps_review_recycler_view);
        waitFor(list, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(person, ((TextView) review.findViewById(R.id.only_this_subject_info_header)).getText().toString());
    }

    @Test
    public void theEmployeesReviewShowsEachTabAndNarrowsToThePickedEmployee() throws Exception {
        Activity section = logInAsManager();
        // Two production starts (one per managed employee) are stored locally. This test never
        // dequeues them.
        startForBoth(section, "C100");
        Activity review = open(choice(section, "allEmployeesStampsReview"));
        RecyclerView list = review.findViewById(R.id.stamps_review_recycler_view);
        // The first tab is expected to stay empty. So the wait is for the empty text to show,
        // since waitFor(list, 0) would return at once.
        long deadline = System.currentTimeMillis() + 20000;
        while (review.findViewById(R.id.stamps_review_empty_text).getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, list.getAdapter().getItemCount());
        ((TabLayout) review.findViewById(R.id.stamps_review_tabs)).getTabAt(1).select();
        waitFor(list, 2);
        assertEquals(2, list.getAdapter().getItemCount());

        ((TextInputLayout) review.findViewById(R.id.search_subject_info_layout)).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        deadline = System.currentTimeMillis() + 20000;
        ListView picker = null;
        while (picker == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (ShadowDialog.getLatestDialog() != null)
                picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        }
        // Three entries are offered to pick from.
        assertEquals(3, picker.getCount());
        // Picking entry 1 narrows the list to one row, and the search text then shows that entry's
        // toString.
        picker.performItemClick(null, 1, 1);
        deadline = System.currentTimeMillis() + 20000;
        while (list.getAdapter().getItemCount() != 1 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(picker.getItemAtPosition(1).toString(), ((TextView) review.findViewById(R.id.search_subject_info_text)).getText().toString());
    }

    @Test
    public void productionStampsSentAndDownloadedAgainAreListedOnceAndGroupedByJobOrder() throws Exception {
        Activity section = logInAsManager();
        // Two rounds give four production stamps, two with C100 and two with C200.
        startForBoth(section, "C100");
        startForBoth(section, "C200");
        assertTrue(HRDequeueService.dequeue(app).isAllOk());
        // a terminal's attendance stamp of Rossi in the minute of his C100 production stamp (sent to the minute) keeps its own row
        JSONObject production = null;
        for (JSONObject st : server.getStamps())
            if (production == null && st.getString("employee_id").equals("0000000101") && st.getString("type").equals("22"))
                production = st;
        // Keeps the first six characters (hours, colon, minutes, colon) and sets the seconds to
        // 12, so for example "08:15:40" becomes "08:15:12".
        String terminal = production.getString("time").substring(0, 6) + "12";
        server.addStamp(new JSONObject().put("company_id", "000001").put("employee_id", "0000000101").put("date", production.getString("date"))
                .put("time", terminal).put("direction", "E").put("type", "09").put("origin", "2").put("station_id", "T01"));
        // the dashboard's downloads (the entities among them) and the review's, as the user opens them
        open(choice(section, "clockinDashboard"));
        open(choice(section, "allEmployeesStampsReview"));
        // Runs the downloads queued by opening the two screens above. The review is opened again
        // afterwards so that it reads the downloaded data.
        runDownloads();
        Activity review = open(choice(section, "allEmployeesStampsReview"));
        ((TabLayout) review.findViewById(R.id.stamps_review_tabs)).getTabAt(1).select();
        RecyclerView list = review.findViewById(R.id.stamps_review_recycler_view);
        // Each of the four production stamps appears once, even though it was sent and then
        // downloaded back.
        waitFor(list, 4);
        assertEquals(4, list.getAdapter().getItemCount());
        errorInfo error = new errorInfo();
        HRModuleConfigStamps config = HRModuleConfigStamps.resolveModule(true);
        List<String> attendance = new ArrayList<>();
        // The stored attendance stamps, each written as its time in seconds, its source and its
        // employee id.
        for (HRStampData st : HRStampData.listStampsMulti(config, Collections.singletonList(IHRStamp.StampType.Attendance), config.getLoggedUser().getUserId(), config.getDashboardViewRange(), error))
            attendance.add(st.getItemTime().toDbField() + " " + st.getStampSource() + " " + st.getEmpIdent().getEmpId());
        // The time in seconds, for example 08:15:12 gives 8*3600 + 15*60 + 12 = 29712. This
        // matches what toDbField is expected to return.
        int seconds = Integer.parseInt(terminal.substring(0, 2)) * 3600 + Integer.parseInt(terminal.substring(3, 5)) * 60 + 12;
        // The terminal stamp is stored exactly once as its own attendance stamp, not merged into
        // the production row of the same minute.
        assertEquals(Collections.singletonList(seconds + " Server_ZTotem 0000000101"), attendance);

        Activity byActivity = open(choice(section, "entitiesEmployeesStamps"));
        assertEquals(byActivity.getString(R.string.ent_emp_stampings_title), byActivity.getTitle().toString());
        // The action bar must show the up arrow.
        assertTrue((((AppCompatActivity) byActivity).getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        RecyclerView tree = byActivity.findViewById(R.id.entity_employee_recycler_view);
        // Six rows, made of two job-order group rows plus the four stamp rows. Collapsing below
        // leaves only the two groups, and exploding brings all six back.
        waitFor(tree, 6);
        assertEquals(6, tree.getAdapter().getItemCount());
        layOut(tree);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < tree.getChildCount(); i++)
            if (((TextView) tree.getChildAt(i).findViewById(R.id.entity_employee_caption_text)).getText().toString().equals("- Job order"))
                groups.add(((TextView) tree.getChildAt(i).findViewById(R.id.entity_employee_value_text)).getText().toString());
        assertEquals(Arrays.asList("C100 - Commessa Alfa", "C200 - Commessa Gamma"), groups);
        shadowOf(byActivity).clickMenuItem(R.id.collapse_item_id);
        assertEquals(2, tree.getAdapter().getItemCount());
        shadowOf(byActivity).clickMenuItem(R.id.explode_item_id);
        assertEquals(6, tree.getAdapter().getItemCount());
    }

    @Test
    public void afterTheFirstLoginTheStampScreenNamesTheGeofenceAndStampsWithTheNetworkTimeAreSentValidated() throws Exception {
        Activity stampScreen;
        // A local SNTP responder on the port taken from the hr.ntp.server property, written as
        // host:port. It is closed in finally, so the port is freed even when an assertion fails.
        NTPTimeProviderTest.SntpResponder ntp = new NTPTimeProviderTest.SntpResponder(true, Integer.parseInt(System.getProperty("hr.ntp.server").split(":")[1]), 0);
        try {
            Activity section = logIn("mario.rossi", "Stamp#2024");
            // The first login's downloads, which give the stamp screen the geofence data it names
            // below.
            runDownloads();
            stampScreen = open(choice(section, "attendanceStamps"));
            moveTo(45.0705, 7.6871);
            assertEquals("Sede di Torino", ((TextView) stampScreen.findViewById(R.id.stamp_place_text)).getText().toString());
            // Both views are read in window coordinates. The bottom edge of the enter button must
            // not lie below the top of the bottom navigation, and the message prints the numbers
            // behind the check.
            View button = stampScreen.findViewById(R.id.stamp_enter_button), bar = stampScreen.findViewById(R.id.hr_bottom_navigation);
            int[] buttonAt = new int[2], barAt = new int[2];
            button.getLocationInWindow(buttonAt);
            bar.getLocationInWindow(barAt);
            assertTrue(bar.getVisibility() + " " + buttonAt[1] + "+" + button.getHeight() + " " + barAt[1], buttonAt[1] + button.getHeight() <= barAt[1]);
            // Waits until the NTP provider holds a valid time. idleFor moves the looper clock on
            // by 200 ms each round, so that delayed sync work can run.
            long deadline = System.currentTimeMillis() + 20000;
            while (NTPTimeProvider.get().readTime() == NTPTimeProvider.INVALID_TIMESTAMP_VALUE && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
            }
            stampScreen.findViewById(R.id.stamp_enter_button).performClick();
            moveTo(45.2000, 7.9000);
            stampScreen.findViewById(R.id.stamp_exit_button).performClick();
        } finally {
            ntp.close();
        }
        assertTrue(HRDequeueService.dequeue(app).isAllOk());
        List<JSONObject> sent = server.getStamps();
        // Both stamps must be sent as validated, because they were taken with the network time.
        assertEquals("T", sent.get(sent.size() - 2).getString("datetime_validated"));
        assertEquals("T", sent.get(sent.size() - 1).getString("datetime_validated"));

        // the review: the stamp in the geofence is OK, the one outside it needs checking (the employee's geofence check is on)
        RecyclerView list = open(shadowOf(stampScreen).getNextStartedActivity()).findViewById(R.id.stamps_review_recycler_view);
        waitFor(list, 2);
        layOut(list);
        // For each row, the date must be laid out and filled. The status is hidden for the enter
        // row and shows the suspect text for the exit row.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView date = row.findViewById(R.id.stamp_date_text), status = row.findViewById(R.id.stamp_status_text);
            assertTrue(date.getWidth() > 0 && date.getText().length() > 0);
            boolean enter = ((TextView) row.findViewById(R.id.stamp_type_text)).getText().toString().contains(app.getString(R.string.stamp_direction_enter));
            assertEquals(enter ? View.GONE : View.VISIBLE, status.getVisibility());
            if (!enter)
                assertEquals(app.getString(R.string.attendance_stamp_send_status_suspect_status_info), status.getText().toString());
        }
    }

    @Test
    public void theDashboardAndTheAttendanceTabShowTheManagedEmployeesStampsFromTheServer() throws Exception {
        server.getUser("davide.bruni").getJSONArray("modules").remove(0); // without his own attendance stamps (AP010), whose review downloads them too
        // A stamp inside the geofence, at 00:01 today so that it counts as today's on the
        // dashboard.
        server.addStamp(new JSONObject().put("company_id", "000001").put("employee_id", "0000000101").put("date", LocalDate.now().toString())
                .put("time", "00:01:00").put("direction", "E").put("type", "09").put("origin", "2").put("geofence_id", "HQ"));
        Activity section = logInAsManager();
        // The manager's login has already run the first downloads, so the dashboard's list is
        // filled from the server's stamps.
        Activity dashboard = open(choice(section, "clockinDashboard"));
        RecyclerView stamps = dashboard.findViewById(R.id.stamps_recycler_view);
        waitFor(stamps, 2);
        assertEquals(2, stamps.getAdapter().getItemCount());
        layOut(stamps);
        // Row 1 is the employee of the stamp added above.
        assertEquals("Rossi Mario", ((TextView) stamps.getChildAt(1).findViewById(R.id.dashboard_stamp_person_text)).getText().toString());

        // This second employee's stamp is added after the dashboard has loaded. It only reaches
        // the review through the downloads run after the review opens.
        server.addStamp(new JSONObject().put("company_id", "000001").put("employee_id", "0000000106").put("date", LocalDate.now().toString())
                .put("time", "00:02:00").put("direction", "E").put("type", "09").put("origin", "2"));
        Activity review = open(choice(section, "allEmployeesStampsReview"));
        runDownloads();
        RecyclerView list = review.findViewById(R.id.stamps_review_recycler_view);
        waitFor(list, 2);
        // One row for each of the two server stamps.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aStampForSeveralEmployeesWithNobodyCheckedTellsTheUser() throws Exception {
        Activity multi = open(choice(logInAsManager(), "productionStampsMulti"));
        waitForPersons(multi);
        // No person is checked, so enter must open a dialog instead of stamping.
        multi.findViewById(R.id.stamp_enter_button).performClick();
        // Lets the dialog be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(multi.getString(R.string.subject_not_found), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** A production start for both managed employees, with the activity typed in. */
    private void startForBoth(Activity section, String activity) throws Exception {
        Activity multi = open(choice(section, "productionStampsMulti"));
        ListView persons = waitForPersons(multi);
        ((EditText) ((ViewGroup) multi.findViewById(R.id.stamp_extra_container)).getChildAt(0)).setText(activity);
        persons.setItemChecked(0, true);
        persons.setItemChecked(1, true);
        // The stamps are only queued here. Callers that need the server to have them run
        // HRDequeueService.dequeue afterwards.
        multi.findViewById(R.id.stamp_enter_button).performClick();
    }

    /**
     * A depth-first search that returns the first view of the given type, including the root
     * itself, or null when none matches. The instanceof check in the loop condition skips leaf
     * views.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    private static void layOut(View view) {
        // An exact 1080x1920 frame, so that every list laid out here creates its rows at the same
        // size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The screen of a choice the menu offers. */
    private static Intent choice(Activity from, String code) {
        // Fails with the choice code as the message when the menu has that choice disabled.
        assertTrue(code, AppConfiguration.getModel().getChoice(code).isEnabled());
        return new Intent(from, AppConfiguration.getModel().getChoice(code).getActivityClass());
    }

    private static ListView waitForPersons(Activity screen) throws InterruptedException {
        ViewGroup extra = screen.findViewById(R.id.stamp_extra_container);
        // The person list is always the last child of the extra container.
        ListView list = (ListView) extra.getChildAt(extra.getChildCount() - 1);
        long deadline = System.currentTimeMillis() + 20000;
        // Stops at the first person or after 20 seconds, and then returns the list, which may
        // still be empty.
        while (list.getCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list;
    }

    /**
     * The multi-stamp manager logged in, with the first login's downloads (GTL settings, managed
     * employees, company settings) run as the system runs them.
     */
    private Activity logInAsManager() throws Exception {
        Activity section = logIn("davide.bruni", "Bruni#2026");
        // Run right after login, so that the managed employees and settings are stored before any
        // section opens.
        runDownloads();
        return section;
    }

    /** The queued downloads and their processing, run as the system runs them. */
    @SuppressWarnings("unchecked")
    private static void runDownloads() {
        // The download service runs first and then the processing service, so that processing
        // handles what was just fetched. Each service is created fresh and its onHandleWork is
        // called reflectively with an empty intent.
        for (Class<?> service : new Class<?>[] {DownloadService.class, ProcessDataService.class})
            ReflectionHelpers.callInstanceMethod(Robolectric.buildService((Class<Service>) service).create().get(), "onHandleWork", ClassParameter.from(Intent.class, new Intent()));
        // Runs the main-thread callbacks that the two services posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts at the test's creation time. moveTo moves it on by 60000 ms at each call, so each fix
     * is a minute newer than the one before.
     */
    private long fixTime = System.currentTimeMillis();

    /** A GPS fix at the given place, newer than the one before. */
    private void moveTo(double latitude, double longitude) {
        fixTime += 60000;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Five metres of accuracy, given with each fix.
        location.setAccuracy(5);
        location.setTime(fixTime);
        // Shifts the elapsed-realtime stamp by the same offset as the wall time, so both clocks
        // agree on the fix's age. For example, 60000 ms ahead gives 60000 * 1000000 = 6e10 ns
        // ahead.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + (fixTime - System.currentTimeMillis()) * 1000000L);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is simulated.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        // Delivers the fix to the listeners on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(RecyclerView list) throws InterruptedException {
        // Waiting for one row means waiting until the list shows anything at all.
        waitFor(list, 1);
    }

    /** Until the list shows at least the given number of rows, or 20 seconds. */
    private static void waitFor(RecyclerView list, int rows) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        // A missing adapter counts as not ready. At the deadline the method returns quietly and
        // leaves the failure to the caller's assertions.
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() < rows) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The app started as Android starts it, and the user logged in on its login screen: the first section. */
    private Activity logIn(String user, String password) throws Exception {
        // The login helper returns the intent of the first section, which is then opened as a
        // started activity.
        return open(TestLogin.logInFromMainActivity(user, password));
    }
}
