/*
 * Keeps three lists over the same link objects: links is what the user sees now, while added and
 * removed hold the changes not yet written. A link that is added and then removed before saving
 * leaves both change lists, so it is never written. A loaded link that is removed is queued for
 * deletion instead. Documents are not cached: each getDocuments call reads a ZDms for every link,
 * and the MIME-type variants filter that list. Each change notifies the one registered listener,
 * if there is one.
 */
package com.renvalor.hrobjects.dms;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.mimetypes.MimeTypesUtils;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDmsLink;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The documents of a record kept as rows of a link table (a DbSyncableDao with the DMS id of
 * each document, keyed by the record, such as an HRDmsLinkDao): loadItems reads the
 * links of the record, addDocument/removeDocument change them in memory, saveItems writes the
 * added links and deletes the removed ones, deleteItems deletes them all. The owner creates each
 * new link with its own key in addDocument(int).
 */
public abstract class HRDmsContainer<L extends DbSyncableDao & IZDmsLink> implements IZDmsEntryContainer {
  private final List<L> links = new ArrayList<>();
  private final List<L> added = new ArrayList<>();
  private final List<L> removed = new ArrayList<>();
  /**
   * Null until loadItems runs; while it is null, deleteItems and reloadDocuments touch no rows.
   */
  private L prototype;
  private OnDocumentsChangedListener onDocumentsChangedListener;

  /** Creates the link of a document for the owner and adds it; null when it can't be added. */
  public abstract IZDmsLink addDocument(int dmsId);

  /** Reads the links of the record whose key the prototype carries. */
  @SuppressWarnings("unchecked")
  public void loadItems(L prototype, errorInfo err) {
    this.prototype = prototype;
    // Reloading drops any unsaved adds and removes.
    links.clear();
    added.clear();
    removed.clear();
    L link;
    while (err.isAllOk() && (link = (L) prototype.iterateOnNew(err)) != null)
      links.add(link);
  }

  public void saveItems(errorInfo err) {
    // Deletes run before replaces, so when a document is removed and added back with a link of the
    // same key, the old row is deleted before the new one is written; in the other order the
    // delete would remove the row just written.
    for (L link : removed) {
      // On the first failure it returns with the unfinished lists kept, so hasPendingChanges stays
      // true.
      if (!err.isAllOk())
        return;
      link.doDelete(err);
    }
    removed.clear();
    for (L link : added) {
      if (!err.isAllOk())
        return;
      link.doReplace(err);
    }
    added.clear();
  }

  public void deleteItems(errorInfo err) {
    // Deletes every row the prototype's own iteration yields, then empties all three lists whether
    // or not the deletes succeeded.
    if (prototype != null)
      while (prototype.iterateOnSelf(err) && err.isAllOk())
        prototype.doDelete(err);
    links.clear();
    added.clear();
    removed.clear();
  }

  public List<L> getLinks() {
    // Returns the live list, so changes made through it bypass added and removed.
    return links;
  }

  protected void addLink(L link) {
    // There is no check for an existing link with the same DMS id; if two exist, findLink returns
    // the first.
    links.add(link);
    added.add(link);
    changed();
  }

  public boolean hasDocument(int dmsId) {
    return findLink(dmsId) != null;
  }

  public boolean canRemoveDocument(int dmsId) {
    return hasDocument(dmsId);
  }

  private L findLink(int dmsId) {
    for (L link : links)
      if (link.getDmsId() == dmsId)
        return link;
    return null;
  }

  private void changed() {
    if (onDocumentsChangedListener != null)
      onDocumentsChangedListener.onDocumentsChanged();
  }

  @Override
  public boolean canAddDocument() {
    return true;
  }

  @Override
  public boolean hasDocuments() {
    return !links.isEmpty();
  }

  /** The documents of the links that are known on the device. */
  @Override
  public List<? extends IZDms> getDocuments() {
    List<IZDms> documents = new ArrayList<>();
    // Reads with user id 0 when no one is logged in.
    int userId = HRAppBasket.get().getLoggedUser() != null ? HRAppBasket.get().getLoggedUser().getUserId() : 0;
    for (L link : links) {
      ZDms dms = new ZDms();
      // Each link gets a fresh errorInfo, so a document that can't be read is left out and its
      // error reaches no caller.
      if (dms.get(link.getDmsId(), userId, false, new errorInfo()))
        documents.add(dms);
    }
    return documents;
  }

  @Override
  public List<? extends IZDms> getDocuments(String mimeTypePattern) {
    List<IZDms> documents = new ArrayList<>();
    for (IZDms dms : getDocuments())
      if (MimeTypesUtils.isAllowedMimeType(mimeTypePattern, dms.getMimeType()))
        documents.add(dms);
    return documents;
  }

  @Override
  public List<? extends IZDms> getDocuments(Set<String> mimeTypesPatterns) {
    List<IZDms> documents = new ArrayList<>();
    for (IZDms dms : getDocuments())
      for (String pattern : mimeTypesPatterns)
        if (MimeTypesUtils.isAllowedMimeType(pattern, dms.getMimeType())) {
          documents.add(dms);
          // Stops at the first matching pattern, so a document matching several patterns is listed
          // once.
          break;
        }
    return documents;
  }

  @Override
  public List<? extends IZDms> getDocumentsByMimeType(Set<String> mimeTypes) {
    List<IZDms> documents = new ArrayList<>();
    for (IZDms dms : getDocuments())
      if (mimeTypes.contains(dms.getMimeType()))
        documents.add(dms);
    return documents;
  }

  @Override
  public void addDocument(IZDms doc) {
    addDocument(doc.getId());
  }

  @Override
  public boolean hasDocument(IZDms document) {
    return hasDocument(document.getId());
  }

  @Override
  public boolean canRemoveDocument(IZDms document) {
    return canRemoveDocument(document.getId());
  }

  @Override
  public boolean removeDocument(IZDms doc) {
    L link = findLink(doc.getId());
    if (link == null)
      return false;
    links.remove(link);
    // A link still in added was never written, so dropping it is enough; any other link is queued
    // for deletion.
    if (!added.remove(link))
      removed.add(link);
    changed();
    return true;
  }

  @Override
  public boolean removeAllDocuments() {
    boolean removedAll = true;
    // Loops over a copy because links shrinks inside the loop; the listener is told once per link,
    // and true is returned even when there are no links.
    for (L link : new ArrayList<>(links)) {
      links.remove(link);
      if (!added.remove(link))
        removed.add(link);
      changed();
    }
    return removedAll;
  }

  @Override
  public long getMaxPendingSize() {
    return INFINITE_CAPACITY;
  }

  @Override
  public long getCurrentPendingSize() {
    return 0;
  }

  @Override
  public boolean allowMultipleAttachments() {
    return true;
  }

  @Override
  public void setOnDocumentsChangedListener(OnDocumentsChangedListener listener) {
    this.onDocumentsChangedListener = listener;
  }

  @Override
  public boolean doSaveLinks(errorInfo error) {
    // Read before saving because saveItems clears the lists; the result is true only when
    // something was pending and no error was reported.
    boolean pending = hasPendingChanges();
    saveItems(error);
    return pending && error.isAllOk();
  }

  @Override
  public void reloadDocuments(errorInfo error) {
    // Pending changes are discarded, since loadItems clears them.
    if (prototype != null)
      loadItems(prototype, error);
  }

  @Override
  public boolean hasPendingChanges() {
    return !added.isEmpty() || !removed.isEmpty();
  }
}
