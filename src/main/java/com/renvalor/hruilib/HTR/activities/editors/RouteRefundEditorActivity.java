/*
 * Edits a mileage refund of a report travel in a RouteRefundEditorFragment that knows whether the
 * refund is new. The title changes with that flag, and the base class's save action is turned off.
 */
package com.renvalor.hruilib.HTR.activities.editors;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundBO;
import com.renvalor.hruilib.HTR.fragments.editors.RouteRefundEditorFragment;
import com.renvalor.hruilib.R;

/**
 * Editor of a mileage refund of a report travel.
 */
public class RouteRefundEditorActivity extends HTREditorActivity<RouteRefundEditorFragment, IHTRReportTravelRouteRefundBO> {

    public static Intent getIntent(Context context, IHTRReportTravelRouteRefundBO routeRefund, boolean isNewItem) {
        return buildIntent(context, RouteRefundEditorActivity.class, routeRefund, isNewItem);
    }

    @Override
    protected RouteRefundEditorFragment createNewFragment() {
        return RouteRefundEditorFragment.newInstance(isNewItem());
    }

    /**
     * The save action on the bar never shows here, whatever the fragment's canChange returns.
     */
    @Override
    protected boolean shouldShowMainAction() {
        return false;
    }

    @Override
    protected void onInvalidateTitle() {
        // isNewItem is known by now, because the base onCreate reads it before calling this
        // method.
        setTitle(isNewItem() ? R.string.travel_insert_route_refund : R.string.travel_edit_route_refund);
    }
}
