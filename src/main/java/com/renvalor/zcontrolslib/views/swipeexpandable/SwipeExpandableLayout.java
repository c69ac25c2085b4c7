/*
 * A vertical container that tracks two states, expansion and swipe, and reports every change of
 * either to one listener as a ViewState. The swipe row's last child, the front, moves horizontally
 * between 0 and minus the width of the row's first child. It is moved by dragging, handled in
 * onInterceptTouchEvent and onTouchEvent, or by open and close. setExpanded shows or hides the
 * second child. Every change passes through setStates, which drops repeats. Without a front,
 * touches fall through and open and close only update the state.
 */
package com.renvalor.zcontrolslib.views.swipeexpandable;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a swipe row and whose optional second child is an
 * expandable part. The swipe row holds the buttons behind as its first child and the front view as
 * its last: swiping the front view to the left reveals the buttons.
 */
public class SwipeExpandableLayout extends LinearLayout {

    public static final int EXPANDED_STATE_COLLAPSED = 0;
    public static final int EXPANDED_STATE_COLLAPSING = 1;
    public static final int EXPANDED_STATE_EXPANDING = 2;
    public static final int EXPANDED_STATE_EXPANDED = 3;
    public static final int DRAGGED_STATE_CLOSED = 4;
    public static final int DRAGGED_STATE_CLOSING = 5;
    public static final int DRAGGED_STATE_OPEN = 6;
    public static final int DRAGGED_STATE_OPENING = 7;
    public static final int DRAGGED_STATE_DRAGGING = 8;

    public interface SwipeExpandedStateChangeListener {
        void onSwipeExpandedStateChanged(ViewState viewState);
    }

    private SwipeExpandedStateChangeListener stateChangeListener;
    private int expandedState = EXPANDED_STATE_COLLAPSED;
    private int draggedState = DRAGGED_STATE_CLOSED;
    /**
     * Horizontal movement, in pixels, the finger must exceed before the gesture becomes a swipe.
     * It comes from the system's scaled touch slop.
     */
    private final int touchSlop;
    /**
     * The x of the last down event. Moves are measured from it, together with downTranslation, the
     * front's offset at that moment.
     */
    private float downX;
    private float downTranslation;
    /**
     * Set once the slop is passed. From then on the layout intercepts and the gesture no longer
     * reaches the children.
     */
    private boolean dragging;

    public SwipeExpandableLayout(Context context) {
        this(context, null);
    }

    public SwipeExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeExpandedStateChangeListener getStateChangeListener() {
        return stateChangeListener;
    }

    public void setStateChangeListener(SwipeExpandedStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void open(boolean animated) {
        // Open means the front is shifted left by exactly the width of the buttons behind it.
        moveFront(-revealWidth(), animated, DRAGGED_STATE_OPENING, DRAGGED_STATE_OPEN);
    }

    public void close(boolean animated) {
        moveFront(0, animated, DRAGGED_STATE_CLOSING, DRAGGED_STATE_CLOSED);
    }

    public void setExpanded(boolean expanded, boolean animated) {
        // Without a second child only the reported state changes. The dragged state is kept as it
        // is.
        View expandable = getChildCount() > 1 ? getChildAt(1) : null;
        if (expandable != null)
            expandable.setVisibility(expanded ? VISIBLE : GONE);
        setStates(expanded ? EXPANDED_STATE_EXPANDED : EXPANDED_STATE_COLLAPSED, draggedState);
    }

    private View front() {
        // Null unless the first child is a ViewGroup with at least two children. Callers treat
        // null as nothing to swipe.
        ViewGroup row = getChildCount() > 0 && getChildAt(0) instanceof ViewGroup ? (ViewGroup) getChildAt(0) : null;
        return row == null || row.getChildCount() < 2 ? null : row.getChildAt(row.getChildCount() - 1);
    }

    private int revealWidth() {
        // The reveal width is the measured width of the row's first child, and 0 if the row has
        // fewer than two children. For example, buttons 240 px wide make open move the front to
        // -240.
        ViewGroup row = (ViewGroup) getChildAt(0);
        return row == null || row.getChildCount() < 2 ? 0 : row.getChildAt(0).getWidth();
    }

    /**
     * A running animation is cancelled first, so a new target replaces the old one rather than
     * competing with it.
     */
    private void moveFront(float translation, boolean animated, int movingState, final int finalState) {
        View front = front();
        if (front == null) {
            setStates(expandedState, finalState);
            return;
        }
        front.animate().cancel();
        if (animated) {
            setStates(expandedState, movingState);
            // The moving state is reported now and the final state only from the end action, so a
            // listener sees, for example, OPENING and then OPEN.
            front.animate().translationX(translation).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setStates(expandedState, finalState);
                }
            });
        } else {
            front.setTranslationX(translation);
            setStates(expandedState, finalState);
        }
    }

    private void setStates(int expanded, int dragged) {
        // Unchanged pairs are dropped, so a stream of MOVE events reports DRAGGING only once.
        if (expanded == expandedState && dragged == draggedState)
            return;
        expandedState = expanded;
        draggedState = dragged;
        if (stateChangeListener != null)
            stateChangeListener.onSwipeExpandedStateChanged(new ViewState(expandedState, draggedState));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View front = front();
        if (front == null)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here because when a child takes the touch, this layout's onTouchEvent
                // never sees the DOWN. After interception, the following MOVE events reach
                // onTouchEvent using these values.
                downX = ev.getX();
                downTranslation = front.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts. With a slop of 16 px, a 20 px move takes over
                // the gesture, while a 10 px move leaves it with the child.
                dragging = Math.abs(ev.getX() - downX) > touchSlop;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View front = front();
        if (front == null)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downTranslation = front.getTranslationX();
                // Claiming the DOWN makes the rest of the gesture come here when no child consumed
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The finger's movement is added to the down translation, and the result is
                // clamped to [-revealWidth, 0]. With a down at x 300, translation 0 and width 240,
                // x 100 gives max(-240, min(0, -200)) = -200, and x 0 is clamped to -240.
                float translation = Math.max(-revealWidth(), Math.min(0, downTranslation + event.getX() - downX));
                front.setTranslationX(translation);
                setStates(expandedState, DRAGGED_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Release snaps to the nearer end: with 240 px, a translation below -120 opens and
                // anything else closes.
                if (front.getTranslationX() < -revealWidth() / 2f)
                    open(true);
                else
                    close(true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The expanded and dragged states of a layout.
     */
    public static class ViewState implements Parcelable {

        private int expandedState;
        private int draggedState;

        public ViewState(int expandedState, int draggedState) {
            this.expandedState = expandedState;
            this.draggedState = draggedState;
        }

        protected ViewState(Parcel in) {
            expandedState = in.readInt();
            draggedState = in.readInt();
        }

        public int getExpandedState() {
            return expandedState;
        }

        public void setExpandedState(int expandedState) {
            this.expandedState = expandedState;
        }

        public int getDraggedState() {
            return draggedState;
        }

        public void setDraggedState(int draggedState) {
            this.draggedState = draggedState;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the Parcel constructor, which reads expandedState first.
            dest.writeInt(expandedState);
            dest.writeInt(draggedState);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ViewState> CREATOR = new Creator<ViewState>() {
            @Override
            public ViewState createFromParcel(Parcel in) {
                return new ViewState(in);
            }

            @Override
            public ViewState[] newArray(int size) {
                return new ViewState[size];
            }
        };
    }
}
