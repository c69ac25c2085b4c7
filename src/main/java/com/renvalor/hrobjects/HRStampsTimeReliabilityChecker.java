package com.renvalor.hrobjects;

import com.renvalor.commonobjects.ntp.NTPTimeProvider;
import com.renvalor.hrinterfaces.IHRStampsTimeReliabilityChecker;

/**
 * Tells whether the device clock can be trusted for a new stamp; a stamps configuration makes a
 * new one each time it is initialised. The clock is trusted when the network time was read and
 * the device time is within MAX_GAP of it.
 */
public class HRStampsTimeReliabilityChecker implements IHRStampsTimeReliabilityChecker
{
    /** The network time is read again every 30 seconds, so a reading may be that much behind. */
    public static final long MAX_GAP = 60000;

    @Override
    public boolean isReliable(long device_time)
    {
        long network_time = NTPTimeProvider.get().isInitialized() ? NTPTimeProvider.get().readTime() : NTPTimeProvider.INVALID_TIMESTAMP_VALUE;
        return network_time != NTPTimeProvider.INVALID_TIMESTAMP_VALUE && Math.abs(device_time - network_time) <= MAX_GAP;
    }
}
