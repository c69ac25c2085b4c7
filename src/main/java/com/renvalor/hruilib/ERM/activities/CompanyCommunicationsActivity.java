/*
 * Fills in the document list screen for company communications: the menu choice
 * companyCommunications, document type 2, its list fragment and download unit, and
 * HRUserCompanyCommunication, whose table name is watched and whose records are listed.
 */
package com.renvalor.hruilib.ERM.activities;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.HRUserDocument;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_CompanyCommunications;
import com.renvalor.hruilib.ERM.fragments.AbsDocumentsListFragment;
import com.renvalor.hruilib.ERM.fragments.CompanyCommunicationsListFragment;

/**
 * The screen of the choice companyCommunications.
 */
public class CompanyCommunicationsActivity extends UserDocumentsListActivity
{
    @Override
    protected IChoice getCurrentMenuChoice()
    {
        return AppConfiguration.getModel().getChoice("companyCommunications");
    }

    @Override
    protected int getDocumentType()
    {
        // 2 must equal the type the stored communications report, because storeMark reloads by
        // that type and reloadDocumentType ignores any other.
        return 2;
    }

    @Override
    protected AbsDocumentsListFragment<?> createListFragment()
    {
        return CompanyCommunicationsListFragment.newInstance();
    }

    @Override
    protected UserDocumentsUnit createDownloadUnit()
    {
        return new UserDocumentsUnit_CompanyCommunications();
    }

    @Override
    protected HRUserDocument createDao()
    {
        return new HRUserCompanyCommunication();
    }
}
