package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * A VAT rate of an invoice row.
 */
public interface IHRVatRateHTR {
    HrHtrData.HTRVatRateIdent getIdent();
}
