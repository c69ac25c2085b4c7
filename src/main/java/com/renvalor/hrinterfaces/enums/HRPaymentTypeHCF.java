package com.renvalor.hrinterfaces.enums;

/**
 * The payment means a fleet car carries.
 */
public enum HRPaymentTypeHCF {
	Telepass,
	Viacard,
	FuelCard
}
