package com.renvalor.zobjects.parametersinjectors;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.zinterfaces.webservices.IParameterInjector;

/**
 * A request parameter sent encrypted. The clear message it was built from is what a log shows.
 */
public class ParameterInjectorEncrypted implements IParameterInjector
{
    private final String name;
    private final String encryptedValue;
    private final GeneratedMessageV3 clearMessage;

    public ParameterInjectorEncrypted(String name, String encryptedValue, GeneratedMessageV3 clearMessage)
    {
        this.name = name;
        this.encryptedValue = encryptedValue;
        this.clearMessage = clearMessage;
    }

    @Override
    public String getName() { return name; }

    @Override
    public String getValue() { return encryptedValue; }

    @Override
    public String getLogValue() { return clearMessage == null ? "" : clearMessage.toString(); }
}
