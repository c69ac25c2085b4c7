package com.renvalor.zinterfaces.webservices;

/**
 * Builds the payload text of a web-service request.
 */
public interface IPayloadParameter
{
    boolean isCompressed();
    String serialize() throws Exception;
}
