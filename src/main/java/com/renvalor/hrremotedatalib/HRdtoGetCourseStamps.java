package com.renvalor.hrremotedatalib;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of the course stamps download: the stamps of the learners of the sessions asked for.
 */
public class HRdtoGetCourseStamps {

    private final List<HRdtoCourseStamps.AttendanceItem> attendances = new ArrayList<>();

    public List<HRdtoCourseStamps.AttendanceItem> getAttendances() {
        return attendances;
    }
}
