package com.renvalor.hrinterfaces.customtypes;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.datetime.HRTime;

/**
 * A time of day that may belong to the day before (pre-night) or after (post-night) the day it
 * is given for, as shifts and night stamps need.
 */
public interface IHRSpecializedTime {
    int getHour();
    int getMinute();
    boolean isPreNot();
    boolean isPostNot();
    boolean isZero();
    IHRDateTime getDateTime(IHRDate day);
    /**
     * The time of day alone, without the day it may belong to.
     */
    default IHRTime buildHRTime() {
        return new HRTime(getHour(), getMinute(), 0);
    }
    String toDbField();
    String toWebService();
    String toShortString();
    String toShortString(Context context);
    String toLongString(Context context);
}
