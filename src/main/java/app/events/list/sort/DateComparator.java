/*
 * Orders dates ascending with null before any date; e.g. (null, d) gives -1 and (d, null) gives 1.
 */
package app.events.list.sort;

import java.util.Comparator;
import java.util.Date;

public class DateComparator implements Comparator<Date> {
    @Override
    public int compare(Date a, Date b) {
        if (a == null && b == null) return 0;
        if (a == null) return -1;
        if (b == null) return 1;

        return a.compareTo(b);
    }
}
