/*
 * Wraps the platform DatePickerDialog in a DialogFragment that keeps its date in the bundle across
 * recreation. The date comes from saved state first, then from the arguments written by
 * newInstance, then from today. onCreateDialog starts the dialog on that date, and a confirmed
 * pick is turned back into an HRDate for the OnDateSetListener.
 */
package com.renvalor.zcontrolslib.pickers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;

public class DatePickerDialogFragment
		extends DialogFragment
{
	private static final String	DATE_ARG	= "dateArg";
	
	private IHRDate				date;
	/**
	 * Held only in this field and not written to the bundle, so it must be set again after the
	 * fragment is recreated.
	 */
	private OnDateSetListener	dateSetListener;
	
	public static DatePickerDialogFragment newInstance(IHRDate date)
	{
		DatePickerDialogFragment	dialog	= new DatePickerDialogFragment();
		
		Bundle						b		= new Bundle();
		b.putParcelable(DATE_ARG, date);
		dialog.setArguments(b);
		return dialog;
	}
	
	public void setDateSetListener(OnDateSetListener dateSetListener)
	{
		this.dateSetListener = dateSetListener;
	}
	
	@Override
	public void onCreate(Bundle state)
	{
		super.onCreate(state);
		if (state != null)
			date = state.getParcelable(DATE_ARG);
		else if (getArguments() != null)
			date = getArguments().getParcelable(DATE_ARG);
		else
			date = HRDate.today();
	}
	
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		outState.putParcelable(DATE_ARG, date);
	}
	
	@Override
	public @NonNull Dialog onCreateDialog(Bundle savedInstanceState)
	{
		DatePickerDialog.OnDateSetListener dateSetDialogListener = new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
			{
				if (dateSetListener != null)
					dateSetListener.onDateSet(new HRDate(year, month + 1, dayOfMonth));
			}
		};
		
		// The reverse shift, so HRDate month 3 opens the dialog on March.
		return new DatePickerDialog(getContext(), dateSetDialogListener, date.getYear(), date.getMonth() - 1, date.getDayOfMonth());
	}
	
	public interface OnDateSetListener
	{
		void onDateSet(IHRDate date);
	}
}
