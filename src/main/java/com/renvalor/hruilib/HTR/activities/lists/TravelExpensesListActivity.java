/*
 * Lists the document managers of a document-manager container through the base list screen, one
 * row per document showing its summary title. There is no onItemSelected override, so tapping a
 * row opens nothing.
 */
package com.renvalor.hruilib.HTR.activities.lists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManagerContainer;

import java.util.List;

/**
 * The expense documents of a report travel.
 */
public class TravelExpensesListActivity extends HTRItemsListActivity<IHTRDocumentManagerContainer, IHTRDocumentManagerBO> {

    public static Intent getIntent(Context context, IHTRDocumentManagerContainer documentManagerContainer) {
        return buildIntent(context, TravelExpensesListActivity.class, documentManagerContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set after super.onCreate, which is where the manager is loaded. With no
        // manager the default title stays.
        if (manager != null)
            setTitle(manager.getItemViewTitle(this));
    }

    @Override
    protected List<? extends IHTRDocumentManagerBO> listItems() {
        // Casts to the concrete HTRDocumentManagerContainer, so a container of any other class
        // throws ClassCastException here.
        return ((HTRDocumentManagerContainer) manager).getDocumentManagers();
    }

    /** A document's row shows its summary. */
    @Override
    protected String getItemTitle(IHTRDocumentManagerBO item) {
        return item.getSummaryTitle(this);
    }
}
