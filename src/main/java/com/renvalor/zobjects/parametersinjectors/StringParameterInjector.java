/*
 * Holds one request parameter as a name and a text value, and reports the same text both as the
 * value sent and as the value logged.
 */
package com.renvalor.zobjects.parametersinjectors;

import com.renvalor.zinterfaces.webservices.IParameterInjector;

/**
 * A request parameter sent as the given text.
 */
public class StringParameterInjector implements IParameterInjector
{
    private final String name;
    private final String value;

    protected StringParameterInjector(String name, String value)
    {
        this.name = name;
        // A null value becomes the empty string, so neither getter returns null for the value.
        this.value = value == null ? "" : value;
    }

    public static StringParameterInjector get(String name, String value)
    {
        return new StringParameterInjector(name, value);
    }

    @Override
    public String getName() { return name; }

    @Override
    public String getValue() { return value; }

    @Override
    public String getLogValue() { return value; }
}
