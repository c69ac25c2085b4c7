package com.renvalor.hrinterfaces;

/**
 * A user of the HR server.
 */
public interface IHRUser extends IHRUserIdent {
    String getUserName( );
    IHRUserIdent getIdent( );
}
