package com.renvalor.hrinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * The configuration of a module for the logged user, loaded from the local database.
 */
public interface IHRModuleConfig {
    void loadConfig( errorInfo errInfo );
    void invalidate( );
}
