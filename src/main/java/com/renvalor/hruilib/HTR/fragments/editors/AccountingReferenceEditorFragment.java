/*
 * Adds an entity tuple view and a decimal percentage field below the base editor's layout. Tapping
 * an entity opens the accounting-reference search with a request code that carries the entity's
 * type. onActivityResult reads the type back from that code, takes the chosen ident out of the
 * MemoryBundleMap and stores it in the reference's tuple. Each edit of the percentage is parsed
 * straight into the reference. bindViews fills both views without marking the item as changed.
 * Validation accepts any state, and saving calls doSave on the item.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hruilib.HTR.activities.searchactivities.SearchAccountingReferenceActivity;
import com.renvalor.hruilib.HTR.views.HREntityHTRTupleView;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.views.HREntityTupleView;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;
import com.renvalor.zcontrolslib.views.SearchablePickerView;

/**
 * Editor of an accounting reference: its entities, each chosen in the search of its type by
 * tapping its row, and its share where the company splits costs; confirming saves it.
 */
public class AccountingReferenceEditorFragment extends HTRItemEditorFragment<IHTRAccountingReferenceBO> {

    /** The search of an entity type asks with this code plus the type's HR code. */
    private static final int SEARCH_ENTITY_REQUEST_CODE = 3300;

    private HREntityHTRTupleView tupleView;
    private EditText percentageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base layout is cast to LinearLayout, so the base's onCreateView must return one or
        // this cast throws.
        LinearLayout content = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        tupleView = new HREntityHTRTupleView(inflater.getContext());
        // Views with ids have their state, such as the typed percentage, kept by Android when the
        // view hierarchy is recreated.
        tupleView.setId(R.id.accounting_reference_tuple);
        content.addView(tupleView);
        percentageText = new EditText(inflater.getContext());
        percentageText.setId(R.id.accounting_reference_percentage);
        percentageText.setHint(R.string.htr_accounting_reference_percentage);
        // Digits with a decimal point only; no sign can be typed.
        percentageText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        content.addView(percentageText);
        return content;
    }

    @Override
    protected void initViews() {
        tupleView.setOnEntityClickListener(new HREntityTupleView.OnEntityClickListener() {
            @Override
            public void onEntityClick(IHREntity.EntityType type, String caption) {
                // The request code is 3300 plus the type's HR code. For an HR code of 5 the code
                // is 3305, and onActivityResult subtracts 3300 to find the type again.
                startActivityForResult(SearchAccountingReferenceActivity.getSearchIntent(getContext(), item.AccountingReference(), caption, type),
                        SEARCH_ENTITY_REQUEST_CODE + type.getHRcode());
            }
        });
        percentageText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty text counts as 0. A comma becomes a point, so "12,5" is stored as
                    // 12.5.
                    item.AccountingReference().setPercentage(s.length() == 0 ? 0 : Double.parseDouble(s.toString().replace(',', '.')));
                } catch (NumberFormatException e) {
                    // Text that does not parse, such as a lone ".", stores 0 rather than keeping
                    // the old value.
                    item.AccountingReference().setPercentage(0);
                }
                // Every text change sets this, including the setText in bindViews; bindViews puts
                // the flag back afterwards.
                dataChanged = true;
            }
        });
    }

    /** The section's name, not the reference's key. */
    @Override
    protected String getItemTitle(Context context) {
        return context.getString(R.string.htr_ui_accounting_references);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        tupleView.setTuple(item.AccountingReference().getTuple());
        // The field is hidden when the reference has no percentage, but its text is still set
        // below.
        percentageText.setVisibility(item.AccountingReference().hasPercentage() ? View.VISIBLE : View.GONE);
        // setText fires the watcher, which writes the parsed value back and sets dataChanged.
        // Saving the flag and restoring it keeps a plain refresh from counting as a user edit.
        boolean wasDataChanged = dataChanged;
        percentageText.setText(String.valueOf(item.AccountingReference().getPercentage()));
        dataChanged = wasDataChanged;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result whose code does not map back to a type (Unknown) is ignored, as are cancelled
        // results and results without data.
        IHREntity.EntityType searchedType = IHREntity.EntityType.fromHRcode(requestCode - SEARCH_ENTITY_REQUEST_CODE);
        if (searchedType == IHREntity.EntityType.Unknown || resultCode != Activity.RESULT_OK || data == null)
            return;
        // The search returns only the key of a MemoryBundle. removeBundle takes the bundle out of
        // the map, so each result is read once. A missing key reads as 0, and a missing bundle
        // ends here.
        MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(data.getIntExtra(SearchablePickerView.SELECTED_ITEMS_BUNDLE_KEY, 0));
        if (bundle == null)
            return;
        // The intent's object key names the entry in the bundle that holds the chosen entity.
        IHREntityIdent selected = (IHREntityIdent) bundle.get(data.getStringExtra(SearchablePickerView.SELECTED_ITEMS_OBJECT_KEY));
        IHREntitiesTuple tuple = item.AccountingReference().getTuple();
        // The ident is stored under the type's HR code and replaces any ident chosen before for
        // that type. The tuple is then set back on the reference.
        tuple.getIdentsMap().put(searchedType.getHRcode(), selected);
        item.AccountingReference().setTuple(tuple);
        dataChanged = true;
        // The view is refreshed from the reference so it shows the new entity.
        tupleView.setTuple(item.AccountingReference().getTuple());
    }

    @Override
    protected boolean validateItem(Context context, IHTRAccountingReferenceBO item, errorInfo errors) {
        // Nothing is checked, so confirming always goes on to the save.
        return true;
    }

    @Override
    protected boolean saveItem(IHTRAccountingReferenceBO item, errorInfo errors) {
        item.doSave(errors);
        return errors.isAllOk();
    }
}
