/*
 * Describes a container of document-management entries. Callers can list the entries, filter them
 * by extension or MIME type, and add or remove them when the can-methods allow it. The container
 * has pending-size limits and a listener that is told about changes. Links are saved through
 * doSaveLinks and reloaded through reloadDocuments, and both report problems into an errorInfo.
 */
package com.renvalor.zinterfaces.dms;

import com.renvalor.commonobjects.error.errorInfo;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Set;

public interface IZDmsEntryContainer
{

    /**
     * A long sentinel of -1, which no real size can equal, named for unlimited capacity.
     */
    long INFINITE_CAPACITY = -1L;

    boolean canAddDocument();
    boolean hasDocuments();
    List<? extends IZDms> getDocuments();
    List<? extends IZDms> getDocuments(@NotNull String ext);
    List<? extends IZDms> getDocuments(@NotNull Set<String> ext);

    List<? extends IZDms> getDocumentsByMimeType(@NotNull Set<String> mimeTypes);

    void addDocument(IZDms doc);
    boolean hasDocument(IZDms document);
    boolean canRemoveDocument(IZDms document);
    boolean removeDocument(IZDms doc);
    boolean removeAllDocuments();

    long getMaxPendingSize();

    long getCurrentPendingSize();

    boolean allowMultipleAttachments();

    void setOnDocumentsChangedListener(OnDocumentsChangedListener listener);

    boolean doSaveLinks(errorInfo error);

    void reloadDocuments(errorInfo error);

    boolean hasPendingChanges();


    interface OnDocumentsChangedListener
    {
        void onDocumentsChanged();
    }

}
