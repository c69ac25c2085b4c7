/*
 * Holds a list of document entries, each pairing an IZDms with its link DAO and a pending status,
 * and writes those pending changes back in doSaveLinks. addDocument creates an entry through
 * factoryLinkDao and factoryEntry and marks it Insert. removeDocument marks an entry Delete, and
 * doSaveLinks moves entries to Noop or Zombie once their link is written. Zombie and Delete
 * entries stay in the list but are hidden from getDocuments and hasDocuments. Subclasses fill the
 * list in doLoadDocuments, and a read/write lock orders status changes against readers.
 */
package com.renvalor.hrobjects.dms;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.mimetypes.MimeTypesUtils;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class HRDmsEntryContainer<LinkDao extends HRDmsEntryLinkDao> implements IZDmsEntryContainer {
  /**
   * Noop is stored and unchanged, Insert is added but not saved, Delete is removed but not saved,
   * and Zombie is deleted from the store yet still kept in the list.
   */
  public enum EntryStatus {
    Noop,
    Insert,
    Delete,
    Zombie
  }

  public static class Entry<LinkDao> {
    protected IZDms dms;
    protected LinkDao link;
    protected EntryStatus status;

    public Entry(IZDms dms, LinkDao link) {
      this.dms = dms;
      this.link = link;
      this.status = EntryStatus.Noop;
    }
  }

  /**
   * Called after a document is added or removed, while the write lock is still held.
   */
  private OnDocumentsChangedListener onDocumentsChangedListener;
  private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
  /**
   * Iterators of CopyOnWriteArrayList work on a snapshot, so removeAllDocuments can walk the list
   * without the lock.
   */
  protected List<Entry<LinkDao>> entries = new CopyOnWriteArrayList<>();

  public void setOnDocumentsChangedListener(OnDocumentsChangedListener listener) {
    this.onDocumentsChangedListener = listener;
  }

  public List<? extends IZDms> getDocuments() {
    List<IZDms> retval = new ArrayList<>();

    try {
      readWriteLock.readLock().lock();

      for (Entry<LinkDao> entry : entries) {
        if (entry.status != EntryStatus.Zombie && entry.status != EntryStatus.Delete)
          retval.add(entry.dms);
      }

    } finally {
      readWriteLock.readLock().unlock();
    }

    return retval;
  }

  /**
   * The nested getDocuments call takes the read lock again on the same thread, which the reentrant
   * lock allows.
   */
  public List<? extends IZDms> getDocuments(String mimeTypePattern) {
    List<IZDms> retval = new ArrayList<>();

    try {
      readWriteLock.readLock().lock();

      for (IZDms dms : getDocuments()) {
        if (MimeTypesUtils.isAllowedMimeType(mimeTypePattern, dms.getMimeType()))
          retval.add(dms);
      }

    } finally {
      readWriteLock.readLock().unlock();
    }

    return retval;
  }

  public List<? extends IZDms> getDocuments(Set<String> mimeTypesPatterns) {
    List<IZDms> retval = new ArrayList<>();

    try {
      readWriteLock.readLock().lock();

      for (IZDms dms : getDocuments()) {
        // A document that matches several patterns is added only once.
        for (String mime : mimeTypesPatterns) {
          if (MimeTypesUtils.isAllowedMimeType(mime, dms.getMimeType())) {
            retval.add(dms);
            break;
          }
        }
      }

    } finally {
      readWriteLock.readLock().unlock();
    }

    return retval;
  }

  /**
   * Tests exact membership of the document's mime type in the set, unlike the overloads above,
   * which go through isAllowedMimeType.
   */
  public List<? extends IZDms> getDocumentsByMimeType(Set<String> mimeTypes) {
    List<IZDms> retval = new ArrayList<>();

    try {
      readWriteLock.readLock().lock();

      for (IZDms dms : getDocuments()) {
        if (mimeTypes.contains(dms.getMimeType()))
          retval.add(dms);
      }
    } finally {
      readWriteLock.readLock().unlock();
    }

    return retval;
  }

  /**
   * Returns the first non-Zombie entry whose id matches. Delete entries can be returned too, so
   * hasDocument is true for a document that was removed but not yet saved.
   */
  private Entry<LinkDao> getEntry(IZDms dms) {
    try {
      readWriteLock.readLock().lock();

      for (Entry<LinkDao> entry : entries) {
        if (entry.status != EntryStatus.Zombie && entry.dms.getId() == dms.getId())
          return entry;
      }
    } finally {
      readWriteLock.readLock().unlock();
    }

    return null;
  }

  public HRDmsEntryLinkDao getLinkDao(IZDms dms) {
    Entry<LinkDao> entry = getEntry(dms);

    return entry != null ? entry.link : null;
  }

  public boolean hasDocument(IZDms dms) {
    return getEntry(dms) != null;
  }

  /**
   * Nothing checks for an existing entry, so adding the same document twice gives two Insert
   * entries.
   */
  public void addDocument(IZDms dms) {
    try {
      readWriteLock.writeLock().lock();

      LinkDao link = factoryLinkDao();

      link.setDmsId(dms.getId());

      Entry<LinkDao> newEntry = factoryEntry(dms, link);
      newEntry.status = EntryStatus.Insert;

      entries.add(newEntry);

      if (onDocumentsChangedListener != null)
        onDocumentsChangedListener.onDocumentsChanged();

    } finally {
      readWriteLock.writeLock().unlock();
    }
  }

  public boolean canAddDocument() {
    return true;
  }

  public boolean canRemoveDocument(IZDms dms) {
    Entry<LinkDao> entry = getEntry(dms);

    return entry != null && entry.status != EntryStatus.Zombie && entry.status != EntryStatus.Delete;
  }

  /**
   * getEntry takes the read lock while this thread already holds the write lock, which
   * ReentrantReadWriteLock permits. The entry stays in the list, and even an unsaved Insert entry
   * becomes Delete.
   */
  public boolean removeDocument(IZDms dms) {
    boolean retval = false;

    try {
      readWriteLock.writeLock().lock();

      Entry<LinkDao> entry = getEntry(dms);

      if (entry != null && entry.status != EntryStatus.Zombie && entry.status != EntryStatus.Delete) {
        entry.status = EntryStatus.Delete;
        retval = true;

        if (onDocumentsChangedListener != null)
          onDocumentsChangedListener.onDocumentsChanged();
      }
    } finally {
      readWriteLock.writeLock().unlock();
    }

    return retval;
  }

  /**
   * The result is false if any entry is already Delete or Zombie, since removeDocument refuses
   * those. For example, a Noop entry and a Delete entry give true then false, so the result is
   * false.
   */
  public boolean removeAllDocuments() {
    boolean retval = true;

    for (Entry<LinkDao> entry : entries) {
      if (!removeDocument(entry.dms))
        retval = false;
    }

    return retval;
  }

  /**
   * Only Insert entries count: two inserts of 100 and 250 bytes plus one Noop entry give 350.
   */
  public long getCurrentPendingSize() {
    long retval = 0;

    try {
      readWriteLock.readLock().lock();

      for (Entry<LinkDao> entry : entries) {
        if (entry.status == EntryStatus.Insert)
          retval += entry.dms.getDocumentSize();
      }
    } finally {
      readWriteLock.readLock().unlock();
    }

    return retval;
  }

  public long getMaxPendingSize() {
    return -1;
  }

  public boolean hasDocuments() {
    try {
      readWriteLock.readLock().lock();

      for (Entry<LinkDao> entry : entries) {
        if (entry.status != EntryStatus.Zombie && entry.status != EntryStatus.Delete)
          return true;
      }
    } finally {
      readWriteLock.readLock().unlock();
    }

    return false;
  }


  /**
   * Any status other than Noop counts, so a Zombie entry left over from a delete still reports
   * pending changes.
   */
  public boolean hasPendingChanges() {
    try {
      readWriteLock.readLock().lock();

      for (Entry<LinkDao> entry : entries) {
        if (entry.status != EntryStatus.Noop)
          return true;
      }
    } finally {
      readWriteLock.readLock().unlock();
    }

    return false;
  }

  /**
   * Clearing and loading under the write lock makes readers wait until loading ends. Any unsaved
   * Insert or Delete status is discarded.
   */
  public void reloadDocuments(errorInfo ei) {
    try {
      readWriteLock.writeLock().lock();

      this.entries.clear();

      doLoadDocuments(ei);
    } finally {
      readWriteLock.writeLock().unlock();
    }
  }

  protected abstract void doLoadDocuments(errorInfo ei);

  protected abstract LinkDao factoryLinkDao();

  protected abstract Entry<LinkDao> factoryEntry(IZDms dms, LinkDao link);

  /**
   * Returns true when at least one entry was saved; Noop and Zombie entries fall through the
   * switch unchanged.
   */
  public boolean doSaveLinks(errorInfo ei) {
    boolean retval = false;

    try {
      readWriteLock.writeLock().lock();

      for (Entry<LinkDao> entry : this.entries) {
        switch (entry.status) {
          case Insert:
            entry.link.setLocalStatusInsert();
            entry.link.doReplace(ei);

            // If the replace fails, the entry stays Insert, so a later doSaveLinks call tries it
            // again.
            if (ei.isAllOk()) {
              entry.status = EntryStatus.Noop;
              retval = true;
            }
            break;
          case Delete:
            // When a local delete is possible, the row is deleted and the entry becomes Zombie.
            // Otherwise the link is stored with its local status set to delete, and the entry goes
            // back to Noop.
            if (entry.link.canLocalDelete()) {
              entry.link.doDelete(ei);

              if (ei.isAllOk()) {
                entry.status = EntryStatus.Zombie;
                retval = true;
              }
            } else {
              entry.link.setLocalStatusDelete();
              entry.link.doReplace(ei);

              if (ei.isAllOk()) {
                entry.status = EntryStatus.Noop;
                retval = true;
              }
            }
            break;
        }

        // stop at the first failed save
        if (!ei.isAllOk())
          break;
      }

    } finally {
      readWriteLock.writeLock().unlock();
    }

    return retval;
  }
}
