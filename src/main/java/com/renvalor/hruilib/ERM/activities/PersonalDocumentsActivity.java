/*
 * Fills in the document list screen for personal documents: the menu choice personalDocuments,
 * document type 3, its list fragment and download unit, and HRUserPersonalDocument, whose table
 * name is watched and whose records are listed.
 */
package com.renvalor.hruilib.ERM.activities;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.ERM.HRUserDocument;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_PersonalDocuments;
import com.renvalor.hruilib.ERM.fragments.AbsDocumentsListFragment;
import com.renvalor.hruilib.ERM.fragments.PersonalDocumentsListFragment;

/**
 * The screen of the choice personalDocuments.
 */
public class PersonalDocumentsActivity extends UserDocumentsListActivity
{
    @Override
    protected IChoice getCurrentMenuChoice()
    {
        return AppConfiguration.getModel().getChoice("personalDocuments");
    }

    @Override
    protected int getDocumentType()
    {
        // 3 must equal the type stored personal documents report, since reloads and archive-all
        // requests carrying any other type are ignored here.
        return 3;
    }

    @Override
    protected AbsDocumentsListFragment<?> createListFragment()
    {
        return PersonalDocumentsListFragment.newInstance();
    }

    @Override
    protected UserDocumentsUnit createDownloadUnit()
    {
        return new UserDocumentsUnit_PersonalDocuments();
    }

    @Override
    protected HRUserDocument createDao()
    {
        return new HRUserPersonalDocument();
    }
}
