/*
 * Shows a reference manager's accounting references through the base list and opens the tapped one
 * in AccountingReferencesEditorActivity.
 */
package com.renvalor.hruilib.HTR.activities.lists;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceMgr;
import com.renvalor.hruilib.HTR.activities.editors.AccountingReferencesEditorActivity;

import java.util.List;

/**
 * The accounting references of a travel; a tap opens the reference's editor.
 */
public class AccountingReferencesListActivity extends HTRItemsListActivity<IHTRAccountingReferenceMgr, IHTRAccountingReferenceBO> {

    /**
     * The manager stays in memory, and only its bundle key goes into the intent.
     */
    public static Intent getIntent(Context context, IHTRAccountingReferenceMgr accountingReferenceMgr) {
        return buildIntent(context, AccountingReferencesListActivity.class, accountingReferenceMgr);
    }

    @Override
    protected List<? extends IHTRAccountingReferenceBO> listItems() {
        return manager.getAccountingReferences();
    }

    @Override
    protected void onItemSelected(IHTRAccountingReferenceBO item) {
        // Started under OPEN_ITEM_REQUEST_CODE, so when the editor returns the base class reloads
        // the list and sets result 2 on RESULT_OK.
        startActivityForResult(AccountingReferencesEditorActivity.getIntent(this, item, false), OPEN_ITEM_REQUEST_CODE);
    }
}
