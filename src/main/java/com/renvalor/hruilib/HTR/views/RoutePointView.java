/*
 * A compound form view that edits one route point held by an IHTRRoutePointUI: its date, time,
 * address behaviour, country and city, customer office, reason and notes. Each input's listener
 * writes the new value into the route point and raises the changed flag, and most also call
 * bindView, which pushes the model's values, visibility and enabled rules back into the widgets.
 * setRoutePointUI builds the error binding, binds, and starts two background loads that fill the
 * customer office and reason pickers. A generation counter drops loader results that arrive after
 * a newer load has started, and callers use validate, bindError and isDataChanged to check the
 * form.
 */
package com.renvalor.hruilib.HTR.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrinterfaces.IHRCustomerOffice;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SearchGenericFilterableItemsActivity;
import com.renvalor.hruilib.apps.views.CountryCitySelectorView;
import com.renvalor.hruilib.asyncjob.AsyncJobManager;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.helpers.TextInputErrorBinderHelper;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;
import com.renvalor.zcontrolslib.material.adapters.MaterialButtonToggleGroupAdapter;
import com.renvalor.zcontrolslib.material.widgets.MaterialDateSelector;
import com.renvalor.zcontrolslib.material.widgets.MaterialTimeSelector;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;
import com.renvalor.zcontrolslib.views.SearchablePickerView;

import java.util.List;

/**
 * Inflates its own layout and resolves a FragmentActivity from the context, which later owns the
 * picker loading jobs.
 */
public class RoutePointView extends ConstraintLayout {
    /**
     * Null until setRoutePointUI is called; most listeners check it before writing, so edits made
     * before then are not stored.
     */
    private IHTRRoutePointUI routePointUI;
    private FragmentActivity hostActivity;
    /**
     * Created only in initErrorBinding, and only when a model is present, so it stays null before
     * the first setRoutePointUI.
     */
    private TextInputErrorBinderHelper textInputErrorBinderHelper;
    /**
     * Set to true by the edit listeners; no method here sets it back to false, and bindView only
     * restores its earlier value.
     */
    private boolean isDataChanged;
    /**
     * Incremented by each loadSpinnersData call; each loader copies the current value when it is
     * constructed.
     */
    private int spinnersLoadGeneration;

    private MaterialDateSelector dateSelector;
    private MaterialTimeSelector timeSelector;
    private MaterialButtonToggleGroup addressBehavioursGroup;
    private CountryCitySelectorView locationSelector;
    private SearchablePickerView customerOfficeSpinner;
    private SearchablePickerView reasonSpinner;
    private TextInputLayout notesLayout;
    private EditText notesText;
    private MaterialButtonToggleGroupAdapter<IHTRRoutePointUI.IAddressBehaviourItem> addressBehavioursAdapter;

    /**
     * Labels each toggle button with its item's getItemViewTitle, resolved against the button's
     * own context.
     */
    private static class RoutePointBehaviourButtonToggleGroupAdapter
            extends MaterialButtonToggleGroupAdapter<IHTRRoutePointUI.IAddressBehaviourItem> {
        @Override
        protected void onBindItem(Button button, IHTRRoutePointUI.IAddressBehaviourItem addressBehaviourItem) {
            button.setText(addressBehaviourItem.getItemViewTitle(button.getContext()));
        }
    }

    public RoutePointView(Context context) {
        this(context, null);
    }

    public RoutePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoutePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before the findViewById calls below, because the child views exist
        // only after the layout is attached to this view.
        inflate(context, R.layout.htr_layout_route_point, this);
        hostActivity = HostActivityResolver.getFragmentActivityOrThrow(context, getClass());

        dateSelector = findViewById(R.id.date_selector);
        timeSelector = findViewById(R.id.time_selector);
        addressBehavioursGroup = findViewById(R.id.address_behaviour_selector);
        locationSelector = findViewById(R.id.location_selector);
        customerOfficeSpinner = findViewById(R.id.customer_office_selector);
        reasonSpinner = findViewById(R.id.reason_selector);
        notesLayout = findViewById(R.id.notes_layout);
        notesText = findViewById(R.id.notes_text);

