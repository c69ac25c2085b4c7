package com.renvalor.hruilib.apps.fragments.stamps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.HRStampDaoComparatorMulti;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsLoadTask_SE;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.StampsReviewListAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

import java.util.List;

/**
 * Master list of a stamp review: the stamps of the review range of one stamps module, read from the
 * local DB. Attendance modules (ERM) show one list; production modules (GTL) show an attendance and
 * a production tab. By default the list holds the logged person's stamps; subclasses choose other
 * load tasks.
 */
public class HRStampsReviewListFragment extends HRFragment {

    private static final String MODULE_CODE_TAG = "moduleCode";
    private static final String SELECTED_TAB_TAG = "selectedTab";

    protected static final int ATTENDANCE_TAB = 0;
    protected static final int PRODUCTION_TAB = 1;

    protected StampsReviewListAdapter stampsReviewListAdapter;
    protected StampsReviewListAdapter.OnStampListener onStampListener;
    protected IHRDate startDate;
    protected IHRDate endDate;

    private String moduleCode;
    private HRModuleConfigStamps moduleConfig;
    private int selectedTab = ATTENDANCE_TAB;

    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private HR_StampsLoadTask_SE runningLoadTask;

    public static HRStampsReviewListFragment newInstance(String moduleCode) {
        HRStampsReviewListFragment fragment = new HRStampsReviewListFragment();
        fragment.setArguments(newBundleFragmentArguments(moduleCode));
        return fragment;
    }

    public static Bundle newBundleFragmentArguments(String moduleCode) {
        Bundle arguments = new Bundle();
        arguments.putString(MODULE_CODE_TAG, moduleCode);
        return arguments;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof StampsReviewListAdapter.OnStampListener)
            onStampListener = (StampsReviewListAdapter.OnStampListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            moduleCode = getArguments().getString(MODULE_CODE_TAG);
        if (savedInstanceState != null)
            selectedTab = savedInstanceState.getInt(SELECTED_TAB_TAG, ATTENDANCE_TAB);
        IModule module = AppConfiguration.getModel().getModule(moduleCode);
        if (module != null && module.isEnabled() && module.hasConfig() && module.getModuleConfig() instanceof HRModuleConfigStamps)
            moduleConfig = (HRModuleConfigStamps) module.getModuleConfig();
        IHRDateRange range = moduleConfig != null ? moduleConfig.getReviewViewRange() : null;
        if (range != null) {
            startDate = range.getStartDate();
            endDate = range.getEndDate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.apps_fragment_stamps_review_list, container, false);
        tabLayout = view.findViewById(R.id.stamps_review_tabs);
        recyclerView = view.findViewById(R.id.stamps_review_recycler_view);
        emptyView = view.findViewById(R.id.stamps_review_empty_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));

        boolean withTabs = moduleConfig != null && moduleConfig.isProductionModule();
        tabLayout.setVisibility(withTabs ? View.VISIBLE : View.GONE);
        if (withTabs) {
            tabLayout.addTab(tabLayout.newTab().setText(IHRStamp.StampType.Attendance.getCaption(inflater.getContext())), selectedTab == ATTENDANCE_TAB);
            tabLayout.addTab(tabLayout.newTab().setText(IHRStamp.StampType.Production.getCaption(inflater.getContext())), selectedTab == PRODUCTION_TAB);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectedTab = tab.getPosition();
                    onTabChanged();
                    switchAdapter();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
        configStampReviewAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshValues();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_TAB_TAG, selectedTab);
    }

    /**
     * Builds a new adapter for the list; subclasses set its options after this.
     */
    protected void configStampReviewAdapter() {
        stampsReviewListAdapter = new StampsReviewListAdapter();
        stampsReviewListAdapter.setOnStampListener(onStampListener);
        if (recyclerView != null)
            recyclerView.setAdapter(stampsReviewListAdapter);
    }

    /**
     * Replaces the adapter (the list's mode has changed) and reloads.
     */
    protected void switchAdapter() {
        configStampReviewAdapter();
        if (onStampListener != null)
            onStampListener.onClearSelectedStamp();
        refreshValues();
    }

    /**
     * Reloads the stamps of the current tab from the local DB.
     */
    public void refreshValues() {
        if (stampsReviewListAdapter == null)
            return;
        if (runningLoadTask != null)
            runningLoadTask.cancel(true);
        HR_StampsLoadTask_SE loadTask;
        if (moduleConfig == null)
            loadTask = null;
        else if (moduleConfig.isProductionModule())
            loadTask = getGTLStampingLoadTask(isInProductionTab() ? IHRStamp.StampType.Production : IHRStamp.StampType.Attendance);
        else
            loadTask = getERMStampingLoadTask();
        if (loadTask == null) {
            showStamps(null);
            return;
        }
        final StampsReviewListAdapter adapter = stampsReviewListAdapter;
        runningLoadTask = loadTask;
        loadTask.setOnStampsLoadListener(new HR_StampsLoadTask_SE.OnStampsLoadListener() {
            @Override
            public void onStampsLoaded(List<IHRStamp> result, errorInfo error) {
                if (adapter != stampsReviewListAdapter || !isAdded())
                    return;
                if (!error.isAllOk())
                    showAlert(getString(R.string.error), error.getFirstErrorItem().getNativeErrorMessage());
                showStamps(result);
            }
        });
        loadTask.execute();
    }

    private void showStamps(List<IHRStamp> stamps) {
        stampsReviewListAdapter.setStamps(stamps);
        if (emptyView != null)
            emptyView.setVisibility(stampsReviewListAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public List<IHRStamp> getShownStamps() {
        return stampsReviewListAdapter.getStamps();
    }

    protected void onTabChanged() {
    }

    protected boolean isInProductionTab() {
        return moduleConfig != null && moduleConfig.isProductionModule() && selectedTab == PRODUCTION_TAB;
    }

    protected boolean isInAttendanceTab() {
        return moduleConfig != null && moduleConfig.isProductionModule() && selectedTab == ATTENDANCE_TAB;
    }

    protected HRModuleConfigStamps getModuleConfig() {
        return moduleConfig;
    }

    protected IHRDateRange getDateRange() {
        return new HRDateRange(startDate, endDate);
    }

    /**
     * The logged person's stamps of the given type, the latest first.
     */
    protected HR_StampsLoadTask_SE getGTLStampingLoadTask(IHRStamp.StampType stampType) {
        IHRPersonInfo person = moduleConfig.getLoggedPersonInfo();
        if (person == null)
            return null;
        HR_StampsLoadTask_SE task = stampType == IHRStamp.StampType.Production
                ? moduleConfig.getProductionStampsSingleEmpLoadTask(person.getEmpInfo().getEmpIdent(), getDateRange())
                : moduleConfig.getAttendanceStampsSingleEmpLoadTask(person.getEmpInfo().getEmpIdent(), getDateRange());
        return task.setSortComparator(new HRStampDaoComparatorMulti(-1, -1, 1));
    }

    /**
     * The logged person's attendance stamps, the latest first.
     */
    protected HR_StampsLoadTask_SE getERMStampingLoadTask() {
        return getGTLStampingLoadTask(IHRStamp.StampType.Attendance);
    }

    protected void showAlert(String title, String message) {
        new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
