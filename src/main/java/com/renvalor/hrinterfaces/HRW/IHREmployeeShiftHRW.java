package com.renvalor.hrinterfaces.HRW;

/**
 * A shift an employee may change to.
 */
public interface IHREmployeeShiftHRW
{
}
