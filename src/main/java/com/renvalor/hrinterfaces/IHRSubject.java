package com.renvalor.hrinterfaces;

/**
 * The subject (person) a user stands for.
 */
public interface IHRSubject {
    String getCompanyId( );
    String getSubjectId( );
    IHRSbjInfo getSbjInfo( );
}
