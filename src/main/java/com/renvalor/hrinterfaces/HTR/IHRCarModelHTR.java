package com.renvalor.hrinterfaces.HTR;

/**
 * A car model a mileage refund is computed for.
 */
public interface IHRCarModelHTR {
}
