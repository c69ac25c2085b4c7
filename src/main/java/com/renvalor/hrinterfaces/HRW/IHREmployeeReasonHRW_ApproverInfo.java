package com.renvalor.hrinterfaces.HRW;

/**
 * An approver a request of a reason may be sent to.
 */
public interface IHREmployeeReasonHRW_ApproverInfo
{
}
