/*
 * Keeps an older time-picker interface on top of MaterialTimeSelector. The constructors that take
 * attributes install an adapter on the parent's own change listener, which forwards each new time
 * to the OnTimeChangedListener given to setOnTimeChangedListener, and they set the title from the
 * FormsCustomView title attribute. getTime, setTime, reset and disableEdit map onto the parent's
 * current-time and enabled state.
 */
package com.renvalor.zcontrolslib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.material.widgets.MaterialTimeSelector;

/**
 * @deprecated Use
 * {@link com.renvalor.zcontrolslib.material.widgets.MaterialTimeSelector MaterialTimeSelector} instead
 */
@Deprecated
public class TimePickerView extends MaterialTimeSelector {

    /**
     * Delegate invoked when the value in the {@link TimePickerView} changes
     */
    public interface OnTimeChangedListener{
        /**
         * The boolean result is not read by the adapter in the constructors.
         */
        boolean onTimeChanged(IHRTime time);
    }

    public interface OnTimeOperationListener extends OnTimeChangedListener{
        void onTimeRemoved();
    }

    private OnTimeChangedListener listener;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The stored listener is looked up at each change, so one set after construction still
        // receives times; while it is null, changes are dropped.
        super.setOnTimeChangedListener(new MaterialTimeSelector.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(IHRTime time) {
                if(TimePickerView.this.listener == null)
                    return;
                TimePickerView.this.listener.onTimeChanged(time);
            }
        });

        // attrs is null when built from code through the one-argument constructor, and then no
        // title is read.
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FormsCustomView);
            setTitle(a.getString(R.styleable.FormsCustomView_title));
            a.recycle();
        }
    }

    /**
     * Does the same setup as the two-argument constructor, with the style attribute passed to the
     * parent.
     */
    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        super.setOnTimeChangedListener(new MaterialTimeSelector.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(IHRTime time) {
                if(TimePickerView.this.listener == null)
                    return;
                TimePickerView.this.listener.onTimeChanged(time);
            }
        });

        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FormsCustomView);
            setTitle(a.getString(R.styleable.FormsCustomView_title));
            a.recycle();
        }
    }

    public IHRTime getTime(){
        return getCurrentTime();
    }

    public void setTime(IHRTime time){
        setCurrentTime(time);
    }

    /**
     * Custom listener for dateTimeChange.
     * @param l the listener to be used
     * @see OnTimeChangedListener
     */
    public void setOnTimeChangedListener(OnTimeChangedListener l) {
        // Takes this class's own interface, so it overloads the parent's setter rather than
        // replacing the adapter installed in the constructor.
        listener = l;
    }

    /**
     * Clears the time shown by the view
     */
    public void reset(){
        setTime(null);
    }

    /**
     * Disables editing of the view.
     */
    public void disableEdit(){
        setEnabled(false);
    }
}
