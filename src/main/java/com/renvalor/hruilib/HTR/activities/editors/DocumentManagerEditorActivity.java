/*
 * Edits an expense document, which reaches the activity in one of two ways. An existing document
 * is named by its key: the key is parked in the MemoryBundleMap under its own extra, and
 * getItemFromIntent rebuilds the document from it. A new document is handed over whole through the
 * base class's itemKey extra.
 */
package com.renvalor.hruilib.HTR.activities.editors;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerIdent;
import com.renvalor.hrobjects.HTR.workobjects.HTRFactory;
import com.renvalor.hruilib.HTR.fragments.editors.DocumentManagerEditorFragment;
import com.renvalor.hruilib.R;

/**
 * Editor of an expense document, opened by the document's key: the document is loaded as it is
 * stored now; or of a new document, handed over whole.
 */
public class DocumentManagerEditorActivity extends HTREditorActivity<DocumentManagerEditorFragment, IHTRDocumentManagerBO> {

    /**
     * Extra key and bundle key both; its presence in the intent is what tells getItemFromIntent to
     * load by key.
     */
    private static final String DOCUMENT_KEY_EXTRA = "documentKey";

    /**
     * Only the key goes into the bundle, so the editor works on the document as loaded when it
     * opens, not on a copy held by the caller.
     */
    public static Intent getIntentForDocumentEdit(Context context, IHTRDocumentManagerIdent key, boolean isNewItem) {
        Intent intent = new Intent(context, DocumentManagerEditorActivity.class);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put(DOCUMENT_KEY_EXTRA, key);
        intent.putExtra(DOCUMENT_KEY_EXTRA, MemoryBundleMap.getInstance().addBundle(bundle));
        intent.putExtra(IS_NEW_ITEM_EXTRA, isNewItem);
        return intent;
    }

    /** The editor of a new document, not stored yet. */
    public static Intent getIntentForNewDocument(Context context, IHTRDocumentManagerBO document) {
        return buildIntent(context, DocumentManagerEditorActivity.class, document, true);
    }

    @Override
    protected IHTRDocumentManagerBO getItemFromIntent(Intent intent) {
        // Intents from getIntentForNewDocument carry no documentKey extra, so the base class reads
        // their itemKey instead.
        if (!intent.hasExtra(DOCUMENT_KEY_EXTRA))
            return super.getItemFromIntent(intent);
        // The bundle is taken out of the map, so an intent's key can be used once; without a
        // bundle the item is null.
        MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(intent.getIntExtra(DOCUMENT_KEY_EXTRA, 0));
        // factoryFromKey builds the document from its key, collecting any error in a new
        // errorInfo.
        return bundle != null ? HTRFactory.factoryFromKey((IHTRDocumentManagerIdent) bundle.get(DOCUMENT_KEY_EXTRA), new errorInfo()) : null;
    }

    @Override
    protected DocumentManagerEditorFragment createNewFragment() {
        return new DocumentManagerEditorFragment();
    }

    @Override
    protected void onInvalidateTitle() {
        setTitle(R.string.generic_expense);
    }
}
