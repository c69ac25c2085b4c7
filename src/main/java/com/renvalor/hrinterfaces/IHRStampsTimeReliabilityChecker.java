package com.renvalor.hrinterfaces;

/**
 * Tells whether the device clock can be trusted for a new stamp.
 */
public interface IHRStampsTimeReliabilityChecker {
    /** Whether the device time (milliseconds since the epoch) agrees with the network time. */
    boolean isReliable(long device_time);
}
