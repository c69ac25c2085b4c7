package com.renvalor.hrinterfaces;

/**
 * An employment of a subject in a company.
 */
public interface IHREmployee {
    IHREmpIdent getEmpIdent( );
}
