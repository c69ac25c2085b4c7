package com.renvalor.hrinterfaces.HTR;

/**
 * A VAT rate of an invoice row.
 */
public interface IHRVatRateHTR {
}
