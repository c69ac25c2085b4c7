/*
 * Lists a travel service manager's services through the base list screen. Items are plain Objects,
 * so each row shows an ISelectableItem's view title or else String.valueOf, and a tap does
 * nothing.
 */
package com.renvalor.hruilib.HTR.activities.lists;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;

import java.util.List;

/**
 * The services (tickets, hotels, car rentals) requested for a travel.
 */
public class TravelServicesListActivity extends HTRItemsListActivity<IHTRTravelServiceMgr, Object> {

    public static Intent getIntent(Context context, IHTRTravelServiceMgr travelServiceMgr) {
        return buildIntent(context, TravelServicesListActivity.class, travelServiceMgr);
    }

    @Override
    protected List<?> listItems() {
        return manager.getServices();
    }
}
