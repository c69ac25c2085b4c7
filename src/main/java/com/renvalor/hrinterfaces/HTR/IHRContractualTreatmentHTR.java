package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * A contractual treatment that sets the allowances of a travel.
 */
public interface IHRContractualTreatmentHTR {
    HrHtrData.HTRContractualTreatmentIdent getIdent();
}
