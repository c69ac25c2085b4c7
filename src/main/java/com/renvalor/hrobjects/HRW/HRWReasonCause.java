package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

import java.util.List;

/**
 * An item of a list of causes of the server, as the reasons download keeps it; the script gives
 * each reason the causes of its list (cause_id).
 */
public class HRWReasonCause extends HRWDiffRow
{
    public HRWReasonCause()
    {
        super("hrw_diff_reason_causes", 3, "company_id", "cause_id", "item_id", "description");
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRWReasonCause();
    }

    public void processProtoArray(List<HrWsHrwGetReasons.GetReasonsResponse.Payload.Cause> list, DbSyncContext synccontext, errorInfo err)
    {
        storeAll(list, pb -> new Object[] { pb.getCompanyId(), pb.getCauseId(), pb.getItemId(), pb.getDescription() }, synccontext, err);
    }
}
