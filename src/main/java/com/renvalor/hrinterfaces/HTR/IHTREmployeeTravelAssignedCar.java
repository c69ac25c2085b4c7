package com.renvalor.hrinterfaces.HTR;

/**
 * A car assigned to an employee for travels.
 */
public interface IHTREmployeeTravelAssignedCar {
    String getItemIdentityValue();
}
