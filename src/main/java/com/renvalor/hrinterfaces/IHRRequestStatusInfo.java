package com.renvalor.hrinterfaces;

import android.content.Context;

/**
 * The state of a request as a timeline shows it.
 */
public interface IHRRequestStatusInfo {
    boolean isInProgress( );
    String getStatusDescription( Context context );
    boolean isSameContent( IHRRequestStatusInfo other );
}
