package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * The approver's workflow row of a travel request or an expense report: the actions it allows,
 * and the action (1 approve, 2 reject) with its notes, stored to be performed when uploading.
 */
public interface IHTRWorkflowAction {
    boolean getAllowApprove();
    boolean getAllowReject();
    void setLocalAction(int action);
    void setLocalNotes(String notes);
    void setLocalStatusUpdate();
    boolean doReplace(errorInfo err);
}
