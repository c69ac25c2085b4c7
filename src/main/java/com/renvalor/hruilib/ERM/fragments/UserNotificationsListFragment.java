package com.renvalor.hruilib.ERM.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.ERM.HRUserDocument;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hruilib.ERM.adapters.UserDocumentsListAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.FilterableRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * All the user's notifications not archived, newest first; with the host's read filter only the read or the
 * unread ones.
 */
public class UserNotificationsListFragment extends AbsDocumentsListFragment<HRUserNotification>
{
    public static UserNotificationsListFragment newInstance()
    {
        UserNotificationsListFragment fragment = new UserNotificationsListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getEmptyDescriptionResourceId()
    {
        return R.string.workspace_no_documents;
    }

    @Override
    protected FilterableRecyclerAdapter<HRUserNotification, ? extends RecyclerView.ViewHolder> createAdapter(Context context)
    {
        return new UserDocumentsListAdapter<HRUserNotification>();
    }

    @Override
    public List<HRUserNotification> onExecuteInBackground(Bundle jobParameters, errorInfo jobInfo)
    {
        Boolean read = getIsReadFilter();
        List<HRUserNotification> result = new ArrayList<>();
        for (HRUserDocument document : new HRUserNotification().listNotArchived(HRAppBasket.get().getLoggedUser().getUserId(), jobInfo))
            if (read == null || read == document.isRead())
                result.add((HRUserNotification) document);
        return result;
    }
}
