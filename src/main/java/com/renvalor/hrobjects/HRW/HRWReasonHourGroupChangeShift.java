package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

import java.util.List;

/**
 * How the new shift of a change-of-shift reason of an hour group is chosen, as the reasons download
 * keeps it for the script.
 */
public class HRWReasonHourGroupChangeShift extends HRWDiffRow
{
    public HRWReasonHourGroupChangeShift()
    {
        super("hrw_diff_reason_hour_group_change_shifts", 4, "company_id", "plantb_id", "presgrp_id", "hr_reason_id", "change_shift_behaviour");
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRWReasonHourGroupChangeShift();
    }

    public void processProtoArray(List<HrWsHrwGetReasons.GetReasonsResponse.Payload.HourGroupChangeShift> list, DbSyncContext synccontext, errorInfo err)
    {
        storeAll(list, pb -> group(pb.getKey(), pb.getChangeShiftBehaviour()), synccontext, err);
    }
}
