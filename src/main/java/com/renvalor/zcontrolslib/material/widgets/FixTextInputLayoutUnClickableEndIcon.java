/*
 * Makes the end icon of a Material text field clickable whenever it has a click listener. A
 * non-null listener set while no end icon mode is active switches the layout to the custom mode
 * first. The icon view's clickable and focusable flags then follow whether a listener is present.
 * Both date selectors send their picker clicks through this override.
 */
package com.renvalor.zcontrolslib.material.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

/**
 * TextInputLayout whose end icon stays clickable when its edit text is not focusable, as in the
 * picker fields where the text only opens a dialog.
 */
public class FixTextInputLayoutUnClickableEndIcon extends TextInputLayout {

    public FixTextInputLayoutUnClickableEndIcon(@NonNull Context context) {
        super(context);
    }

    public FixTextInputLayoutUnClickableEndIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixTextInputLayoutUnClickableEndIcon(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEndIconOnClickListener(@Nullable View.OnClickListener listener) {
        // With END_ICON_NONE no end icon is shown, so a listener first switches the mode to
        // END_ICON_CUSTOM. A null listener leaves the mode as it is.
        if (listener != null && getEndIconMode() == END_ICON_NONE)
            setEndIconMode(END_ICON_CUSTOM);
        super.setEndIconOnClickListener(listener);
        // The icon view is looked up by the Material library's id after the super call. If it is
        // not found, the flags are left untouched.
        View endIcon = findViewById(com.google.android.material.R.id.text_input_end_icon);
        if (endIcon != null) {
            // Passing null turns the icon back into a plain, unclickable view.
            endIcon.setClickable(listener != null);
            endIcon.setFocusable(listener != null);
        }
    }
}
