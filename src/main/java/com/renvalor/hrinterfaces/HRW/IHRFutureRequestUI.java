package com.renvalor.hrinterfaces.HRW;

/**
 * A request an attendance item leads to, as the request editor lists it.
 */
public interface IHRFutureRequestUI
{
}
