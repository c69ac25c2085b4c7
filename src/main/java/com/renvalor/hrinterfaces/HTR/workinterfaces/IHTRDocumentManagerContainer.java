package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * A container (report or travel) expense documents are attached to.
 */
public interface IHTRDocumentManagerContainer {
}
