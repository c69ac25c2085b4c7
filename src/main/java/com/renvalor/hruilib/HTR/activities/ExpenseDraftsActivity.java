package com.renvalor.hruilib.HTR.activities;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.HTR.activities.filters.DraftsFilterInfo;
import com.renvalor.hruilib.HTR.activities.summaries.DocumentManagerContainerLinkActivity;
import com.renvalor.hruilib.HTR.fragments.lists.DocumentManagersListFragment;
import com.renvalor.hruilib.HTR.views.DraftsFilterView;
import com.renvalor.hruilib.hrbase.activities.HRModuleLoggedAppActivity;

/**
 * Screen of the htrExpenseDrafts choice: the user's expense documents (drafts and the ones in
 * report travels) in DocumentManagersListFragment, with the drafts filter in the bottom sheet. A tapped
 * document opens in DocumentManagerContainerLinkActivity, where it is attached to a report travel or sent.
 */
public class ExpenseDraftsActivity extends HRModuleLoggedAppActivity implements DocumentManagersListFragment.OnDocumentClickedListener {
    private static final String FRAGMENT_TAG = "expenseDraftsFragment";

    private DocumentManagersListFragment listFragment;
    private DraftsFilterInfo filterInfo;

    @Override
    protected String getModuleCode() {
        return "EXPENSE";
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("htrExpenseDrafts");
    }

    @Override
    protected boolean hasSingleFrameBehaviour() {
        return true;
    }

    @Override
    protected void onCreateFragments() {
        super.onCreateFragments();
        filterInfo = new DraftsFilterInfo(this);
        listFragment = DocumentManagersListFragment.newInstance(filterInfo);
        displayMasterFragment(listFragment, FRAGMENT_TAG);
        invalidateBottomSheet();
    }

    @Override
    protected void onRetrieveFragments() {
        super.onRetrieveFragments();
        listFragment = (DocumentManagersListFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        filterInfo = listFragment.getArguments().getParcelable("loadingDates");
        invalidateBottomSheet();
    }

    @Override
    protected boolean shouldInflateBottomSheet() {
        return true;
    }

    /** The filter; each change reloads the list with it. */
    @Override
    protected boolean onCreateBottomSheet(LayoutInflater inflater, ViewGroup bottomSheetFrame) {
        if (filterInfo == null)
            return false;
        DraftsFilterView filterView = new DraftsFilterView(this);
        filterView.setFilterInfo(filterInfo);
        filterView.setOnFilterChangedListener(new DraftsFilterView.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(DraftsFilterInfo changed) {
                listFragment.setFilterInfo(changed);
            }
        });
        bottomSheetFrame.addView(filterView);
        return true;
    }

    @Override
    public void onDocumentClicked(IHTRDocumentManagerBO documentManagerBO) {
        startActivity(DocumentManagerContainerLinkActivity.getIntent(this, documentManagerBO, documentManagerBO.getSummaryTitle(this), false));
    }

    @Override
    public void onDocumentLongClicked(IHTRDocumentManagerBO documentManagerBO) {
    }
}
