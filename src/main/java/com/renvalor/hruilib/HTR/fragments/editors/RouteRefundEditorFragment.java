/*
 * Edits a single route refund, which is reached through `item.getReportTravelRouteRefund()` on the
 * `item` inherited from `HTREditorFragment`. `onCreateView` only looks up the widgets. `initViews`
 * then wires their listeners and the error-code mapping, so it needs those fields to be set first.
 * `bindViews` copies the model back into every widget. Most selector changes call a model `doSet…`
 * method inside a background `SimpleAsyncJob`, then rebind all views and set the shared
 * `dataChanged` flag. Cost center, job order and the fourth generic entity are picked in
 * `SearchAccountingReferenceActivity` and come back through `onActivityResult`. The save button
 * runs `validateItem` and, when mileage is zero, asks for confirmation before
 * `saveItemAndCallback` leads to `saveItem` and `doSave`.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.enums.MeasurementUnits;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commoninterfaces.intents.IActivityResultListener;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.HTR.IHRCarModelHTR;
import com.renvalor.hrinterfaces.HTR.IHRCarTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRRefundTypeHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundBO;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hruilib.HTR.activities.searchactivities.SearchAccountingReferenceActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SearchGenericFilterableItemsActivity;
import com.renvalor.hruilib.apps.dialogs.PositiveNegativeGenericMessageDialogFragment;
import com.renvalor.hruilib.apps.views.CountryCitySelectorView;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.helpers.TextInputErrorBinderHelper;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;
import com.renvalor.zcontrolslib.material.widgets.DecimalInputEditText;
import com.renvalor.zcontrolslib.material.widgets.MaterialDateSelector;
import com.renvalor.zcontrolslib.views.SearchablePickerView;

import java.util.List;

public class RouteRefundEditorFragment extends HTREditorFragment<IHTRReportTravelRouteRefundBO> implements IActivityResultListener {
    /**
     * Tag under which the zero-mileage confirmation dialog is added to the child fragment manager.
     */
    private static final String EMPTY_MILEAGE_FRAGMENT_TAG = "emptyMileageFragment";
    /**
     * Request codes for the three accounting-reference searches. They only need to differ from
     * each other so that `onActivityResult` can tell which field the returned selection belongs
     * to.
     */
    private static final int SEARCH_COST_CENTER_REQUEST_CODE = 3215;
    private static final int SEARCH_JOB_ORDER_REQUEST_CODE = 3216;
    private static final int SEARCH_ENTITY_4_REQUEST_CODE = 3217;
    private Button insertRouteRefundButton;
    private CountryCitySelectorView departCountryCitySelectorView;
    private CountryCitySelectorView arrivalCountryCitySelectorView;
    private MaterialDateSelector dateSelector;
    private SearchablePickerView typeSpinner;
    private SearchablePickerView carTypeSelector;
    private SearchablePickerView carModelSelector;
    private TextInputLayout licensePlateLayout;
    private TextInputLayout mileageLayout;
    private DecimalInputEditText mileageText;
    private TextInputLayout mileageMeasurementUnitLayout;
    private TextInputEditText mileageMeasurementUnitText;
    private TextView mileageRefundCalculatedByServerAlertText;
    private TextInputLayout mileageRefundAmountLayout;
    private DecimalInputEditText mileageRefundAmountText;
    private TextInputLayout mileageRefundUnitLayout;
    private DecimalInputEditText mileageRefundUnitText;
    private TextInputLayout mileageRefundAmountCurrencyLayout;
    private TextInputEditText mileageRefundAmountCurrencyText;
    private TextInputLayout mileageRefundUnitCurrencyLayout;
    private TextInputEditText mileageRefundUnitCurrencyText;
    private TextInputLayout notesLayout;
    private EditText licensePlateText;
    private EditText notesText;

    private TextInputLayout costCenterLayout;
    private EditText costCenterText;

    private TextInputLayout jobOrderLayout;
    private EditText jobOrderText;

    private TextInputLayout genericEntity4Layout;
    private EditText genericEntity4Text;

    /**
     * Holds the error-code to input mapping that `initViews` fills. `onItemNotValid` uses it to
     * show validation errors next to the matching inputs, and `resetAllErrorConditions` clears
     * what it showed.
     */
    private TextInputErrorBinderHelper textInputErrorBinderHelper = new TextInputErrorBinderHelper();

    /**
     * Opens the accounting-reference search for cost centers, seeded with the refund's current
     * `AccountingReference`. The end icon and the text field both use this listener, and the
     * chosen code comes back in `onActivityResult` under `SEARCH_COST_CENTER_REQUEST_CODE`.
     */
    private View.OnClickListener costCenterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = SearchAccountingReferenceActivity.getSearchIntent(getContext(), item.getReportTravelRouteRefund().AccountingReference(),
                    getContext().getString(R.string.select_cost_center), IHREntity.EntityType.CostCenter);
            startActivityForResult(intent, SEARCH_COST_CENTER_REQUEST_CODE);
        }
    };

    /**
     * Same search as the cost-center listener, but restricted to job orders. Its result is told
     * apart by `SEARCH_JOB_ORDER_REQUEST_CODE`.
     */
    private View.OnClickListener jobOrderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = SearchAccountingReferenceActivity.getSearchIntent(getContext(), item.getReportTravelRouteRefund().AccountingReference(),
                    getContext().getString(R.string.select_job_order), IHREntity.EntityType.JobOrder);
            startActivityForResult(intent, SEARCH_JOB_ORDER_REQUEST_CODE);
        }
    };

    /**
     * Search for the fourth generic entity. The screen title is the model's
     * `getGenericEntity4Caption()` rather than a fixed string, and `bindOthers` uses the same
     * caption as the field hint.
     */
    private View.OnClickListener genericEntity4Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = SearchAccountingReferenceActivity.getSearchIntent(getContext(), item.getReportTravelRouteRefund().AccountingReference(),
                    item.getReportTravelRouteRefund().getGenericEntity4Caption(), IHREntity.EntityType.HTRGenericEntity4);
            startActivityForResult(intent, SEARCH_ENTITY_4_REQUEST_CODE);
        }
    };

    /**
     * Factory that puts the new-item flag into the fragment arguments under the key "isNewItem".
     * Arguments set through `setArguments` are kept by the platform when the fragment is
     * re-created.
     */
    public static RouteRefundEditorFragment newInstance(boolean isNewItem) {
        Bundle args = new Bundle();
        args.putBoolean("isNewItem", isNewItem);

        RouteRefundEditorFragment fragment = new RouteRefundEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Editability comes entirely from the refund. `bindViews` uses this result to hide the
     * insert/edit button when the refund can't be changed.
     */
    @Override
    public boolean canChange() {
        return this.item.getReportTravelRouteRefund().canChange();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment framework attaches the returned view
        // itself. Only lookups happen here; values and listeners are applied later in `initViews`
        // and `bindViews`.
        View view = inflater.inflate(R.layout.htr_fragment_route_refund_editor, container, false);

        this.departCountryCitySelectorView = (CountryCitySelectorView) view.findViewById(R.id.depart_country_city_selector);
        this.arrivalCountryCitySelectorView = (CountryCitySelectorView) view.findViewById(R.id.arrival_country_city_selector);
        this.dateSelector = (MaterialDateSelector) view.findViewById(R.id.date_selector);
        this.typeSpinner = view.findViewById(R.id.route_refund_type_spinner);
        this.carTypeSelector = (SearchablePickerView) view.findViewById(R.id.car_type_selector);
        this.carModelSelector = (SearchablePickerView) view.findViewById(R.id.car_model_selector);
        this.licensePlateLayout = (TextInputLayout) view.findViewById(R.id.license_plate_layout);
        this.licensePlateText = (EditText) view.findViewById(R.id.license_plate_text);
        this.mileageLayout = (TextInputLayout) view.findViewById(R.id.mileage_layout);
        this.mileageText = (DecimalInputEditText) view.findViewById(R.id.mileage_text);
        this.mileageMeasurementUnitLayout = (TextInputLayout) view.findViewById(R.id.mileage_measurement_unit_layout);
        this.mileageMeasurementUnitText = (TextInputEditText) view.findViewById(R.id.mileage_measurement_unit_text);
        this.mileageRefundCalculatedByServerAlertText = (TextView) view.findViewById(R.id.mileage_refund_will_be_calculated_by_server_alert_text);
        this.mileageRefundAmountLayout = (TextInputLayout) view.findViewById(R.id.mileage_refund_amount_layout);
        this.mileageRefundAmountText = (DecimalInputEditText) view.findViewById(R.id.mileage_refund_amount_text);
        this.mileageRefundUnitLayout = (TextInputLayout) view.findViewById(R.id.mileage_refund_unit_layout);
        this.mileageRefundUnitText = (DecimalInputEditText) view.findViewById(R.id.mileage_refund_unit_text);
        this.mileageRefundAmountCurrencyLayout = (TextInputLayout) view.findViewById(R.id.mileage_refund_amount_currency_layout);
        this.mileageRefundAmountCurrencyText = (TextInputEditText) view.findViewById(R.id.mileage_refund_amount_currency_text);
        this.mileageRefundUnitCurrencyLayout = (TextInputLayout) view.findViewById(R.id.mileage_refund_unit_currency_layout);
        this.mileageRefundUnitCurrencyText = (TextInputEditText) view.findViewById(R.id.mileage_refund_unit_currency_text);
        this.notesLayout = (TextInputLayout) view.findViewById(R.id.notes_layout);
        this.notesText = (EditText) view.findViewById(R.id.notes_text);

        this.costCenterLayout = view.findViewById(R.id.cost_center_layout);
        this.costCenterText = view.findViewById(R.id.cost_center_text);

        this.jobOrderLayout = view.findViewById(R.id.job_order_layout);
        this.jobOrderText = view.findViewById(R.id.job_order_text);

        this.genericEntity4Layout = view.findViewById(R.id.generic_entity_4_layout);
        this.genericEntity4Text = view.findViewById(R.id.generic_entity_4_text);

        this.insertRouteRefundButton = (Button) view.findViewById(R.id.add_route_refund_button);

        return view;
    }

    @Override
    protected void initViews() {
        // The same button both inserts and edits; `isNewItem()` only chooses its label.
        this.insertRouteRefundButton.setText(isNewItem() ? R.string.travel_insert_route_refund : R.string.travel_edit_route_refund);
        this.insertRouteRefundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation uses a fresh `errorInfo`. On success with a mileage of exactly 0.0,
                // saving is deferred to the dialog below; with any other mileage, saving starts at
                // once.
                if (RouteRefundEditorFragment.this.validateItem(getContext(), RouteRefundEditorFragment.this.item, new errorInfo())) {
                    if (RouteRefundEditorFragment.this.item.getReportTravelRouteRefund().getMileage() == 0.0d) {
                        // Asks whether to go on with an empty mileage. Only the positive answer
                        // saves; the negative answer does nothing and leaves the editor open.
                        PositiveNegativeGenericMessageDialogFragment emptyMileageDialog = PositiveNegativeGenericMessageDialogFragment.newInstance(R.string.htr_route_refund_empty_milleage_will_be_calculated_by_server_dialog_title,
                                R.string.htr_route_refund_empty_milleage_will_be_calculated_by_server_dialog_message);
                        emptyMileageDialog.setOnButtonPressedListener(new PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener() {
                            @Override
                            public void onPositiveResponse() {
                                RouteRefundEditorFragment.this.saveItemAndCallback(true);
                            }

                            @Override
                            public void onNegativeResponse() {
                            }
                        });
                        // The `return` after `show` matters: without it, the save below would run
                        // at once and the dialog answer would no longer decide anything.
                        emptyMileageDialog.show(getChildFragmentManager(), EMPTY_MILEAGE_FRAGMENT_TAG);
                        return;
                    }
                    RouteRefundEditorFragment.this.saveItemAndCallback(true);
                    return;
                }
                RouteRefundEditorFragment.this.saveItemAndCallback(true);
            }
        });

        // Enabled state is set once from `canChange()` here; `bindViews` doesn't refresh it.
        this.departCountryCitySelectorView.setEnabled(this.item.getReportTravelRouteRefund().canChange());
        this.departCountryCitySelectorView.setOnCountryCitySelectedListener(new CountryCitySelectorView.OnCountryCitySelectedListener() {
            @Override
            public void onCountryCitySelected(final HRCountry country, final HRCity city, String countryText, String cityText) {
                // The model setter runs off the UI thread. `onJobExecuted` ignores the Boolean
                // result: it always rebinds and marks the data changed, so any result the setter
                // left in the model shows up on screen.
                errorInfo jobInfo = new errorInfo();
                createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                    @Override
                    public Boolean onExecuteInBackground(Bundle jobParameters, errorInfo jobInfo) {
                        // Country and city are passed together, so the model receives the pair in
                        // a single call.
                        item.getReportTravelRouteRefund().doSetDepartCountryCity(country, city, jobInfo);
                        return jobInfo.isAllOk();
                    }

                    @Override
                    public void onJobExecuted(Boolean value) {
                        bindViews();
                        dataChanged = true;
                    }
                }, jobInfo).execute();
            }
        });

        // Same background-set, rebind and mark-changed pattern as the departure selector, applied
        // to the arrival end of the route.
        this.arrivalCountryCitySelectorView.setEnabled(this.item.getReportTravelRouteRefund().canChange());
        this.arrivalCountryCitySelectorView.setOnCountryCitySelectedListener(new CountryCitySelectorView.OnCountryCitySelectedListener() {
            @Override
            public void onCountryCitySelected(final HRCountry country, final HRCity city, String countryText, String cityText) {
                errorInfo jobInfo = new errorInfo();
                createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                    @Override
                    public Boolean onExecuteInBackground(Bundle jobParameters, errorInfo jobInfo) {
                        item.getReportTravelRouteRefund().doSetArrivalCountryCity(country, city, jobInfo);
                        return jobInfo.isAllOk();
                    }

                    @Override
                    public void onJobExecuted(Boolean value) {
                        bindViews();
                        dataChanged = true;
                    }
                }, jobInfo).execute();
            }
        });

        // The allowed date range is read from the model once, when the views are initialised.
        this.dateSelector.setAllowedDateRange(this.item.getReportTravelRouteRefund().getAllowedDates());
        this.dateSelector.setEnabled(this.item.getReportTravelRouteRefund().canChange());
        this.dateSelector.setOnDateChangedListener(new MaterialDateSelector.OnDateChangedListener() {
            @Override
            public void onDateChanged(final IHRDate date) {
                // Date changes go through `doSetDate` in the background, followed by a full
                // rebind.
                errorInfo jobInfo = new errorInfo();
                createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                    @Override
                    public Boolean onExecuteInBackground(Bundle jobParameters, errorInfo jobInfo) {
                        item.getReportTravelRouteRefund().doSetDate(date, jobInfo);
                        return jobInfo.isAllOk();
                    }

                    @Override
                    public void onJobExecuted(Boolean value) {
                        bindViews();
                        dataChanged = true;
                    }
                }, jobInfo).execute();
            }
        });

        // The refund types are listed once here. The search intent is built for this picker so its
        // search screen can fill it with the selection.
        this.typeSpinner.setSearchableData(this.item.getReportTravelRouteRefund().listAllowedRefundTypes(),
                SearchGenericFilterableItemsActivity.getIntent(getContext(), typeSpinner));
        this.typeSpinner.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final IFilterableItem filterableItem, TextView view) {
                errorInfo jobInfo = new errorInfo();
                createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                    @Override
                    public Boolean onExecuteInBackground(Bundle jobParameters, errorInfo jobInfo) {
                        // The cast assumes every item offered by `listAllowedRefundTypes()` is an
                        // `IHRRefundTypeHTR`; any other item would throw inside the background
                        // job.
                        item.getReportTravelRouteRefund().doSetRefundType((IHRRefundTypeHTR) filterableItem, jobInfo);
                        return jobInfo.isAllOk();
                    }

                    @Override
                    public void onJobExecuted(Boolean value) {
                        bindViews();
                        dataChanged = true;
                    }
                }, jobInfo).execute();
            }

            @Override
            public void onNoSelection(TextView view) {

            }
        });

        // Car types are loaded once here, unlike car models, which `bindViews` reloads on every
        // rebind.
        this.carTypeSelector.setSearchableData(this.item.getReportTravelRouteRefund().listAllowedCarTypes(),
                SearchGenericFilterableItemsActivity.getIntent(getContext(), carTypeSelector));
        this.carTypeSelector.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final IFilterableItem filterableItem, TextView view) {
                errorInfo jobInfo = new errorInfo();
                createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                    @Override
                    public Boolean onExecuteInBackground(Bundle jobParameters, errorInfo jobInfo) {
                        // The cast assumes `listAllowedCarTypes()` only offers `IHRCarTypeHTR`
                        // items.
                        item.getReportTravelRouteRefund().doSetCarType((IHRCarTypeHTR) filterableItem, jobInfo);
                        return jobInfo.isAllOk();
                    }

                    @Override
                    public void onJobExecuted(Boolean value) {
                        bindViews();
                        dataChanged = true;
                    }
                }, jobInfo).execute();
            }

            @Override
            public void onNoSelection(TextView view) {
            }
        });

        // No data is set on the car-model picker here. `bindViews` loads the allowed models in the
        // background each time it runs, so the list is refreshed after every change, including a
        // new car type.
        this.carModelSelector.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final IFilterableItem filterableItem, TextView view) {
                errorInfo jobInfo = new errorInfo();
                createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                    @Override
                    public Boolean onExecuteInBackground(Bundle jobParameters, errorInfo jobInfo) {
                        // The cast assumes `doListAllowedCarModels` returned only `IHRCarModelHTR`
                        // items.
                        item.getReportTravelRouteRefund().doSetCarModel((IHRCarModelHTR) filterableItem, jobInfo);
                        return jobInfo.isAllOk();
                    }

                    @Override
                    public void onJobExecuted(Boolean value) {
                        bindViews();
                        dataChanged = true;
                    }
                }, jobInfo).execute();
            }

            @Override
            public void onNoSelection(TextView view) {
            }
        });

        // A TextWatcher also fires on the setText in bindViews. A rebind therefore writes the same
        // plate back to the model; bindViews keeps dataChanged as it was.
        this.licensePlateText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // The plate is written straight to the model on the UI thread, without a
                // background job or a rebind.
                item.getReportTravelRouteRefund().setLicensePlate(s.toString());
                dataChanged = true;
            }
        });

        // Only changes flagged `fromUser` reach the model. The value set by `bindViews` through
        // `setValue` therefore doesn't start another job and another rebind.
        this.mileageText.setOnDecimalValueChangedListener(new DecimalInputEditText.OnDecimalValueChangedListener() {
            @Override
            public void onDecimalValueChanged(final double newValue, boolean fromUser) {
                if (fromUser) {
                    errorInfo jobInfo = new errorInfo();
                    createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                        @Override
                        public Boolean onExecuteInBackground(Bundle jobParameters, errorInfo jobInfo) {
                            // The cast to `int` truncates the fraction, so an entry of 12.9 is
                            // stored as 12.
                            item.getReportTravelRouteRefund().doSetMileage((int) newValue, jobInfo);
                            return jobInfo.isAllOk();
                        }

                        @Override
                        public void onJobExecuted(Boolean value) {
                            bindViews();
                            dataChanged = true;
                        }
                    }, jobInfo).execute();
                }
            }
        });

        // The refund amount is always read-only. The unit amount is editable only when both
        // `canChange()` and `canChangeUnitAmount()` hold, and both states are set only here.
        this.mileageRefundAmountLayout.setEnabled(false);
        this.mileageRefundUnitLayout.setEnabled(this.item.getReportTravelRouteRefund().canChange() && this.item.getReportTravelRouteRefund().canChangeUnitAmount());
        this.mileageRefundUnitText.setOnDecimalValueChangedListener(new DecimalInputEditText.OnDecimalValueChangedListener() {
            @Override
            public void onDecimalValueChanged(final double newValue, boolean fromUser) {
                if (fromUser) {
                    // The unit amount is set synchronously, then the rebind shows the model's
                    // refund amount for it. Only user edits get here, for the same `fromUser`
                    // reason as the mileage field.
                    item.getReportTravelRouteRefund().setUnitAmount(newValue);

                    bindViews();

                    dataChanged = true;
                }
            }
        });

        this.notesText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Like the plate, notes go directly into the model. A rebind's `setText` also ends
                // up here and writes back the value it was given.
                item.getReportTravelRouteRefund().setNotes(s.toString());
                dataChanged = true;
            }
        });

        // The end icon and a tap on the text both open the same search, so either can be used to
        // pick a value.
        this.costCenterLayout.setEndIconOnClickListener(costCenterClickListener);
        this.costCenterText.setOnClickListener(costCenterClickListener);
        this.jobOrderLayout.setEndIconOnClickListener(jobOrderClickListener);
        this.jobOrderText.setOnClickListener(jobOrderClickListener);
        this.genericEntity4Layout.setEndIconOnClickListener(genericEntity4Listener);
        this.genericEntity4Text.setOnClickListener(genericEntity4Listener);

        // Map validation error codes to the inputs that display them
        this.textInputErrorBinderHelper.addTextInput(507, this.departCountryCitySelectorView.getCountriesLayout());
        this.textInputErrorBinderHelper.addTextInput(508, this.departCountryCitySelectorView.getCitiesLayout());
        this.textInputErrorBinderHelper.addTextInput(509, this.arrivalCountryCitySelectorView.getCountriesLayout());
        this.textInputErrorBinderHelper.addTextInput(510, this.arrivalCountryCitySelectorView.getCitiesLayout());
        this.textInputErrorBinderHelper.addTextInput(500, this.typeSpinner);
        this.textInputErrorBinderHelper.addTextInput(501, this.carTypeSelector);
        this.textInputErrorBinderHelper.addTextInput(502, this.carModelSelector);
        this.textInputErrorBinderHelper.addTextInput(504, this.licensePlateLayout);
        this.textInputErrorBinderHelper.addTextInput(503, this.mileageLayout);
        // The refund-amount layout is registered under two codes, so either error shows on that
        // one input.
        this.textInputErrorBinderHelper.addTextInput(506, this.mileageRefundAmountLayout);
        this.textInputErrorBinderHelper.addTextInput(505, this.mileageRefundAmountLayout);
    }

    @Override
    protected void bindViews() {
        // `bindViews` calls `setText` on fields whose watchers set `dataChanged`, so the flag is
        // saved here and restored near the end; a rebind alone never counts as an edit.
        boolean wasDataChanged = dataChanged;
        // Clears the errors shown earlier before the fields are refilled.
        resetAllErrorConditions();

        // A null city leaves the selector showing whatever it showed before.
        if(this.item.getReportTravelRouteRefund().getDepartCity() != null) {
            this.departCountryCitySelectorView.setCurrentCountryAndCity(item.getReportTravelRouteRefund().getDepartCity().getCountryId(),
                    item.getReportTravelRouteRefund().getDepartCity().getCityId());
        }
        if(this.item.getReportTravelRouteRefund().getArrivalCity() != null) {
            this.arrivalCountryCitySelectorView.setCurrentCountryAndCity(item.getReportTravelRouteRefund().getArrivalCity().getCountryId(),
                    item.getReportTravelRouteRefund().getArrivalCity().getCityId());
        }

        this.dateSelector.setCurrentDate(item.getReportTravelRouteRefund().getDate());
        // The type picker needs both the general `canChange()` and the type-specific permission;
        // car type, car model and mileage follow the same two-flag rule.
        this.typeSpinner.setEnabled(this.item.getReportTravelRouteRefund().canChange() && this.item.getReportTravelRouteRefund().canChangeRefundType());
        this.typeSpinner.setSelectedItem(item.getReportTravelRouteRefund().getRefundType());

        this.carTypeSelector.setEnabled(this.item.getReportTravelRouteRefund().canChange() && this.item.getReportTravelRouteRefund().canChangeCarType());
        this.carTypeSelector.setSelectedItem(item.getReportTravelRouteRefund().getCarType());

        // The car models load in the background, so the picker gets its data, selection and
        // enabled state only after `bindViews` has returned. Each rebind starts a new load.
        errorInfo jobInfo = new errorInfo();
        createAsyncJobManager(new SimpleAsyncJob<List<IHRCarModelHTR>>() {
            @Override
            public List<IHRCarModelHTR> onExecuteInBackground(Bundle jobParameters, errorInfo jobInfo) {
                return item.getReportTravelRouteRefund().doListAllowedCarModels(jobInfo);
            }

            @Override
            public void onJobExecuted(List<IHRCarModelHTR> value) {
                carModelSelector.setEnabled(item.getReportTravelRouteRefund().canChange() && item.getReportTravelRouteRefund().canChangeCarModel());
                carModelSelector.setSearchableData(value, SearchGenericFilterableItemsActivity.getIntent(getContext(), carModelSelector));
                carModelSelector.setSelectedItem(item.getReportTravelRouteRefund().getCarModel());
            }
        }, jobInfo).execute();

        // The plate field is hidden when the refund has no license plate, but its text is still
        // refilled.
        this.licensePlateLayout.setVisibility(this.item.getReportTravelRouteRefund().hasLicensePlate() ? View.VISIBLE : View.GONE);
        this.licensePlateLayout.setEnabled(this.item.getReportTravelRouteRefund().canChange());
        this.licensePlateText.setText(item.getReportTravelRouteRefund().getLicensePlate());

        this.mileageLayout.setEnabled(this.item.getReportTravelRouteRefund().canChange() && this.item.getReportTravelRouteRefund().canChangeMileage());
        this.mileageText.setValue(item.getReportTravelRouteRefund().getMileage());
        this.mileageMeasurementUnitLayout.setEnabled(false);
        // The unit label is derived from the model's distance unit and is never editable.
        this.mileageMeasurementUnitText.setText(MeasurementUnits.getDistanceUnitCaptionShort(getContext(),
                item.getReportTravelRouteRefund().getDistanceUnit()));

        // The alert is shown only while the refund is editable and has no amount yet.
        this.mileageRefundCalculatedByServerAlertText.setVisibility(this.item.getReportTravelRouteRefund().canChange() &&
                !this.item.getReportTravelRouteRefund().hasAmount() ? View.VISIBLE : View.GONE);
        // The decimal places follow the refund currency, so a currency with 2 decimals shows
        // amounts to 2 places. Both amount fields use the same setting.
        this.mileageRefundAmountText.setDecimalPoints(item.getReportTravelRouteRefund().getCurrency().getDecimals());
        this.mileageRefundAmountText.setValue(item.getReportTravelRouteRefund().getRefundAmount());
        this.mileageRefundUnitText.setDecimalPoints(item.getReportTravelRouteRefund().getCurrency().getDecimals());
        this.mileageRefundUnitText.setValue(item.getReportTravelRouteRefund().getUnitAmount());

        this.mileageRefundAmountCurrencyLayout.setEnabled(false);
        // The same currency title appears next to both the total and the unit amount.
        this.mileageRefundAmountCurrencyText.setText(item.getReportTravelRouteRefund().getCurrency().getItemViewTitle(getContext()));
        this.mileageRefundUnitCurrencyLayout.setEnabled(false);
        this.mileageRefundUnitCurrencyText.setText(item.getReportTravelRouteRefund().getCurrency().getItemViewTitle(getContext()));

        this.notesLayout.setEnabled(this.item.getReportTravelRouteRefund().canChange());
        this.notesText.setText(item.getReportTravelRouteRefund().getNotes());
        // Restores the flag saved at the start. The car-model job finishing later doesn't set
        // `dataChanged` itself, but it does call `setSelectedItem` on the picker once it
        // completes.
        dataChanged = wasDataChanged;

        // Accounting fields are bound in their own method so that `onActivityResult` can refresh
        // just them.
        bindOthers();

        // Hiding the button when nothing can change also removes the only save path on this
        // screen.
        this.insertRouteRefundButton.setVisibility(canChange() ? View.VISIBLE : View.GONE);
    }

    /**
     * All three fields are shown only when `hasAccountingReference(false)` is true, and share the
     * same enabled rule from `canChange()`. A null code clears the field instead of leaving an
     * earlier value.
     */
    private void bindOthers() {
        this.costCenterLayout.setVisibility(this.item.getReportTravelRouteRefund().hasAccountingReference(false) ? View.VISIBLE : View.GONE);
        this.costCenterLayout.setEnabled(this.item.getReportTravelRouteRefund().canChange());
        if (this.item.getReportTravelRouteRefund().getCostCenter() != null) {
            this.costCenterText.setText(this.item.getReportTravelRouteRefund().getCostCenter());
        } else {
            this.costCenterText.setText(null);
        }

        this.jobOrderLayout.setVisibility(this.item.getReportTravelRouteRefund().hasAccountingReference(false) ? View.VISIBLE : View.GONE);
        this.jobOrderLayout.setEnabled(this.item.getReportTravelRouteRefund().canChange());
        if (this.item.getReportTravelRouteRefund().getJobOrder() != null) {
            this.jobOrderText.setText(this.item.getReportTravelRouteRefund().getJobOrder());
        } else {
            this.jobOrderText.setText(null);
        }

        this.genericEntity4Layout.setVisibility(this.item.getReportTravelRouteRefund().hasAccountingReference(false) ? View.VISIBLE : View.GONE);
        this.genericEntity4Layout.setEnabled(this.item.getReportTravelRouteRefund().canChange());
        // The hint is refreshed on every bind with the model's caption, the same one the search
        // title uses.
        this.genericEntity4Layout.setHint(this.item.getReportTravelRouteRefund().getGenericEntity4Caption());
        if (this.item.getReportTravelRouteRefund().getGenericEntity4() != null) {
            this.genericEntity4Text.setText(this.item.getReportTravelRouteRefund().getGenericEntity4());
        } else {
            this.genericEntity4Text.setText(null);
        }
    }

    /**
     * Handles only `RESULT_OK` answers to the three accounting searches that include data.
     * Anything else, such as cancelling the search, leaves the model untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && (requestCode == SEARCH_COST_CENTER_REQUEST_CODE || requestCode == SEARCH_JOB_ORDER_REQUEST_CODE || requestCode == SEARCH_ENTITY_4_REQUEST_CODE) && data != null) {
            // The selection is passed through a `MemoryBundleMap` entry rather than the intent.
            // `removeBundle` takes the entry out, so each result is consumed once. A missing key
            // extra falls back to 0.
            MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(data.getIntExtra("selectedItemsDataKey", 0));
            if (bundle != null) {
                // The object key comes from the intent too. A null entity means the search
                // returned no selection and is handled below by clearing the field.
                IHREntityIdent selectedEntity = (IHREntityIdent) bundle.get(data.getStringExtra("selectedItemsObjectKey"));
                if (selectedEntity != null) {
                    if (requestCode == SEARCH_COST_CENTER_REQUEST_CODE) {
                        this.item.getReportTravelRouteRefund().setCostCenter(selectedEntity.getCode());
                    } else if (requestCode == SEARCH_JOB_ORDER_REQUEST_CODE) {
                        this.item.getReportTravelRouteRefund().setJobOrder(selectedEntity.getCode());
                    } else {
                        this.item.getReportTravelRouteRefund().setGenericEntity4(selectedEntity.getCode());
                    }
                } else if (requestCode == SEARCH_COST_CENTER_REQUEST_CODE) {
                    this.item.getReportTravelRouteRefund().setCostCenter(null);
                } else if (requestCode == SEARCH_JOB_ORDER_REQUEST_CODE) {
                    this.item.getReportTravelRouteRefund().setJobOrder(null);
                } else {
                    this.item.getReportTravelRouteRefund().setGenericEntity4(null);
                }
                // Only the accounting fields are rebound. `dataChanged` is set directly because
                // `bindOthers` doesn't save and restore it the way `bindViews` does.
                this.dataChanged = true;
                this.resetAllErrorConditions();
                bindOthers();
            }
        }
    }

    /**
     * Runs before the model validates itself. Error-scroll state and the errors shown earlier are
     * reset first, so only this run's errors get bound later by `onItemNotValid`.
     */
    @Override
    protected boolean validateItem(Context context, IHTRReportTravelRouteRefundBO item, errorInfo errorInfo) {
        resetErrorScrollStatus();
        resetAllErrorConditions();

        // The mileage listener may not have pushed a value the user is still typing. If the
        // focused field differs from the model and mileage is editable, it is set synchronously
        // here. For example, typing 120 over a stored 100 and tapping the button stores 120 before
        // `validate` runs. Errors from this call go to a throwaway `errorInfo`.
        if (this.mileageText.hasFocus() && this.mileageText.getValue() != item.getReportTravelRouteRefund().getMileage() &&
                item.getReportTravelRouteRefund().canChange() && item.getReportTravelRouteRefund().canChangeMileage()) {
            item.getReportTravelRouteRefund().doSetMileage((int) mileageText.getValue(), new errorInfo());
        }

        // The result of `item.validate` decides whether the button saves directly or first asks
        // about zero mileage.
        return item.validate(context, errorInfo);
    }

    /**
     * Only errors of type `Validation` are mapped onto the registered inputs.
     */
    @Override
    protected void onItemNotValid(IHTRReportTravelRouteRefundBO routeRefundItem, errorInfo errorInfo) {
        this.textInputErrorBinderHelper.bindError(getContext(), errorInfo, IErrorItem.errorType.Validation);
    }

    /**
     * Success is judged only by `errorInfo.isAllOk()` after `doSave`.
     */
    @Override
    protected boolean saveItem(IHTRReportTravelRouteRefundBO routeRefundItem, errorInfo errorInfo) {
        routeRefundItem.doSave(errorInfo);
        return errorInfo.isAllOk();
    }

    /**
     * Calls the base reset first, then clears the errors that the helper bound to the inputs.
     */
    @Override
    protected void resetAllErrorConditions() {
        super.resetAllErrorConditions();

        this.textInputErrorBinderHelper.resetErrorStatus();
    }
}
