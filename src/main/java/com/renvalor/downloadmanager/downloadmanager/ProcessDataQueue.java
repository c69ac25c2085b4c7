/*
 * Keeps works in arrival order under the object's lock. peek returns the head without removing it;
 * the consumer removes it after processing. Unlike the units queue, it accepts several works with
 * the same tag.
 */
package com.renvalor.downloadmanager.downloadmanager;

import com.renvalor.downloadmanagerinterfaces.downloadmanager.IProcessDataWork;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded works waiting for their processor, in the order they came.
 */
class ProcessDataQueue {
    private final List<IProcessDataWork> works = new ArrayList<>();

    synchronized void enqueue(IProcessDataWork work) {
        works.add(work);
    }

    synchronized IProcessDataWork peek() {
        return works.isEmpty() ? null : works.get(0);
    }

    synchronized boolean remove(IProcessDataWork work) {
        // Removes only the first match, using equals, which ProcessDataWork does not override.
        return works.remove(work);
    }

    synchronized int count() {
        return works.size();
    }

    synchronized void clear() {
        works.clear();
    }

    synchronized boolean hasEnqueuedWorks() {
        return !works.isEmpty();
    }

    synchronized boolean hasEnqueuedWorkByTag(String tag) {
        for (IProcessDataWork w : works) {
            // A null tag never matches.
            if (w.getUnitTag() != null && w.getUnitTag().equals(tag)) {
                return true;
            }
        }
        return false;
    }
}
