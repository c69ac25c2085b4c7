/*
 * Builds the sheet's content in code: a vertical list of text rows, each with a leading icon,
 * wrapped in a ScrollView so a long menu can scroll. The host fills it through setItems,
 * setMainAction and setOnItemClickedListener before the sheet's view is created, because
 * onCreateView reads those fields once to build the rows. A tap on any row first closes the sheet,
 * then tells the listener either which item was chosen or that the main action was tapped.
 */
package com.renvalor.hruilib.hrbase.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The full menu of the bottom bar's overflow button: the area's choices as a sheet, with the
 * screen's main action first when it has one.
 */
public class BottomNavigationSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Callbacks of the sheet's rows; each one runs after dismiss() has been called for the tapped
     * row.
     */
    public interface OnItemClickedListener {
        void onItemClicked(NavigationMenuItem item);

        void onMainActionClicked();
    }

    /**
     * Starts empty, so a sheet shown without setItems lists only the main action row, if one was
     * set.
     */
    private List<NavigationMenuItem> items = new ArrayList<>();
    private Drawable mainActionIcon;
    private String mainActionDescription;
    private boolean mainActionEnabled;
    /**
     * Set only by setMainAction; without that call no main action row is built.
     */
    private boolean hasMainAction;
    private OnItemClickedListener onItemClickedListener;

    public void setItems(List<NavigationMenuItem> items) {
        this.items = items;
    }

    /**
     * The enabled flag does not hide the row: a disabled row is still shown, but greyed out and
     * without clicks.
     */
    public void setMainAction(Drawable icon, String description, boolean enabled) {
        this.mainActionIcon = icon;
        this.mainActionDescription = description;
        this.mainActionEnabled = enabled;
        this.hasMainAction = true;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // The main action row is added before the loop over the items, so it is always the first
        // row.
        if (hasMainAction) {
            TextView row = addRow(list, mainActionIcon, mainActionDescription);
            row.setEnabled(mainActionEnabled);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs, so it closes whatever the
                    // listener then does.
                    dismiss();
                    // With no listener set, a tap only closes the sheet.
                    if (onItemClickedListener != null)
                        onItemClickedListener.onMainActionClicked();
                }
            });
        }
        for (final NavigationMenuItem item : items) {
            // Icon and title are resolved by the item with the inflater's context.
            TextView row = addRow(list, item.getBottomIcon(context), item.getTitle(context));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onItemClickedListener != null)
                        onItemClickedListener.onItemClicked(item);
                }
            });
        }
        // The list is the ScrollView's only child, so the rows scroll together when they are
        // taller than the sheet.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        return scrollView;
    }

    private TextView addRow(LinearLayout list, Drawable icon, String title) {
        Context context = list.getContext();
        // 16 dp in pixels for this screen; at density 2.0 this is 32 px, used both as the padding
        // on all four sides and as the gap between icon and text.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()));
        TextView row = new TextView(context);
        row.setText(title);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setCompoundDrawablePadding(padding);
        // Relative start position: the icon sits left of the text in left-to-right layouts and
        // right of it in right-to-left ones; a null icon leaves a text-only row.
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        // Rows span the full width of the list, so a tap anywhere across the row counts, not only
        // on the text.
        list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
