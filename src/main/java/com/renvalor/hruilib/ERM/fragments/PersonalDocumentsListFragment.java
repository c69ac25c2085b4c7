package com.renvalor.hruilib.ERM.fragments;

import android.os.Bundle;

import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;

/**
 * All the user's personal documents not archived, newest first; with the host's read filter only the read or the
 * unread ones.
 */
public class PersonalDocumentsListFragment extends UserDocumentsListFragment<HRUserPersonalDocument>
{
    public static PersonalDocumentsListFragment newInstance()
    {
        PersonalDocumentsListFragment fragment = new PersonalDocumentsListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected HRUserPersonalDocument newDocument()
    {
        return new HRUserPersonalDocument();
    }
}
