package com.renvalor.hruilib.ERM.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * The cards of the workspace's latest company communications: title, date and a mark when not
 * read. It remembers the communications whose document is being fetched, so that a second click
 * does not fetch it again, until the list is reloaded.
 */
public class WorkspaceCommunicationsAdapter extends ClickableListRecyclerAdapter<HRUserCompanyCommunication, WorkspaceDocumentsAdapter.DocumentViewHolder>
{
    private final Context context;
    private final Set<Integer> downloading = new HashSet<>();

    public WorkspaceCommunicationsAdapter(Context context)
    {
        this.context = context;
    }

    /** Forgets the communications being fetched. */
    public void invalidateDownloadQueue()
    {
        downloading.clear();
    }

    @NonNull
    @Override
    public WorkspaceDocumentsAdapter.DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new WorkspaceDocumentsAdapter.DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.erm_layout_workspace_document_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(Context viewContext, WorkspaceDocumentsAdapter.DocumentViewHolder holder, HRUserCompanyCommunication item)
    {
        holder.bind(context != null ? context : viewContext, item);
    }

    @Override
    protected boolean onItemClick(WorkspaceDocumentsAdapter.DocumentViewHolder viewHolder, HRUserCompanyCommunication item)
    {
        return item != null && !downloading.add(item.getItemId());
    }
}
