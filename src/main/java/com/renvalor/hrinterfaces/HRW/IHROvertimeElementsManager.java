package com.renvalor.hrinterfaces.HRW;

/**
 * The overtimes an overtime request is made of.
 */
public interface IHROvertimeElementsManager
{
}
