/*
 * Turns a TextInputLayout into a dropdown selector of IIdentityItem values taken from an
 * IdentityArrayAdapter, shown through an inflated AutoCompleteTextView. Every selection path goes
 * through setSelectedItem, which validates the item with existsItem, stores it or clears it, and
 * calls bindItem to write its description into the field without filtering. With inline search
 * enabled, typing filters the adapter, gaining focus clears the text, and losing focus with typed
 * text but no selection picks the adapter's first item. The isFilteringBlocked flag is shared
 * between the text writes and the TextWatcher so that programmatic text does not filter the list.
 */
package com.renvalor.zcontrolslib.material.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.adapters.IIdentityItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.adapters.IdentityArrayAdapter;

public class MaterialSpinner extends TextInputLayout {
    private static final int NO_RESOURCE_ID = 0;
    private static final int DEF_STYLE_RES = R.style.Widget_ZControls_MaterialSpinner;

    public interface OnIdentityItemSelectedListener {
        void onIdentityItemSelected(View view, IIdentityItem item);
    }

    /**
     * Holds only items accepted by existsItem, otherwise null.
     */
    private IIdentityItem selectedItem;
    private IdentityArrayAdapter arrayAdapter;
    private OnIdentityItemSelectedListener onIdentityItemSelectedListener;
    private AutoCompleteTextView autoCompleteTextView;
    private CharSequence spinnerTitle;
    /**
     * Also pushed into the adapter, both here and in setArrayAdapter, so either setter may be
     * called first.
     */
    private boolean allowEmptySelection;
    private boolean allowInlineSearch;
    private boolean useSelectionShortDescription;
    private boolean useShortDescription;
    /**
     * True only while this class writes text itself, so the TextWatcher skips filtering the
     * adapter.
     */
    private boolean isFilteringBlocked;

    public OnIdentityItemSelectedListener getOnIdentityItemSelectedListener() {
        return onIdentityItemSelectedListener;
    }

    public void setAllowEmptySelection(boolean allowEmptySelection) {
        if(arrayAdapter != null) {
            arrayAdapter.setAllowEmptySelection(allowEmptySelection);
        }
        this.allowEmptySelection = allowEmptySelection;
    }

