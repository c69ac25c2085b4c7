package com.renvalor.hrinterfaces;

import java.util.List;

/**
 * An object synchronised both ways with the server, and the errors the server reported on it and
 * on the objects it holds.
 */
public interface IHRBidirectionalErrors {
    boolean hasOwnErrors( );
    IHRDbBidirectionalSE getOwnError( );
    boolean hasUnderlyingErrors( );
    List<IHRDbBidirectionalSE> getAllErrors( );
}
