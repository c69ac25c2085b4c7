/*
 * Shared behaviour for the workspace document screens. UserDocumentsListActivity implements the
 * abstract hooks and routes each document by its type to the per-kind methods below, which pass
 * read and archive marks to storeMark. storeMark changes the stored record in a background job and
 * queues the matching web service call only when the record changed without error. Back on the
 * main thread, a changed record starts the dequeue service and reloads that document type. Opening
 * a document fetches it first, a company communication through its own download task and a
 * personal document through the DMS store, then hands a DMS entry or a local file to the document
 * viewer.
 */
package com.renvalor.hruilib.ERM.activities;

import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.HRUserDocument;
import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.asynctasks.ERM.ERM_SingleCompanyCommunicationDownloadTask;
import com.renvalor.hrobjects.ws.HRwsERMArchiveCompanyCommunicationsClient;
import com.renvalor.hrobjects.ws.HRwsERMMarkCompanyCommunicationsClient;
import com.renvalor.hrobjects.ws.HRwsERMMarkPersonalDocumentsClient;
import com.renvalor.hrobjects.ws.HRwsERMMarkUserNotificationsClient;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.hrbase.application.DocumentViewer;
import com.renvalor.zobjects.dms.ZDms;

import java.io.File;

/**
 * Base of the screens that list the user's workspace documents: opening a document marks it read,
 * a long click turns its read mark over; read and archived marks are stored and their sending is
 * queued, then the document's list is reloaded.
 */
public abstract class AbsDocumentsActivity extends HRLoggedAppActivity
{
    /** The document is opened to be read on the device. */
    public static final int DOCUMENT_SHARING_VIEW = 0;

    /**
     * Sets (set true) or clears (set false) the read mark of one document.
     */
    protected abstract void markItemAsRead(IHRDocument document, boolean set);

    protected abstract void markAllAsRead();

    /**
     * Fetches the document and shows it; documentSharingType says how, and DOCUMENT_SHARING_VIEW
     * is the only value defined here.
     */
    protected abstract void downloadItem(IHRDocument document, int documentSharingType);

    protected abstract void markItemAsArchived(IHRDocument document);

    /**
     * documentType lets a screen ignore requests for kinds it does not list.
     */
    protected abstract void markAllAsArchived(int documentType);

    /** Reloads the lists of the given document type (2 communications, 3 personal documents). */
    public abstract void reloadDocumentType(int documentType);

    /**
     * An unread document is marked read and then fetched, so the mark job and the fetch run side
     * by side; a read document is only fetched. The cast requires every document passed here to be
     * an HRUserDocument.
     */
    protected void doDocumentClick(IHRDocument document)
    {
        if (!((HRUserDocument) document).isRead())
            markItemAsRead(document, true);
        downloadItem(document, DOCUMENT_SHARING_VIEW);
    }

    /**
     * A long click flips the mark: an unread document becomes read, a read one becomes unread.
     */
    protected void doDocumentLongClick(IHRDocument document)
    {
        markItemAsRead(document, !((HRUserDocument) document).isRead());
    }

    /**
     * Shorthand for the three-argument overload, with an empty string as the last argument.
     */
    protected void startListeningOnUnit(String unitTag, int publishLevel)
    {
        startListeningOnUnit(unitTag, publishLevel, "");
    }

