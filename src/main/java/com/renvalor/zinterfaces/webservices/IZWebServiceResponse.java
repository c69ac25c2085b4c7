package com.renvalor.zinterfaces.webservices;

/**
 * The envelope of a web-service reply: OK or KO, the API level of the server routine and, for a
 * KO, an error code and message.
 */
public interface IZWebServiceResponse
{
    boolean OK();
    boolean KO();
    int APIlevel();
    int getErrorCode();
    String getErrorMessage();
    String getFormattedErrorMessage();
}
