package com.renvalor.hrinterfaces.HTR;

/**
 * A contractual treatment that sets the allowances of a travel.
 */
public interface IHRContractualTreatmentHTR {
}
