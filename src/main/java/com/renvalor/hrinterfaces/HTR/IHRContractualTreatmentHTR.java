package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * A contractual treatment that sets the allowances of a travel.
 */
public interface IHRContractualTreatmentHTR extends IFilterableItem {
    HrHtrData.HTRContractualTreatmentIdent getIdent();
}
