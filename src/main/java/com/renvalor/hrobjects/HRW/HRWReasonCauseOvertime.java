package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

import java.util.List;

/**
 * A cause of a reason of an hour group that overtime is turned into, as the reasons download keeps
 * it for the script.
 */
public class HRWReasonCauseOvertime extends HRWDiffRow
{
    public HRWReasonCauseOvertime()
    {
        super("hrw_diff_reason_overtime_causes", 5, "company_id", "plantb_id", "presgrp_id", "hr_reason_id", "cause_id", "description");
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRWReasonCauseOvertime();
    }

    public void processProtoArray(List<HrWsHrwGetReasons.GetReasonsResponse.Payload.OvertimeCause> list, DbSyncContext synccontext, errorInfo err)
    {
        storeAll(list, pb -> group(pb.getKey(), pb.getCauseId(), pb.getDescription()), synccontext, err);
    }
}
