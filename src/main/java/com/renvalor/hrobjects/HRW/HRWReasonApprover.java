package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

import java.util.List;

/**
 * A user a request of a reason of an hour group may be sent to, as the reasons download keeps it
 * for the script.
 */
public class HRWReasonApprover extends HRWDiffRow
{
    public HRWReasonApprover()
    {
        super("hrw_diff_reason_approvers", 5, "company_id", "plantb_id", "presgrp_id", "hr_reason_id", "user_id");
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRWReasonApprover();
    }

    public void processProtoArray(List<HrWsHrwGetReasons.GetReasonsResponse.Payload.RecipientApprover> list, DbSyncContext synccontext, errorInfo err)
    {
        for (HrWsHrwGetReasons.GetReasonsResponse.Payload.RecipientApprover pb : list)
        {
            if (!err.isAllOk())
                break;
            store(pb.getStatus() == WebServiceResponses.RecordStatus.RecordStatusDeleted, synccontext, err, group(pb.getKey(), pb.getUserId()));
        }
    }
}
