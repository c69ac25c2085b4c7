/*
 * Stores and sends the per-day checksums and daily notes of employees' teamwork days, using static
 * SQL on timesheet_day_crc rather than a row object. processProtoArray writes each downloaded day
 * with local_modified and sync_stamp set to 0. serializeWebServiceArrayTMW reads the days of a
 * diary request's employees back into a JSON array under days, optionally keeping only rows with
 * local_modified above 0. deleteDayRangeDataTMW clears a range of days.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrprotobuf.gtl.HrWsGtlGetTeamworkDiaryData2;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        // The exists subquery keeps only employees linked to the request in
        // teamwork_diary_request_detail. The local_modified > 0 filter skips the days that
        // processProtoArray wrote, since it stores them with 0.
        cont.setQryString("select a.company_id, a.emp_id, a.item_date, a.crc, a.notes from " + getTableNameSTATIC() + " a"
                + " where a.item_date between ? and ?" + (only_modified ? " and a.local_modified > 0" : "")
                + " and exists (select 1 from " + HRRequestDiaryDetailTMW.getTableNameSTATIC() + " z"
                + " where z.req_source = ? and z.req_number = ? and z.company_id = a.company_id and z.emp_id = a.emp_id)"
                + " order by a.company_id, a.emp_id, a.item_date");
        DbQuery qry = cont.getStmtIterate();
        qry.setParameter(range.getStartDate(), 0);
        qry.setParameter(range.getEndDate(), 1);
        // The request source is matched through its app code stored in req_source.
        qry.setParameter(request.getReqSource().getAppCode(), 2);
        qry.setParameter(request.getReqNumber(), 3);
        // If the open fails, json gets no days entry at all.
        if (!qry.open(err))
            return;
        while (err.isAllOk() && qry.ReadNext(err) == DbQuery.QueryStatus.Ready) {
            JSONObjectExt day = new JSONObjectExt();
            day.put(HRTimesheetItemData.JSON_TMW_company_id, qry.getValue(0, ""));
            day.put(HRTimesheetItemData.JSON_TMW_employ_id, qry.getValue(1, ""));
            day.put(HRTimesheetItemData.JSON_item_date, qry.getValue(2, HRDate.zero()).toISO8601());
            // The checksum is read as a long and defaults to 0.
            day.put(HRTimesheetItemData.JSON_crc, qry.getValue(3, 0L));
            day.put(HRTimesheetItemData.JSON_daily_notes, qry.getValue(4, ""));
            days.put(day);
        }
        qry.close(err);
        // days is put even when it is empty. If reading stopped on an error, it holds the days
        // read before that error.
        json.put(JSON_DAYS, days);
    }

    /**
     * Deletes the days in the range of the employees (all of them when the list is empty).
     */
    public static int deleteDayRangeDataTMW(IHREmpIdentList emp_idents, IHRDateRange range, errorInfo err) {
        // A null list, or one whose getEmpIdents is null, counts as empty, and then the range's
        // days of every employee are deleted.
        List<IHREmpIdent> idents = emp_idents == null || emp_idents.getEmpIdents() == null ? new ArrayList<>() : emp_idents.getEmpIdents();
        DbStatement stmt = DbSelector.get().createStatement();
        // Adds one (company_id = ? and emp_id = ?) group per employee, joined by or. With two
        // employees the filter becomes ((…) or (…)), and the employee binds run from 3 to 6.
        stmt.setSqlString("delete from " + getTableNameSTATIC() + " where item_date between ? and ?"
                + (idents.isEmpty() ? "" : " and (" + StringUtilities.join(" or ", Collections.nCopies(idents.size(), "(company_id = ? and emp_id = ?)")) + ")"));
        stmt.bind(range.getStartDate(), 1, err).bind(range.getEndDate(), 2, err);
        // Employee binds start right after the two date binds at positions 1 and 2.
        int pos = 3;
        for (IHREmpIdent ident : idents)
            stmt.bind(ident.getCompanyId(), pos++, err).bind(ident.getEmpId(), pos++, err);
        return stmt.executeUpdateDelete(err);
    }

    /**
     * Stores the checksum and the daily note of each day of the teamwork download.
     */
    public void processProtoArray(List<HrWsGtlGetTeamworkDiaryData2.TeamworkDateCrc> days, errorInfo err) {
        for (HrWsGtlGetTeamworkDiaryData2.TeamworkDateCrc day : days) {
            // err is checked before each day, so a failed write stops the remaining days.
            if (!err.isAllOk())
                break;
            DbStatement stmt = DbSelector.get().createStatement();
            // replace writes the day whether or not it was stored before. The literal zeros mark
            // it as unmodified, so the only_modified upload leaves it out.
            stmt.setSqlString("replace into " + getTableNameSTATIC() + "(company_id, emp_id, item_date, crc, notes, local_modified, sync_stamp) values(?, ?, ?, ?, ?, 0, 0)");
            stmt.bind(day.getEmployee().getCompanyId().trim(), 1, err)
                    .bind(day.getEmployee().getEmployeeId().trim(), 2, err)
                    .bind(ProtobufConverters.parse(day.getDate()), 3, err)
                    .bind(ProtobufConverters.parseCrcHex(day.getCrc()), 4, err)
                    .bind(day.getNotes(), 5, err);
            stmt.executeUpdateDelete(err);
        }
    }
}
