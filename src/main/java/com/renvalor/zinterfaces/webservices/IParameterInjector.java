package com.renvalor.zinterfaces.webservices;

/**
 * One named request parameter. getLogValue is what may be written to a log in place of the
 * value sent.
 */
public interface IParameterInjector
{
    String getName();
    String getValue() throws Exception;
    String getLogValue();
}
