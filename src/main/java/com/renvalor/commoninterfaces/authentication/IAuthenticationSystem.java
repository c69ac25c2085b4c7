package com.renvalor.commoninterfaces.authentication;

import java.util.Map;

/**
 * Supplies the authentication key/value pairs sent with each web service call.
 */
public interface IAuthenticationSystem
{
    Map<String, String> getKeyValues();
}
