package com.renvalor.commonobjects.listutils;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    private ListUtils() {
    }

    /**
     * True when the two lists share at least one element; a null list shares none.
     */
    public static <T> boolean intersected(List<T> first, List<T> second) {
        if (first == null || second == null) {
            return false;
        }
        for (T item : first) {
            if (second.contains(item)) {
                return true;
            }
        }
        return false;
    }
}
