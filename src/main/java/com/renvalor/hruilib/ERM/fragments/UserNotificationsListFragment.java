package com.renvalor.hruilib.ERM.fragments;

import android.os.Bundle;

import com.renvalor.hrobjects.ERM.HRUserNotification;

/**
 * All the user's notifications not archived, newest first; with the host's read filter only the read or the
 * unread ones.
 */
public class UserNotificationsListFragment extends UserDocumentsListFragment<HRUserNotification>
{
    public static UserNotificationsListFragment newInstance()
    {
        UserNotificationsListFragment fragment = new UserNotificationsListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected HRUserNotification newDocument()
    {
        return new HRUserNotification();
    }
}
