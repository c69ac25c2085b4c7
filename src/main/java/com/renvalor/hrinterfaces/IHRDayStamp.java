package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;

/**
 * An item of a day that covers a time span, shown as a pair of stamps.
 */
public interface IHRDayStamp {
    IHRStampPair getStampPair( IHRDate day );
}
