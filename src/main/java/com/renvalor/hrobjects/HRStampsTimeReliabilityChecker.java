package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRStampsTimeReliabilityChecker;

/**
 * Tells whether the device clock can be trusted for a new stamp; a stamps configuration makes a
 * new one each time it is initialised.
 */
public class HRStampsTimeReliabilityChecker implements IHRStampsTimeReliabilityChecker
{
}