    /**
     * The layout must contain the hr_bottom_sheet_frame view for this to find the sheet.
     */
    protected void expandBottomSheet()
    {
        BottomSheetBehavior.from(findViewById(R.id.hr_bottom_sheet_frame)).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The three read markers differ only in name; storeMark tells the kinds apart later, when it
     * picks the call to queue.
     */
    protected void markUserCompanyCommunicationItemAsRead(IHRDocument document, boolean set)
    {
        storeMark(document, set, false);
    }

    protected void markUserPersonalDocumentItemAsRead(IHRDocument document, boolean set)
    {
        storeMark(document, set, false);
    }

    protected void markUserNotificationItemAsRead(IHRDocument document, boolean set)
    {
        storeMark(document, set, false);
    }

    /**
     * Archiving passes set as true, but the archive branch of storeMark does not read set.
     */
    protected void markUserCompanyCommunicationItemAsArchived(IHRDocument document)
    {
        storeMark(document, true, true);
    }

    protected void markUserPersonalDocumentItemAsArchived(IHRDocument document)
    {
        storeMark(document, true, true);
    }

    /**
     * Casts to HRUserDocument, runs the mark in a background job and reports back whether the
     * stored record changed.
     */
    private void storeMark(final IHRDocument document, final boolean set, final boolean archive)
    {
        final HRUserDocument doc = (HRUserDocument) document;
        createAsyncJobManager(new SimpleAsyncJob<Boolean>()
        {
            @Override
            public Boolean onExecuteInBackground(Bundle extras, errorInfo err)
            {
                // With archive true, set is not used; changed comes from the record's own mark
                // method.
                boolean changed = archive ? doc.markAsArchived(err) : doc.markAsRead(set, err);
                // A send is queued only for a change stored with no error in err.
                if (changed && err.isAllOk())
                {
                    // A company communication queues the mark call even when archiving, and when
                    // archiving also queues the archive call; notifications, and every other kind,
                    // queue one call each.
                    if (doc instanceof HRUserCompanyCommunication)
                    {
                        HRwsERMMarkCompanyCommunicationsClient.doEnqueueCall();
                        if (archive)
                            HRwsERMArchiveCompanyCommunicationsClient.doEnqueueCall();
                    }
                    else if (doc instanceof HRUserNotification)
                        HRwsERMMarkUserNotificationsClient.doEnqueueCall();
                    else
                        HRwsERMMarkPersonalDocumentsClient.doEnqueueCall();
                }
                // changed is returned even when err is not all ok; then nothing was queued, but
                // onJobExecuted still starts the dequeue service and reloads.
                return changed;
            }

            @Override
            public void onJobExecuted(Boolean changed)
            {
                // An unchanged record starts nothing and leaves the list as it is.
                if (changed)
                {
                    startDequeueService();
                    reloadDocumentType(doc.getDocumentType());
                }
            }
        }, new errorInfo()).execute();
    }

    /**
     * Fetches one company communication with its own task; on success it is shown, otherwise the
     * error text appears in a long toast.
     */
    protected void downloadUserCompanyCommunicationItem(IHRDocument document, int documentSharingType)
    {
        final HRUserCompanyCommunication communication = (HRUserCompanyCommunication) document;
        final ERM_SingleCompanyCommunicationDownloadTask task = new ERM_SingleCompanyCommunicationDownloadTask();
        // The task gets its context and callback before execute, so its result has a receiver.
        task.setContext(this);
        task.setCallback(new ERM_SingleCompanyCommunicationDownloadTask.SingleCompanyCommunicationDownloaderCallback()
        {
            @Override
            public void onSingleCompanyCommunicationDownloaderCallback(errorInfo info)
            {
                if (!info.isAllOk())
                    Toast.makeText(AbsDocumentsActivity.this, info.toString(AbsDocumentsActivity.this), Toast.LENGTH_LONG).show();
                else
                    view(communication);
            }
        });
        task.execute(communication);
    }

    /**
     * Looks the document up in the DMS store in the background. A known entry with a valid file is
     * returned and shown. Otherwise the job returns null, a toast says the file is not available,
     * and the DMS service starts.
     */
    protected void downloadUserPersonalDocumentItem(IHRDocument document, int documentSharingType)
    {
        final HRUserDocument doc = (HRUserDocument) document;
        createAsyncJobManager(new SimpleAsyncJob<ZDms>()
        {
            @Override
            public ZDms onExecuteInBackground(Bundle extras, errorInfo err)
            {
                ZDms dms = new ZDms();
                boolean known = dms.get(doc.getDmsId(), doc.getUserId(), true, err);
                if (known && dms.hasValidFile())
                    return dms;
                // Only an entry unknown to a lookup that raised no error is registered, under the
                // document's DMS id and title and the logged user's name, and marked to download.
                // A known entry without a valid file is not registered again.
                if (!known && err.isAllOk())
                    ZDms.factoryKnownDmsEntry(doc.getDmsId(), doc.getItemTitle(), HRAppBasket.get().getLoggedUser().getUserName(), err).markToDownload();
                return null;
            }

            @Override
            public void onJobExecuted(ZDms dms)
            {
                // Attaching the entry makes view open it from the DMS rather than from a local
                // file.
                doc.setDmsItem(dms);
                view(doc);
            }

            @Override
            public void onNullResult()
            {
                Toast.makeText(AbsDocumentsActivity.this, getString(R.string.file_not_available), Toast.LENGTH_LONG).show();
                startDMSService();
            }
        }, new errorInfo()).execute();
    }

    /**
     * Prefers the document's DMS entry. Without one it opens the local file, taking the MIME type
     * from the extension; an unknown extension gives a null type. A null or missing file shows the
     * not-available toast.
     */
    private void view(HRUserDocument document)
    {
        if (document.getDmsItem() != null)
        {
            DocumentViewer.viewDocument(this, document.getDmsItem());
            return;
        }
        File file = document.getLocalFileReference();
        if (file != null && file.exists())
            DocumentViewer.viewDocument(this, file, document.getTitle(this), MimeTypeMap.getSingleton().getMimeTypeFromExtension(document.getFileExt()));
        else
            Toast.makeText(this, getString(R.string.file_not_available), Toast.LENGTH_LONG).show();
    }
}
