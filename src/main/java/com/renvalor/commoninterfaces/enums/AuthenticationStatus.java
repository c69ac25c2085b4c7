package com.renvalor.commoninterfaces.enums;

/**
 * How the current user is authenticated.
 */
public enum AuthenticationStatus
{
    NOT_AUTHENTICATED,
    OFFLINE,
    ONLINE
}
