/*
 * Stores the server's overtime reasons into the table of HRWReasonOvertimeDAO. processProtoArray
 * copies each item's fields onto this single instance and writes it with a replace under the
 * sync's stamp, stopping once an error is reported.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.dao.HRWReasonOvertimeDAO;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

import java.util.List;

/**
 * A reason of an hour group that overtime of a source reason may be turned into, for a user or an
 * approver, as the reasons download keeps it.
 */
public class HRWReasonOvertime extends HRWReasonOvertimeDAO
{
    @Override
    protected DbDao factoryNew()
    {
        return new HRWReasonOvertime();
    }

    public void processProtoArray(List<HrWsHrwGetReasons.GetReasonsResponse.Payload.OvertimeReason> list, DbSyncContext synccontext, errorInfo err)
    {
        for (HrWsHrwGetReasons.GetReasonsResponse.Payload.OvertimeReason pb : list)
        {
            if (!err.isAllOk())
                break;
            // Resets every field first, so a field that the copy below does not set never keeps
            // the previous item's value.
            emptyValues();
            fk_company_id = pb.getCompanyId();
            plantb_id = pb.getPlantbId();
            presgrp_id = pb.getPresgrpId();
            is_approver = pb.getIsApprover();
            source_id = pb.getSourceId();
            target_id = pb.getTargetId();
            source_description = pb.getSourceDescription();
            source_process_id = pb.getSourceProcessId();
            target_description = pb.getTargetDescription();
            target_process_id = pb.getTargetProcessId();
            has_mandatory_cause = pb.getHasMandatoryCause();
            // Each item gets the current sync stamp; the item's status is not read, so none is
            // stored as deleted.
            synccontext.setSyncStamp(this);
            doReplace(err);
        }
    }
}
