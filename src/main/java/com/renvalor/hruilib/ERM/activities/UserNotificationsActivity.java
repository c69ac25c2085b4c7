/*
 * Fills in the document list screen for notifications: the menu choice notifications, document
 * type 4, its list fragment and download unit, and HRUserNotification, whose table name is watched
 * and whose records are listed.
 */
package com.renvalor.hruilib.ERM.activities;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.ERM.HRUserDocument;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_Notifications;
import com.renvalor.hruilib.ERM.fragments.AbsDocumentsListFragment;
import com.renvalor.hruilib.ERM.fragments.UserNotificationsListFragment;

/**
 * The screen of the choice notifications.
 */
public class UserNotificationsActivity extends UserDocumentsListActivity
{
    @Override
    protected IChoice getCurrentMenuChoice()
    {
        return AppConfiguration.getModel().getChoice("notifications");
    }

    @Override
    protected int getDocumentType()
    {
        // 4 must equal the type stored notifications report, since reloadDocumentType ignores any
        // other type.
        return 4;
    }

    @Override
    protected AbsDocumentsListFragment<?> createListFragment()
    {
        return UserNotificationsListFragment.newInstance();
    }

    @Override
    protected UserDocumentsUnit createDownloadUnit()
    {
        return new UserDocumentsUnit_Notifications();
    }

    @Override
    protected HRUserDocument createDao()
    {
        return new HRUserNotification();
    }
}
