/*
 * Edits a double through a text field that shows a DecimalFormat-formatted value when idle and
 * accepts free numeric typing while focused. Gaining focus clears the text and attaches
 * DecimalTextWatcher, which parses each edit into currentValue. Losing focus detaches the watcher,
 * reports any pending change and rewrites the text in formatted form. setValue and the watcher set
 * the mustRaiseChange flag when the value differs, and raiseValueChanged consumes it, so each
 * listener call matches an actual value change. Separators, grouping and the decimal count come
 * from XML attributes or the setters, and applyFormatPattern rebuilds the pattern when the decimal
 * count changes.
 */
package com.renvalor.zcontrolslib.material.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;
import com.renvalor.zcontrolslib.material.ThemeEnforcementUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public class DecimalInputEditText extends TextInputEditText
{
    private static final int DEF_STYLE_RES = R.style.Widget_ZControls_DecimalInputEditText;

    /**
     * A plain DecimalFormat uses the default locale's symbols until setGroupDivider or
     * setDecimalDivider replaces them.
     */
    private DecimalFormat numberFormat = new DecimalFormat();

    private int decimalPoints;

    private double currentValue;

    /**
     * Set when currentValue changes and cleared by raiseValueChanged, whether or not a listener is
     * attached.
     */
    private boolean mustRaiseChange = false;

    private boolean raiseValueChangedOnTextChange;

    public DecimalInputEditText(Context context)
    {
        this(context, null);
    }

    public DecimalInputEditText(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.attr.decimalInputEditTextStyle);
    }

    public void setGroupDivider(char groupDivider)
    {
        DecimalFormatSymbols symbols = numberFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(groupDivider);
        numberFormat.setDecimalFormatSymbols(symbols);
    }

    public void setGroupDividerEnabled(boolean enabled)
    {
        numberFormat.setGroupingUsed(enabled);
    }

    public void setDecimalDivider(char decimalDivider)
    {
        DecimalFormatSymbols symbols = numberFormat.getDecimalFormatSymbols();
        symbols.setDecimalSeparator(decimalDivider);
        numberFormat.setDecimalFormatSymbols(symbols);
    }

    public int getDecimalPoints()
    {
        return decimalPoints;
    }

    public void setDecimalPoints(int decimalPoints)
    {
        this.decimalPoints = decimalPoints;
        applyFormatPattern();
        // Reformats the shown text with the new decimal count; the value itself does not change,
        // so no listener call follows.
        setValue(getValue());
    }

    private OnDecimalValueChangedListener onDecimalValueChangedListener;

    public void setOnDecimalValueChangedListener(OnDecimalValueChangedListener onDecimalValueChangedListener)
    {
        this.onDecimalValueChangedListener = onDecimalValueChangedListener;
    }

    private void raiseValueChanged(boolean fromUser)
    {
        if (mustRaiseChange && onDecimalValueChangedListener != null)
            onDecimalValueChangedListener.onDecimalValueChanged(currentValue, fromUser);
        // Clearing the flag here means a change made while no listener is set is dropped, not
        // delivered later.
        mustRaiseChange = false;
    }

    private void applyFormatPattern()
    {
        // For decimalPoints 2 the pattern becomes "#,##0.00", so 1234.5 formats as "1,234.50" with
        // '.' and ',' symbols; for 0 or less it stays "#,##0" and shows whole numbers.
        StringBuilder format = new StringBuilder("#").append(",").append("##0");
        if (decimalPoints > 0)
            format.append(".");

        for (int i = 0; i < decimalPoints; i++)
        {
            format.append('0');
        }
        // applyPattern turns grouping on because the pattern contains ',', so the earlier setting
        // is saved before the call and restored after it.
        boolean groupingUsed = numberFormat.isGroupingUsed();
        numberFormat.applyPattern(format.toString());
        numberFormat.setGroupingUsed(groupingUsed);
    }

    public DecimalInputEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(ThemeEnforcementUtils.createThemedContext(context, attrs, defStyle, DEF_STYLE_RES), attrs, defStyle);

        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.DecimalInputEditText, 0, 0);
        try
        {
            if (attributes.hasValue(R.styleable.DecimalInputEditText_groupDivider))
            {
                // Only the first character of the attribute string is used as the separator.
                setGroupDivider(attributes.getString(R.styleable.DecimalInputEditText_groupDivider).charAt(0));
                setGroupDividerEnabled(true);
            }
            else
                setGroupDividerEnabled(attributes.getBoolean(R.styleable.DecimalInputEditText_useDefaultGroupDivider, true));

            if (attributes.hasValue(R.styleable.DecimalInputEditText_decimalDivider))
                setDecimalDivider(attributes.getString(R.styleable.DecimalInputEditText_decimalDivider).charAt(0));

            decimalPoints = attributes.getInt(R.styleable.DecimalInputEditText_decimalPoints, 0);
            applyFormatPattern();
        }
        finally
        {
            attributes.recycle();
        }

        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // The text is cleared before the watcher is attached, so clearing it does not
                    // reset currentValue to 0.
                    setText("");
                    enableTextWatcher(true);
                }
                else
                {
                    // Detaching first stops the formatted text written below from being parsed
                    // back through the watcher.
                    enableTextWatcher(false);
                    raiseValueChanged(true);
                    setText(numberFormat.format(currentValue));
                }
            }
        });

        setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    // Clearing focus on Done runs the focus listener's commit path; returning
                    // false lets the default editor handling continue.
                    clearFocus();
                }
                return false;
            }
        });
    }

    private TextWatcher watcher;

    private void enableTextWatcher(boolean enabled)
    {
        if (enabled)
        {
            if (watcher == null)
                watcher = new DecimalTextWatcher();
            // One watcher instance is reused, so removeTextChangedListener finds the same object
            // that was added.
            addTextChangedListener(watcher);
        }
        else
            removeTextChangedListener(watcher);
    }

    public double getValue()
    {
        return currentValue;
    }

    public void setValue(double value)
    {
        if (currentValue != value)
            mustRaiseChange = true;
        currentValue = value;
        setText(numberFormat.format(currentValue));
        raiseValueChanged(false);
    }

    public DecimalInputEditText setRaiseValueChangedOnTextChange(boolean state)
    {
        raiseValueChangedOnTextChange = state;
        return this;
    }

    private class DecimalTextWatcher extends SimpleTextWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            // '.' is always accepted as decimal separator
            String converted = editable.toString().replace(".", String.valueOf(numberFormat.getDecimalFormatSymbols().getDecimalSeparator()));

            Number ret = 0;
            try
            {
                // parse reads a leading number and ignores any trailing text; text with no leading
                // number, empty text included, throws and leaves ret at 0.
                ret = numberFormat.parse(converted);
            }
            catch (NumberFormatException | ParseException e)
            {
            }

            double previous = currentValue;
            currentValue = ret.doubleValue();
            if (previous != currentValue)
                mustRaiseChange = true;

            // Without this flag a typed change is reported only when focus is lost.
            if (raiseValueChangedOnTextChange)
                raiseValueChanged(true);
        }
    }

    public interface OnDecimalValueChangedListener
    {
        void onDecimalValueChanged(double value, boolean fromUser);
    }
}
