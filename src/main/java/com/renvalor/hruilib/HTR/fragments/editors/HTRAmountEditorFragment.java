/*
 * Inflates the layout given by a subclass, finds its amount and currency fields by fixed ids and
 * registers their layouts with the error helper under the subclass's two tags. initViews sends
 * user edits to the abstract setters and clears each field's error as it changes. bindViews fills
 * the fields from the getters after resetting all errors, with the currency watcher muted.
 * onItemNotValid passes the validation errors to the helper, which marks the fields by their tags.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrobjects.HTR.HRCurrencyHTR;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.helpers.TextInputErrorBinderHelper;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;
import com.renvalor.zcontrolslib.material.widgets.DecimalInputEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of an HTR item with an amount and its currency: each typed value is written to the item,
 * the item's validation errors show on the fields by their tags, each until its field changes.
 */
public abstract class HTRAmountEditorFragment<T> extends HTREditorFragment<T> {
    private final int layoutId;
    /**
     * Tag under which validation errors show on the amount field.
     */
    private final int amountErrorTag;
    /**
     * Tag under which validation errors show on the currency field.
     */
    private final int currencyErrorTag;
    private DecimalInputEditText amountText;
    private MaterialAutoCompleteTextView currencyText;
    private TextInputLayout amountLayout;
    private TextInputLayout currencyLayout;
    /**
     * True only while bindViews sets the currency text, so the watcher ignores that change.
     */
    private boolean bindingCurrency;
    /**
     * Protected so subclasses can register more fields under their own tags.
     */
    protected TextInputErrorBinderHelper textInputErrorBinderHelper = new TextInputErrorBinderHelper();

    protected HTRAmountEditorFragment(int layoutId, int amountErrorTag, int currencyErrorTag) {
        this.layoutId = layoutId;
        this.amountErrorTag = amountErrorTag;
        this.currencyErrorTag = currencyErrorTag;
    }

    protected abstract double getAmount();

    protected abstract void setAmount(double value);

    protected abstract String getCurrencyId();

    protected abstract void setCurrencyId(String value);

    /** The currencies offered while the currency is typed: those of the travel configuration. */
    protected List<String> listCurrencyIds() {
        List<String> ids = new ArrayList<>();
        for (IHRCurrency currency : HRCurrencyHTR.list(new errorInfo()))
            ids.add(currency.getCurrencyId());
        return ids;
    }

    @Override
    public boolean canChange() {
        // Amount editors are always editable.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain amount_text, currency_text, amount_layout and currency_layout,
        // or the later uses of these fields throw NullPointerException.
        View view = inflater.inflate(layoutId, container, false);
        amountText = view.findViewById(R.id.amount_text);
        currencyText = view.findViewById(R.id.currency_text);
        amountLayout = view.findViewById(R.id.amount_layout);
        currencyLayout = view.findViewById(R.id.currency_layout);
        textInputErrorBinderHelper.addTextInput(amountErrorTag, amountLayout);
        textInputErrorBinderHelper.addTextInput(currencyErrorTag, currencyLayout);
        return view;
    }

    @Override
    protected void initViews() {
        amountText.setRaiseValueChangedOnTextChange(true);
        amountText.setOnDecimalValueChangedListener(new DecimalInputEditText.OnDecimalValueChangedListener() {
            @Override
            public void onDecimalValueChanged(double newValue, boolean fromUser) {
                // Only user edits are written, so the setValue in bindViews leaves the item and
                // dataChanged untouched.
                if (fromUser) {
                    setAmount(newValue);
                    amountLayout.setError(null);
                    dataChanged = true;
                }
            }
        });
        // The offered currencies are read once here and stay fixed until the view is rebuilt.
        currencyText.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, listCurrencyIds()));
        currencyText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (bindingCurrency)
                    return;
                setCurrencyId(s.toString().trim());
                currencyLayout.setError(null);
                dataChanged = true;
            }
        });
    }

    @Override
    protected void bindViews() {
        // Errors are reset before the fields are filled. showItem binds server errors after
        // bindViews, so those errors stay visible.
        resetAllErrorConditions();
        amountText.setValue(getAmount());
        bindingCurrency = true;
        // finally lowers the flag even if setText throws, so later user edits are not ignored.
        try {
            currencyText.setText(getCurrencyId(), false);
        } finally {
            bindingCurrency = false;
        }
    }

    @Override
    protected void onItemNotValid(T item, errorInfo errors) {
        // Only errors of the Validation type are shown on fields.
        textInputErrorBinderHelper.bindError(getContext(), errors, IErrorItem.errorType.Validation);
    }

    @Override
    protected void resetAllErrorConditions() {
        // The base re-arms the scroll to the first error, and the helper clears every field's
        // error.
        super.resetAllErrorConditions();
        textInputErrorBinderHelper.resetErrorStatus();
    }
}
