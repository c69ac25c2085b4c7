/*
 * Shows a stamp review list for many employees, either all of them at once (straight mode) or only
 * one selected employee (synthetic mode), on top of the base stamp review list fragment. The
 * current person decides the mode. It can be picked from a lazily loaded, sorted search dialog,
 * from a row in the adapter, or from the shared MultiUserStampsTemporaryInfo holder when the
 * latest-person mode is on. Each change goes through setCurrentPerson, which sets the mode and
 * calls switchAdapter. The override of switchAdapter then redraws the search and "only this
 * person" headers. Mode, latest-person flag and person are saved in the instance state and
 * restored in onCreate before any view exists.
 */
package com.renvalor.hruilib.apps.fragments.stamps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRPersonInfoComparatorMulti;
import com.renvalor.hrobjects.HRStampDaoComparatorMulti;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_PersonInfoListMultiLoadTask;
import com.renvalor.hrobjects.asynctasks.apps.HR_PersonInfoListLoadTask;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsLoadTask_SE;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.StampsReviewListAdapter;
import com.renvalor.hruilib.apps.utils.MultiUserStampsTemporaryInfo;
import com.renvalor.zcontrolslib.dialogs.FilterableItemSearchDialogFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

public class HRStampsReviewMultiEmpListFragment extends HRStampsReviewListFragment implements StampsReviewListAdapter.OnPersonInfoListener, HR_PersonInfoListLoadTask.OnPersonInfoListLoadTaskListener {

    /**
     * Mode values are stored as ints in the arguments and the saved state. SYNTHETIC loads the
     * stamps of currentPersonInfo alone, and STRAIGHT loads the stamps of every employee reachable
     * by the logged user.
     */
    public static final int SYNTHETIC_VIEW_STAMPS_MODE = 1;
    public static final int STRAIGHT_VIEW_STAMPS_MODE = 2;
    /**
     * Tag under which the person search dialog is shown in the child fragment manager.
     */
    private static final String FILTER_STATUS_DIALOG_TAG_SERVICE = "filterStatusDialog";
    /**
     * The mode and latest-person keys are used both in the arguments bundle and in the saved
     * state, while the person key is only written to the saved state.
     */
    private static final String VIEW_STAMPS_MODE_TAG = "viewStampsMode";
    private static final String CURRENT_EMPLOYEE_TAG = "currentPersonInfo";
    private static final String LATEST_STAMP_REVIEW_PERSON_INFO_MODE_TAG = "latestStampReviewPersonInfoMode";

    /**
     * Set in onCreate and changed only by setCurrentPerson; the adapter config and both load task
     * getters branch on it.
     */
    private int viewStampsMode;

    /**
     * When true, the person follows the shared holder, the search field is hidden and the "only
     * this person" header is shown instead.
     */
    private boolean latestStampReviewPersonInfoMode;

    /**
     * Only set when the host context implements the interface; otherwise taps on the person header
     * are ignored.
     */
    private OnClickOnlyThisPersonListener onClickOnlyThisPersonListener;

    private View searchSubjectInfoHeader;
    private TextView onlyThisSubjectInfoHeader;
    private View onlyThisSubjectSpacer;
    private TextView searchSubjectExtraInfoTextView;
    private TextView onlyThisSubjectExtraInfo;
    private TextInputEditText searchSubjectInputText;
    private TextInputLayout searchSubjectInputLayout;

    /**
     * Null means no person is selected, and so does any value rejected by
     * HRPersonInfo.isSbjEmpAllOk.
     */
    private IHRPersonInfo currentPersonInfo;
    /**
     * Cache of the employees offered by the search dialog; null means the next tap on the search
     * icon must load them again.
     */
    List<? extends IHRPersonInfo> personInfoList;

