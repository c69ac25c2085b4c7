package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * The identity of an expense type.
 */
public interface IHTRExpenseTypeIdentWrapper {
}
