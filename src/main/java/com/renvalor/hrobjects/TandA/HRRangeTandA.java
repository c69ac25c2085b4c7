/*
 * Builds a date-ordered list of daily time-and-attendance records for one employee over a fixed
 * set of dates. The constructor chooses stamp and shift providers by web application.
 * getDailyTandAList merges both providers' results into one record per date, resolves each record,
 * then sorts by Julian day. One errorInfo is threaded through both provider calls, and any failure
 * yields null instead of a partial list.
 */
package com.renvalor.hrobjects.TandA;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRDayShift;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.TandA.IHRAttendanceShiftProvider;
import com.renvalor.hrinterfaces.TandA.IHRAttendanceStampsProvider;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceShifts;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceStamps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class HRRangeTandA {
    
    private IHRAttendanceShiftProvider shiftProvider;
    private IHRAttendanceStampsProvider stampsProvider;
    
    private HRWebApplication webApplication;
    
    private TreeSet<IHRDate> dates;
    
    public HRRangeTandA(HRWebApplication app, TreeSet<IHRDate> dates) {
        
        this.webApplication = app;
        this.dates = dates;
        
        // Providers must be assigned here because getDailyTandAList calls them directly.
        factoryProviders();
    }
    
    private void factoryProviders() {
        
        switch (this.webApplication) {
            case HRW:
                
                this.stampsProvider = new HRWorkFlowAttendanceStamps();
                this.shiftProvider = new HRWorkFlowAttendanceShifts();
                
                break;
            default:
                break;
        }
    }

    public List<HRDailyTandA> getDailyTandAList(IHREmpIdent ident, IHRStamp.StampKind kind, errorInfo error) {
        
        List<HRDailyTandA> list = new ArrayList<HRDailyTandA>();
        
        // With no dates, an empty list is returned, or null if the caller's error already reports
        // a failure.
        if (dates == null || dates.size() == 0)
            return error.isAllOk() ? list : null;
        
        Map<IHRDate,HRDailyTandA> map = new HashMap<IHRDate,HRDailyTandA>();
        
        // The caller's error is checked after each provider call, so a failure in either one
        // discards all collected data.
        List<IHRStamp> items = stampsProvider.getAttendanceStamps(ident, dates, kind, error);
        
        if (!error.isAllOk())
            return null;
        
        // Stamps are grouped by date: the first stamp for a date creates its record, and later
        // stamps for that date are appended to it.
        for (IHRStamp item : items) {
            HRDailyTandA daily = (map.containsKey(item.getItemDate()) 
                                    ? map.get(item.getItemDate()) : new HRDailyTandA(item.getItemDate()));

            daily.attendance_stamps.add(item);
            
            map.put(item.getItemDate(), daily);
        }
        
        Map<IHRDate,IHRDayShift> shifts = shiftProvider.getAttendanceShifts(ident, dates, error);
        
        if (!error.isAllOk())
            return null;
        
        // A date that has a shift but no stamps still gets a record, so shift-only days appear in
        // the result.
        for (Map.Entry<IHRDate,IHRDayShift> entry : shifts.entrySet()) {
            
            HRDailyTandA daily = (map.containsKey(entry.getKey()) 
                                    ? map.get(entry.getKey()) : new HRDailyTandA(entry.getKey()));
            
            daily.dayShift = entry.getValue();
            
            map.put(entry.getKey(), daily);
        }
        
        for (Map.Entry<IHRDate,HRDailyTandA> entry : map.entrySet()) {
            // Each record resolves with its own fresh errorInfo, so resolution problems never
            // reach the caller's error.
            entry.getValue().doResolveTandA(new errorInfo());
            list.add(entry.getValue());
        }
        
        // order the days chronologically
        Collections.sort(list, new Comparator<HRDailyTandA>(){
            @Override
            public int compare(HRDailyTandA a, HRDailyTandA b){
                // Ascending order: for Julian days 2460001 and 2460002 the result is -1, so the
                // earlier day comes first.
                return a.getItemDate().getJulianDay() - b.getItemDate().getJulianDay();
            }
        });
        
        if (!error.isAllOk())
            return null;

        return list;
    }
}
