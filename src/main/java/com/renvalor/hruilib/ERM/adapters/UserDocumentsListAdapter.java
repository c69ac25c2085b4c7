/*
 * Binds each document of a full list into the list item layout through the shared card holder, and
 * gives the base adapter each item's title and description as the text to filter on.
 */
package com.renvalor.hruilib.ERM.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renvalor.hrobjects.ERM.HRUserDocument;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.FilterableRecyclerAdapter;

/**
 * The rows of a full list of workspace documents, filtered by their title.
 */
public class UserDocumentsListAdapter<T extends HRUserDocument> extends FilterableRecyclerAdapter<T, WorkspaceDocumentsAdapter.DocumentViewHolder>
{
    @NonNull
    @Override
    public WorkspaceDocumentsAdapter.DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new WorkspaceDocumentsAdapter.DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.erm_layout_document_list_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(Context context, WorkspaceDocumentsAdapter.DocumentViewHolder holder, T item)
    {
        holder.bind(context, item);
    }

    @Override
    protected String getFilterText(T item)
    {
        // Title and description are joined by a space, so the filter can match words of either; a
        // title "Payslip" and description "March" give "Payslip March".
        return item.getItemTitle() + " " + item.getDescription();
    }
}
