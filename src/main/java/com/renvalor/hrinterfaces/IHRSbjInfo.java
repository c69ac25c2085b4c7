package com.renvalor.hrinterfaces;

import android.content.Context;

/**
 * A subject with the name and surname shown for it.
 */
public interface IHRSbjInfo {
    IHRSbjIdent getSbjIdent( );
    String getName( );
    String getSurname( );
    String getFriendlyFullName( Context context );
}
