package com.renvalor.hrinterfaces;

/**
 * Identifies an entity (job order, cost center...) by its code.
 */
public interface IHREntityIdent {
    String getCode( );
    String getDescription( );
}
