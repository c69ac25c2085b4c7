package com.renvalor.zcontrolslib.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.gridlayout.widget.GridLayout;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.zcontrolslib.R;

/**
 * <p> NumPadView view has a GridLayout containing the numpad.
 * Add this view to any layout. Besides it is possible to specify additional behaviors adding
 * {@link #validationFlag validation flags} and {@link OnValidTextInputListener
 * validation listeners} to do custom validation.</p>
 * <p>It is possible to override functions
 * {@link #validate(CharSequence) validate} and {@link #rearrangeValidText(CharSequence)
 * rearrangeValidText} without any listener.</p>
 * <p>If the validation fails, an {@link #setInvalidAnimation animation} could be played, and
 * the text in the EditText could be cleared.</p>
 * <p>If something is manually changed in the EditText, the calling activity can call
 * {@link #triggerValidation(boolean)} to validate the current content again.</p>
 */
public class NumPadView extends GridLayout implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Constant used to specify that the EditText on the top must try rearrangement and validation
     * when the button is pressed. Alternative behavior can be specified with
     * {@link #CUSTOM_BUTTON_CUSTOM_LISTENER}
     */
    protected static final int CUSTOM_BUTTON_TRY_VALIDATION = 0x0;
    /**
     * Constant used to specify that the custom button calls a custom
     * {@link View.OnClickListener view onclick listener} set on the element.
     */
    protected static final int CUSTOM_BUTTON_CUSTOM_LISTENER = 0x1;
    /**
     * Constant used to specify that the custom button writes its own text
     * into the EditText, like the digit buttons.
     */
    protected static final int CUSTOM_BUTTON_TEXT = 0x2;
    /**
     * Constant used to specify that no listener is attached to the button:
     * nothing will happen when the button is pressed.
     */
    protected static final int CUSTOM_BUTTON_DISABLED = 0x3;

    /**
     * Validation flags are bits and may be OR-ed together. Zero means nothing validates on its
     * own: only a try-validation button or a caller's triggerValidation runs it. The
     * CUSTOM_BUTTON_* values above are single choices, not bits.
     */
    protected static final int DEFAULT_VALIDATION_FLAG = 0x0;
    /**
     * Constant used to specify that the validation must start on every input from the numpad.
     * Note that if this constant is not specified, NumPadView can still be used
     * with {@link #triggerValidation(CharSequence, Boolean)}
     */
    protected static final int VALIDATE_ON_INPUT   = 0x2;
    /**
     * Constant used to specify that the validation must start as long the focus is lost
     * from the main text field. It requires the text to be specified by the calling activity
     * using {@link #setInputEditText(EditText, boolean)} before usage.
     */
    protected static final int VALIDATE_ON_LOST_FOCUS  = 0x1;

    /**
     * Constant used to specify that animation should be played as long as an animation
     * is specified and NumPadView fails validation.
     */
    protected static final int ANIMATE_ON_INVALIDATION     = 0x4;
    /**
     * Constant used to specify that the text in the EditText must be cleared as long
     * as the validation fails.
     */
    protected static final int CLEAR_TEXT_ON_INVALIDATATION= 0x8;

    private Button zero;
    private Button one;
    private Button two;
    private Button three;
    private Button four;
    private Button five;
    private Button six;
    private Button seven;
    private Button eight;
    private Button nine;
    private Button ok;
    private Button delete;
    private Button custom2;
    private Button custom3;
    private Button custom4;

    /**
     * Read from XML in init and put on the buttons only in onFinishInflate, so setting it
     * afterwards does not change the label already shown.
     */
    private String customButtonText;
    private String custom2ButtonText;

    private OnValidTextInputListener onValidTextInputListener;
    private OnInvalidTextInputListener onInvalidTextInputListener;

    private EditText inputEditText;

    /**
     * One of the CUSTOM_BUTTON_* values. It is applied to the ok button once, in onFinishInflate,
     * so it must be set before that runs.
     */
    private int customButtonBehaviour;
    private View.OnClickListener onCustomButtonClickListener;
    /**
     * Same rule as customButtonBehaviour, but for the button stored in custom3.
     */
    private int custom2ButtonBehaviour;
    private View.OnClickListener onCustom2ButtonClickListener;
    /**
     * Only used by setInputEditText, so set it before calling that method.
     */
    private boolean clearOnGotFocus;
    /**
     * True from setInputEditText until the first non-delete key, which wipes the old content
     * instead of inserting into it.
     */
    private boolean cleanInput;

    /**
     * Bit set of the VALIDATE_*, ANIMATE_* and CLEAR_* flags. It starts from the XML value and
     * only grows through addValidationFlag.
     */
    private int validationFlag;
    private Animation invalidAnimation;

    /**
     * Sets the {@link OnValidTextInputListener listener} to be called when the validation has
     * succeeded.
     * @param l
     */
    public void setOnValidTextInputListener(OnValidTextInputListener l){
        onValidTextInputListener = l;
    }

    /**
     * Sets the {@link OnInvalidTextInputListener listener} to be called when the validation failed.
     * @param l
     */
    public void setOnInvalidTextInputListener(OnInvalidTextInputListener l){
        onInvalidTextInputListener = l;
    }

    /**
     * Sets the string to be used in the custom button
     * @param customButtonText the string to be used
     */
    public void setCustomButtonText(String customButtonText){
        this.customButtonText = customButtonText;
    }

    /**
     * Sets the string to be used in the custom button 2
     * @param custom2ButtonText the string to be used
     */
    public void setCustom2ButtonText(String custom2ButtonText){
        this.custom2ButtonText = custom2ButtonText;
    }

    /**
     * Sets the {@link EditText view} the NumPadView will write to.
     * @param e
     *          the {@link EditText view} the NumPadView will write to
     * @param cleanInput
     *          true = clears the content when the first input is detected
     */
    public void setInputEditText(EditText e, boolean cleanInput){
        this.inputEditText = e;
        this.cleanInput = cleanInput;

        // The focus listener is attached only if the flag is already set now. Adding
        // VALIDATE_ON_LOST_FOCUS after this call never attaches it.
        if(hasValidationFlag(VALIDATE_ON_LOST_FOCUS))
            this.inputEditText.setOnFocusChangeListener(this);

        // Keeps the soft keyboard from opening on focus, so the numpad is the only input. Below
        // API 21 the raw input type is set to TYPE_NULL instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.inputEditText.setShowSoftInputOnFocus(false);
        else
            //backward compatibility
            this.inputEditText.setRawInputType(InputType.TYPE_NULL);

        // Needs both flags, so setClearOnGotFocus has to be called before this method to take
        // effect.
        if(clearOnGotFocus && cleanInput)
            inputEditText.setText(null);
    }

    /**
     * Sets the {@link View.OnClickListener listener} to be called when the custom button
     * is clicked, if the custom button behaviour is {@link #CUSTOM_BUTTON_CUSTOM_LISTENER}.
     * @param l
     */
    public void setOnCustomButtonClickListener(View.OnClickListener l){
        onCustomButtonClickListener = l;
    }

    public void setOnCustom2ButtonClickListener(View.OnClickListener l){
        onCustom2ButtonClickListener = l;
    }

    /**
     * <p> Adds a validation flag to the ones specified in the attrs.xml.</p>
     *
     * @param flag
     *          a flag to enable the logic
     */
    public void addValidationFlag(int flag){
        // Flags are OR-ed in and can never be removed. Flags tied to setInputEditText, such as
        // VALIDATE_ON_LOST_FOCUS, must be added before that call.
        validationFlag |= flag;
    }

    /**
     * Sets an animation to be played on the component if
     * and only if the correspondent flag is set
     *
     * @param animation
     */
    public void setInvalidAnimation(Animation animation){
        this.invalidAnimation = animation;
    }

    /**
     * Sets if the text of the {@link EditText editText} should be erased
     * by {@link #setInputEditText(EditText, boolean)} when cleanInput is enabled
     */
    public void setClearOnGotFocus(boolean clear){
        this.clearOnGotFocus = clear;
    }

    /**
     * Sets the custom button behaviour. Check the constants above,
     * starting with CUSTOM_BUTTON_*
     * @param behaviour
     */
    public void setCustomButtonBehaviour(int behaviour){
        this.customButtonBehaviour = behaviour;
    }

    public void setCustom2ButtonBehaviour(int behaviour){
        this.custom2ButtonBehaviour = behaviour;
    }

    public NumPadView(Context context) {
        super(context);
        init(context, null);
        onFinishInflate();
    }

    public NumPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NumPadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(layoutToInflate(), this, true);

        // When attrs is null (the code-only constructor), every read below falls back to its
        // default.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.NumPadView,
                0, 0);

        customButtonText = a.getString(R.styleable.NumPadView_customButtonText);
        custom2ButtonText = a.getString(R.styleable.NumPadView_custom2ButtonText);
        validationFlag = a.getInteger(R.styleable.NumPadView_validation, DEFAULT_VALIDATION_FLAG);

        // Without the attribute the id is -1, so loadAnimation throws NotFoundException. It is
        // logged and invalidAnimation stays null, which turns off the invalid animation.
        int invalidAnimationID = a.getResourceId(R.styleable.NumPadView_invalidAnimation, -1);
        try {
            invalidAnimation = AnimationUtils.loadAnimation(context, invalidAnimationID);
        }catch(Resources.NotFoundException rnf){
            Logger.Log(rnf);
        }
        clearOnGotFocus = a.getBoolean(R.styleable.NumPadView_clearOnGotFocus, false);

        // Defaulting to CUSTOM_BUTTON_DISABLED means both custom buttons do nothing unless
        // configured.
        customButtonBehaviour = a.getInt(R.styleable.NumPadView_customButtonBehaviour, CUSTOM_BUTTON_DISABLED);
        custom2ButtonBehaviour = a.getInt(R.styleable.NumPadView_custom2ButtonBehaviour, CUSTOM_BUTTON_DISABLED);

        // The TypedArray must not be read after this.
        a.recycle();
    }

    /**
     * Returns the layout to be inflated into this view
     * @return the layout to be inflated
     */
    protected int layoutToInflate(){
        // An overriding layout must contain every button id looked up in onFinishInflate. Only
        // button_custom_4 is optional there.
        return R.layout.layout_numpad;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        zero = (Button) findViewById(R.id.button_zero);
        one = (Button) findViewById(R.id.button_one);
        two = (Button) findViewById(R.id.button_two);
        three = (Button) findViewById(R.id.button_three);
        four = (Button) findViewById(R.id.button_four);
        five = (Button) findViewById(R.id.button_five);
        six = (Button) findViewById(R.id.button_six);
        seven = (Button) findViewById(R.id.button_seven);
        eight = (Button) findViewById(R.id.button_eight);
        nine = (Button) findViewById(R.id.button_nine);
        // custom3 is the button driven by custom2ButtonText and custom2ButtonBehaviour.
        custom3 = (Button) findViewById(R.id.button_custom_4);
        custom4 = (Button) findViewById(R.id.button_custom_2);
        delete = (Button) findViewById(R.id.button_delete);
        ok = (Button) findViewById(R.id.button_ok);

        zero.setOnClickListener(this);
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);
        delete.setOnClickListener(this);

        // ok is the "custom button": its label and behaviour come from customButtonText and
        // customButtonBehaviour.
        ok.setText(customButtonText);
        // A value outside the four constants matches no case and leaves whatever listener the
        // layout gave the button.
        switch(customButtonBehaviour){
            case CUSTOM_BUTTON_TRY_VALIDATION:
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button may be tapped before setInputEditText has been called.
                        if(inputEditText == null)
                            return;
                        triggerValidation(inputEditText.getText(), true);
                    }
                });
                break;
            case CUSTOM_BUTTON_CUSTOM_LISTENER:
                // The listener is read at click time, so a later setOnCustomButtonClickListener
                // also reaches the button.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onCustomButtonClickListener != null)
                            onCustomButtonClickListener.onClick(v);
                    }
                });
                break;
            case CUSTOM_BUTTON_TEXT:
                // Goes through onClick, which inserts the button's own label exactly like a digit.
                ok.setOnClickListener(this);
                break;
            case CUSTOM_BUTTON_DISABLED:
                ok.setOnClickListener(null);
                break;
        }

        if(custom3 != null) {
            custom3.setText(custom2ButtonText);

            switch (custom2ButtonBehaviour) {
                case CUSTOM_BUTTON_TRY_VALIDATION:
                    custom3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(inputEditText == null)
                                return;
                            triggerValidation(inputEditText.getText(), true);
                        }
                    });
                    break;
                case CUSTOM_BUTTON_CUSTOM_LISTENER:
                    custom3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(onCustom2ButtonClickListener != null)
                                onCustom2ButtonClickListener.onClick(v);
                        }
                    });
                    break;
                case CUSTOM_BUTTON_TEXT:
                    custom3.setOnClickListener(this);
                    break;
                case CUSTOM_BUTTON_DISABLED:
                    custom3.setOnClickListener(null);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        // With no EditText, or a disabled one, keys are ignored and no validation runs.
        if(inputEditText != null && inputEditText.isEnabled()) {
            int selStart = 0;
            int selEnd = 0;
            Editable textEdited = inputEditText.getText();
            selStart = inputEditText.getSelectionStart();
            selEnd = inputEditText.getSelectionEnd();

            // Example with "1234": caret at 2 removes the "3" after it; caret at 4 (the end)
            // removes the "4" before it. Selection 1..3 removes "23". On empty text nothing is
            // deleted.
            if (v.getId() == R.id.button_delete) {
                if (selEnd < inputEditText.getText().length()) {
                    if (selStart == selEnd) {
                        textEdited.delete(selStart, selEnd + 1);
                    } else
                        textEdited.delete(selStart, selEnd);
                } else {
                    if (selStart > 0 || selStart != selEnd) {
                        if (selStart == selEnd) {
                            textEdited.delete(selStart - 1, selEnd);
                        } else
                            textEdited.delete(selStart, selEnd);
                    }
                }
            } else {
                // The first key after setInputEditText replaces the whole content; later keys
                // insert at the caret.
                if (cleanInput) {
                    textEdited.clear();
                    selStart = 0;
                    selEnd = 0;
                    cleanInput = false;
                }
                // The selection is replaced by the button label. For "12" with the caret at 2,
                // pressing "5" gives "125".
                textEdited.replace(selStart, selEnd, ((Button) (v)).getText());
            }

            // Writes the edited text back while keeping the current selection.
            inputEditText.setTextKeepState(textEdited);
            if (hasValidationFlag(VALIDATE_ON_INPUT)) {
                // Per-key validation reports fromButton as false.
                triggerValidation(textEdited, false);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs only when focus leaves the field, and only with VALIDATE_ON_LOST_FOCUS set.
        if(inputEditText != null && !hasFocus && hasValidationFlag(VALIDATE_ON_LOST_FOCUS)){
            triggerValidation(inputEditText.getText(), false);
        }
    }

    public void clearText(){
        // Requires setInputEditText to have been called.
        inputEditText.setText(null);
    }

    /**
     * Tries to validate the inputEditText content
     * @param fromButton
     *          if validation has been triggered from button
     *          or view allowValidation (e.g. validation flag
     *          VALIDATE_ON_INPUT is set) }
     */
    public void triggerValidation(boolean fromButton){
        // Requires setInputEditText to have been called, since it reads the EditText's text
        // directly.
        triggerValidation(inputEditText.getText(), fromButton);
    }

    /**
     * Tries to validate the inputEditText content.
     *
     * @param textEdited
     *          the string edited, allowing to overwrite the text in
     *          the Edittext and setting a fresh value to be checked
     * @param fromButton
     *          if validation has been triggered from button
     *          or view allowValidation (e.g. validation flag
     *          VALIDATE_ON_INPUT is set) }
     */
    public void triggerValidation(CharSequence textEdited, Boolean fromButton){
        // validate runs even with no EditText set, but the outcome is applied only when one is
        // present.
        final boolean isEditTextValid = validate(textEdited);
        if(inputEditText != null) {
            if (isEditTextValid) {
                // The valid listener receives the EditText's text after this rewrite, not the
                // textEdited argument.
                inputEditText.setTextKeepState(rearrangeValidText(textEdited));
                if(onValidTextInputListener != null)
                    onValidTextInputListener.onValidTextInput(inputEditText,
                            inputEditText.getText(), fromButton);
            }
            else {
                // Both an animation and ANIMATE_ON_INVALIDATION are needed.
                if(invalidAnimation != null && hasValidationFlag(NumPadView.ANIMATE_ON_INVALIDATION))
                    inputEditText.startAnimation(invalidAnimation);

                // Clearing happens before the invalid listener runs, so with this flag the
                // listener sees empty text.
                if(hasValidationFlag(CLEAR_TEXT_ON_INVALIDATATION))
                    inputEditText.setText(null);

                if(onInvalidTextInputListener != null)
                    onInvalidTextInputListener.onInvalidTextInput(inputEditText,
                            inputEditText.getText());
            }
        }
    }

    /**
     * Disables completely the NumPadView buttons, allowing the calling app
     * to enter the data in another way.
     *
     * If the view is disabled, the calling activity must provide
     * alternative methods to fill the text (and manually call
     * {@link #triggerValidation(CharSequence, Boolean) triggerValidation})
     * or enable custom buttons in case of complex input methods.
     */
    public void disableNumPadViewButtons(){
        // INVISIBLE, not GONE, so the grid keeps each button's cell and the layout does not shift.
        // The ok button stays visible.
        zero.setVisibility(INVISIBLE);
        one.setVisibility(INVISIBLE);
        two.setVisibility(INVISIBLE);
        three.setVisibility(INVISIBLE);
        four.setVisibility(INVISIBLE);
        five.setVisibility(INVISIBLE);
        six.setVisibility(INVISIBLE);
        seven.setVisibility(INVISIBLE);
        eight.setVisibility(INVISIBLE);
        nine.setVisibility(INVISIBLE);
        delete.setVisibility(INVISIBLE);
        if(custom3 != null)
            custom3.setVisibility(INVISIBLE);
        custom4.setVisibility(INVISIBLE);
        if(custom2 != null)
            custom2.setVisibility(INVISIBLE);
        if(custom3 != null)
            custom3.setVisibility(INVISIBLE);
    }

    /**
     * Re enables completely the NumPadView buttons
     * to allow more complex input forms.
     *
     * If the view is disabled, the calling activity must provide
     * alternative methods to fill the text (and manually call
     * {@link #triggerValidation(CharSequence, Boolean) triggerValidation})
     * or enable custom buttons in case of complex input methods.
     */
    public void enableNumPadViewButtons(){
        zero.setVisibility(VISIBLE);
        one.setVisibility(VISIBLE);
        two.setVisibility(VISIBLE);
        three.setVisibility(VISIBLE);
        four.setVisibility(VISIBLE);
        five.setVisibility(VISIBLE);
        six.setVisibility(VISIBLE);
        seven.setVisibility(VISIBLE);
        eight.setVisibility(VISIBLE);
        nine.setVisibility(VISIBLE);
        delete.setVisibility(VISIBLE);
        if(custom3 != null)
            custom3.setVisibility(VISIBLE);
        custom4.setVisibility(VISIBLE);
        if(custom2 != null)
            custom2.setVisibility(VISIBLE);
        if(custom3 != null)
            custom3.setVisibility(VISIBLE);
    }

    private boolean hasValidationFlag(int flag){
        // True only when every bit of flag is set. With validationFlag 0x6, flag 0x4 gives 0x6
        // (true) and flag 0x8 gives 0xE (false). A flag of 0 is always true.
        return (validationFlag | flag) == validationFlag;
    }

    /**
     * Custom text validation behaviour. If the validation succeeds, it calls the
     * {@link OnValidTextInputListener#onValidTextInput(EditText, CharSequence, Boolean)}
     * callback after {@link #rearrangeValidText(CharSequence)} has been called.
     * <p>If the specified EditText doesn't have a content which is complying the syntax rules
     * validate must return false and the {@link OnInvalidTextInputListener callback} must be called
     * with the correspondent flags. </p>
     * @param textEdited
     *      the string edited, allowing to overwrite the text in
     *      the Edittext and setting a fresh value to be checked
     * @return if the validation finished successfully
     */
    protected boolean validate(CharSequence textEdited){
        // Accepts any text. Subclasses override this to reject input.
        return true;
    }

    /**
     * <p> Custom behaviour to compose the edittext after the validation has finished with success.</p>
     * <p> Usage example: the input is valid, but underlying elements must be rearranged to highlight
     * that something has been initialized properly</p>
     *
     * @param inputEditText
     *      the validated text
     * @return
     *      the arranged text
     */
    protected CharSequence rearrangeValidText(CharSequence inputEditText){
        // Returns the text unchanged. The result replaces the EditText content after a successful
        // validation.
        return inputEditText;
    }

    /**
     * The implementation of standard reaction to the action may be customized
     *
     */
    public interface OnValidTextInputListener{
        /**
         * Listener called when the view succeeds in validation.
         *
         * @param inputTextEdit
         *      the {@link EditText EditText} the input is written to
         * @param itemToValidate
         *      the {@link EditText EditText} text
         * @param onFinished
         *      if the validation has been triggered from button
         *      or view allowValidation (e.g. validation flag
         *      VALIDATE_ON_INPUT is set)
         */
        void onValidTextInput(EditText inputTextEdit, CharSequence itemToValidate, Boolean onFinished);
    }

    /**
     * The implementation of standard reaction to the action may be customized
     *
     */
    public interface OnInvalidTextInputListener{
        /**
         * Listener called when the validation fails
         *
         * @param inputTextEdit
         *      the {@link EditText EditText} the input is written to
         * @param itemToValidate
         *      the {@link EditText EditText} text
         */
        void onInvalidTextInput(EditText inputTextEdit, CharSequence itemToValidate);
    }
}
