/*
 * Shows an integer with a minus button, a plus button and an editable text field, keeping the
 * value within a minimum and maximum read from style attributes and changeable later. Every path
 * ends in bindNumber, which enables or disables the buttons by bound, clamps the value and can
 * write it back as text. That text write re-enters the TextWatcher, so button presses, setters and
 * typed input all notify the listener from afterTextChanged. The watcher is attached only after
 * the first bindNumber, so the initial value is shown without a notification.
 */
package com.renvalor.zcontrolslib.material.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.zcontrolslib.R;

public class MaterialNumericUpAndDown extends LinearLayout {

    public interface OnNumberChangedListener {
        void onNumberChanged(int newValue);
    }

    private TextInputLayout numberLayout;
    private Button plusButton;
    private Button minusButton;
    private EditText editNumberText;
    private OnNumberChangedListener onNumberChangedListener;
    /**
     * Invariant kept by the constructor and both bound setters: minNumber is never greater than
     * maxNumber.
     */
    private int minNumber;
    private int maxNumber;
    private int currentNumber;

    public void setOnNumberChangedListener(OnNumberChangedListener onNumberChangedListener) {
        this.onNumberChangedListener = onNumberChangedListener;
    }

    public MaterialNumericUpAndDown(Context context) {
        this(context, null);
    }

    public MaterialNumericUpAndDown(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.materialNumericUpAndDownStyle);
    }

    public MaterialNumericUpAndDown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.layout_numeric_up_and_down, this);

        TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.MaterialNumericUpAndDown);

        minNumber = styleAttrs.getInteger(R.styleable.MaterialNumericUpAndDown_minNumber, 0);
        // With no maxNumber attribute the upper bound is Integer.MAX_VALUE; the plus button stops
        // there, so the increment cannot overflow.
        maxNumber = styleAttrs.getInteger(R.styleable.MaterialNumericUpAndDown_maxNumber, Integer.MAX_VALUE);
        if(maxNumber < minNumber) {
            maxNumber = minNumber;
        }
        // Not clamped here: a default outside the range is clamped by the bindNumber call below.
        currentNumber = styleAttrs.getInteger(R.styleable.MaterialNumericUpAndDown_defaultValue, minNumber);

        styleAttrs.recycle();

        numberLayout = findViewById(R.id.number_layout);
        plusButton = findViewById(R.id.plus_button);
        minusButton = findViewById(R.id.minus_button);
        editNumberText = findViewById(R.id.number_edit_text);

        bindNumber(true);

        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the bound first keeps the value in range; at the maximum the click does
                // nothing.
                if(currentNumber < maxNumber) {
                    currentNumber++;
                    // setText re-enters the TextWatcher, which notifies the listener.
                    bindNumber(true);
                }
            }
        });

        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentNumber > minNumber) {
                    currentNumber--;
                    // setText re-enters the TextWatcher, which notifies the listener.
                    bindNumber(true);
                }
            }
        });

        editNumberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty text, a lone minus sign or a number beyond int range throws here; the
                    // catch leaves currentNumber unchanged.
                    int managedNumber = Integer.parseInt(s.toString());
                    // Out-of-range input is clamped and written back, which re-enters this watcher
                    // with an in-range value and only then notifies. For example, with range
                    // 0..10, typing 15 rewrites the text as 10 and reports 10.
                    if(managedNumber < minNumber || managedNumber > maxNumber) {
                        currentNumber = managedNumber;
                        bindNumber(true);
                    }
                    else {
                        currentNumber = managedNumber;
                        triggerNumberChanged();
                        // Passing false keeps the text the user typed and avoids re-entering this
                        // watcher again.
                        bindNumber(false);
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void triggerNumberChanged(){
        if(onNumberChangedListener != null) {
            onNumberChangedListener.onNumberChanged(currentNumber);
        }
    }

    public TextInputLayout getNumberLayout() {
        return numberLayout;
    }

    /**
     * The listener is notified through the text write in bindNumber, even when the value is
     * unchanged.
     */
    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
        bindNumber(true);
    }

    public void setMinNumber(int minNumber) {
        // The new minimum is capped at the current maximum: with max 10, setMinNumber(15) sets the
        // minimum to 10 and the value becomes 10.
        this.minNumber = Math.min(minNumber, this.maxNumber);
        bindNumber(true);
    }

    public void setMaxNumber(int maxNumber) {
        // The new maximum is raised to at least the current minimum, mirroring setMinNumber.
        this.maxNumber = Math.max(maxNumber, this.minNumber);
        bindNumber(true);
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // These states follow only the flag; the bound-based states return on the next bindNumber
        // call.
        plusButton.setEnabled(enabled);
        minusButton.setEnabled(enabled);
        numberLayout.setEnabled(enabled);
    }

    private void bindNumber(boolean setText){
        // Button states use the value before clamping. Clamping to a bound gives the same states,
        // so the order does not change them. A disabled widget keeps both buttons disabled.
        minusButton.setEnabled(isEnabled() && currentNumber > minNumber);
        plusButton.setEnabled(isEnabled() && currentNumber < maxNumber);
        // Clamp to the range; with range 0..10 a value of 12 becomes 10 and -3 becomes 0.
        currentNumber = Math.min(currentNumber, maxNumber);
        currentNumber = Math.max(currentNumber, minNumber);
        if(setText) {
            editNumberText.setText(String.valueOf(currentNumber));
        }
    }
}
