package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.List;

/**
 * A deadline of a reason of an hour group at an approval level, as the reasons download keeps it
 * for the script.
 */
public class HRWReasonDeadline extends HRWDiffRow
{
    public HRWReasonDeadline()
    {
        super("hrw_diff_reason_deadlines", 5, "company_id", "plantb_id", "presgrp_id", "hr_reason_id", "row_nr", "level", "grace_days", "use_working_days", "start_date", "end_date");
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRWReasonDeadline();
    }

    public void processProtoArray(List<HrWsHrwGetReasons.GetReasonsResponse.Payload.ReasonDeadline> list, DbSyncContext synccontext, errorInfo err)
    {
        storeAll(list, pb -> group(pb.getKey(), pb.getRowNr(), pb.getLevel(), pb.getGraceDays(), pb.getUseWorkingDays(),
                ProtobufConverters.parse(pb.getStartDate()), ProtobufConverters.parse(pb.getEndDate())), synccontext, err);
    }
}
