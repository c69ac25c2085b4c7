package com.renvalor.hruilib.HTR.activities.summaries;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelBO;
import com.renvalor.hrobjects.ws.HRwsHTRAdvanceRequestsTravelClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataTravelClient;
import com.renvalor.hruilib.HTR.activities.editors.helpers.ApproverActionHelper;
import com.renvalor.hruilib.HTR.activities.editors.helpers.DocumentManagerActionHelper;
import com.renvalor.hruilib.HTR.fragments.summaries.TravelSummaryFragment;
import com.renvalor.hruilib.R;

/**
 * Summary of a travel request; the approver's has his Approve and Reject on the bottom bar.
 */
public class TravelSummaryActivity extends AbsTravelSummaryActivity<TravelSummaryFragment, HTRTravelBO> {

    public static Intent getIntent(Context context, HTRTravelBO travel, boolean isNewItem) {
        return buildIntent(context, TravelSummaryActivity.class, travel, isNewItem);
    }

    @Override
    protected TravelSummaryFragment createNewFragment() {
        return TravelSummaryFragment.newInstance();
    }

    /**
     * The employee's confirm of a request she may change checks and saves it (the summary's
     * confirm, then onItemSaved); one she may not change is handed back.
     */
    @Override
    protected void onMainActionSelected(boolean clickedOnBar) {
        if (item.canDeleteThis())
            getFragment().confirm();
        else
            super.onMainActionSelected(clickedOnBar);
    }

    /** The saved request goes to the server. */
    @Override
    public void onItemSaved(HTRTravelBO item, boolean close) {
        queueSend();
        super.onItemSaved(item, close);
    }

    /** The deletion of a request the server holds goes to the server (a local draft is just gone). */
    @Override
    protected void onItemDeleted() {
        queueSend();
    }

    /** A new request left with Back is dropped, as the editors' callers drop a new item (result 3). */
    @Override
    public void onBackPressed() {
        if (isNewItem())
            item.doDeleteThis(new errorInfo());
        super.onBackPressed();
    }

    private void queueSend() {
        errorInfo err = new errorInfo();
        DocumentManagerActionHelper.queueSend(this, new HRwsHTRSendDataTravelClient(), err);
        if (!err.isAllOk())
            Toast.makeText(this, err.toStringUI(this), Toast.LENGTH_LONG).show();
    }

    /**
     * The approver acts from the bar; the confirm, which only hands the travel back, is not his.
     */
    @Override
    protected boolean shouldShowMainAction() {
        return item.getWorkflow() == null;
    }

    /** Deleting the request is its employee's: the approver's bar has no Delete. */
    @Override
    protected void onPrepareBottomMenu(Menu bottomMenu) {
        super.onPrepareBottomMenu(bottomMenu);
        bottomMenu.findItem(R.id.delete_travel_menu_item).setVisible(item.getWorkflow() == null);
    }

    @Override
    protected boolean onCreateBottomNavigationMenu(Menu menu) {
        return ApproverActionHelper.addActions(getMenuInflater(), menu, item.getWorkflow());
    }

    @Override
    protected boolean onActionSelected(Menu bottomMenu, MenuItem selectedItem) {
        return ApproverActionHelper.onActionSelected(this, selectedItem, item.getWorkflow(), new HRwsHTRAdvanceRequestsTravelClient())
                || super.onActionSelected(bottomMenu, selectedItem);
    }
}
