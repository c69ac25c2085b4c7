package com.renvalor.hruilib.ERM.fragments;

import android.os.Bundle;

import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;

/**
 * All the user's company communications not archived, newest first; with the host's read filter only the read or the
 * unread ones.
 */
public class CompanyCommunicationsListFragment extends UserDocumentsListFragment<HRUserCompanyCommunication>
{
    public static CompanyCommunicationsListFragment newInstance()
    {
        CompanyCommunicationsListFragment fragment = new CompanyCommunicationsListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected HRUserCompanyCommunication newDocument()
    {
        return new HRUserCompanyCommunication();
    }
}
