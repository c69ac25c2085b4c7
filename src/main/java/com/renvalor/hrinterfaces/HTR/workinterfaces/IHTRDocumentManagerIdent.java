package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * Identifies an expense document manager.
 */
public interface IHTRDocumentManagerIdent {
}
