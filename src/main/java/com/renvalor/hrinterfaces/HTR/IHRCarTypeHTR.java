package com.renvalor.hrinterfaces.HTR;

/**
 * A car type a mileage refund is computed for.
 */
public interface IHRCarTypeHTR {
}
