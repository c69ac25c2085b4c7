/*
 * Opens an accounting reference through the shared HTREditorActivity flow. getIntent parks the
 * reference in the MemoryBundleMap, and the activity then shows it in an
 * AccountingReferenceEditorFragment under the accounting-references title.
 */
package com.renvalor.hruilib.HTR.activities.editors;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hruilib.HTR.fragments.editors.AccountingReferenceEditorFragment;
import com.renvalor.hruilib.R;

/**
 * Editor of an accounting reference.
 */
public class AccountingReferencesEditorActivity extends HTREditorActivity<AccountingReferenceEditorFragment, IHTRAccountingReferenceBO> {

    /**
     * When isNewItem is true, leaving without saving ends with result 3 and hands the reference
     * back, so the caller can delete it.
     */
    public static Intent getIntent(Context context, IHTRAccountingReferenceBO accountingReference, boolean isNewItem) {
        return buildIntent(context, AccountingReferencesEditorActivity.class, accountingReference, isNewItem);
    }

    @Override
    protected AccountingReferenceEditorFragment createNewFragment() {
        return new AccountingReferenceEditorFragment();
    }

    @Override
    protected void onInvalidateTitle() {
        setTitle(R.string.htr_ui_accounting_references);
    }
}
