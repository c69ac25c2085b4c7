package com.renvalor.hrinterfaces.HRW;

/**
 * A value of the list of an additional information.
 */
public interface IHREmployeeReasonInfoDetail
{
}
