/*
 * Shows a report travel's mileage refunds in a RecyclerView and lets the user open or delete each
 * one. The refund manager reaches the screen through a MemoryBundle whose key travels in the
 * intent, and the memory-data callbacks save and restore it. Opening a refund starts the refund
 * editor for a result, while deleting runs the manager's delete in a background job. Both paths
 * end in refreshList, which hands the manager's current refunds to the adapter, and both can set
 * result 2 for the caller.
 */
package com.renvalor.hruilib.HTR.activities.lists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundMgr;
import com.renvalor.hruilib.HTR.activities.editors.RouteRefundEditorActivity;
import com.renvalor.hruilib.HTR.adapters.TravelRouteRefundsAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;

/**
 * The mileage refunds of a report travel: a tap opens a refund's editor, a card's delete button
 * deletes it. Ends with result 2 when something changed.
 */
public class RouteRefundsListActivity extends HRBottomComponentsActivity {

    /**
     * Matched in onActivityResult to tell the editor's return apart from other results.
     */
    private static final int OPEN_ROUTE_REFUND_REQUEST_CODE = 6522;
    private static final String ITEM_KEY_EXTRA = "itemKey";
    private static final String ITEM_TAG = "item";

    private IHTRReportTravelRouteRefundMgr routeRefundMgr;
    private TravelRouteRefundsAdapter adapter;

    public static Intent getIntent(Context context, IHTRReportTravelRouteRefundMgr routeRefundMgr) {
        Intent intent = new Intent(context, RouteRefundsListActivity.class);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put(ITEM_TAG, routeRefundMgr);
        intent.putExtra(ITEM_KEY_EXTRA, MemoryBundleMap.getInstance().addBundle(bundle));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (routeRefundMgr == null) {
            // The manager is read only while it is unset. A missing extra gives key 0, and a
            // missing bundle leaves the manager null, so refreshList then passes null to the
            // adapter.
            MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(getIntent().getIntExtra(ITEM_KEY_EXTRA, 0));
            if (bundle != null)
                routeRefundMgr = (IHTRReportTravelRouteRefundMgr) bundle.get(ITEM_TAG);
        }
        setTitle(R.string.travel_edit_route_refund);
        setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.htr_activity_route_refunds_list);

        RecyclerView list = findViewById(R.id.route_refunds_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TravelRouteRefundsAdapter();
        adapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<IHTRReportTravelRouteRefundBO>() {
            @Override
            public void onItemClick(IHTRReportTravelRouteRefundBO item) {
                // The editor's outcome comes back through onActivityResult under
                // OPEN_ROUTE_REFUND_REQUEST_CODE.
                startActivityForResult(RouteRefundEditorActivity.getIntent(RouteRefundsListActivity.this, item, false),
                        OPEN_ROUTE_REFUND_REQUEST_CODE);
            }

            // Long presses do nothing.
            @Override
            public void onItemLongClick(IHTRReportTravelRouteRefundBO item) {
            }
        });
        adapter.setOnRefundItemActionListener(new TravelRouteRefundsAdapter.OnRefundItemActionListener() {
            @Override
            public void onDeleteRefund(final IHTRReportTravelRouteRefundBO refund) {
                // The delete runs through the job manager with a fresh errorInfo, and
                // onJobExecuted updates the screen afterwards.
                createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                    @Override
                    public Boolean onExecuteInBackground(Bundle extras, errorInfo error) {
                        return routeRefundMgr.doDeleteRouteRefund(refund, error);
                    }

                    @Override
                    public void onJobExecuted(Boolean deleted) {
                        // Once the delete job has run, result 2 is set and the refunds are
                        // reloaded from the manager.
                        setResult(2);
                        refreshList();
                    }
                }, new errorInfo()).execute();
            }
        });
        list.setAdapter(adapter);
        refreshList();
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle bundle) {
        super.onSaveMemoryData(bundle);
        bundle.put(ITEM_TAG, routeRefundMgr);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle bundle) {
        super.onRestoreMemoryData(bundle);
        routeRefundMgr = (IHTRReportTravelRouteRefundMgr) bundle.get(ITEM_TAG);
    }

    private void refreshList() {
        // With no manager, the adapter is given null instead of a list.
        adapter.setItems(routeRefundMgr != null ? routeRefundMgr.getRouteRefunds() : null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_ROUTE_REFUND_REQUEST_CODE) {
            // RESULT_OK from the editor marks a change with result 2. Any return from the editor
            // reloads the refunds.
            if (resultCode == RESULT_OK)
                setResult(2);
            refreshList();
        }
    }
}
