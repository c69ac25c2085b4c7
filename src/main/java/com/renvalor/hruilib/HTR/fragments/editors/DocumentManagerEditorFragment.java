/*
 * Adds to the base editor a header line that lists the document's expenses. When the document's
 * getType() is 2, it has expenses and the user may save a draft, it also inflates an editor for
 * the first expense. Each field of that editor writes into the first expense, and the amount and
 * currency fields write into the document as well. changed() then marks the edit and redraws the
 * header. bindViews draws the header and then fills the editor, with the binding flag stopping the
 * currency watcher from writing back. Validation covers the document and every expense, and saving
 * stores the expenses first, then the document.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrobjects.HTR.HRCurrencyHTR;
import com.renvalor.hrobjects.HTR.HRPaymentTypeHTR;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseDao;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SearchGenericFilterableItemsActivity;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;
import com.renvalor.zcontrolslib.material.widgets.DecimalInputEditText;
import com.renvalor.zcontrolslib.material.widgets.MaterialDateSelector;
import com.renvalor.zcontrolslib.views.SearchablePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of an expense document: it shows the document's title, its expenses (type and domestic
 * amount, one a line) and the server's answer on it, and saves the document. A free draft's
 * expense is edited here: its type, day, payment type, amount and currency (the document's too).
 */
public class DocumentManagerEditorFragment extends HTRItemEditorFragment<IHTRDocumentManagerBO> {

