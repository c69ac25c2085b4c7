/*
 * Wraps the platform TimePickerDialog in a DialogFragment that keeps the starting time and the
 * dialog theme in its bundle across recreation. onCreate takes them from saved state, then from
 * the newInstance arguments, and falls back to the current time when no time is found. The dialog
 * always uses the 24-hour view. A confirmed pick is handed to the OnTimeSetListener as an HRTime
 * with seconds 0.
 */
package com.renvalor.zcontrolslib.pickers;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRTime;

public class TimePickerDialogFragment
		extends DialogFragment
{
	private static final String	TIME_ARG			= "timeArg";
	private static final String	PICKER_THEME_ARG	= "themeArg";
	
	private IHRTime				time;
	/**
	 * Not written to the bundle; it must be set again after recreation.
	 */
	private OnTimeSetListener	timeSetListener;
	/**
	 * Theme resource passed to TimePickerDialog; 0 lets the dialog use its default theme.
	 */
	private int					timePickerDialogTheme;
	
	public static TimePickerDialogFragment newInstance(IHRTime time)
	{
		return newInstance(time, 0);
	}
	
	public static TimePickerDialogFragment newInstance(IHRTime time, int pickerDialogTheme)
	{
		TimePickerDialogFragment	dialog	= new TimePickerDialogFragment();
		
		Bundle						b		= new Bundle();
		b.putParcelable(TIME_ARG, time);
		b.putInt(PICKER_THEME_ARG, pickerDialogTheme);
		dialog.setArguments(b);
		return dialog;
	}
	
	public void setTimeSetListener(OnTimeSetListener timeSetListener)
	{
		this.timeSetListener = timeSetListener;
	}
	
	@Override
	public void onCreate(Bundle state)
	{
		super.onCreate(state);
		if (state != null)
		{
			time = state.getParcelable(TIME_ARG);
			timePickerDialogTheme = state.getInt(PICKER_THEME_ARG, 0);
		}
		else if (getArguments() != null)
		{
			time = getArguments().getParcelable(TIME_ARG);
			timePickerDialogTheme = getArguments().getInt(PICKER_THEME_ARG, 0);
		}
		else
		{
			timePickerDialogTheme = 0;
		}
		// Covers a null time passed to newInstance as well as the case with no arguments.
		if (time == null)
			time = HRDateTime.now().getTime();
	}
	
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		outState.putParcelable(TIME_ARG, time);
		outState.putInt(PICKER_THEME_ARG, timePickerDialogTheme);
	}
	
	@Override
	public @NonNull Dialog onCreateDialog(Bundle savedInstanceState)
	{
		TimePickerDialog.OnTimeSetListener timePickerDialogListener = new TimePickerDialog.OnTimeSetListener()
		{
			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute)
			{
				// Seconds are always 0, whatever the starting time held.
				if (timeSetListener != null)
					timeSetListener.onTimeSet(new HRTime(hourOfDay, minute, 0));
			}
		};
		
		return new TimePickerDialog(getContext(), timePickerDialogTheme, timePickerDialogListener, time.getHourOfDay(), time.getMinute(), true);
	}
	
	public interface OnTimeSetListener
	{
		void onTimeSet(IHRTime time);
	}
}
