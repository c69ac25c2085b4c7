/*
 * Stores the server's hour groups of employees into hrw_employee_hour_groups, one row per
 * employee, plant table, presence group and period. processProtoArray maps each item to the six
 * columns and writes it through store, stopping at the first error.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.List;

/**
 * The hour group (plant table and presence group) an employee belongs to in a period: the reasons
 * of the group are valid for him then.
 */
public class HRWEmployeeHourGroupChangeShift extends HRWDiffRow
{
    public HRWEmployeeHourGroupChangeShift()
    {
        // The first five columns are the key, so end_date is the only value an update changes.
        super("hrw_employee_hour_groups", 5, "company_id", "emp_id", "plantb_id", "presgrp_id", "start_date", "end_date");
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRWEmployeeHourGroupChangeShift();
    }

    public void processProtoArray(List<HrWsHrwGetReasons.GetReasonsResponse.Payload.HourGroup> list, DbSyncContext synccontext, errorInfo err)
    {
        for (HrWsHrwGetReasons.GetReasonsResponse.Payload.HourGroup pb : list)
        {
            if (!err.isAllOk())
                break;
            // An item with deleted status is stored with stamp -1 and any other under the sync's
            // stamp; start and end dates are parsed from their protobuf form.
            store(pb.getStatus() == WebServiceResponses.RecordStatus.RecordStatusDeleted, synccontext, err, pb.getEmployee().getCompanyId(), pb.getEmployee().getEmployeeId(),
                pb.getPlantbId(), pb.getPresgrpId(), ProtobufConverters.parse(pb.getStartDate()), ProtobufConverters.parse(pb.getEndDate()));
        }
    }
}