    private TextView expensesText;
    private View expenseEditor;
    private boolean binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup content = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // showHeader writes the expense lines into this view.
        expensesText = headerLine(content);
        // Whether the expense editor exists is decided once per created view; if these conditions
        // change later, the editor appears or goes only when the view is rebuilt.
        if (item.getType() == 2 && !item.getExpenses().isEmpty() && canChange()) {
            expenseEditor = inflater.inflate(R.layout.htr_fragment_expense_editor, content, false);
            content.addView(expenseEditor);
        }
        return content;
    }

    private IHTRExpenseUI expense() {
        // Always the first expense. The editor exists only when the list was non-empty at view
        // creation.
        return item.getExpenses().get(0);
    }

    private HTRDocumentDao document() {
        return (HTRDocumentDao) item.getDocument();
    }

    @Override
    protected void initViews() {
        // A document without the expense editor has no fields to wire.
        if (expenseEditor == null)
            return;
        SearchablePickerView typeSpinner = expenseEditor.findViewById(R.id.expense_type_spinner);
        List<IFilterableItem> types = new ArrayList<>();
        // Each allowed type is cast to IFilterableItem for the picker; a type that does not
        // implement it makes this cast throw.
        for (IHRExpenseTypeHTR type : expense().listAllowedExpenseTypes())
            types.add((IFilterableItem) type);
        typeSpinner.setSearchableData(types, SearchGenericFilterableItemsActivity.getIntent(getContext(), typeSpinner));
        typeSpinner.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IFilterableItem selectedItem, TextView selectedTextView) {
                // Errors from the setter go into a throwaway errorInfo and are not shown; the
                // confirm's validation reports them.
                expense().doSetExpenseType((IHRExpenseTypeHTR) selectedItem, new errorInfo());
                changed();
            }

            @Override
            public void onNoSelection(TextView selectedTextView) {
            }
        });
        SearchablePickerView paymentSpinner = expenseEditor.findViewById(R.id.payment_type_spinner);
        // Payment types are listed for the company of the expense's employee.
        paymentSpinner.setSearchableData(HRPaymentTypeHTR.list(((HTRExpenseDao) expense()).getEmpIdent().getCompanyId(), new errorInfo()),
                SearchGenericFilterableItemsActivity.getIntent(getContext(), paymentSpinner));
        paymentSpinner.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IFilterableItem selectedItem, TextView selectedTextView) {
                // The payment type belongs to the document, not the expense.
                document().setPaymentTypeIdent(((HRPaymentTypeHTR) selectedItem).getIdent());
                changed();
            }

            @Override
            public void onNoSelection(TextView selectedTextView) {
            }
        });
        ((MaterialDateSelector) expenseEditor.findViewById(R.id.date_selector)).setOnDateChangedListener(new MaterialDateSelector.OnDateChangedListener() {
            @Override
            public void onDateChanged(IHRDate date) {
                expense().doSetDate(date, new errorInfo());
                changed();
            }
        });
        DecimalInputEditText amountText = expenseEditor.findViewById(R.id.amount_text);
        amountText.setRaiseValueChangedOnTextChange(true);
        amountText.setOnDecimalValueChangedListener(new DecimalInputEditText.OnDecimalValueChangedListener() {
            @Override
            public void onDecimalValueChanged(double newValue, boolean fromUser) {
                // Only user edits are written; the setValue in bindViews passes fromUser false and
                // changes nothing.
                if (fromUser) {
                    expense().AmountBlock().setAmountValue(newValue);
                    // The same value goes to the expense and the document, so the document's
                    // amount follows its edited expense.
                    document().AmountBlock().setAmountValue(newValue);
                    changed();
                }
            }
        });
        // The currencies offered while typing come from the travel configuration list.
        List<String> currencies = new ArrayList<>();
        for (IHRCurrency currency : HRCurrencyHTR.list(new errorInfo()))
            currencies.add(currency.getCurrencyId());
        MaterialAutoCompleteTextView currencyText = expenseEditor.findViewById(R.id.currency_text);
        currencyText.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, currencies));
        currencyText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The setText in bindViews would otherwise write the currency back and mark the
                // document as changed.
                if (binding)
                    return;
                // The trimmed text is set as the currency of both the expense and the document;
                // errors go into throwaway errorInfos.
                expense().AmountBlock().doSetAmountCurrencyId(s.toString().trim(), new errorInfo());
                document().AmountBlock().doSetAmountCurrencyId(s.toString().trim(), new errorInfo());
                changed();
            }
        });
    }

    /** A field changed: the header shows the expense as it is now, its error lines go (the confirm checks again). */
    private void changed() {
        dataChanged = true;
        showHeader();
    }

    @Override
    public boolean canChange() {
        return item.mayUserSaveDraft();
    }

    @Override
    protected String getItemTitle(Context context) {
        return item.getSummaryTitle(context);
    }

    /** The document's title, its expenses (type and domestic amount, one a line) and no error lines. */
    private void showHeader() {
        // The base's binding runs first, then the header text is replaced with the expense lines.
        super.bindViews();
        StringBuilder lines = new StringBuilder();
        for (IHTRExpenseUI expense : item.getExpenses())
            lines.append(expense.getExpenseType() != null ? expense.getExpenseType().getItemViewTitle(getContext()) + " " : "")
                    .append(expense.AmountBlock().getAmountDomesticValue()).append('\n');
        expensesText.setText(lines.toString().trim());
    }

    @Override
    protected void bindViews() {
        // The header is always redrawn; the expense fields only when the editor exists.
        showHeader();
        if (expenseEditor == null)
            return;
        ((SearchablePickerView) expenseEditor.findViewById(R.id.expense_type_spinner)).setSelectedItem((IFilterableItem) expense().getExpenseType());
        ((SearchablePickerView) expenseEditor.findViewById(R.id.payment_type_spinner)).setSelectedItem(document().getPaymentType());
        ((MaterialDateSelector) expenseEditor.findViewById(R.id.date_selector)).setCurrentDate(expense().getDate());
        ((DecimalInputEditText) expenseEditor.findViewById(R.id.amount_text)).setValue(((HTRExpenseDao) expense()).getAmount());
        // The flag is raised only around the currency setText, the one field whose watcher does
        // not tell user edits from code. Passing false to setText stops the dropdown from
        // filtering.
        binding = true;
        ((MaterialAutoCompleteTextView) expenseEditor.findViewById(R.id.currency_text)).setText(((HTRExpenseDao) expense()).getCurrencyId(), false);
        binding = false;
    }

    @Override
    protected IHRBidirectionalErrors getErrorsItem() {
        // Returning the document makes showItem show the server's errors on it after each bind.
        return item;
    }

    /** The document and each of its expenses are valid. */
    @Override
    protected boolean validateItem(Context context, IHTRDocumentManagerBO item, errorInfo errors) {
        boolean valid = item.validate(context, errors);
        for (IHTRExpenseUI expense : item.getExpenses())
            valid &= expense.validate(context, errors);
        return valid;
    }

    /** Each expense is saved with the document. */
    @Override
    protected boolean saveItem(IHTRDocumentManagerBO item, errorInfo errors) {
        // No further expense is saved once an error is recorded, but doSaveManager still runs; any
        // error makes the result false.
        for (IHTRExpenseUI expense : item.getExpenses())
            if (errors.isAllOk())
                expense.doSave(errors);
        item.doSaveManager(errors);
        return errors.isAllOk();
    }
}
