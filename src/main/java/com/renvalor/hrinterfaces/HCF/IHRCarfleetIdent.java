package com.renvalor.hrinterfaces.HCF;

/**
 * Identifies a fleet car.
 */
public interface IHRCarfleetIdent {
    String getCompanyId();
    String getCarId();
}
