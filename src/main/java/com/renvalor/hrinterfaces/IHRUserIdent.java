package com.renvalor.hrinterfaces;

/**
 * Identifies a user of the HR server.
 */
public interface IHRUserIdent {
    int getUserId( );
}
