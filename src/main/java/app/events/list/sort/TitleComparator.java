/*
 * Orders strings ignoring case with null first; e.g. "apple" equals "Apple", and null comes before
 * both.
 */
package app.events.list.sort;

import java.util.Comparator;

public class TitleComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        if (a == null && b == null) return 0;
        if (a == null) return -1;
        if (b == null) return 1;

        return a.compareToIgnoreCase(b);
    }
}
