package com.renvalor.hruilib.hrbase.fragments;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A dashboard's lists: their data are (re)loaded by refreshData each time the fragment comes
 * back on screen, and on the host's request.
 */
public abstract class DashboardListsFragment extends HRFragment {

    public abstract void refreshData();

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Space around each card of a dashboard list.
     */
    protected RecyclerView.ItemDecoration getDefaultItemDecoration() {
        final int space = Math.round(8 * getResources().getDisplayMetrics().density);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(space / 2, space / 2, space / 2, space / 2);
            }
        };
    }
}
