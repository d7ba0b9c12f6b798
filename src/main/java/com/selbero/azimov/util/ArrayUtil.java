/*
 * Converts between long arrays and boxed collections, and tests string arrays for membership after
 * trimming. Null inputs count as empty instead of throwing.
 */
package com.selbero.azimov.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Conversions and lookups on arrays.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * @return the numbers as a list; empty for null
     */
    public static ArrayList<Long> toList(long[] values) {
        ArrayList<Long> list = new ArrayList<>();
        if (values != null) {
            for (long value : values) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * @return the numbers as an array, nulls left out; empty for null
     */
    public static long[] toArray(Collection<Long> values) {
        if (values == null) {
            return new long[0];
        }
        // The array is sized for every element and trimmed afterwards: [1, null, 3] fills two
        // slots, i ends at 2, and the copy returns [1, 3].
        long[] array = new long[values.size()];
        int i = 0;
        for (Long value : values) {
            if (value != null) {
                array[i++] = value;
            }
        }
        if (i < array.length) {
            long[] shorter = new long[i];
            System.arraycopy(array, 0, shorter, 0, i);
            return shorter;
        }
        return array;
    }

    /**
     * @return true when the array holds the text, ignoring surrounding spaces
     */
    public static boolean contains(String[] items, String item) {
        if (items == null || item == null) {
            return false;
        }
        // Both sides are trimmed but case still counts, so " a " matches "a" while "A" does not;
        // null entries are skipped.
        String wanted = item.trim();
        for (String candidate : items) {
            if (candidate != null && wanted.equals(candidate.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when the arrays share any text
     */
    public static boolean containsAny(String[] items, String[] wanted) {
        if (wanted == null) {
            return false;
        }
        // Each wanted entry goes through contains, so a null items array or a null entry never
        // matches, and the first shared text ends the loop.
        for (String item : wanted) {
            if (contains(items, item)) {
                return true;
            }
        }
        return false;
    }
}
