package com.renvalor.hrinterfaces.TandA;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRDayShift;
import com.renvalor.hrinterfaces.IHREmpIdent;

import java.util.Map;
import java.util.TreeSet;

/**
 * Gives the shifts of an employee on a set of days.
 */
public interface IHRAttendanceShiftProvider {
    Map<IHRDate, IHRDayShift> getAttendanceShifts(IHREmpIdent empIdent, TreeSet<IHRDate> dates, errorInfo errInfo);
}
