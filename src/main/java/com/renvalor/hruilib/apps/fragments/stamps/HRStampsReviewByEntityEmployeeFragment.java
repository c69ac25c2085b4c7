/*
 * Shows the activity summary of a stamps module for its review range, grouped by entity and
 * employee, in a recycler view. onCreate resolves the module config from the module code argument.
 * Each onResume runs a SummaryLoadTask that calls listActivitySummary off the main thread and
 * hands the list to showItems, which also toggles the empty text. When the module is missing,
 * disabled or not a stamps module, the list is shown empty.
 */
package com.renvalor.hruilib.apps.fragments.stamps;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HRStampsEntityEmployee;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.StampsEntityEmployeeAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

import java.util.List;

/**
 * The managed employees' stamps of the review range grouped by entity, as the module's activity
 * summary gives them.
 */
public class HRStampsReviewByEntityEmployeeFragment extends HRFragment {

    private static final String MODULE_CODE_TAG = "moduleCode";

    /**
     * Created with the fragment, so it outlives view recreation, and getAdapter can return it
     * before the view exists.
     */
    private final StampsEntityEmployeeAdapter adapter = new StampsEntityEmployeeAdapter();
    private HRModuleConfigStamps moduleConfig;
    private TextView emptyView;

    public static HRStampsReviewByEntityEmployeeFragment newInstance(String moduleCode) {
        HRStampsReviewByEntityEmployeeFragment fragment = new HRStampsReviewByEntityEmployeeFragment();
        Bundle arguments = new Bundle();
        arguments.putString(MODULE_CODE_TAG, moduleCode);
        fragment.setArguments(arguments);
        return fragment;
    }

    public StampsEntityEmployeeAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the lookup uses a null code.
        IModule module = AppConfiguration.getModel().getModule(getArguments() != null ? getArguments().getString(MODULE_CODE_TAG) : null);
        // Only an enabled stamps module that has a config is used; otherwise moduleConfig stays
        // null.
        if (module != null && module.isEnabled() && module.hasConfig() && module.getModuleConfig() instanceof HRModuleConfigStamps)
            moduleConfig = (HRModuleConfigStamps) module.getModuleConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.apps_fragment_stamps_by_entity, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.entity_employee_recycler_view);
        emptyView = view.findViewById(R.id.entity_employee_empty_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (moduleConfig == null) {
            showItems(null);
            return;
        }
        // Reloaded on every resume, so returning to the screen shows current data.
        new SummaryLoadTask(this, moduleConfig).execute();
    }

    private void showItems(List<HRStampsEntityEmployee> items) {
        adapter.setItems(items);
        // The empty text shows whenever the adapter reports no items after setItems.
        if (emptyView != null)
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Static, so it keeps only the fragment and config passed to it.
     */
    private static class SummaryLoadTask extends AsyncTask<Void, Void, List<HRStampsEntityEmployee>> {
        private final HRStampsReviewByEntityEmployeeFragment fragment;
        private final HRModuleConfigStamps config;

        SummaryLoadTask(HRStampsReviewByEntityEmployeeFragment fragment, HRModuleConfigStamps config) {
            this.fragment = fragment;
            this.config = config;
        }

        @Override
        protected List<HRStampsEntityEmployee> doInBackground(Void... voids) {
            // Runs off the main thread, using the module's review range.
            return config.listActivitySummary(config.getReviewViewRange(), new errorInfo());
        }

        @Override
        protected void onPostExecute(List<HRStampsEntityEmployee> items) {
            // The result is dropped when the fragment is no longer added, so a detached fragment's
            // views are not updated.
            if (fragment.isAdded())
                fragment.showItems(items);
        }
    }
}
