package com.renvalor.hrinterfaces.HTR;

/**
 * A type of mileage refund.
 */
public interface IHRRefundTypeHTR {
}
