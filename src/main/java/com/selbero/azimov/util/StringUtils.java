/*
 * Joins any iterable's elements into one string by their string form, with the separator only
 * between neighbours.
 */
package com.selbero.azimov.util;

/**
 * Text helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return the items' texts with the separator between them; empty for null
     */
    public static String join(Iterable<?> items, String separator) {
        StringBuilder text = new StringBuilder();
        if (items == null) {
            return "";
        }
        // The flag keeps the separator off the front, so [1, 2, 3] with ", " gives "1, 2, 3" and
        // an empty iterable gives "".
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                text.append(separator);
            }
            text.append(item);
            first = false;
        }
        return text.toString();
    }
}
