package com.renvalor.hrinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * The error (or warning) the server reported on a record the app sent.
 */
public interface IHRDbBidirectionalSE {
    String getInfos( );
    boolean hasWarnings( );
    boolean hasErrors( );
    errorInfo buildErrorInfo( );
}
