/*
 * Lists the logged user's travel requests, or, in the Approver subclass, the requests the user
 * approves. The list lives in a fragment whose arguments carry the approver flag.
 * onCreateFragments builds that fragment on first creation, and onRetrieveFragments finds it again
 * by tag after recreation, so listFragment is set either way. The fragment reloads the list in the
 * background on each start and each time the download manager ends. The new-request action creates
 * a new travel and opens its summary.
 */
package com.renvalor.hruilib.HTR.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRTravel;
import com.renvalor.hrobjects.HTR.workobjects.HTRFilter;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelBO;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.HTR.activities.summaries.TravelSummaryActivity;
import com.renvalor.hruilib.HTR.adapters.DashboardTravelsAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRModuleLoggedAppActivity;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

import java.util.List;
import java.util.Set;

/**
 * Screen of the htrDashboard and htrTravelUser choices: the user's travel requests, one row each
 * (status, dates, destination and requested services); a tap opens the travel's summary, the main
 * action (+) a new request's.
 */
public class TravelRequestsActivity extends HRModuleLoggedAppActivity {
    /**
     * The fragment is added and later looked up under this tag, so both places must use the same
     * value or listFragment stays null after recreation.
     */
    private static final String FRAGMENT_TAG = "travelRequestsFragment";
    /**
     * Argument key for the approver flag, written in onCreateFragments and read back in
     * TravelsListFragment.refreshData.
     */
    private static final String APPROVER_EXTRA = "approver";

    /**
     * Null until onCreateFragments or onRetrieveFragments runs, which is why onDownloadManagerEnd
     * checks it.
     */
    private TravelsListFragment listFragment;

    /**
     * Screen of the htrTravelApprover choice: the travel requests of the employees the user approves.
     */
    public static class Approver extends TravelRequestsActivity {
        @Override
        protected IChoice getCurrentMenuChoice() {
            return AppConfiguration.getModel().getChoice("htrTravelApprover");
        }

        /**
         * Returning true changes both the fragment's argument, so the approver's list loads, and
         * hides the new-request action.
         */
        @Override
        protected boolean isApprover() {
            return true;
        }
    }

    @Override
    protected String getModuleCode() {
        return "TRAVEL";
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("htrTravelUser");
    }

    /**
     * Overridden only by Approver; read when building the fragment's arguments and when deciding
     * on the main action.
     */
    protected boolean isApprover() {
        return false;
    }

    @Override
    protected boolean hasSingleFrameBehaviour() {
        return true;
    }

    @Override
    protected void onCreateFragments() {
        super.onCreateFragments();
        listFragment = new TravelsListFragment();
        Bundle args = new Bundle();
        // The flag goes through the fragment's arguments rather than a field, so a fragment
        // recreated by the system still knows which list to load.
        args.putBoolean(APPROVER_EXTRA, isApprover());
        listFragment.setArguments(args);
        displayMasterFragment(listFragment, FRAGMENT_TAG);
    }

    @Override
    protected void onRetrieveFragments() {
        super.onRetrieveFragments();
        listFragment = (TravelsListFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    /** The employee's list offers a new request (its +), when the module allows one. */
    @Override
    protected boolean shouldMasterShowMainAction() {
        // Short-circuits, so for an approver the TRAVEL module's config is never read or cast.
        return !isApprover() && ((HRModuleConfigHTRTravel) AppConfiguration.getModel().getModule("TRAVEL").getModuleConfig()).canCreateNewTravels();
    }

    @Override
    protected Drawable getMasterMainActionIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.icon_plus);
    }

    /** A new request opens in its summary. */
    @Override
    protected void onMasterMainActionSelected(boolean clickedOnBar) {
        // factoryNew reports a failure through err; on a null travel the error's UI text is shown
        // as a toast instead of opening the summary.
        errorInfo err = new errorInfo();
        HTRTravelBO travel = HTRTravelBO.factoryNew(err);
        // Passes true here, where a tap on an existing row in the list passes false.
        if (travel != null)
            startActivity(TravelSummaryActivity.getIntent(this, travel, true));
        else
            Toast.makeText(this, err.toStringUI(this), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDownloadManagerEnd(Set<String> downloadErrorTables, String areaCode) {
        super.onDownloadManagerEnd(downloadErrorTables, areaCode);
        // A download can end before the fragment exists, in which case there is nothing to
        // refresh.
        if (listFragment != null)
            listFragment.refreshData();
    }

    /**
     * The list of the travel requests.
     */
    public static class TravelsListFragment extends HRFragment {
        private DashboardTravelsAdapter adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView listView = new RecyclerView(inflater.getContext());
            // A view created in code has no id; giving it one lets Android save and restore its
            // state.
            listView.setId(R.id.travel_requests_list);
            listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            adapter = new DashboardTravelsAdapter();
            adapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<IHTRTravelBO>() {
                @Override
                public void onItemClick(IHTRTravelBO item) {
                    // TravelSummaryActivity.getIntent takes an HTRTravelBO, so the interface item
                    // is cast.
                    startActivity(TravelSummaryActivity.getIntent(getContext(), (HTRTravelBO) item, false));
                }

                // Long presses do nothing.
                @Override
                public void onItemLongClick(IHTRTravelBO item) {
                }
            });
            listView.setAdapter(adapter);
            return listView;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Reloading on every start means that coming back from a summary shows the data as it
            // is now.
            refreshData();
        }

        void refreshData() {
            // Missing arguments, or a missing flag, mean the user's own list.
            final boolean approver = getArguments() != null && getArguments().getBoolean(APPROVER_EXTRA);
            createAsyncJobManager(new SimpleAsyncJob<List<IHTRTravelBO>>() {
                @Override
                public List<IHTRTravelBO> onExecuteInBackground(Bundle extras, errorInfo errInfo) {
                    // Runs in the background; the filter pairs the TRAVEL module with the approver
                    // flag, the full load depth is requested, and errors go into errInfo.
                    return HTRLister.doListTravelBO(new HTRFilter("TRAVEL", approver), HTRLister.LOAD_DATA_DEPTH_FULL, errInfo);
                }

                @Override
                public void onJobExecuted(List<IHTRTravelBO> loaded) {
                    // The adapter's rows are replaced with the loaded list.
                    adapter.setItems(loaded);
                }
            }, new errorInfo()).execute();
        }
    }
}
