/*
 * Edits a travel's route, handed over as its route point manager through the MemoryBundleMap. The
 * fragment is told whether the route is new.
 */
package com.renvalor.hruilib.HTR.activities.editors;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hruilib.HTR.fragments.editors.RouteEditorFragment;
import com.renvalor.hruilib.R;

/**
 * Editor of a travel's route: departure, intermediate and arrival points.
 */
public class RouteEditorActivity extends HTREditorActivity<RouteEditorFragment, IHTRRoutePointMgr> {

    public static Intent getIntentForEdit(Context context, IHTRRoutePointMgr routePointMgr, boolean isNewItem) {
        return buildIntent(context, RouteEditorActivity.class, routePointMgr, isNewItem);
    }

    @Override
    protected RouteEditorFragment createNewFragment() {
        // The base onCreate reads newItem from the intent before calling this method, so the
        // fragment receives the flag the caller passed.
        return RouteEditorFragment.newInstance(isNewItem());
    }

    @Override
    protected void onInvalidateTitle() {
        setTitle(R.string.htr_ui_route);
    }
}
