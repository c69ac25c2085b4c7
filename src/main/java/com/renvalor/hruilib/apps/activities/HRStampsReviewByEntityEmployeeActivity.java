/*
 * Shows a single-frame screen of stamps grouped by entity and employee for module "AP401". The
 * fragment is created and opened in every onCreate. The options menu's collapse and expand items
 * fold or unfold every group through the fragment's adapter.
 */
package com.renvalor.hruilib.apps.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsReviewByEntityEmployeeFragment;
import com.renvalor.hruilib.hrbase.activities.HRModuleSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

public class HRStampsReviewByEntityEmployeeActivity extends HRModuleSingleFrameActivity {
    protected static final String FRAGMENT_TAG = "entitiesEmployeesFragment";

    private HRStampsReviewByEntityEmployeeFragment stampsReviewByEntityEmployeeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.ent_emp_stampings_title);

        stampsReviewByEntityEmployeeFragment = getStampsReviewByEntitiesEmployeesOnCreate();
        // The field is set here in each onCreate, and the menu handlers rely on it.
        openFragment(stampsReviewByEntityEmployeeFragment, FRAGMENT_TAG);
    }

    protected HRStampsReviewByEntityEmployeeFragment getStampsReviewByEntitiesEmployeesOnRetrieve() {
        return (HRStampsReviewByEntityEmployeeFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    private HRStampsReviewByEntityEmployeeFragment getStampsReviewByEntitiesEmployeesOnCreate() {
        return HRStampsReviewByEntityEmployeeFragment.newInstance(getModuleCode());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_stamps_review, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem it = menu.findItem(R.id.collapse_item_id);
        // Both items are always shown, whatever the state of the groups.
        it.setVisible(true);
        it = menu.findItem(R.id.explode_item_id);
        it.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.collapse_item_id) {
            // Collapse and expand act on the adapter of the fragment created in onCreate.
            stampsReviewByEntityEmployeeFragment.getAdapter().collapseAll();
            return true;

        } else if (item.getItemId() == R.id.explode_item_id) {
            stampsReviewByEntityEmployeeFragment.getAdapter().expandAll();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getModuleCode() {
        return "AP401";
    }

    @Override
    protected void onFragmentRetrieved(HRFragment fragment, String tag) {
    }
}
