/*
 * Shows a horizontal list of stamps and an "all stamps" button on a dashboard, but only when the
 * stamps module configuration enables multi stamps. The module code comes from saved state or from
 * the arguments set by newInstance, and onCreate resolves it to a HRModuleConfigStamps through the
 * application model. onViewCreated sets the visibility and wires the adapter. refreshData then
 * runs an async load task that fills that adapter. Clicks on stamps and buttons are forwarded to
 * the host Context, but only if it implements OnDashboardItemActionListener.
 */
package com.renvalor.hruilib.apps.fragments.stamps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.HRStampDaoComparatorMulti;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsLoadTask_SE;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsMultiLoadTask_SE;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.DashboardStampsAdapter;
import com.renvalor.hruilib.hrbase.fragments.DashboardListsFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.List;

public class ClockinDashboardListsFragment extends DashboardListsFragment {

	/**
	 * One key serves both the fragment arguments and the saved instance state, so a recreated
	 * fragment reads its module code the same way as a new one.
	 */
	private static final String MODULE_CODE_TAG = "moduleCode";

    private View stampsIcon;
	private TextView stampsDescription;
	private HRSupportedEmptyRecyclerView stampsListView;
	private Button allStampsButton;

	protected IModule module;
	protected String module_code;
	protected HRModuleConfigStamps moduleConfig;

	private OnDashboardItemActionListener onDashboardItemActionListener;
	private DashboardStampsAdapter stampsAdapter;

	public static ClockinDashboardListsFragment newInstance(String moduleCode) {
		Bundle bundle = new Bundle();
		bundle.putString(MODULE_CODE_TAG, moduleCode);
		ClockinDashboardListsFragment fragment = new ClockinDashboardListsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// If the host does not implement the interface, the listener stays null and every click
		// handler below silently does nothing.
		if (context instanceof OnDashboardItemActionListener)
			onDashboardItemActionListener = (OnDashboardItemActionListener) context;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over the arguments. If neither is present, module_code
		// stays null and is passed to getModule as is.
		if (savedInstanceState != null)
			module_code = savedInstanceState.getString(MODULE_CODE_TAG);
		else if (getArguments() != null)
			module_code = getArguments().getString(MODULE_CODE_TAG);
		module = AppConfiguration.getModel().getModule(module_code);
		// moduleConfig stays null unless the module exists, is enabled and has a non-null config.
		// The cast throws ClassCastException if that config is some other type.
		if (module != null && module.isEnabled() && module.hasConfig() && module.getModuleConfig() != null)
			moduleConfig = (HRModuleConfigStamps) module.getModuleConfig();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.apps_fragment_clockin_dashboard, container, false);
		stampsIcon = view.findViewById(R.id.today_stamps_icons);
		stampsDescription = view.findViewById(R.id.today_stamps_title_label);
		stampsListView = view.findViewById(R.id.stamps_recycler_view);
		allStampsButton = view.findViewById(R.id.all_stamps_button);

		return view;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(MODULE_CODE_TAG, module_code);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This single flag decides whether the whole section is shown. A null config counts as
		// hidden.
		boolean isVisible= (moduleConfig!=null && moduleConfig.hasMultiStamps());
		stampsIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		stampsDescription.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		stampsListView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		// Because of short-circuit evaluation, hasDetailEmployeesStampsReview is only called when
		// isVisible is true, which means moduleConfig is non-null.
		allStampsButton.setVisibility(isVisible && moduleConfig.hasDetailEmployeesStampsReview() ? View.VISIBLE : View.GONE);

		allStampsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDashboardItemActionListener != null)
					onDashboardItemActionListener.onAllStampsRequested();
			}
		});

        // The inverse of isVisible is passed, so the forced-gone setting is active exactly when
        // the list itself is hidden.
        stampsListView.setForceEmptyViewVisibilityGone(!isVisible);

		stampsListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		stampsListView.addItemDecoration(getDefaultItemDecoration());

		// stampsAdapter is first assigned here. The load callback in refreshData writes into it,
		// so a load must complete only after onViewCreated, or the callback hits a null adapter.
		stampsAdapter = new DashboardStampsAdapter();
		stampsAdapter.setOnStampItemActionListener(new DashboardStampsAdapter.OnStampItemActionListener() {

			@Override
			public void onStampClicked(IHRStamp stamp) {
				if (onDashboardItemActionListener != null)
					onDashboardItemActionListener.onStampClicked(stamp);
			}

			@Override
			public void onNewStampRequested() {
				if (onDashboardItemActionListener != null)
					onDashboardItemActionListener.onNewStampRequested();
			}

		});
		stampsListView.setAdapter(stampsAdapter);
	}

	@Override
	public void refreshData() {
		// Loading depends on the same multi-stamps flag that shows the stamps list. With a null
		// config nothing is loaded.
		if (moduleConfig != null && moduleConfig.hasMultiStamps()) {
			// The load is scoped to the logged-in user's id and to the dashboard view range, both
			// read from the module config.
			HR_StampsMultiLoadTask_SE stampsLoadTask = moduleConfig.getMixedStampsMultiLoadTask(moduleConfig.getLoggedUser().getUserId(), moduleConfig.getDashboardViewRange());
			stampsLoadTask.setSortComparator(new HRStampDaoComparatorMulti(-1, -1, 1));
			stampsLoadTask.setOnStampsLoadListener(new HR_StampsLoadTask_SE.OnStampsLoadListener() {
				@Override
				public void onStampsLoaded(List<IHRStamp> stamps, errorInfo error) {
					// The adapter receives whatever list the task delivers and replaces its items
					// on each load. The error argument is not read here.
					stampsAdapter.setStampsItems(stamps);
				}
			});
			stampsLoadTask.execute();
		}
	}

	/**
	 * The host activity implements this to receive new-stamp, all-stamps and stamp-click actions
	 * from the dashboard.
	 */
	public interface OnDashboardItemActionListener {

		void onNewStampRequested();

		void onAllStampsRequested();

		void onStampClicked(IHRStamp stamp);

	}

}
