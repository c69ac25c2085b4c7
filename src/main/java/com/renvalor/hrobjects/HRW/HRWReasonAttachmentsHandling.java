package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

import java.util.List;

/**
 * The attachments rules of a handling of the server for a user or an approver, as the reasons
 * download keeps them; the script gives each reason those of its handling
 * (attachments_handling_id).
 */
public class HRWReasonAttachmentsHandling extends HRWDiffRow
{
    public HRWReasonAttachmentsHandling()
    {
        super("hrw_diff_reason_attachments_handlings", 3, "company_id", "attachments_handling_id", "is_approver", "is_visible", "mandatory_behaviour", "activate_behaviour", "cancel_behaviour");
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRWReasonAttachmentsHandling();
    }

    public void processProtoArray(List<HrWsHrwGetReasons.GetReasonsResponse.Payload.AttachmentsHandling> list, DbSyncContext synccontext, errorInfo err)
    {
        storeAll(list, pb -> new Object[] { pb.getCompanyId(), pb.getAttachmentsHandlingId(), pb.getIsApprover(), pb.getIsVisible(),
                pb.getMandatoryBehaviour(), pb.getActivateBehaviour(), pb.getCancelBehaviour() }, synccontext, err);
    }
}
