/*
 * Shows one HRFragment at a time in the hr_container view, replacing it through transactions that
 * run at once. When the activity is recreated, the fragment the fragment manager restored into the
 * container is passed to the subclass with its tag, after the superclass has set up the screen.
 * getCurrentChildTag reads the same container, so it already reflects a swap when openFragment
 * returns.
 */
package com.renvalor.hruilib.hrbase.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * HRBottomComponentsActivity showing one HRFragment at a time in its container; after a
 * recreation the fragment found there is handed to onFragmentRetrieved.
 */
public abstract class HRSingleFrameActivity extends HRBottomComponentsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated activity has a restored fragment; on a first launch the container is
        // empty.
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.hr_container);
            // instanceof is false for null, so nothing is reported when the container is empty or
            // holds another kind of fragment.
            if (fragment instanceof HRFragment)
                onFragmentRetrieved((HRFragment) fragment, fragment.getTag());
        }
    }

    protected abstract void onFragmentRetrieved(HRFragment fragment, String tag);

    protected void openFragment(HRFragment fragment, String tag) {
        openFragment(fragment, tag, false);
    }

    protected void openFragment(HRFragment fragment, String tag, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.hr_container, fragment, tag);
        if (addToBackStack)
            transaction.addToBackStack(tag);
        transaction.commit();
        // Running the transaction now makes the new fragment current before the scrolling behavior
        // is refreshed.
        getSupportFragmentManager().executePendingTransactions();
        invalidateNestedScrollingBehavior();
    }

    /**
     * Tag of the fragment shown now, or null when none is.
     */
    protected String getCurrentChildTag() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.hr_container);
        return fragment != null ? fragment.getTag() : null;
    }
}
