/*
 * Shows an optional image and a line of text for an empty list, styled from XML attributes through
 * a themed context built around DEF_STYLE_RES. All styling is applied only when attrs is non-null,
 * so a view created in code keeps the layout's defaults until the setters are called. The text
 * comes from textEmpty, or else from textId. The image and the text share one tint: contentColor
 * when given, otherwise a default built from textColorPrimary. The image setters hide the
 * ImageView for a null drawable or a zero resource id and show it otherwise.
 */
package com.renvalor.zcontrolslib.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.material.ThemeEnforcementUtils;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

public class DefaultEmptyView
		extends ConstraintLayout
{
	private static final int		DEF_STYLE_RES	= R.style.Widget_ZControls_DefaultListEmptyView;
	private static final int[] BASE_SET = new int[]{android.R.attr.background, android.R.attr.clickable, android.R.attr.focusable};

	private TextView		textView;
	private ImageView		imageView;
	
	public DefaultEmptyView(Context context) 
	{
		this(context, null);
	}
	
	public DefaultEmptyView(Context context, AttributeSet attrs)
    {
    	this(context, attrs, R.attr.defaultEmptyViewStyle);
    }
	
	public DefaultEmptyView(Context context, AttributeSet attrs, int defStyle)
	{
		// Wrapping the context first lets the default style apply its theme; the view then reads
		// that context back.
		super(ThemeEnforcementUtils.createAndroidThemedContext(context, attrs, defStyle, DEF_STYLE_RES), attrs, defStyle);
		
		context = getContext();
		
		// Inflation and the lookup of textView and imageView happen for every constructor,
		// before the attributes are read.
		inflate(context, R.layout.layout_default_list_empty_view, this);
		imageView = findViewById(R.id.empty_image);
		textView = findViewById(R.id.empty_text);
		
		if (attrs != null)
		{
			TypedArray a = ThemeEnforcementUtils.obtainStyledAttributes(context, attrs, R.styleable.DefaultListEmptyView, defStyle, DEF_STYLE_RES);

			boolean			usingDefaultTint = !a.hasValue(R.styleable.DefaultListEmptyView_contentColor);
			
			// textEmpty wins when both text attributes are present.
			if (a.hasValue(R.styleable.DefaultListEmptyView_textEmpty))
			{
				setText(a.getString(R.styleable.DefaultListEmptyView_textEmpty));
			}
			else if (a.hasValue(R.styleable.DefaultListEmptyView_textId))
			{
				setText(a.getResourceId(R.styleable.DefaultListEmptyView_textId, 0));
			}
			
			// The inset runs before the margin attributes, so a textTopMargin or textBottomMargin,
			// when given, overrides the margin set here for that side.
			if (a.hasValue(R.styleable.DefaultListEmptyView_contentInset))
			{
				setTextInset(a.getDimensionPixelSize(R.styleable.DefaultListEmptyView_contentInset, 0));
			}
			
			if (a.hasValue(R.styleable.DefaultListEmptyView_imageBottomMargin))
				((LayoutParams) imageView.getLayoutParams()).bottomMargin = a.getDimensionPixelSize(R.styleable.DefaultListEmptyView_imageBottomMargin, 0);
			if (a.hasValue(R.styleable.DefaultListEmptyView_textTopMargin))
				((LayoutParams) textView.getLayoutParams()).topMargin = a.getDimensionPixelSize(R.styleable.DefaultListEmptyView_textTopMargin, 0);
			if (a.hasValue(R.styleable.DefaultListEmptyView_textBottomMargin))
				((LayoutParams) textView.getLayoutParams()).bottomMargin = a.getDimensionPixelSize(R.styleable.DefaultListEmptyView_textBottomMargin, 0);

			if (a.hasValue(R.styleable.DefaultListEmptyView_defaultIconSize))
				setIconSize(a.getDimensionPixelSize(R.styleable.DefaultListEmptyView_defaultIconSize, 0));
			
			// set the finalColorStateList with the color the user has chosen, if not an default will be applied
			ColorStateList	finalColorStateList;
			// Without imageId the image is hidden, so an inflated view shows no icon unless one is
			// set.
			if (a.hasValue(R.styleable.DefaultListEmptyView_imageId))
				setImage(a.getResourceId(R.styleable.DefaultListEmptyView_imageId, 0));
			else
				setImage((Drawable)null);
			if (!usingDefaultTint)
				finalColorStateList = a.getColorStateList(R.styleable.DefaultListEmptyView_contentColor);
			else
				finalColorStateList = ThemeColorHelper.createDefaultColorStateList(context, android.R.attr.textColorPrimary, EMPTY_STATE_SET);

			if (a.hasValue(R.styleable.DefaultListEmptyView_textStyle))
				textView.setTypeface(textView.getTypeface(), a.getInt(R.styleable.DefaultListEmptyView_textStyle, 0));

			// Tint the correct resources
			imageView.setImageTintList(finalColorStateList);
			textView.setTextColor(finalColorStateList);
			
			a.recycle();
		}
	}
	
	public CharSequence getText()
	{
		return textView.getText();
	}
	
	public void setText(String string)
	{
		textView.setText(string);
	}
	
	public void setText(int stringId)
	{
		textView.setText(stringId);
	}

	public void setText(SpannableStringBuilder s)
	{
		textView.setText(s);
	}
	
	public void setTextInset(int size)
	{
		// Example: a size of 16 gives top, bottom and gone-top margins of 16 and horizontal
		// padding of 16, with no vertical padding; the gone-top margin keeps the top spacing when
		// the view it is constrained to is gone.
		LayoutParams lp = (LayoutParams) textView.getLayoutParams();
		lp.goneTopMargin = size;
		lp.topMargin = size;
		lp.bottomMargin = size;
		textView.setPadding(size, 0, size, 0);
	}
	
	public void setIconSize(int size)
	{
		// Writes into the existing layout params, making the icon square.
		imageView.getLayoutParams().height = size;
		imageView.getLayoutParams().width = size;
	}
	
	public void setImage(Drawable image)
	{
		if (image == null)
		{
			imageView.setVisibility(View.GONE);
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageDrawable(image);
	}
	
	public void setImage(int imageId)
	{
		// A zero id is the only value that hides the image; any other id is shown.
		if (imageId == 0)
		{
			imageView.setVisibility(View.GONE);
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(imageId);
	}
}
