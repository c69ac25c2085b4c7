package com.renvalor.hrinterfaces;

/**
 * An employee as seen by the app: its identity.
 */
public interface IHREmpInfo {
    IHREmpIdent getEmpIdent( );
}
