package com.renvalor.hrinterfaces;

/**
 * A subject with the name and surname shown for it.
 */
public interface IHRSbjInfo {
    IHRSbjIdent getSbjIdent( );
    String getName( );
    String getSurname( );
}