    public boolean hasSelectedItem(){
        return selectedItem != null;
    }

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.materialSpinnerStyle);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Context materialSpinnerContext = getContext();
        inflate(materialSpinnerContext, R.layout.layout_material_spinner, this);

        autoCompleteTextView = findViewById(R.id.spinner_autocomplete_text_view);
        // A fresh id lets several spinners share one layout without duplicate ids, and setLabelFor
        // links the hint to this field.
        int autoCompleteTextViewId = View.generateViewId();
        autoCompleteTextView.setId(autoCompleteTextViewId);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IIdentityItem selectedItem = (IIdentityItem)parent.getItemAtPosition(position);
                // Dropdown clicks are forced selections, so they notify the listener.
                setSelectedItem(selectedItem, true);
            }
        });
        setLabelFor(autoCompleteTextViewId);


        // Starts with the hint disabled; it is enabled only if a spinnerTitle attribute is
        // present.
        setSpinnerTitle(null);

        // Without attributes every flag below stays false: no empty selection, no inline search
        // and full descriptions.
        if(attrs != null) {
            TypedArray styledAttrs = materialSpinnerContext.obtainStyledAttributes(attrs, R.styleable.MaterialSpinner, defStyleAttr, DEF_STYLE_RES);

            if(styledAttrs.hasValue(R.styleable.MaterialSpinner_spinnerTitle)) {
                setSpinnerTitle(styledAttrs.getString(R.styleable.MaterialSpinner_spinnerTitle));
            }

            allowEmptySelection = styledAttrs.getBoolean(R.styleable.MaterialSpinner_allowEmptySelection, false);

            allowInlineSearch = styledAttrs.getBoolean(R.styleable.MaterialSpinner_allowInlineSearch, false);

            useSelectionShortDescription = styledAttrs.getBoolean(R.styleable.MaterialSpinner_useSelectionShortDescription, false);

            useShortDescription = styledAttrs.getBoolean(R.styleable.MaterialSpinner_useShortDescription, false);

            styledAttrs.recycle();
        }
        // Without inline search the field can be neither focused nor typed into, so the dropdown
        // is the only way to pick.
        autoCompleteTextView.setClickable(allowInlineSearch);
        autoCompleteTextView.setFocusable(allowInlineSearch);
        autoCompleteTextView.setFocusableInTouchMode(allowInlineSearch);

        if(allowInlineSearch){

            autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false leaves editor actions to the default handling.
                    return false;
                }
            });
            autoCompleteTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus){
                        // Typed text that matched no selection is resolved to the first item the
                        // adapter currently reports, as a forced selection.
                        if (selectedItem == null &&  autoCompleteTextView.getText().toString().length() > 0 && arrayAdapter != null && arrayAdapter.getCount()>0 ){
                            setSelectedItem(arrayAdapter.getItem(0), true );
                        }
                        // Shows the description of the selection again, or clears the field if
                        // there is none.
                        bindItem();
                    }else{
                        // Clear the text without triggering the adapter filtering
                        isFilteringBlocked = true;
                        // The false argument stops AutoCompleteTextView from filtering, and the
                        // flag stops the watcher below from filtering the adapter.
                        autoCompleteTextView.setText(null, false);
                        isFilteringBlocked = false;
                    }
                }
            });

            autoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if(arrayAdapter != null && !isFilteringBlocked) {
                        arrayAdapter.filter(editable.toString());
                    }
                }
            });
        }
    }

    public CharSequence getSpinnerTitle() {
        return spinnerTitle;
    }

    /**
     * A null title disables the hint and clears it; the method returns this so calls can be
     * chained.
     */
    public MaterialSpinner setSpinnerTitle(CharSequence spinnerTitle) {

        this.spinnerTitle = spinnerTitle;
        if(spinnerTitle == null) {
            setHintEnabled(false);
            setHint("");
        }
        else {
            setHintEnabled(true);
            setHint(this.spinnerTitle);
        }
        return this;
    }

    /**
     * The adapter must be non-null, as it is used at once; the current selection is not rebound to
     * it.
     */
    public void setArrayAdapter(IdentityArrayAdapter arrayAdapter){
        this.arrayAdapter = arrayAdapter;
        arrayAdapter.setAllowEmptySelection(allowEmptySelection);
        this.arrayAdapter.setUseShortDescriptions(useShortDescription);
        autoCompleteTextView.setAdapter(arrayAdapter);
    }

    public boolean existsItem(IIdentityItem item) {
        // Rejects a missing adapter, an item the adapter cannot locate, and null. When empty
        // selection is allowed, an item carrying the marker identity compared here, or an empty
        // identity, is treated as no selection, so it is never stored as the selected item.
        return arrayAdapter != null &&
                arrayAdapter.getPosition(item) > -1 &&
                item != null &&
                (!allowEmptySelection || !item.getItemIdentity().equals("$%EMPTY$%") && !StringUtilities.isEmpty(item.getItemIdentity()));
    }

    /** Set the spinner selected item to the {@link IIdentityItem} which identity
     * is equal to the given one**/
    public void setSelectedItemByIdentity(String itemIdentity){
        // Without an adapter the selection is cleared; an identity the adapter does not resolve to
        // an accepted item also clears it through existsItem.
        if(arrayAdapter == null) {
            setSelectedItem((IIdentityItem) null);
        }
        else {
            setSelectedItem(arrayAdapter.getItemByIdentity(itemIdentity));
        }
    }

    /** Set the spinner selected item to the {@link IIdentityItem} at the
     * specified position**/
    public void setSelectedItemPosition(int position){
        if(arrayAdapter != null) {
            setSelectedItem(arrayAdapter.getItem(position));
        }
        else {
            setSelectedItem((IIdentityItem) null);
        }
    }

    /**
     * Not forced, so programmatic selection never notifies the listener.
     */
    public void setSelectedItem(IIdentityItem item) {
        setSelectedItem(item, false);
    }

    public void setSelectedItem(IIdentityItem item, boolean forced) {

        if(existsItem(item)) {
            this.selectedItem = item;
            // Clearing the filter after a valid pick lets the dropdown list every item again.
            if (arrayAdapter != null && allowInlineSearch){
                arrayAdapter.clearFilter();
            }
        }
        else {
            this.selectedItem = null;
        }

        bindItem();

        if(onIdentityItemSelectedListener != null && forced) {
            // The listener receives the argument as passed, which is not what getSelectedItem
            // returns when existsItem rejected it.
            onIdentityItemSelectedListener.onIdentityItemSelected(this, item);
        }
    }

    private void bindItem() {
        if(selectedItem == null) {
            // This write is not guarded by the flag, so with inline search the watcher filters the
            // adapter by the empty string.
            autoCompleteTextView.setText("", false);
        }
        else {
            isFilteringBlocked = true;
            // The short selection text is used only when useSelectionShortDescription is set and
            // that text is non-empty; if either condition fails, the full item description is
            // shown.
            String text = ((StringUtilities.isEmpty(selectedItem.getItemSelectedDescription(getContext()))) || (!useSelectionShortDescription) ? selectedItem.getItemDescription(getContext()) : this.selectedItem.getItemSelectedDescription(getContext()));
            autoCompleteTextView.setText(text, false);
            isFilteringBlocked = false;
        }
    }

    public IIdentityItem getSelectedItem() {
        return selectedItem;
    }

    public MaterialSpinner setOnIdentityItemSelectedListener(OnIdentityItemSelectedListener onIdentityItemSelectedListener) {
        this.onIdentityItemSelectedListener = onIdentityItemSelectedListener;
        return this;
    }
}
