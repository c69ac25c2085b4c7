package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;

/**
 * An item of a timeline (requests, anomalies, overtimes...), with the actions that may be taken
 * on it.
 */
public interface ITimelineItem extends IFilterable {
    /**
     * The timeline actions: 1 acts at once, 2 acts after asking for notes, 3 opens the editor.
     */
    int[] ACTION_BEHAVIOURS = { 1, 2, 3 };

    boolean hasTimelineDateTimeReference( );
    IHRDateTime getTimelineDateTimeReference( );
    boolean isSameContent( ITimelineItem item );
    void disableContextActions( );
    boolean hasDisabledContextActions( );
    String getItemTitle( Context context );
    String getItemDescription( Context context );
    int getColor( Context context );
}
