package com.renvalor.hrinterfaces.HTR;

/**
 * A supplier of an expense document.
 */
public interface IHRSuppliersHTR {
}
