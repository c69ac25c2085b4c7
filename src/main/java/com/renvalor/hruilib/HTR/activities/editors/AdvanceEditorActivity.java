/*
 * Opens a travel's advance through HTREditorActivity. The intent parks the advance in the
 * MemoryBundleMap, and the screen shows it in an AdvanceEditorFragment.
 */
package com.renvalor.hruilib.HTR.activities.editors;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceBO;
import com.renvalor.hruilib.HTR.fragments.editors.AdvanceEditorFragment;
import com.renvalor.hruilib.R;

/**
 * Editor of a travel's advance.
 */
public class AdvanceEditorActivity extends HTREditorActivity<AdvanceEditorFragment, IHTRAdvanceBO> {

    /**
     * isNewItem makes an unsaved exit return result 3 with the advance.
     */
    public static Intent getIntent(Context context, IHTRAdvanceBO advance, boolean isNewItem) {
        return buildIntent(context, AdvanceEditorActivity.class, advance, isNewItem);
    }

    @Override
    protected AdvanceEditorFragment createNewFragment() {
        return new AdvanceEditorFragment();
    }

    @Override
    protected void onInvalidateTitle() {
        setTitle(R.string.htr_ui_advances);
    }
}
