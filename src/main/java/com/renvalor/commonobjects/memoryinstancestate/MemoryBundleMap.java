package com.renvalor.commonobjects.memoryinstancestate;

import androidx.annotation.NonNull;

import com.renvalor.commonobjects.exceptions.IllegalConditionException;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * WARNING:
 * This class keeps its bundles in the memory of the current process only;
 * it is NOT multi-process safe.
 */
@SuppressWarnings("unused")
public class MemoryBundleMap extends ConcurrentHashMap<Integer, MemoryBundle> {



    // WARNING:
    // This class is Singleton

    private static MemoryBundleMap instance = new MemoryBundleMap();

    /**
     * One process-wide map created at class load and shared by every caller.
     */
    public static MemoryBundleMap getInstance() {
        return instance;
    }

    private MemoryBundleMap() {
        super();
    }

    // to generate unique keys
    private AtomicInteger bundlesCounter = new AtomicInteger();

    /**
     * Keys start at 1 and are never reused after removal, so 0 is never a key; concurrent adds
     * always get distinct keys. A null bundle makes put throw NullPointerException.
     */
    public int addBundle(@NonNull MemoryBundle bundle) {
        int key = bundlesCounter.incrementAndGet();
        this.put(key, bundle);
        return key;
    }

    public boolean hasBundle(int key) {
        return this.containsKey(key);
    }

    /**
     *
     * @param key Must be an Integer
     * @return bundle
     */
    @Override
    public MemoryBundle get(Object key) {
        // A null key reaches getClass() below and throws NullPointerException.
        if (key instanceof Integer) {
            return super.get(key);
        }
        else {
            IllegalConditionException.throwNew("Invalid key of type %1$s for MemoryBundle", key.getClass().getName());
        }
        return null;
    }

    public MemoryBundle removeBundle(int key) {
        return this.remove(key);
    }

}
