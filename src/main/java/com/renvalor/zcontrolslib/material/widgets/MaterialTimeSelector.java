/*
 * Shows a time of day in a text field and opens a Material time picker when the field or its end
 * icon is tapped. The picker starts at currentTime, or at zero when none is set. A confirmed hour
 * and minute become a new HRTime with seconds 0. That time passes through every registered
 * TimeValidator in order, and only if all accept it is it stored, written to the field in the
 * current format and reported to the OnTimeChangedListener. The built-in validator reads minTime
 * and maxTime at check time, so changing them affects later picks.
 */
package com.renvalor.zcontrolslib.material.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.List;

public class MaterialTimeSelector
		extends FixTextInputLayoutUnClickableEndIcon
{
	private static final int	DEF_STYLE_RES		= R.style.Widget_ZControls_MaterialTimeSelector;
	private static final String	TIME_PICKER_TAG	= "timePicker";
	
	/**
	 * Bounds checked by DefaultTimeValidator, inclusive at minute precision; null means no bound
	 * on that side.
	 */
	private IHRTime						maxTime;
	private IHRTime						minTime;
	private IHRTime						currentTime;
	private FragmentManager				fragmentManager;
	private EditText					editText;
	private CharSequence				title;
	/**
	 * Format code passed to toFormattedString; comes from the timeFormat attribute, default 0.
	 */
	private int							format				= 0;
	/**
	 * Checked in insertion order; the constructor and clearTimeValidators both put a
	 * DefaultTimeValidator first.
	 */
	private List<TimeValidator>			timeValidators		= new ArrayList<>();
	private OnTimeChangedListener		onTimeChangedListener;
	
	public MaterialTimeSelector(@NonNull Context context)
	{
		this(context, null);
	}
	
	public MaterialTimeSelector(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, R.attr.materialTimeSelectorStyle);
	}
	
	public MaterialTimeSelector(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		
		// From here on the view's own context, as stored by super, is used rather than the
		// argument.
		context = getContext();
		// Resolved once here from the host activity and reused by every openPicker call.
		fragmentManager = HostActivityResolver.getFragmentActivityOrThrow(context, getClass())
											  .getSupportFragmentManager();

		inflate(context, R.layout.layout_material_date_selector, this);
		editText = findViewById(R.id.date_text);
		// The text field and the end icon both open the picker.
		editText.setOnClickListener(new OnOpenPickerClickListener());
		setEndIconOnClickListener(new OnOpenPickerClickListener());
		
		if (attrs != null)
		{
			TypedArray	a = context.obtainStyledAttributes(attrs, R.styleable.MaterialTimeSelector, defStyleAttr, DEF_STYLE_RES);
			if (a.hasValue(R.styleable.MaterialTimeSelector_pickerTimeTitle))
				title = a.getString(R.styleable.MaterialTimeSelector_pickerTimeTitle);
			
			
			format = a.getInt(R.styleable.MaterialTimeSelector_timeFormat, 0);
			
			a.recycle();
		}
		
		addTimeValidator(new DefaultTimeValidator());
	}
	
	public void setMinTime(IHRTime time)
	{
		minTime = time;
	}
	
	public void setMaxTime(IHRTime time)
	{
		maxTime = time;
	}
	
	public IHRTime getCurrentTime()
	{
		return currentTime;
	}
	
	public void setCurrentTime(IHRTime time)
	{
		currentTime = time;
		// Null clears the field; otherwise the text uses the format in effect now, so setFormat
		// only shows on the next call.
		if (time != null)
		{
			editText.setText(time.toFormattedString(format));
		}
		else
		{
			editText.setText(null);
		}
	}
	
	public void setTitle(CharSequence title)
	{
		this.title = title;
		// The title also becomes the hint; openPicker falls back to the hint only when title is
		// null.
		setHint(title);
	}
	
	public void setFormat(int format)
	{
		this.format = format;
	}
	
	public void setOnTimeChangedListener(OnTimeChangedListener listener)
	{
		onTimeChangedListener = listener;
	}
	
	public void clearTimeValidators()
	{
		timeValidators.clear();
		// Re-adding the default keeps the min/max bounds enforced after custom validators are
		// cleared.
		addTimeValidator(new DefaultTimeValidator());
	}
	
	@SuppressWarnings("SameParameterValue")
	public void addTimeValidator(TimeValidator validator)
	{
		timeValidators.add(validator);
	}
	
	private void openPicker()
	{
		IHRTime time = currentTime;
		if (time == null)
			time = HRTime.zero();
		
		// The clock style follows the system 24-hour setting, not format, which only affects the
		// field text.
		final MaterialTimePicker picker = new MaterialTimePicker.Builder().setTimeFormat(ZPrefsContext.get().isSystem24HourFormat() ? TimeFormat.CLOCK_24H : TimeFormat.CLOCK_12H)
																		  .setHour(time.getHourOfDay())
																		  .setMinute(time.getMinute())
																		  .setTitleText(title != null ? title : getHint())
																		  .build();
		
		picker.addOnPositiveButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				int hour = picker.getHour();
				int minute = picker.getMinute();
				
				HRTime time = new HRTime(hour, minute, 0);

				boolean valid = true;
				// Stops at the first validator that rejects; a rejected time leaves currentTime
				// and the listener untouched.
				for (TimeValidator validator : timeValidators)
				{
					if (!validator.isTimeValid(time))
					{
						valid = false;
						break;
					}
				}

				if (valid)
				{
					setCurrentTime(time);
					if (onTimeChangedListener != null)
						onTimeChangedListener.onTimeChanged(time);
				}
			}
		});
		
		picker.show(fragmentManager, TIME_PICKER_TAG);
	}
	
	public interface OnTimeChangedListener
	{
		void onTimeChanged(IHRTime time);
	}
	
	public interface TimeValidator
	{
		boolean isTimeValid(IHRTime time);
	}
	
	private class OnOpenPickerClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			openPicker();
		}
	}
	
	private class DefaultTimeValidator implements TimeValidator
	{
		@Override
		public boolean isTimeValid(IHRTime time)
		{
			boolean isNotSmaller = true;
			if (minTime != null)
				isNotSmaller = minTime.addMinutes(-1).before(time);
			
			// Starting from isNotSmaller means a failed lower-bound check returns false without
			// testing maxTime.
			boolean isNotBigger = isNotSmaller;
			if (isNotSmaller && maxTime != null)
				isNotBigger = maxTime.addMinutes(1).after(time);
			
			return isNotBigger;
		}
	}
}
