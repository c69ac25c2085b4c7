/*
 * Stores timecard shift rows the way the timecard download does and reads them back by range.
 * store writes one day row per call, and a shift row only for a shift id not stored yet and a row
 * that is not forced. loadByRange returns the days in date order with their rest flag, stamp
 * pairs, duration and description. A second test checks that a stamp after midnight on a night
 * shift keeps its own date and time.
 */
package com.renvalor.hrobjects.HRW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrobjects.HREmpIdent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Timecard shifts stored as the timecard download stores them, listed with their planned shift. */
@RunWith(RobolectricTestRunner.class)
public class TimecardShiftsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HREmpIdent emp = new HREmpIdent("000001", "0000000102");

    @Before
    public void setUp() {
        errorInfo err = new errorInfo();
        // Only the database library is set up; this class runs no server and no login.
        DbSelector.initLibrary(app, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    /**
     * Builds the JSON a timecard row arrives as: shift id, forced flag, a description (Day shift
     * for T1, Rest otherwise) and eight planned time fields. The fields take the given minutes in
     * order and are padded with 0. For example, 480, 720, 780, 1020 fill fields 1 to 4 and leave
     * fields 5 to 8 at 0.
     */
    private static JSONObjectExt row(String shift, boolean forced, int... minutes) throws Exception {
        JSONObjectExt json = new JSONObjectExt();
        json.put("shift_id", shift).put("has_stamps_forced", forced).put("shift_description", shift.equals("T1") ? "Day shift" : "Rest");
        for (int i = 0; i < 8; i++)
            json.put("planned_hhmm_" + (i + 1), i < minutes.length ? minutes[i] : 0);
        return json;
    }

    private void store(String date, JSONObjectExt json) throws Exception {
        errorInfo err = new errorInfo();
        HRWorkFlowAttendanceShifts day = new HRWorkFlowAttendanceShifts();
        day.setCompanyId(emp.getCompanyId());
        day.setEmpId(emp.getEmpId());
        day.setItemDate(HRDate.parseISO8601(date));
        // The key fields are set first, then fromWebServiceValues fills the rest of the day row
        // from the JSON.
        day.fromWebServiceValues(json);
        day.doReplace(err);
        HREmployeeShiftHRW shift = new HREmployeeShiftHRW();
        shift.setCompanyId(emp.getCompanyId());
        shift.setEmpId(emp.getEmpId());
        shift.setShiftId(json.getString("shift_id"));
        // A shift is stored once per id and only from a row that is not forced. A later forced row
        // with the same id leaves the first definition in place.
        if (!shift.getByPrimaryKey(err) && !json.getBoolean("has_stamps_forced")) {
            shift.fromWebServiceValues(json);
            shift.doReplace(err);
        }
        assertTrue(err.toString(), err.isAllOk());
    }

    @Test
    public void daysShowTheirPlannedShiftOrTheirForcedStamps() throws Exception {
        // The days are stored out of order, so the assertions below show that loadByRange sorts
        // them by date.
        store("2026-03-02", row("T1", false, 480, 720, 780, 1020));
        store("2026-03-01", row("R", false));
        store("2026-03-03", row("T1", true, 540, 780));

        errorInfo err = new errorInfo();
        List<HRWorkFlowAttendanceShifts> days = HRWorkFlowAttendanceShifts.loadByRange(emp,
                new HRDateRange(HRDate.parseISO8601("2026-03-01"), HRDate.parseISO8601("2026-03-31")), err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(3, days.size());

        // The rest day is flagged as rest and has zero duration.
        assertTrue(days.get(0).isRestShift());
        assertEquals(0L, days.get(0).getDuration().toMilliseconds());

        assertFalse(days.get(1).isRestShift());
        // The fields 480, 720, 780 and 1020 form two pairs, 480 to 720 and 780 to 1020: 240 + 240
        // minutes, which is 8 hours.
        assertEquals(2, days.get(1).getStampPairs().size());
        assertEquals(8 * 3_600_000L, days.get(1).getDuration().toMilliseconds());
        assertEquals("Day shift", days.get(1).getShiftDescription(app));

        // The forced day has one pair, 540 to 780, which is 240 minutes or 4 hours. It still shows
        // the description of the T1 shift stored with the earlier day.
        assertEquals(1, days.get(2).getStampPairs().size());
        assertEquals(4 * 3_600_000L, days.get(2).getDuration().toMilliseconds());
        assertEquals("Day shift", days.get(2).getShiftDescription(app));
    }

    @Test
    public void aStampAfterMidnightOfANightShiftKeepsItsInstant() {
        HRWorkFlowAttendanceStamps stamp = new HRWorkFlowAttendanceStamps();
        stamp.emptyValues();
        // The stamp is dated one day after its reference date, at 01:30. Its item date-time must
        // equal its own stamp date-time and must not move to the reference date.
        stamp.setStampDate(HRDate.parseISO8601("2026-03-03"));
        stamp.setStampTime(new HRTime(1, 30, 0));
        stamp.setReferenceDate(HRDate.parseISO8601("2026-03-02"));
        assertEquals(stamp.getStampDateTime().toString(), stamp.getItemDateTime().toString());
    }
}
