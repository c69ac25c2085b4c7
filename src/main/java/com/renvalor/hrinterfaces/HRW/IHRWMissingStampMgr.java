package com.renvalor.hrinterfaces.HRW;

/**
 * The stamps of a missing-stamp request.
 */
public interface IHRWMissingStampMgr
{
}
