/*
 * Binds the workspace's personal documents into cards, and defines the card holder that the
 * communication cards and the full lists reuse. The holder finds its three text views once, then
 * fills them for each document: the title, a short date or a blank, and an unread mark shown only
 * while the document is not read.
 */
package com.renvalor.hruilib.ERM.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrobjects.ERM.HRUserDocument;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;

/**
 * The cards of the workspace's latest personal documents: title, date and a mark when not read.
 */
public class WorkspaceDocumentsAdapter extends ClickableListRecyclerAdapter<HRUserPersonalDocument, WorkspaceDocumentsAdapter.DocumentViewHolder>
{
    /**
     * Context given at construction; when it is null, binding falls back to the context of the
     * views.
     */
    private final Context context;

    public WorkspaceDocumentsAdapter(Context context)
    {
        this.context = context;
    }

    @NonNull
    @Override
    public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.erm_layout_workspace_document_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(Context viewContext, DocumentViewHolder holder, HRUserPersonalDocument item)
    {
        holder.bind(context != null ? context : viewContext, item);
    }

    /** A document card. */
    public static class DocumentViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView title;
        private final TextView date;
        private final TextView unread;

        public DocumentViewHolder(View itemView)
        {
            super(itemView);
            title = itemView.findViewById(R.id.erm_document_title);
            date = itemView.findViewById(R.id.erm_document_date);
            unread = itemView.findViewById(R.id.erm_document_unread);
        }

        /**
         * Accepts any HRUserDocument, so one holder serves personal documents, communications and
         * full-list rows.
         */
        public void bind(Context context, HRUserDocument document)
        {
            title.setText(document.getTitle(context));
            // A zero date-time leaves the date blank instead of printing it.
            date.setText(document.getItemDateTime().isZero() ? "" : document.getItemDateTime().getDate().toShortString());
            // GONE rather than INVISIBLE, so the mark of a read card takes no space.
            unread.setVisibility(document.isRead() ? View.GONE : View.VISIBLE);
        }
    }
}
