/*
 * Shows a single stamp in HRStampsReviewDetailFragment. Because the stamp is an object rather than
 * an intent extra, getIntentShow parks it in a MemoryBundle in the shared MemoryBundleMap and
 * passes only the returned int key. onCreate takes the bundle back out of the map on first
 * creation and hands the stamp, module code and person-info flag to the fragment.
 */
package com.renvalor.hruilib.apps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewDetailFragment;
import com.renvalor.hruilib.hrbase.activities.HRSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * One stamp's detail on its own screen, opened from lists outside the stamp reviews.
 */
public class HRStampsReviewDetailActivity extends HRSingleFrameActivity {

    private static final String MODULE_CODE_EXTRA = "moduleCode";
    private static final String STAMP_MEMORY_KEY_EXTRA = "stampMemoryKey";
    private static final String SHOW_PERSON_INFO_EXTRA = "showPersonInfo";
    private static final String STAMP_MEMORY_KEY = "stamp";
    private static final String DETAIL_FRAGMENT_TAG = "stampDetailFragment";

    /**
     * The stamp sits in the map until this activity removes it; an intent built here and never
     * started leaves its bundle behind.
     */
    public static Intent getIntentShow(Context context, String moduleCode, IHRStamp stamp, boolean showPersonInfo) {
        MemoryBundle memoryBundle = new MemoryBundle();
        memoryBundle.put(STAMP_MEMORY_KEY, stamp);
        Intent intent = new Intent(context, HRStampsReviewDetailActivity.class);
        intent.putExtra(MODULE_CODE_EXTRA, moduleCode);
        intent.putExtra(STAMP_MEMORY_KEY_EXTRA, MemoryBundleMap.getInstance().addBundle(memoryBundle));
        intent.putExtra(SHOW_PERSON_INFO_EXTRA, showPersonInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.stamp_detail_title);
        // Only on first creation: after recreation the framework restores the fragment, and the
        // bundle has already been removed from the map.
        if (savedInstanceState == null) {
            // removeBundle both reads the bundle and releases it from the map. A missing extra
            // reads as key 0, and a missing bundle leads to a null stamp being passed to the
            // fragment.
            MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(getIntent().getIntExtra(STAMP_MEMORY_KEY_EXTRA, 0));
            IHRStamp stamp = memoryBundle != null ? (IHRStamp) memoryBundle.get(STAMP_MEMORY_KEY) : null;
            openFragment(HRStampsReviewDetailFragment.newInstance(getIntent().getStringExtra(MODULE_CODE_EXTRA), stamp,
                    getIntent().getBooleanExtra(SHOW_PERSON_INFO_EXTRA, false)), DETAIL_FRAGMENT_TAG);
        }
    }

    /**
     * Left empty: the restored detail fragment needs no wiring from the activity.
     */
    @Override
    protected void onFragmentRetrieved(HRFragment fragment, String tag) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
