/*
 * Drives a list screen for one kind of workspace document; subclasses supply the kind's type
 * number, list fragment, download unit and record class. A download is queued at high priority
 * when the screen may download (cache allowed) and on a refresh request (cache ignored), and the
 * screen listens on each unit. A change to the kind's table, or a mark stored by the base class,
 * reloads the fragment's list. Clicks from the fragment go to the base class, which calls back
 * into the switches here; they route by the document's own type.
 */
package com.renvalor.hruilib.ERM.activities;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrobjects.ERM.HRDocumentHelper;
import com.renvalor.hrobjects.ERM.HRUserDocument;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit;
import com.renvalor.hruilib.ERM.fragments.AbsDocumentsListFragment;

import java.util.List;
import java.util.Set;

/**
 * The full list of one kind of the user's workspace documents (the choices companyCommunications,
 * personalDocuments and notifications): downloaded when the screen may download, reloaded when
 * its table changes; a document opens on click, a long click flips its read mark.
 */
public abstract class UserDocumentsListActivity extends AbsDocumentsActivity implements AbsDocumentsListFragment.OnDocumentsActionListener
{
    /**
     * Tag under which the list fragment is shown as master.
     */
    private static final String LIST_FRAGMENT_TAG = "documentsListFragment";

    /**
     * Set in onCreateFragments; until then, reloads do nothing.
     */
    private AbsDocumentsListFragment<?> listFragment;

    /** 2 communications, 3 personal documents, 4 notifications. */
    protected abstract int getDocumentType();

    protected abstract AbsDocumentsListFragment<?> createListFragment();

    protected abstract UserDocumentsUnit createDownloadUnit();

    protected abstract HRUserDocument createDao();

    @Override
    protected boolean hasSingleFrameBehaviour()
    {
        return true;
    }

    @Override
    protected void onCreateFragments()
    {
        super.onCreateFragments();
        listFragment = createListFragment();
        displayMasterFragment(listFragment, LIST_FRAGMENT_TAG);
    }

    @Override
    protected void addTargetingObjects(Set<String> targets)
    {
        super.addTargetingObjects(targets);
        // createDao is used only for its table name, so a fresh record per call is enough; changes
        // to that table come back through update.
        targets.add(createDao().getTableName());
    }

    @Override
    protected void onAllowedToDataDownload()
    {
        super.onAllowedToDataDownload();
        // The first download may be served from the cache.
        download(false);
    }

    @Override
    protected boolean onRefreshDataRequested()
    {
        super.onRefreshDataRequested();
        // A refresh ignores the cache and always reports itself handled.
        download(true);
        return true;
    }

    private void download(boolean ignoreCache)
    {
        UserDocumentsUnit unit = createDownloadUnit();
        unit.setIgnoreCache(ignoreCache);
        DownloadManager.get().addDownloadUnitHighPriority(this, unit);
        // Listening starts on the unit's tag, with publish level 1, right after the unit is
        // queued.
        startListeningOnUnit(unit.getTag(), 1);
    }

    @Override
    public void update(IObservableTarget owner, List<String> targetItems)
    {
        super.update(owner, targetItems);
        // Only notifications naming this kind's table reload the list; other tables in targetItems
        // are ignored.
        if (targetItems.contains(createDao().getTableName()))
            reloadDocumentType(getDocumentType());
    }

    @Override
    public void reloadDocumentType(int documentType)
    {
        // storeMark passes the document's own type; a type other than this screen's, or a call
        // before the fragment exists, does nothing.
        if (documentType == getDocumentType() && listFragment != null)
            listFragment.reloadList();
    }

    @Override
    public void onDocumentClick(IHRDocument document)
    {
        doDocumentClick(document);
    }

    @Override
    public void onDocumentLongClick(IHRDocument document)
    {
        doDocumentLongClick(document);
    }

    @Override
    protected void markItemAsRead(IHRDocument document, boolean set)
    {
        // Routes by the type HRDocumentHelper reads from the document, not by the screen's type;
        // types other than 2, 3 and 4 are ignored.
        switch (HRDocumentHelper.getDocumentType(document))
        {
            case 2: markUserCompanyCommunicationItemAsRead(document, set); break;
            case 3: markUserPersonalDocumentItemAsRead(document, set); break;
            case 4: markUserNotificationItemAsRead(document, set); break;
        }
    }

    @Override
    protected void markAllAsRead()
    {
        // Walks the logged user's records of this kind that are not archived and starts one mark
        // job per unread document; each job queues its own call and triggers its own reload.
        for (HRUserDocument document : createDao().listNotArchived(HRAppBasket.get().getLoggedUser().getUserId(), new errorInfo()))
            if (!document.isRead())
                markItemAsRead(document, true);
    }

    @Override
    protected void downloadItem(IHRDocument document, int documentSharingType)
    {
        // Only types 2 and 3 have a fetch; any other type opens nothing.
        switch (HRDocumentHelper.getDocumentType(document))
        {
            case 2: downloadUserCompanyCommunicationItem(document, documentSharingType); break;
            case 3: downloadUserPersonalDocumentItem(document, documentSharingType); break;
        }
    }

    @Override
    protected void markItemAsArchived(IHRDocument document)
    {
        switch (HRDocumentHelper.getDocumentType(document))
        {
            case 2: markUserCompanyCommunicationItemAsArchived(document); break;
            case 3: markUserPersonalDocumentItemAsArchived(document); break;
        }
    }

    @Override
    protected void markAllAsArchived(int documentType)
    {
        // On the communications screen (type 2), a request for type 3 returns here without
        // archiving anything.
        if (documentType != getDocumentType())
            return;
        // Each record of this kind that is not archived gets its own archive job.
        for (HRUserDocument document : createDao().listNotArchived(HRAppBasket.get().getLoggedUser().getUserId(), new errorInfo()))
            markItemAsArchived(document);
    }
}
