/*
 * Opens a travel in the DetailEditorFragment through the HTREditorActivity flow. The travel
 * reaches the activity through the MemoryBundleMap entry that getIntent creates.
 */
package com.renvalor.hruilib.HTR.activities.editors;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravel;
import com.renvalor.hruilib.HTR.fragments.editors.DetailEditorFragment;
import com.renvalor.hruilib.R;

/**
 * Editor of a travel's details (contractual treatment, private car).
 */
public class DetailEditorActivity extends HTREditorActivity<DetailEditorFragment, IHTRTravel> {

    /**
     * The whole travel is handed over; isNewItem decides whether backing out returns result 3 or
     * RESULT_CANCELED.
     */
    public static Intent getIntent(Context context, IHTRTravel travel, boolean isNewItem) {
        return buildIntent(context, DetailEditorActivity.class, travel, isNewItem);
    }

    @Override
    protected DetailEditorFragment createNewFragment() {
        return DetailEditorFragment.newInstance();
    }

    @Override
    protected void onInvalidateTitle() {
        setTitle(R.string.htr_ui_travel_details);
    }
}
