package com.renvalor.hrinterfaces.TandA;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRStamp;

import java.util.List;
import java.util.TreeSet;

/**
 * Gives the attendance stamps of an employee on a set of days.
 */
public interface IHRAttendanceStampsProvider {
    List<IHRStamp> getAttendanceStamps(IHREmpIdent empIdent, TreeSet<IHRDate> dates, IHRStamp.StampKind stampKind, errorInfo errInfo);
}
