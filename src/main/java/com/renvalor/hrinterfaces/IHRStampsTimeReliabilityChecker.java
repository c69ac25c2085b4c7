package com.renvalor.hrinterfaces;

/**
 * Tells whether the device clock can be trusted for a new stamp.
 */
public interface IHRStampsTimeReliabilityChecker {
}
