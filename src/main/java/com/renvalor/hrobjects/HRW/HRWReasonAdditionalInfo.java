package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

import java.util.List;

/**
 * A choice of an additional-information section of a reason of an hour group, as the reasons
 * download keeps it for the script.
 */
public class HRWReasonAdditionalInfo extends HRWDiffRow
{
    public HRWReasonAdditionalInfo()
    {
        super("hrw_diff_reason_additional_infos", 6, "company_id", "plantb_id", "presgrp_id", "hr_reason_id", "section_id", "detail_id", "description");
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRWReasonAdditionalInfo();
    }

    public void processProtoArray(List<HrWsHrwGetReasons.GetReasonsResponse.Payload.AdditionalInfo> list, DbSyncContext synccontext, errorInfo err)
    {
        storeAll(list, pb -> group(pb.getKey(), pb.getSectionId(), pb.getDetailId(), pb.getDescription()), synccontext, err);
    }
}
