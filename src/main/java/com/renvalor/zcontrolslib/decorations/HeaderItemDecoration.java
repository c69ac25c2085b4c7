/*
 * On every draw pass, the decoration takes the adapter position of the topmost child and asks for
 * its section's header. It inflates and binds a fresh header view, measures it to the list's
 * width, and draws it over the content at the top. When the child under the header's bottom edge
 * is itself a header, the drawn header is shifted up so it ends where that header begins.
 */
package com.renvalor.zcontrolslib.decorations;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the header of the first visible section drawn at the top of a RecyclerView; the next
 * section's header pushes it up as it arrives.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * What the decoration needs to know from the list's adapter.
     */
    public interface StickyHeaderInterface {
        /**
         * Position of the header of the section holding itemPosition, or RecyclerView.NO_POSITION.
         */
        int getHeaderPositionForItem(int itemPosition);

        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);
    }

    private final StickyHeaderInterface listener;

    public HeaderItemDecoration(StickyHeaderInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        View topChild = parent.getChildAt(0);
        // An empty list, a child not yet bound to a position, or an item with no section draws
        // nothing.
        if (topChild == null)
            return;
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION)
            return;
        int headerPosition = listener.getHeaderPositionForItem(topChildPosition);
        if (headerPosition == RecyclerView.NO_POSITION)
            return;

        View header = LayoutInflater.from(parent.getContext()).inflate(listener.getHeaderLayout(headerPosition), parent, false);
        listener.bindHeaderData(header, headerPosition);
        // The header is never attached, so it must be measured and laid out at 0,0 here;
        // afterwards getBottom equals its measured height.
        fixLayoutSize(parent, header);

        View next = childInContact(parent, header.getBottom());
        c.save();
        // Example: a header 48 px high and the next header's top at 30 px translate by 30 − 48 =
        // −18, so the header is drawn from −18 to 30. The contact child spans the header's bottom,
        // so the shift is never downward.
        if (next != null && listener.isHeader(parent.getChildAdapterPosition(next)))
            c.translate(0, next.getTop() - header.getHeight());
        header.draw(c);
        c.restore();
    }

    /**
     * Returns the first child whose span covers contactPoint, counting its top edge but not its
     * bottom, or null if none does.
     */
    private View childInContact(RecyclerView parent, int contactPoint) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > contactPoint && child.getTop() <= contactPoint)
                return child;
        }
        return null;
    }

    private void fixLayoutSize(ViewGroup parent, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        // Width is exact at the list's width minus horizontal padding for a match_parent header.
        // Height is unspecified, so a wrap_content header takes its own height.
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);
        view.measure(childWidth, childHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
