package com.renvalor.zcontrolslib.scrollers;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller that brings the target item to the top of the list.
 */
public class VerticalSnapLinearSmoothScroller extends LinearSmoothScroller {

    public VerticalSnapLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
