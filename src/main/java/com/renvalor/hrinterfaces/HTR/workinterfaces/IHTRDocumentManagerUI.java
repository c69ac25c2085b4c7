package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * An expense document manager as its editor shows it.
 */
public interface IHTRDocumentManagerUI {
}