    public static HRStampsReviewMultiEmpListFragment newInstance(String personTitle, int viewStampsModes, boolean latestStampReviewPersonInfoMode) {
        HRStampsReviewMultiEmpListFragment mFragment = new HRStampsReviewMultiEmpListFragment();
        Bundle arguments = newFragmentArgs(personTitle, viewStampsModes, latestStampReviewPersonInfoMode);
        mFragment.setArguments(arguments);
        return mFragment;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewStampsModes {}

    private static int getDefaultViewStampsModes() {
        return STRAIGHT_VIEW_STAMPS_MODE;
    }

    /**
     * Adds the mode and the latest-person flag to the base bundle that carries the person title.
     */
    protected static Bundle newFragmentArgs(String personTitle, int viewStampsModes, boolean latestStampReviewPersonInfoMode) {
        Bundle arguments = HRStampsReviewListFragment.newBundleFragmentArguments(personTitle);
        arguments.putInt(VIEW_STAMPS_MODE_TAG, viewStampsModes);
        arguments.putBoolean(LATEST_STAMP_REVIEW_PERSON_INFO_MODE_TAG, latestStampReviewPersonInfoMode);
        return arguments;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnClickOnlyThisPersonListener) {
            onClickOnlyThisPersonListener = (OnClickOnlyThisPersonListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //se non esiste savedInstanceState è una creazione da zero, altrimenti viene ripresa dallo stato salvato.
        if (savedInstanceState != null) {
            this.viewStampsMode = savedInstanceState.getInt(VIEW_STAMPS_MODE_TAG);
            this.latestStampReviewPersonInfoMode = savedInstanceState.getBoolean(LATEST_STAMP_REVIEW_PERSON_INFO_MODE_TAG);
            this.currentPersonInfo = savedInstanceState.getParcelable(CURRENT_EMPLOYEE_TAG);
            if (latestStampReviewPersonInfoMode) {
                //riallineare l'ultima persona selezionata condivisa.
                MultiUserStampsTemporaryInfo.get().setLatestStampReviewPersonInfo(currentPersonInfo);
            }
        } else {
            // Without saved state there is no selected person yet. Without arguments, straight
            // mode and latest-person mode are the defaults.
            this.currentPersonInfo = null;

            if (getArguments() != null) {
                this.viewStampsMode = getArguments().getInt(VIEW_STAMPS_MODE_TAG, getDefaultViewStampsModes());
                this.latestStampReviewPersonInfoMode = getArguments().getBoolean(LATEST_STAMP_REVIEW_PERSON_INFO_MODE_TAG);
            } else {
                this.viewStampsMode = getDefaultViewStampsModes();
                this.latestStampReviewPersonInfoMode = true;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout, so the extra views can only be looked up afterwards.
        // updateUI needs every one of these fields, so it must run after the lookups.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        searchSubjectInfoHeader = view.findViewById(R.id.search_subject_info_header);
        searchSubjectInputLayout = view.findViewById(R.id.search_subject_info_layout);
        searchSubjectInputText = view.findViewById(R.id.search_subject_info_text);
        searchSubjectExtraInfoTextView = view.findViewById(R.id.search_subject_extra_info);

        onlyThisSubjectInfoHeader = view.findViewById(R.id.only_this_subject_info_header);
        onlyThisSubjectExtraInfo = view.findViewById(R.id.only_this_subject_extra_info);
        onlyThisSubjectSpacer = view.findViewById(R.id.only_this_subject_spacer);

        onlyThisSubjectInfoHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                raiseOnClickOnlyThisPerson();
            }
        });
        onlyThisSubjectExtraInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                raiseOnClickOnlyThisPerson();
            }
        });

        updateUI();

        return view;
    }

    /**
     * Passes the current person to the host even when it is null.
     */
    protected void raiseOnClickOnlyThisPerson() {
        if (this.onClickOnlyThisPersonListener != null) {
            this.onClickOnlyThisPersonListener.onClickOnlyThisPerson(this.currentPersonInfo);
        }
    }

    @Override
    public void onResume() {
        // Syncs with the shared selection before the base resume runs. setCurrentPerson only
        // switches the adapter when the stored reference differs from the current one.
        if (latestStampReviewPersonInfoMode) {
            //allinearsi ogni volta all'ultima selezione dell'utente.
            setCurrentPerson(MultiUserStampsTemporaryInfo.get().getLatestStampReviewPersonInfo());
        }

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(VIEW_STAMPS_MODE_TAG, this.viewStampsMode);
        outState.putBoolean(LATEST_STAMP_REVIEW_PERSON_INFO_MODE_TAG, this.latestStampReviewPersonInfoMode);
        outState.putParcelable(CURRENT_EMPLOYEE_TAG, this.currentPersonInfo);
    }

    //region allineamenti interfaccia utente su richiesta modifica ambito di ricerca
    @Override
    protected void configStampReviewAdapter() {
        // In straight mode the rows show their person, and a tap on a person comes back through
        // onPersonInfoSelected. Synthetic mode keeps the base adapter setup.
        super.configStampReviewAdapter();

        if (this.viewStampsMode == STRAIGHT_VIEW_STAMPS_MODE) {
            this.stampsReviewListAdapter.setShowPersonInfo(true);
            this.stampsReviewListAdapter.setOnPersonInfoListener(this);

            this.stampsReviewListAdapter.setOnStampListener(this.onStampListener);
        }
    }

    @Override
    public void onPersonInfoListLoadTaskResponse(List<? extends IHRPersonInfo> personInfoList, errorInfo errorInfo) {
        // The error alert does not stop processing. A null list clears the cache so that the next
        // tap retries, and a non-null list is sorted in place with HRPersonInfoComparatorMulti(1)
        // and then shown at once.
        if (!errorInfo.isAllOk()) {
            showAlert(getResources().getString(R.string.error), errorInfo.getFirstErrorItem().getNativeErrorMessage());
        }

        if (personInfoList == null) {
            this.personInfoList = null;
        } else {
            this.personInfoList = personInfoList;
            Collections.sort(this.personInfoList, new HRPersonInfoComparatorMulti(1));

            openPersonInfoSearchDialog();
        }
    }

    private void openPersonInfoSearchDialog() {
        // The "all" entry clears the person, which returns to straight mode outside latest-person
        // mode. Selected items are cast to HRPersonInfo, so the cached list must hold that class.
        FilterableItemSearchDialogFragment itemSearchDialogFragment = FilterableItemSearchDialogFragment.newInstance(getContext().getString(R.string.filter_select_subject));
        itemSearchDialogFragment.setAllowNoSelection(true, getContext().getString(R.string.filter_select_subject_all), new FilterableItemSearchDialogFragment.OnNoSelectionItemListener() {
            @Override
            public void onNoSelection() {
                setCurrentPerson(null);
            }
        });
        itemSearchDialogFragment.setFilterableItems(this.personInfoList);
        itemSearchDialogFragment.setItemSelectedListener(new FilterableItemSearchDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IFilterableItem item) {
                setCurrentPerson((HRPersonInfo) item);
            }

            @Override
            public void onDialogDismissed() {
                //do nothing.
            }
        });

        itemSearchDialogFragment.show(getChildFragmentManager(), FILTER_STATUS_DIALOG_TAG_SERVICE);
    }
    //endregion

    @Override
    protected void switchAdapter() {
        // The header reflects currentPersonInfo and the mode, so it is redrawn after every adapter
        // switch.
        super.switchAdapter();
        updateUI();
    }

    @Override
    public void refreshValues() {
        super.refreshValues();
        updateUI();
    }

    //region aggiornamento interfaccia utente
    private void updateUI() {
        // The button step runs first because it hides onlyThisSubjectExtraInfo, and the
        // subject-info step may then show it again.
        updateUIFilterSbjEmpButton();
        updateUISubjectInfo();
    }

    private void updateUIFilterSbjEmpButton() {
        // Outside latest-person mode the end icon depends on the person. With null it is a search
        // icon; with any non-null person, even an invalid one, it is a close icon that clears the
        // selection.
        if (!latestStampReviewPersonInfoMode) {
            searchSubjectInfoHeader.setVisibility(View.VISIBLE);
            onlyThisSubjectInfoHeader.setVisibility(View.GONE);
            onlyThisSubjectSpacer.setVisibility(View.GONE);

            onlyThisSubjectExtraInfo.setVisibility(View.GONE);

            searchSubjectInputLayout.setEnabled(true);
            if (this.currentPersonInfo == null) {
                //icona ricerca e oncliclklistener sull'end icon.
                searchSubjectInputLayout.setEndIconVisible(true);
                searchSubjectInputLayout.setEndIconDrawable(R.drawable.icon_search);
                searchSubjectInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //controllare se ho già letto la lista di dipendenti o se devo caricarla.
                        if (personInfoList == null) {
                            //bisogna creare l'intervallo dalla data di start e data di end.
                            IHRDateRange dateRange = new HRDateRange()
                                    .setStartDate(startDate)
                                    .setEndDate(endDate);

                            GTL_PersonInfoListMultiLoadTask loadTask;
                            if (isInProductionTab()) {
                                loadTask = GTL_PersonInfoListMultiLoadTask.newInstanceWithParams(getModuleConfig(), HRAppBasket.get().getLoggedUser(), dateRange, IHRStamp.StampType.Production);
                            } else if (isInAttendanceTab()) {
                                loadTask = GTL_PersonInfoListMultiLoadTask.newInstanceWithParams(getModuleConfig(), HRAppBasket.get().getLoggedUser(), dateRange, IHRStamp.StampType.Attendance);
                            } else {
                                loadTask = GTL_PersonInfoListMultiLoadTask.newInstanceWithParams(getModuleConfig(), HRAppBasket.get().getLoggedUser(), dateRange, null);
                            }

                            registerAsyncTask(loadTask);
                            loadTask.setShowWait(getContext(), R.string.loading_employees_list);
                            loadTask.setOnLoadListener(HRStampsReviewMultiEmpListFragment.this);
                            loadTask.execute();
                        } else {
                            //sono già stati caricati.
                            openPersonInfoSearchDialog();
                        }
                    }
                });
            } else {
                //icona di quit sull'end icon.
                searchSubjectInputLayout.setEndIconVisible(true);
                searchSubjectInputLayout.setEndIconDrawable(R.drawable.icon_close);
                searchSubjectInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentPerson(null);
                    }
                });
            }
        } else {
            // In latest-person mode the extra info is hidden here, and updateUISubjectInfo decides
            // afterwards whether to show it.
            searchSubjectInfoHeader.setVisibility(View.GONE);
            onlyThisSubjectInfoHeader.setVisibility(View.VISIBLE);
            onlyThisSubjectSpacer.setVisibility(View.VISIBLE);

            onlyThisSubjectExtraInfo.setVisibility(View.GONE);
        }
    }

    private void updateUISubjectInfo() {
        // With no valid person the hint depends on the mode. For example, in latest-person mode
        // both the hint and the header read subject_not_found, and in search mode they ask the
        // user to search for a person. In both cases the text is cleared and both extra-info views
        // are hidden.
        if (!HRPersonInfo.isSbjEmpAllOk(currentPersonInfo)) {
            if (!latestStampReviewPersonInfoMode) {
                //nessuna persona valida selezionata.
                searchSubjectInputLayout.setHintEnabled(true);
                searchSubjectInputLayout.setHint(getResources().getString(R.string.stamps__multi__search_person_title));

                onlyThisSubjectInfoHeader.setText(getResources().getString(R.string.stamps__multi__search_person_title));
            } else {
                searchSubjectInputLayout.setHintEnabled(true);
                searchSubjectInputLayout.setHint(getResources().getString(R.string.subject_not_found));

                onlyThisSubjectInfoHeader.setText(getResources().getString(R.string.subject_not_found));
            }
            searchSubjectInputText.setText("");
            searchSubjectExtraInfoTextView.setVisibility(View.GONE);

            onlyThisSubjectExtraInfo.setVisibility(View.GONE);
        } else {
            //si pulisce l'hintenabled (non più copertura hint sul text).
            searchSubjectInputLayout.setHintEnabled(false);
            String personInfoFullName = currentPersonInfo.getFormattedEmployee(getContext(), false);
            String personInfoLocationBrief = currentPersonInfo.getFormattedCompany(getContext(), true);

            searchSubjectInputText.setText(personInfoFullName);
            searchSubjectExtraInfoTextView.setText(personInfoLocationBrief);
            searchSubjectExtraInfoTextView.setVisibility(!latestStampReviewPersonInfoMode && !StringUtilities.isEmpty(personInfoLocationBrief) ? View.VISIBLE : View.GONE);

            onlyThisSubjectInfoHeader.setText(personInfoFullName);
            onlyThisSubjectExtraInfo.setText(personInfoLocationBrief);
            onlyThisSubjectExtraInfo.setVisibility(latestStampReviewPersonInfoMode && !StringUtilities.isEmpty(personInfoLocationBrief) ? View.VISIBLE : View.GONE);
        }
    }
    //endregion

    @Override
    public void onPersonInfoSelected(IHRPersonInfo personInfo) {
        // Callback from the adapter rows in straight mode.
        setCurrentPerson(personInfo);
    }

    private void setCurrentPerson(IHRPersonInfo personInfo) {
        // The reference comparison keeps a repeated selection of the same object from triggering a
        // new switch. Straight mode is chosen only for an invalid or null person outside
        // latest-person mode. For example, clearing the search field gives straight mode, while in
        // latest-person mode even null gives synthetic mode, and the load getters then return
        // null.
        if (personInfo != this.currentPersonInfo) {
            if (!HRPersonInfo.isSbjEmpAllOk(personInfo) && !latestStampReviewPersonInfoMode) {
                viewStampsMode = STRAIGHT_VIEW_STAMPS_MODE;
            } else {
                viewStampsMode = SYNTHETIC_VIEW_STAMPS_MODE;
            }

            // Assigned before switchAdapter, because the switchAdapter override ends with
            // updateUI, which reads this field.
            this.currentPersonInfo = personInfo;
            switchAdapter();
        }
    }

    @Override
    protected void onTabChanged() {
        super.onTabChanged();

        // The cached employees were loaded for the previous tab's stamp type, so they are dropped
        // and reloaded on the next search.
        personInfoList = null;
    }

    //region stamp loadtasks methods overriding
    @Override
    protected HR_StampsLoadTask_SE getGTLStampingLoadTask(IHRStamp.StampType StampType) {
        // Returns null when the config is missing, when synthetic mode has no valid person, or
        // when the stamp type is neither Attendance nor Production. Synthetic mode loads by the
        // person's employee identifier, and straight mode loads by the logged user's id.
        switch (viewStampsMode) {
            case SYNTHETIC_VIEW_STAMPS_MODE:
                if (HRPersonInfo.isSbjEmpAllOk(currentPersonInfo)) {
                    if (getModuleConfig() != null) {
                        switch (StampType) {
                            case Attendance:
                                return getModuleConfig().getAttendanceStampsSingleEmpLoadTask(this.currentPersonInfo.getEmpInfo().getEmpIdent(), getDateRange());
                            case Production:
                                return getModuleConfig().getProductionStampsSingleEmpLoadTask(this.currentPersonInfo.getEmpInfo().getEmpIdent(), getDateRange());
                        }
                    }
                }
                break;
            case STRAIGHT_VIEW_STAMPS_MODE:
                if (getModuleConfig() != null) {
                    switch (StampType) {
                        case Attendance:
                            return getModuleConfig().getAttendanceStampsMultiLoadTask(getModuleConfig().getLoggedUser().getUserId(), getDateRange());
                        case Production:
                            return getModuleConfig().getProductionStampsMultiLoadTask(getModuleConfig().getLoggedUser().getUserId(), getDateRange());
                    }
                }
                break;
        }

        return null;
    }

    @Override
    protected HR_StampsLoadTask_SE getERMStampingLoadTask() {
        // Always uses the attendance tasks and sorts them with HRStampDaoComparatorMulti(-1, 1, 1)
        // in both modes. As with the other getter, the result is null when the config or a valid
        // person is missing.
        switch (viewStampsMode) {
            case SYNTHETIC_VIEW_STAMPS_MODE:
                //prima di chiedere le timbrature la persona selezionata deve essere valida.
                if (HRPersonInfo.isSbjEmpAllOk(currentPersonInfo)) {
                    if (getModuleConfig() != null) {
                        HR_StampsLoadTask_SE stampsLoadTaskSE = getModuleConfig().getAttendanceStampsSingleEmpLoadTask(this.currentPersonInfo.getEmpInfo().getEmpIdent(), getDateRange());
                        return stampsLoadTaskSE.setSortComparator(new HRStampDaoComparatorMulti(-1, 1, 1));
                    }
                }
                break;
            case STRAIGHT_VIEW_STAMPS_MODE:
                if (getModuleConfig() != null) {
                    HR_StampsLoadTask_SE stampsLoadTaskSE = getModuleConfig().getAttendanceStampsMultiLoadTask(getModuleConfig().getLoggedUser().getUserId(), getDateRange());
                    return stampsLoadTaskSE.setSortComparator(new HRStampDaoComparatorMulti(-1, 1, 1));
                }
                break;
        }

        return null;
    }
    //endregion

    //region tab labels override
    @Override
    public String getActivityTitleOverride(Context context) {
        // The title follows the latest-person flag, not the person or the mode.
        if (latestStampReviewPersonInfoMode) {
            return context.getString(R.string.last_emp_real_time_stampings_multi_title);
        } else {
            return context.getString(R.string.all_emp_real_time_stampings_multi_title);
        }
    }
    //endregion

    public interface OnClickOnlyThisPersonListener {
        /**
         * Receives the fragment's current person, which may be null, when either "only this
         * person" view is tapped.
         */
        void onClickOnlyThisPerson(IHRPersonInfo personInfo);
    }
}
