package com.renvalor.hrinterfaces.GTL;

/**
 * An object of the teamwork coordination, known by a number unique among its kind.
 */
public interface IHRCoordinateObjectTMW {
    int getUniqueIdentifier();
}
