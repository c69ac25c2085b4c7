/*
 * Edits the detail fields of a travel item: a searchable picker for its contractual treatment and
 * a switch for private car usage. Each control is shown only when the item has that field.
 * onCreateView finds the views; initViews sets visibility and listeners and maps error tag 4001 to
 * the picker; bindViews copies the item's values into the widgets. Changes from the user are
 * written straight into the item and set dataChanged. Validation requires a treatment when the
 * item has one and reports the error under tag 4001, which onItemNotValid shows on the picker.
 * Saving delegates to the item's doSave.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravel;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SearchGenericFilterableItemsActivity;
import com.renvalor.hruilib.hrbase.helpers.TextInputErrorBinderHelper;
import com.renvalor.zcontrolslib.material.layouts.SectionView;
import com.renvalor.zcontrolslib.views.SearchablePickerView;

public class DetailEditorFragment extends HTREditorFragment<IHTRTravel>
{
    private SectionView detailsSection;
    private SearchablePickerView contractualTreatmentSpinner;
    private SwitchMaterial privateCarUsageSwitch;
    /**
     * Maps error tags to input views. It is filled in initViews, read by onItemNotValid and
     * cleared in resetAllErrorConditions.
     */
    private TextInputErrorBinderHelper textInputErrorBinderHelper = new TextInputErrorBinderHelper();

    public static DetailEditorFragment newInstance() {
        Bundle args = new Bundle();
        DetailEditorFragment fragment = new DetailEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean canChange(){
        // The fragment counts as editable when at least one of the two fields can change. When
        // both are read-only, this returns false.
        return item.canChangeContractualTreatment() || item.canChangeIsPersonalCar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htr_fragment_detail_editor, container, false);
        detailsSection = view.findViewById(R.id.details_section);
        contractualTreatmentSpinner = view.findViewById(R.id.contractual_treatment_spinner);
        privateCarUsageSwitch = view.findViewById(R.id.private_car_usage_switch);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews() {
        // The whole section is hidden when the item has neither field, so no empty section is left
        // on screen.
        detailsSection.setVisibility(item.hasContractualTreatment() || item.hasIsPersonalCar() ? View.VISIBLE : View.GONE);

        contractualTreatmentSpinner.setVisibility(item.hasContractualTreatment() ? View.VISIBLE : View.GONE);
        contractualTreatmentSpinner.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IFilterableItem selectedItem, TextView selectedTextView) {
                // The cast relies on the picker's data coming from
                // item.listContractualTreatments(), which bindViews supplies.
                item.setContractualTreatment((IHRContractualTreatmentHTR) selectedItem);
                dataChanged = true;
            }

            @Override
            public void onNoSelection(TextView selectedTextView) { }
        });

        privateCarUsageSwitch.setVisibility(item.hasIsPersonalCar() ? View.VISIBLE : View.GONE);
        privateCarUsageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setIsPersonalCar(isChecked);
                dataChanged = true;
            }
        });

        // 4001: error tag of the contractual treatment field
        textInputErrorBinderHelper.addTextInput(4001, contractualTreatmentSpinner);
    }

    @Override
    protected IHRBidirectionalErrors getErrorsItem() {
        return item;
    }

    @Override
    protected void bindViews() {
        // Clears error marks left by an earlier validation before fresh values are shown.
        resetAllErrorConditions();
        // The picker is configured only when the field exists. The switch below is always
        // configured, but it stays hidden when its field is absent.
        if(item.hasContractualTreatment()){
            contractualTreatmentSpinner.setEnabled(item.canChangeContractualTreatment());
            contractualTreatmentSpinner.setSearchableData(item.listContractualTreatments(), SearchGenericFilterableItemsActivity.getIntent(getContext(), contractualTreatmentSpinner));
            contractualTreatmentSpinner.setSelectedItem(item.getContractualTreatment());
        }
        privateCarUsageSwitch.setEnabled(item.canChangeIsPersonalCar());
        // When the item has no personal car field, the switch is unchecked whatever
        // getIsPersonalCar would return.
        privateCarUsageSwitch.setChecked(item.hasIsPersonalCar() && item.getIsPersonalCar());
    }

    @Override
    protected boolean validateItem(Context context, IHTRTravel item, errorInfo errors) {
        // Resetting first means an error that the user has since corrected does not stay
        // displayed.
        resetAllErrorConditions();
        // Controlli per verificare se Ã¨ stato selezionato il trattamento contrattuale.
        if (item.hasContractualTreatment() && item.getContractualTreatment() == null) {
            errorItem ei = new errorItem();
            ei.setTag(4001);
            ei.setErrorType(IErrorItem.errorType.Validation);
            ei.setNativeErrorMessageIdWithParams(R.string.htr_contractual_treatment_is_mandatory_error);
            errors.addError(ei);
            // Only one rule is checked, so a missing treatment is the only way validation can fail
            // here.
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onItemNotValid(IHTRTravel travel, errorInfo errorInfo) {
        textInputErrorBinderHelper.bindError(getContext(), errorInfo, IErrorItem.errorType.Validation);
    }

    @Override
    protected boolean saveItem(IHTRTravel travel, errorInfo errorInfo) {
        travel.doSave(errorInfo);
        // Success is judged from the errors that doSave collected in errorInfo.
        return errorInfo.isAllOk();
    }

    @Override
    public void resetAllErrorConditions() {
        // The base class's error state is reset first, then the marks on the picker.
        super.resetAllErrorConditions();
        textInputErrorBinderHelper.resetErrorStatus();
    }
}
