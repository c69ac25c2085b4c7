package com.renvalor.hrinterfaces;

/**
 * Identifies a workflow request: its source and its number.
 */
public interface IHRRequestIdent {
    IHRRequest.RequestSource getReqSource( );
    int getReqNumber( );
}
