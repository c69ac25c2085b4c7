package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;

import java.util.List;

/**
 * The shift of an employee on a day: its stamp pairs and its duration.
 */
public interface IHRDayShift {
    IHRInterval getDuration( );
    List<IHRStampPair> getStampPairs( );
    String getShiftDescription( Context context );
    String getShiftStampsCaption( int itemLength, Context context );
    boolean isRestShift( );
}
