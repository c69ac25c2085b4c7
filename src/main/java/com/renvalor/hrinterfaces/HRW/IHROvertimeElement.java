package com.renvalor.hrinterfaces.HRW;

/**
 * An overtime of an overtime request.
 */
public interface IHROvertimeElement
{
}
