/*
 * Shows a range of days in a text field and lets the user change it with a Material range picker.
 * Clicking the text or the end icon opens the picker with the current range preselected. On
 * confirm, both UTC millisecond values go through MaterialDateSelector.fromUtcMillis,
 * setCurrentDateRange stores and displays the range, and the listener is then told. The picker is
 * shown in the FragmentActivity that HostActivityResolver finds behind the context.
 */
package com.renvalor.zcontrolslib.material.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;

/**
 * Text field that opens a MaterialDatePicker for a range of days.
 */
public class MaterialDateRangeSelector extends FixTextInputLayoutUnClickableEndIcon {

    /**
     * Tag under which the picker fragment is added to the host's fragment manager.
     */
    private static final String DATE_RANGE_PICKER_TAG = "dateRangePicker";

    public interface OnDateRangeChangedListener {
        void onDateRangeChanged(IHRDateRange dateRange);
    }

    private final EditText editText;
    private IHRDateRange currentDateRange;
    private OnDateRangeChangedListener onDateRangeChangedListener;

    public MaterialDateRangeSelector(@NonNull Context context) {
        this(context, null);
    }

    public MaterialDateRangeSelector(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.textInputStyle);
    }

    public MaterialDateRangeSelector(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this TextInputLayout and must contain an EditText with id
        // date_text. Otherwise findViewById gives null and setting its click listener throws.
        inflate(getContext(), R.layout.layout_material_date_selector, this);
        editText = findViewById(R.id.date_text);
        View.OnClickListener openPicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicker();
            }
        };
        editText.setOnClickListener(openPicker);
        // This goes through the overridden setEndIconOnClickListener, which adds a custom end icon
        // if none is set and makes it clickable.
        setEndIconOnClickListener(openPicker);
    }

    public IHRDateRange getCurrentDateRange() {
        return currentDateRange;
    }

    public void setCurrentDateRange(IHRDateRange dateRange) {
        currentDateRange = dateRange;
        // Start and end appear in short form joined by " - ", and null clears the text. Only the
        // field changes here: the listener is not called, so setting a range from code raises no
        // onDateRangeChanged.
        editText.setText(dateRange == null ? null
                : dateRange.getStartDate().toShortString() + " - " + dateRange.getEndDate().toShortString());
    }

    public void setOnDateRangeChangedListener(OnDateRangeChangedListener listener) {
        onDateRangeChangedListener = listener;
    }

    private void openPicker() {
        // The field's hint is reused as the picker title.
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker().setTitleText(getHint());
        // Without a current range the picker opens with nothing selected. Otherwise both ends are
        // passed as UTC millis.
        if (currentDateRange != null)
            builder.setSelection(new Pair<>(currentDateRange.getStartDate().toMillisUTC(), currentDateRange.getEndDate().toMillisUTC()));
        final MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
        picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {
            @Override
            public void onPositiveButtonClick(Pair<Long, Long> selection) {
                // Each end arrives as midnight UTC and is read back as a calendar day in UTC, so
                // the device time zone does not move it to a neighbouring day.
                IHRDateRange range = new HRDateRange(MaterialDateSelector.fromUtcMillis(selection.first),
                        MaterialDateSelector.fromUtcMillis(selection.second));
                setCurrentDateRange(range);
                if (onDateRangeChangedListener != null)
                    onDateRangeChangedListener.onDateRangeChanged(range);
            }
        });
        // Throws IllegalStateException when no FragmentActivity is found among the context's
        // wrappers.
        picker.show(HostActivityResolver.getFragmentActivityOrThrow(getContext(), getClass()).getSupportFragmentManager(), DATE_RANGE_PICKER_TAG);
    }
}
