/*
 * Watches its adapter through one data observer. After a content change, an adapter swap, a
 * message change or a change of the force flag, it decides again whether the empty view shows. The
 * caller supplies the empty view, and this class only toggles its visibility and text. It keeps
 * the text the view had when attached so that restoreEmptyViewMessage can put it back.
 */
package com.renvalor.hruilib.hrbase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.zcontrolslib.views.DefaultEmptyView;

/**
 * RecyclerView that shows an empty view in its place while its adapter has no items, unless the
 * empty view is forced hidden.
 */
public class HRSupportedEmptyRecyclerView extends RecyclerView {

    public interface OnEmptyViewClickedListener {
        void onEmptyViewClicked();
    }

    private DefaultEmptyView emptyView;
    private CharSequence defaultEmptyMessage;
    private boolean forceEmptyViewVisibilityGone;

    /**
     * Only changes that can alter the item count are watched; moves and in-place range changes
     * leave the empty state as it is.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public HRSupportedEmptyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HRSupportedEmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HRSupportedEmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregistering from the old adapter stops its later changes from toggling this view's
        // empty view.
        if (getAdapter() != null)
            getAdapter().unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerAdapterDataObserver(observer);
        updateEmptyView();
    }

    /** The empty view; the message it shows now is the one restoreEmptyViewMessage puts back. */
    public void setEmptyView(DefaultEmptyView emptyView) {
        this.emptyView = emptyView;
        // The message captured here is what restoreEmptyViewMessage writes back later, so the text
        // the view holds at this moment is the one kept.
        defaultEmptyMessage = emptyView != null ? emptyView.getText() : null;
        updateEmptyView();
    }

    public void setEmptyViewMessage(int messageRes) {
        if (emptyView != null)
            emptyView.setText(messageRes);
        updateEmptyView();
    }

    public void setEmptyViewMessage(String message) {
        if (emptyView != null)
            emptyView.setText(message);
        updateEmptyView();
    }

    public void restoreEmptyViewMessage() {
        if (emptyView != null && defaultEmptyMessage != null)
            emptyView.setText(defaultEmptyMessage.toString());
        updateEmptyView();
    }

    public void setForceEmptyViewVisibilityGone(boolean forceGone) {
        this.forceEmptyViewVisibilityGone = forceGone;
        updateEmptyView();
    }

    public void setOnEmptyViewClickedListener(final OnEmptyViewClickedListener listener) {
        // The listener goes on the empty view present now, so this must be called after
        // setEmptyView. A later setEmptyView does not carry the listener over.
        if (emptyView != null) {
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onEmptyViewClicked();
                }
            });
        }
    }

    private void updateEmptyView() {
        if (emptyView == null)
            return;
        // No adapter counts as empty. With 0 items and no forcing the view is VISIBLE. With 0
        // items and forcing on, or with 3 items, it is GONE.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty && !forceEmptyViewVisibilityGone ? View.VISIBLE : View.GONE);
    }
}
