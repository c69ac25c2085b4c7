/*
 * Keeps a list of entries under the object's lock. peek scans for the smallest priority number and
 * leaves the entry in place; the caller removes it by identity once it is done. Ties go to the
 * earliest entry.
 */
package com.renvalor.downloadmanager.downloadmanager;

import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * The download units waiting to run, the lowest priority number first and, within one priority,
 * in the order they came. A unit whose tag is already queued is not queued again.
 */
class DownloadUnitsQueue {
    /**
     * pulldown turns this priority into NORMAL_PRIORITY and leaves every other priority unchanged.
     */
    private static final int UI_PRIORITY = 1;
    private static final int NORMAL_PRIORITY = 9;

    private static class Entry {
        final IDownloadUnit unit;
        /**
         * Not final, because pulldown lowers it in place.
         */
        int priority;

        Entry(IDownloadUnit unit, int priority) {
            this.unit = unit;
            this.priority = priority;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    synchronized boolean enqueue(IDownloadUnit unit, int priority) {
        // Returns false so the caller knows nothing was queued. A null tag matches nothing, so
        // untagged units are always queued.
        if (hasEnqueuedUnitByTag(unit.getTag())) {
            return false;
        }
        entries.add(new Entry(unit, priority));
        return true;
    }

    synchronized IDownloadUnit peek() {
        Entry next = null;
        for (Entry e : entries) {
            // The strict < keeps the earliest entry on a tie. Example: priorities 9, 1, 1 pick the
            // second entry.
            if (next == null || e.priority < next.priority) {
                next = e;
            }
        }
        return next == null ? null : next.unit;
    }

    synchronized boolean remove(IDownloadUnit unit) {
        for (int i = 0; i < entries.size(); i++) {
            // Identity comparison: an equal but distinct unit object is not removed.
            if (entries.get(i).unit == unit) {
                entries.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Units queued with UI priority go back to normal priority.
     */
    synchronized void pulldown() {
        for (Entry e : entries) {
            if (e.priority == UI_PRIORITY) {
                e.priority = NORMAL_PRIORITY;
            }
        }
    }

    synchronized int count() {
        return entries.size();
    }

    synchronized void clear() {
        entries.clear();
    }

    synchronized boolean hasEnqueuedUnits() {
        return !entries.isEmpty();
    }

    synchronized boolean hasEnqueuedUnitByTag(String tag) {
        for (Entry e : entries) {
            if (e.unit.getTag() != null && e.unit.getTag().equals(tag)) {
                return true;
            }
        }
        return false;
    }
}