        // Optional date and time hints from XML are applied here; the TypedArray is recycled once
        // both have been read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoutePointView, defStyleAttr, 0);
        if (attributes.hasValue(R.styleable.RoutePointView_routeDateHint))
            setDateSelectorHint(attributes.getString(R.styleable.RoutePointView_routeDateHint));
        if (attributes.hasValue(R.styleable.RoutePointView_routeTimeHint))
            setTimeSelectorHint(attributes.getString(R.styleable.RoutePointView_routeTimeHint));
        attributes.recycle();

        // A date change stores the date, rebinds, and then queries both picker lists again, so
        // they are fetched after the new date is in the model.
        dateSelector.setOnDateChangedListener(new MaterialDateSelector.OnDateChangedListener() {
            @Override
            public void onDateChanged(IHRDate newDate) {
                if (routePointUI != null) {
                    routePointUI.setDate(newDate);
                    isDataChanged = true;
                    bindView();

                    //Force reloading
                    errorInfo loadSpinnersError = new errorInfo();
                    loadSpinnersData(loadSpinnersError);
                }
            }
        });

        timeSelector.setOnTimeChangedListener(new MaterialTimeSelector.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(IHRTime newTime) {
                if (routePointUI != null) {
                    // The model stores an HRSpecializedTime, so the picked IHRTime is converted
                    // here; bindView converts it back with buildHRTime.
                    routePointUI.setTime(HRSpecializedTime.buildFromHRTime(newTime));
                    isDataChanged = true;
                    bindView();
                }
            }
        });

        locationSelector.setOnCountryCitySelectedListener(new CountryCitySelectorView.OnCountryCitySelectedListener() {
            @Override
            public void onCountryCitySelected(HRCountry selectedCountry, HRCity selectedCity, String countryId, String cityId) {
                if (routePointUI != null) {
                    routePointUI.setCountryId(countryId);
                    routePointUI.setCityId(cityId);
                    isDataChanged = true;
                    bindView();
                }
            }
        });

        // A proposed country is applied only when the model has no country id yet, so it never
        // replaces one already set.
        locationSelector.setOnCountryProposedListener(new CountryCitySelectorView.OnCountryProposedListener() {
            @Override
            public void onCountryProposed(HRCountry proposedCountry, String proposedCountryId) {
                if (StringUtilities.isEmpty(routePointUI.getCountryId())) {
                    routePointUI.setCountryId(proposedCountryId);
                    isDataChanged = true;
                    bindView();
                }
            }
        });

        // The adapter is created and its listener attached before it is bound to the group below.
        addressBehavioursAdapter = new RoutePointBehaviourButtonToggleGroupAdapter();
        addressBehavioursAdapter.setOnButtonCheckedChangedListener(new MaterialButtonToggleGroupAdapter.OnButtonCheckedChangedListener<IHTRRoutePointUI.IAddressBehaviourItem>() {
            @Override
            public void onButtonCheckedChanged(IHTRRoutePointUI.IAddressBehaviourItem checkedItem) {
                if (routePointUI != null) {
                    routePointUI.setAddressBehaviour(checkedItem.getAddressBehaviour());
                    isDataChanged = true;
                    bindView();
                }
            }
        });

        // Bound once: each binding adds a listener to the group.
        addressBehavioursAdapter.bindToToggleGroup(addressBehavioursGroup);

        // The customer office and reason listeners store the selection and raise the flag without
        // rebinding; onNoSelection leaves the model unchanged.
        customerOfficeSpinner.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IFilterableItem selectedItem, TextView selectorTextView) {
                if (routePointUI != null) {
                    // The cast holds because the picker is filled only from CustomerOfficeLoader,
                    // which supplies IHRCustomerOffice items.
                    routePointUI.setCustomerOffice((IHRCustomerOffice) selectedItem);
                    isDataChanged = true;
                }
            }

            @Override
            public void onNoSelection(TextView selector) {

            }
        });

        reasonSpinner.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IFilterableItem selectedItem, TextView selectorTextView) {
                if (routePointUI != null) {
                    routePointUI.setReason((IHRReasonHTR) selectedItem);
                    isDataChanged = true;
                }
            }

            @Override
            public void onNoSelection(TextView selector) {

            }
        });

        // Fires on every text change, including the setText inside bindView, which is why bindView
        // saves and restores the changed flag.
        notesText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (routePointUI != null) {
                    routePointUI.setNotes(editable.toString());
                    isDataChanged = true;
                }
            }
        });

        // Nothing is bound yet, because no model has been set at this point.
        bindView();
    }

    /**
     * Keyed by the model's point type, each numeric code is linked to the input that shows its
     * error. Each setRoutePointUI call replaces the previous helper.
     */
    private void initErrorBinding() {
        if (this.routePointUI != null) {
            // Maps validation error codes to the inputs that display them
            textInputErrorBinderHelper = new TextInputErrorBinderHelper(this.routePointUI.getPointType());
            textInputErrorBinderHelper.addTextInput(308, dateSelector);
            textInputErrorBinderHelper.addTextInput(309, timeSelector);
            textInputErrorBinderHelper.addTextInput(306, locationSelector.getCountriesLayout());
            textInputErrorBinderHelper.addTextInput(307, locationSelector.getCitiesLayout());
            textInputErrorBinderHelper.addTextInput(305, customerOfficeSpinner);
            textInputErrorBinderHelper.addTextInput(303, reasonSpinner);
            textInputErrorBinderHelper.addTextInput(304, notesLayout);
        }
    }

    /**
     * Children are enabled or disabled first, and then bindView narrows the result again with the
     * model's own rules, such as canChangeDate.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dateSelector.setEnabled(enabled);
        timeSelector.setEnabled(enabled);
        locationSelector.setEnabled(enabled);
        addressBehavioursGroup.setEnabled(enabled);
        locationSelector.setEnabled(enabled);
        customerOfficeSpinner.setEnabled(enabled);
        reasonSpinner.setEnabled(enabled);
        notesLayout.setEnabled(enabled);
        bindView();
    }

    public void setDateSelectorHint(String hint) {
        if (dateSelector != null)
            dateSelector.setHint(hint);
    }

    public void setTimeSelectorHint(String hint) {
        if (timeSelector != null)
            timeSelector.setHint(hint);
    }

    /**
     * The error binding is built before the bind, and the picker loads start last, so they read
     * the model that was just set.
     */
    public void setRoutePointUI(IHTRRoutePointUI routePointUI) {
        this.routePointUI = routePointUI;
        initErrorBinding();
        bindView();

        // Both loader jobs share this single errorInfo.
        errorInfo loadSpinnersError = new errorInfo();
        loadSpinnersData(loadSpinnersError);
    }

    /**
     * Queries the model for customer offices through AsyncJobManager, then fills the picker in
     * onJobExecuted unless a newer load has started since.
     */
    private class CustomerOfficeLoader extends SimpleAsyncJob<List<IHRCustomerOffice>> {
        private final int generation = spinnersLoadGeneration;

        @Override
        public List<IHRCustomerOffice> onExecuteInBackground(Bundle extras, errorInfo error) {
            return routePointUI.doListCustomerOffices(error);
        }

        @Override
        public void onJobExecuted(List<IHRCustomerOffice> receivedData) {
            // For example, setRoutePointUI starts a load with generation 1, and a date change then
            // makes it 2. If the generation-1 result arrives after that, it returns here and does
            // not overwrite the newer list.
            if (generation != spinnersLoadGeneration)
                return;
            // The rebind applies the model's selected office again now that the picker holds its
            // list.
            customerOfficeSpinner.setSearchableData(receivedData, SearchGenericFilterableItemsActivity.getIntent(getContext(), customerOfficeSpinner));
            bindView();
        }
    }

    /**
     * Works like CustomerOfficeLoader, but uses the model's allowed reasons to fill the reason
     * picker.
     */
    private class ReasonsLoader extends SimpleAsyncJob<List<IHRReasonHTR>> {
        private final int generation = spinnersLoadGeneration;

        @Override
        public List<IHRReasonHTR> onExecuteInBackground(Bundle extras, errorInfo error) {
            return routePointUI.doListAllowedReasons(error);
        }

        @Override
        public void onJobExecuted(List<IHRReasonHTR> receivedData) {
            if (generation != spinnersLoadGeneration)
                return;
            reasonSpinner.setSearchableData(receivedData, SearchGenericFilterableItemsActivity.getIntent(getContext(), reasonSpinner));
            bindView();
        }
    }

    private void loadSpinnersData(errorInfo loadSpinnersError) {
        // The counter must be raised before the loaders are built, because their generation fields
        // copy it during construction.
        spinnersLoadGeneration++;
        CustomerOfficeLoader customerOfficeLoader = new CustomerOfficeLoader();
        AsyncJobManager.create(hostActivity, null, customerOfficeLoader, loadSpinnersError).execute();

        ReasonsLoader reasonsLoader = new ReasonsLoader();
        AsyncJobManager.create(hostActivity, null, reasonsLoader, loadSpinnersError).execute();
    }

    /**
     * Does nothing without a model. Each field's enabled state combines this view's own enabled
     * state with the model's permission for that field.
     */
    private void bindView() {
        if (routePointUI != null) {
            dateSelector.setEnabled(isEnabled() && routePointUI.canChangeDate());
            dateSelector.setAllowedDateRange(routePointUI.getAllowedDates());
            dateSelector.setCurrentDate(routePointUI.getDate());

            timeSelector.setVisibility(routePointUI.hasTime() ? VISIBLE : GONE);
            timeSelector.setEnabled(isEnabled());
            // getTime is dereferenced even when hasTime is false and the selector is hidden, so
            // the model must return a non-null time in every case.
            timeSelector.setCurrentTime(routePointUI.getTime().buildHRTime());

            addressBehavioursGroup.setVisibility(routePointUI.hasAddressBehaviourSelection() ? VISIBLE : GONE);
            // Items are set before the checked item is applied, so the item to check is already
            // among the buttons.
            if (routePointUI.hasAddressBehaviourSelection()) {
                addressBehavioursAdapter.setButtonsItems(routePointUI.listAllowedAddressBehaviourItems());
                addressBehavioursAdapter.setCheckedItem(routePointUI.getAddressBehaviourItem());
            }

            // The location selector is editable only when both country and city may change, and
            // shown only when the model has both.
            locationSelector.setEnabled(isEnabled() && routePointUI.canChangeCountry() && routePointUI.canChangeCity());
            locationSelector.setVisibility(routePointUI.hasCountry() && routePointUI.hasCity() ? VISIBLE : GONE);
            locationSelector.setCurrentCountryAndCity(routePointUI.getCountryId(), routePointUI.getCityId());

            customerOfficeSpinner.setEnabled(isEnabled() && routePointUI.canChangeCustomerOffice());
            customerOfficeSpinner.setVisibility(routePointUI.hasCustomerOffice() ? VISIBLE : GONE);
            customerOfficeSpinner.setSelectedItem(routePointUI.getCustomerOffice());

            // No model rule sets the reason picker's enabled state; only setEnabled changes it.
            reasonSpinner.setVisibility(routePointUI.hasReason() ? VISIBLE : GONE);
            reasonSpinner.setSelectedItem(routePointUI.getReason());

            notesLayout.setVisibility(routePointUI.hasNotes() ? VISIBLE : GONE);
            // setText fires the notes TextWatcher, so every bind also calls setNotes; isDataChanged
            // is restored afterwards so a bind alone does not count as an edit.
            boolean wasDataChanged = isDataChanged;
            notesText.setText(routePointUI.getNotes());
            isDataChanged = wasDataChanged;
        }
    }

    /**
     * Delegates to the model, which fills error; with no model set, the form counts as valid.
     */
    public boolean validate(Context context, errorInfo error) {
        return (routePointUI != null ? routePointUI.validate(context, error) : true);
    }

    /**
     * Shows validation-type errors on the inputs linked in initErrorBinding. It needs a model to
     * have been set first, because the helper is only created then.
     */
    public void bindError(errorInfo error) {
        textInputErrorBinderHelper.bindError(getContext(), error, IErrorItem.errorType.Validation);
    }

    /**
     * Does nothing before a model has been set, because the helper does not exist yet.
     */
    public void resetErrorStatus() {
        if (textInputErrorBinderHelper != null)
            textInputErrorBinderHelper.resetErrorStatus();
    }

    /**
     * Stays true after the first edit made through the inputs, even if that edit is later undone.
     */
    public boolean isDataChanged() {
        return this.isDataChanged;
    }
}
