package com.renvalor.hruilib.ERM.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.ERM.HRUserDocument;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hruilib.ERM.adapters.UserDocumentsListAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.FilterableRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * All the user's documents of one kind not archived, newest first; with the host's read filter only the read or the
 * unread ones.
 */
public abstract class UserDocumentsListFragment<T extends HRUserDocument & IDiffUtilsTarget<T>> extends AbsDocumentsListFragment<T>
{
    /**
     * A new document of the listed kind, to list the user's documents of that kind.
     */
    protected abstract T newDocument();

    @Override
    protected int getEmptyDescriptionResourceId()
    {
        return R.string.workspace_no_documents;
    }

    @Override
    protected FilterableRecyclerAdapter<T, ? extends RecyclerView.ViewHolder> createAdapter(Context context)
    {
        return new UserDocumentsListAdapter<T>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<T> onExecuteInBackground(Bundle jobParameters, errorInfo jobInfo)
    {
        Boolean read = getIsReadFilter();
        List<T> result = new ArrayList<>();
        for (HRUserDocument document : newDocument().listNotArchived(HRAppBasket.get().getLoggedUser().getUserId(), jobInfo))
            if (read == null || read == document.isRead())
                result.add((T) document);
        return result;
    }
}
