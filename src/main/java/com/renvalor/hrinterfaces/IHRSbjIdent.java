package com.renvalor.hrinterfaces;

/**
 * Identifies a subject (a person): the company of the subject and the subject id within it.
 */
public interface IHRSbjIdent {
    String getCompanyId( );
    String getSubjectId( );
}
