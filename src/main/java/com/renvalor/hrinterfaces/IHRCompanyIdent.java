package com.renvalor.hrinterfaces;

/**
 * Identifies a company.
 */
public interface IHRCompanyIdent {
    String getCompanyId( );
}
