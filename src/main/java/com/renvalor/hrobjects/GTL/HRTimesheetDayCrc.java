package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;

import org.json.JSONArray;

/**
 * The checksum and the daily note of an employee's teamwork day (table timesheet_day_crc:
 * company_id, emp_id, item_date, crc, notes, local_modified, sync_stamp).
 */
public class HRTimesheetDayCrc {

    public static final String JSON_DAYS = "days";

    public static String getTableNameSTATIC() {
        return "timesheet_day_crc";
    }

    /**
     * Adds to json the days in the range of the employees of the request, with their checksum
     * and daily note; with only_modified, the days changed in the app only.
     */
    public static void serializeWebServiceArrayTMW(JSONObjectExt json, HRRequestTMW_Diary request, IHRDateRange range, boolean only_modified, errorInfo err) throws Exception {
        JSONArray days = new JSONArray();
        DbIteratorContainer cont = new DbIteratorContainer();
        cont.setQryString("select a.company_id, a.emp_id, a.item_date, a.crc, a.notes from " + getTableNameSTATIC() + " a"
                + " where a.item_date between ? and ?" + (only_modified ? " and a.local_modified > 0" : "")
                + " and exists (select 1 from " + HRRequestDiaryDetailTMW.getTableNameSTATIC() + " z"
                + " where z.req_source = ? and z.req_number = ? and z.company_id = a.company_id and z.emp_id = a.emp_id)"
                + " order by a.company_id, a.emp_id, a.item_date");
        DbQuery qry = cont.getStmtIterate();
        qry.setParameter(range.getStartDate(), 0);
        qry.setParameter(range.getEndDate(), 1);
        qry.setParameter(request.getReqSource().getAppCode(), 2);
        qry.setParameter(request.getReqNumber(), 3);
        if (!qry.open(err))
            return;
        while (err.isAllOk() && qry.ReadNext(err) == DbQuery.QueryStatus.Ready) {
            JSONObjectExt day = new JSONObjectExt();
            day.put(HRTimesheetItemData.JSON_TMW_company_id, qry.getValue(0, ""));
            day.put(HRTimesheetItemData.JSON_TMW_employ_id, qry.getValue(1, ""));
            day.put(HRTimesheetItemData.JSON_item_date, qry.getValue(2, HRDate.zero()).toISO8601());
            day.put(HRTimesheetItemData.JSON_crc, qry.getValue(3, 0L));
            day.put(HRTimesheetItemData.JSON_daily_notes, qry.getValue(4, ""));
            days.put(day);
        }
        qry.close(err);
        json.put(JSON_DAYS, days);
    }
}
