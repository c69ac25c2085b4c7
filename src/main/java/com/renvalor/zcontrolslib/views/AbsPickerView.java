/*
 * Base for deprecated picker fields: a TextInputLayout around a search text with a search end
 * icon, where tapping the text or the icon opens a list that the subclass builds. onClick first
 * requests focus. It then calls the OnPickerClickListener, which replaces the default, or else
 * showDataList. showDataList uses the searchOnDialog attribute to choose between
 * showDialogDataList with the host FragmentActivity and showActivityDataList with the
 * start-activity delegate. Both are resolved from the context during init. getSelected returns the
 * text that is shown.
 */
package com.renvalor.zcontrolslib.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.intents.IActivityResultListener;
import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.retainedobjects.ZRetainedDialogFragment;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;

@Deprecated
public abstract class AbsPickerView
		extends TextInputLayout
		implements View.OnClickListener,
		IActivityResultListener
{
	/**
	 * Protected settings read from attributes and kept for subclasses to use when they build and
	 * show the list.
	 */
	protected boolean		allowNoSelection;
	protected String		noSelectionString;
	protected boolean 		useShortTitles;
	protected boolean 		showSubtitle;
	protected TextView		searchText;
	protected OnNoSelectionListener	itemSelectedListener;
	protected ZRetainedDialogFragment	listFragment;
	
	private OnPickerClickListener	onPickerClickListener;
	private IStartActivityDelegate	startActivityDelegate;
	private FragmentActivity hostActivity;
	/**
	 * Chooses between the dialog list and the activity list; it is set only from the
	 * searchOnDialog attribute.
	 */
	private boolean         searchOnDialog = false;
	
	protected final static String FILTER_FRAGMENT_TAG = "filterFragmentTag";
	
	
	public AbsPickerView(Context context)
	{
		super(context);
		init(null);
	}
	
	public AbsPickerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs);
	}
	
	public AbsPickerView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public void setShowSubtitle(boolean show)
	{
		showSubtitle = show;
	}
	
	/**
	 * Called by every constructor; inflates the layout and wires both click targets before
	 * attributes are read, since setTitle and setMaxLength need searchText.
	 */
	public void init(AttributeSet attrs)
	{
		inflate(getContext(), R.layout.layout_searchable_picker, this);
		searchText = findViewById(R.id.search_text);
		setEndIconMode(END_ICON_CUSTOM);
		setEndIconDrawable(R.drawable.icon_search);
		setEndIconOnClickListener(this);

		searchText.setOnClickListener(this);
		
		if (attrs != null)
		{
			TypedArray	a = getContext().obtainStyledAttributes(attrs, R.styleable.FormsCustomView);
			setTitle(a.getString(R.styleable.FormsCustomView_title));
			searchOnDialog = a.getBoolean(R.styleable.FormsCustomView_searchOnDialog, false);
			allowNoSelection = a.getBoolean(R.styleable.FormsCustomView_showRemove, false);
			noSelectionString = a.getString(R.styleable.FormsCustomView_noSelectionDescription);
			useShortTitles = a.getBoolean(R.styleable.FormsCustomView_useShortTitles, false);
			showSubtitle = a.getBoolean(R.styleable.FormsCustomView_showSubtitles, false);
			// An unset maxLength becomes Integer.MAX_VALUE, which in effect means no limit.
			setMaxLength(a.getInt(R.styleable.FormsCustomView_android_maxLength, Integer.MAX_VALUE));
			a.recycle();
		}

		// Resolved after the attributes, from the view's context; showDataList hands these to the
		// subclass.
		startActivityDelegate = HostActivityResolver.getActivityDelegateOrThrow(getContext(), getClass());
		hostActivity = HostActivityResolver.getFragmentActivityOrThrow(getContext(), getClass());
	}
	
	public void setTitle(String title)
	{
		setHint(title);
	}
	
	public void setTitle(int titleId)
	{
		setHint(getContext().getString(titleId));
	}
	
	public void setText(String s)
	{
		searchText.setText(s);
	}
	
	public void setText(int s)
	{
		searchText.setText(s);
	}
	
	public String getSelected()
	{
		return searchText.getText().toString();
	}
	
	private void setMaxLength(int maxLength)
	{
		// Replaces any existing filters on searchText with this single length filter.
		InputFilter[] filter = new InputFilter[1];
		filter[0] = new InputFilter.LengthFilter(maxLength);
		searchText.setFilters(filter);
	}
	
	public void setOnPickerClickListener(OnPickerClickListener onPickerClickListener)
	{
		this.onPickerClickListener = onPickerClickListener;
	}
	
	public void setAllowNoSelection(boolean allowNoSelection)
	{
		this.allowNoSelection = allowNoSelection;
	}
	
	public void setNoSelectionString(String noSelectionString)
	{
		this.noSelectionString = noSelectionString;
	}
	
	@Override
	public void onClick(View view)
	{
		// Focus moves to this field before any list opens, whichever path is taken.
		requestFocus();

		// A custom listener replaces showDataList entirely; the two are never both called.
		if (onPickerClickListener != null)
		{
			onPickerClickListener.onClick();
		}
		else
		{
			showDataList();
		}
	}

	@Deprecated
	public void disableEdit()
	{
		setEnabled(false);
	}
	
	public void reset()
	{
		// Clears the shown text, so getSelected then returns an empty string.
		setText("");
	}
	
	/**
	 * Override this method to set an {@link Drawable} on the left side of the text.
	 * @param drawable the compound text drawable for the title view.
	 */
	public void setLeftTextCompoundDrawable(Drawable drawable){}
	
	public void showDataList()
	{
		if (searchOnDialog)
		{
			showDialogDataList(hostActivity);
		}
		else
		{
			showActivityDataList(startActivityDelegate);
		}
	}
	
	/**
	 * Subclasses open the list in a separate activity through the delegate.
	 */
	protected abstract void showActivityDataList(IStartActivityDelegate startActivityDelegate);
	
	protected abstract void showDialogDataList(FragmentActivity fragmentActivity);
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Drops the delegate's listener for this request code; subclasses that override this need
		// to call super to keep that step.
		startActivityDelegate.unregisterResultListener(requestCode);
	}
	
	public interface OnNoSelectionListener
	{
		void onNoSelection(TextView searchText);
	}
	
	public interface OnPickerClickListener
	{
		void onClick();
	}
}
