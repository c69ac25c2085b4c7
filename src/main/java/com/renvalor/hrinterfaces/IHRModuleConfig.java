package com.renvalor.hrinterfaces;

/**
 * The configuration of a module for the logged user (and the person the user is), loaded from the
 * local database.
 */
public interface IHRModuleConfig {
    void invalidate( );
    IHRPersonInfo getLoggedPersonInfo( );
}
