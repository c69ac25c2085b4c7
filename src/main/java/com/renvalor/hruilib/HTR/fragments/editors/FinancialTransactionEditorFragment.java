/*
 * Adds a type picker and a date selector to the amount editor. Their error tags are registered
 * alongside the amount and currency tags, so validation errors appear on all four fields. The
 * company's transaction types are listed once in initViews, and bindViews selects the one whose
 * ident matches the transaction's. Picking a type or a day writes it into the transaction and
 * clears that field's error. The currencies offered are the transaction's own, and saving calls
 * doSave after validation passes.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionBO;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrobjects.HTR.HRFinancialTransactionTypeHTR;
import com.renvalor.hrobjects.HTR.HTRReportTravelFinancialTransaction;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SearchGenericFilterableItemsActivity;
import com.renvalor.zcontrolslib.material.widgets.MaterialDateSelector;
import com.renvalor.zcontrolslib.views.SearchablePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of a financial transaction: its type (picked among the company's), day, amount and
 * currency; validated, then saved.
 */
public class FinancialTransactionEditorFragment extends HTRAmountEditorFragment<IHTRReportFinancialTransactionBO> {
    private SearchablePickerView typeSpinner;
    private MaterialDateSelector dateSelector;
    private List<HRFinancialTransactionTypeHTR> types;

    public FinancialTransactionEditorFragment() {
        // 613, 614: error tags of the transaction's amount and currency
        super(R.layout.htr_fragment_financial_transaction_editor, 613, 614);
    }

    private HTRReportTravelFinancialTransaction transaction() {
        // The item must be an HTRReportTravelFinancialTransaction, or each accessor call throws
        // ClassCastException.
        return (HTRReportTravelFinancialTransaction) item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base inflates the layout and registers the amount and currency tags; the two fields
        // below join the same helper.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        typeSpinner = view.findViewById(R.id.financial_transaction_type_spinner);
        dateSelector = view.findViewById(R.id.date_selector);
        // 611, 612: error tags of the transaction's type and day
        textInputErrorBinderHelper.addTextInput(611, typeSpinner);
        textInputErrorBinderHelper.addTextInput(612, dateSelector);
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // HTREditorFragment runs initViews once per created view, so the list is fetched once. The
        // company comes from the current type's ident, which must therefore be non-null.
        types = HRFinancialTransactionTypeHTR.list(transaction().getFinancialTransactionTypeIdent().getCompanyId(), new errorInfo());
        typeSpinner.setSearchableData(types, SearchGenericFilterableItemsActivity.getIntent(getContext(), typeSpinner));
        typeSpinner.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IFilterableItem selectedItem, TextView selectedTextView) {
                transaction().setFinancialTransactionTypeIdent(((HRFinancialTransactionTypeHTR) selectedItem).getIdent());
                // Choosing a type clears the error shown on the picker.
                typeSpinner.setError(null);
                dataChanged = true;
            }

            @Override
            public void onNoSelection(TextView selectedTextView) {
            }
        });
        dateSelector.setOnDateChangedListener(new MaterialDateSelector.OnDateChangedListener() {
            @Override
            public void onDateChanged(IHRDate date) {
                transaction().doSetDate(date, new errorInfo());
                dateSelector.setError(null);
                dataChanged = true;
            }
        });
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // The picker is cleared first, so an ident that matches no listed type leaves it empty. If
        // several types match, the last one in the list stays selected.
        typeSpinner.setSelectedItem(null);
        for (HRFinancialTransactionTypeHTR type : types)
            if (type.getIdent().equals(transaction().getFinancialTransactionTypeIdent()))
                typeSpinner.setSelectedItem(type);
        // The setter's errors go into a throwaway errorInfo; the confirm's validation reports
        // them.
        dateSelector.setCurrentDate(transaction().getDate());
    }

    @Override
    protected double getAmount() {
        return transaction().getExpenseAmount();
    }

    @Override
    protected void setAmount(double value) {
        transaction().setExpenseAmount(value);
    }

    @Override
    protected String getCurrencyId() {
        return transaction().getExpenseCurrencyId();
    }

    @Override
    protected void setCurrencyId(String value) {
        transaction().setExpenseCurrencyId(value);
    }

    @Override
    protected List<String> listCurrencyIds() {
        // Replaces the base's configuration currencies with those the transaction itself lists.
        List<String> ids = new ArrayList<>();
        for (IHRCurrency currency : transaction().listCurrencies())
            ids.add(currency.getCurrencyId());
        return ids;
    }

    @Override
    protected boolean validateItem(Context context, IHTRReportFinancialTransactionBO item, errorInfo errors) {
        // Old field errors are cleared and the scroll to the first error is re-armed before the
        // new check.
        resetAllErrorConditions();
        return item.validate(context, errors);
    }

    @Override
    protected boolean saveItem(IHTRReportFinancialTransactionBO item, errorInfo errors) {
        // The result is read from the errors, not from doSave.
        item.doSave(errors);
        return errors.isAllOk();
    }
}
