/*
 * Compares by toInstant, so the same moment in two zones counts as equal, which ZonedDateTime's
 * own compareTo does not do. Two nulls are equal.
 */
package app.events.core.domain.sort;

import java.util.Comparator;
import org.threeten.bp.ZonedDateTime;

/**
 * Orders start times by the instant they stand for, earliest first, whatever their zones; a null
 * start time comes first.
 */
public class StartTimeComparator implements Comparator<ZonedDateTime> {
    @Override
    public int compare(ZonedDateTime a, ZonedDateTime b) {
        if (a == null && b == null) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.toInstant().compareTo(b.toInstant());
    }
}
