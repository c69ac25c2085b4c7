package com.renvalor.hrinterfaces;

/**
 * The subject (person) a user stands for.
 */
public interface IHRSubject {
    IHRSbjInfo getSbjInfo( );
}
