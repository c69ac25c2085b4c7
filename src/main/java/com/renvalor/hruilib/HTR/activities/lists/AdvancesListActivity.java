/*
 * Shows an advance manager's advances through the base list and opens the tapped one in
 * AdvanceEditorActivity.
 */
package com.renvalor.hruilib.HTR.activities.lists;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceMgr;
import com.renvalor.hruilib.HTR.activities.editors.AdvanceEditorActivity;

import java.util.List;

/**
 * The advances of a travel; a tap opens the advance's editor.
 */
public class AdvancesListActivity extends HTRItemsListActivity<IHTRAdvanceMgr, IHTRAdvanceBO> {

    public static Intent getIntent(Context context, IHTRAdvanceMgr advanceMgr) {
        return buildIntent(context, AdvancesListActivity.class, advanceMgr);
    }

    @Override
    protected List<? extends IHTRAdvanceBO> listItems() {
        return manager.getAdvances();
    }

    @Override
    protected void onItemSelected(IHTRAdvanceBO item) {
        // Under OPEN_ITEM_REQUEST_CODE the base class reloads the list on return and sets result 2
        // when the editor answers RESULT_OK.
        startActivityForResult(AdvanceEditorActivity.getIntent(this, item, false), OPEN_ITEM_REQUEST_CODE);
    }
}
