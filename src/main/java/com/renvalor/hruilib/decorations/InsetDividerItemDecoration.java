/*
 * Draws the theme's listDivider drawable between RecyclerView rows, shifted in from the left. The
 * inset is 16dp converted to pixels; at density 2.0 that is 32 pixels.
 */
package com.renvalor.hruilib.decorations;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The theme's list divider between rows, indented at the start like the rows' text.
 */
public class InsetDividerItemDecoration extends DividerItemDecoration {

    public InsetDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable divider = attributes.getDrawable(0);
        attributes.recycle();
        // With no themed divider, nothing is replaced.
        if (divider != null) {
            int inset = Math.round(16 * context.getResources().getDisplayMetrics().density);
            setDrawable(new InsetDrawable(divider, inset, 0, 0, 0));
        }
    }
}
