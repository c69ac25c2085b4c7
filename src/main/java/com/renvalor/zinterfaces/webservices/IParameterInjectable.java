package com.renvalor.zinterfaces.webservices;

/**
 * A web-service call whose request parameters are given by injectors.
 */
public interface IParameterInjectable
{
    IParameterInjectable addParameterInjector(IParameterInjector injector);
}
