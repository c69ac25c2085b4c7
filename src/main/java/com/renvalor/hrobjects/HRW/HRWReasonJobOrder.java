package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

import java.util.List;

/**
 * A job order of a reason of an hour group, as the reasons download keeps it for the script.
 */
public class HRWReasonJobOrder extends HRWDiffRow
{
    public HRWReasonJobOrder()
    {
        super("hrw_diff_reason_joborders", 5, "company_id", "plantb_id", "presgrp_id", "hr_reason_id", "job_order_id", "description");
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRWReasonJobOrder();
    }

    public void processProtoArray(List<HrWsHrwGetReasons.GetReasonsResponse.Payload.JobOrder> list, DbSyncContext synccontext, errorInfo err)
    {
        storeAll(list, pb -> group(pb.getKey(), pb.getJobOrderId(), pb.getDescription()), synccontext, err);
    }
}
