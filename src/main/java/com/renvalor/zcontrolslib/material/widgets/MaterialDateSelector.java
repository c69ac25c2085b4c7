/*
 * Shows one date in a text field and lets the user pick another with a Material date picker,
 * optionally limited to an allowed range. Clicking the text or the end icon opens the picker with
 * the current date preselected. On confirm, fromUtcMillis turns the UTC millis into a date, which
 * is checked against allowedDateRange, stored by setCurrentDate and passed to the listener.
 * fromUtcMillis is shared with MaterialDateRangeSelector for the ends of a range.
 */
package com.renvalor.zcontrolslib.material.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Text field that opens a MaterialDatePicker. A picked date outside the allowed range is ignored.
 */
public class MaterialDateSelector extends FixTextInputLayoutUnClickableEndIcon {

    /**
     * Tag under which the picker fragment is added to the host's fragment manager.
     */
    private static final String DATE_PICKER_TAG = "datePicker";

    public interface OnDateChangedListener {
        void onDateChanged(IHRDate date);
    }

    private final EditText editText;
    private IHRDate currentDate;
    /**
     * Null accepts any date. The range is checked only for dates picked in the dialog, not for
     * dates given to setCurrentDate.
     */
    private IHRDateRange allowedDateRange;
    private OnDateChangedListener onDateChangedListener;

    public MaterialDateSelector(@NonNull Context context) {
        this(context, null);
    }

    public MaterialDateSelector(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.textInputStyle);
    }

    public MaterialDateSelector(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.layout_material_date_selector, this);
        editText = findViewById(R.id.date_text);
        View.OnClickListener openPicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicker();
            }
        };
        editText.setOnClickListener(openPicker);
        setEndIconOnClickListener(openPicker);
    }

    public void setAllowedDateRange(IHRDateRange allowedDateRange) {
        this.allowedDateRange = allowedDateRange;
    }

    public IHRDate getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(IHRDate date) {
        currentDate = date;
        // A zero date counts as no date and empties the field, as null does. The listener is not
        // called for dates set from code.
        editText.setText(date == null || date.isZero() ? null : date.toShortString());
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        onDateChangedListener = listener;
    }

    private void openPicker() {
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker().setTitleText(getHint());
        // Null and zero dates open the picker with no preselection.
        if (currentDate != null && !currentDate.isZero())
            builder.setSelection(currentDate.toMillisUTC());
        final MaterialDatePicker<Long> picker = builder.build();
        picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
            @Override
            public void onPositiveButtonClick(Long selection) {
                IHRDate date = fromUtcMillis(selection);
                // An out-of-range pick is dropped silently: the dialog closes, and the field,
                // currentDate and the listener all stay unchanged.
                if (allowedDateRange != null && !allowedDateRange.containsDate(date))
                    return;
                setCurrentDate(date);
                if (onDateChangedListener != null)
                    onDateChangedListener.onDateChanged(date);
            }
        });
        picker.show(HostActivityResolver.getFragmentActivityOrThrow(getContext(), getClass()).getSupportFragmentManager(), DATE_PICKER_TAG);
    }

    /**
     * The date pickers give the chosen day as midnight UTC.
     */
    static IHRDate fromUtcMillis(long millis) {
        // The fields are read in UTC, so midnight UTC stays on its own day. For example, 0 millis
        // gives 1 January 1970 whatever the device zone is.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(millis);
        // Calendar counts months from 0, so January gives 0 + 1 = 1.
        return new HRDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
}
