package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * An object that holds a document manager container.
 */
public interface IHTRDocumentManagerContainerProvider {
    IHTRDocumentManagerContainer getDocumentManagerContainer();
}
