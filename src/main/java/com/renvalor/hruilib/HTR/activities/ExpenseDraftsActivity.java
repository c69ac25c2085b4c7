/*
 * Shows the user's expense documents with a drafts filter in the bottom sheet, and starts the
 * new-expense flow. The filter object is created on first creation and handed to the list
 * fragment. After a restore it is read back from the fragment's arguments, so the sheet is rebuilt
 * with the same filter. A new draft opens in the editor for a result. The saved draft comes back
 * through MemoryBundleMap, keyed by the "itemKey" extra, and then opens on the link screen with
 * the last argument true; a tapped existing document opens there with false.
 */
package com.renvalor.hruilib.HTR.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HTR.workobjects.HTRDraftDocumentManager;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.HTR.activities.editors.DocumentManagerEditorActivity;
import com.renvalor.hruilib.HTR.activities.filters.DraftsFilterInfo;
import com.renvalor.hruilib.HTR.activities.summaries.DocumentManagerContainerLinkActivity;
import com.renvalor.hruilib.HTR.fragments.lists.DocumentManagersListFragment;
import com.renvalor.hruilib.HTR.views.DraftsFilterView;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRModuleLoggedAppActivity;

/**
 * Screen of the htrExpenseDrafts choice: the user's expense documents (drafts and the ones in
 * report travels) in DocumentManagersListFragment, with the drafts filter in the bottom sheet. A tapped
 * document opens in DocumentManagerContainerLinkActivity, where it is attached to a report travel or sent.
 * The main action (or a tap on the empty list) asks for a new expense: a new draft edited in
 * DocumentManagerEditorActivity, then offered to a report travel.
 */
public class ExpenseDraftsActivity extends HRModuleLoggedAppActivity implements DocumentManagersListFragment.OnDocumentClickedListener,
        DocumentManagersListFragment.OnNewExpensesRequestedListener {
    private static final String FRAGMENT_TAG = "expenseDraftsFragment";
    /**
     * Used only to tell the editor's result apart in onActivityResult.
     */
    private static final int NEW_EXPENSE_REQUEST_CODE = 6531;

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
        // Called after filterInfo is set, because onCreateBottomSheet returns false while
        // filterInfo is null.
        invalidateBottomSheet();
    }

    @Override
    protected void onRetrieveFragments() {
        super.onRetrieveFragments();
        listFragment = (DocumentManagersListFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // The key must match the one under which the list fragment keeps its filter in its
        // arguments, or the filter comes back null and the sheet stays empty.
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
        // With no filter yet, nothing is added and false is returned.
        if (filterInfo == null)
            return false;
        DraftsFilterView filterView = new DraftsFilterView(this);
        filterView.setFilterInfo(filterInfo);
        filterView.setOnFilterChangedListener(new DraftsFilterView.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(DraftsFilterInfo changed) {
                // Each change goes straight to the list fragment, which reloads with it.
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

    @Override
    protected boolean shouldMasterShowMainAction() {
        return true;
    }

    @Override
    protected Drawable getMasterMainActionIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.icon_plus);
    }

    @Override
    protected void onMasterMainActionSelected(boolean clickedOnBar) {
        // A tap on the bar and a tap on the action button both start the same new-expense flow.
        onNewExpenseRequested();
    }

    /** A new draft with its expense opens in the document editor. */
    @Override
    public void onNewExpenseRequested() {
        errorInfo err = new errorInfo();
        IHTRDocumentManagerBO draft = HTRDraftDocumentManager.factoryNew(err);
        // A null draft means creation failed, and the reason in err is shown as a toast.
        if (draft != null)
            startActivityForResult(DocumentManagerEditorActivity.getIntentForNewDocument(this, draft), NEW_EXPENSE_REQUEST_CODE);
        else
            Toast.makeText(this, err.toStringUI(this), Toast.LENGTH_LONG).show();
    }

    /** The saved new draft opens on the screen that attaches it to a report travel. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, cancelled edits, and results with no data open nothing.
        if (requestCode != NEW_EXPENSE_REQUEST_CODE || resultCode != RESULT_OK || data == null)
            return;
        // The bundle is found by the integer "itemKey" extra, which defaults to 0 when absent. A
        // missing bundle or item leaves the user on this list.
        MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(data.getIntExtra("itemKey", 0));
        IHTRDocumentManagerBO draft = bundle != null ? (IHTRDocumentManagerBO) bundle.get("item") : null;
        if (draft != null)
            startActivity(DocumentManagerContainerLinkActivity.getIntent(this, draft, draft.getSummaryTitle(this), true));
    }
}
