/*
 * Static helpers that spare callers their own index checks.
 */
package com.prisaza.dm.android.utils;

import java.util.List;

/**
 * First and last element of a list, as HDMVersion reads the parts of a version rule
 * (e.g. [">=", "1.2.0"]); null for an empty list.
 */
public final class Lists {

    private Lists() {
    }

    public static <T> T getFirst(List<T> list) {
        // A null list throws NullPointerException; a null first element also returns null, just
        // like an empty list.
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T getLast(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
