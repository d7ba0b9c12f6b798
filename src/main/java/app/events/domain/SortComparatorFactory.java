/*
 * Maps a SortOption type to an EventDTO comparator: 1 sorts by distance from the option's
 * coordinates, 2 by title ignoring case, 3 by access date with the newest first, and any other
 * value by start time. Each call builds a new comparator that applies a field comparator to the
 * matching EventDTO getter.
 */
package app.events.domain;

import app.events.list.sort.DateComparator;
import app.events.list.sort.DistanceComparator;
import app.events.core.domain.sort.StartTimeComparator;
import app.events.list.sort.TitleComparator;
import com.pritelor.multievent.data.EventDTO;

import java.util.Comparator;
import java.util.Date;

/**
 * Creates event comparators by sort type.
 */
public class SortComparatorFactory implements ComparatorFactory {
    @Override
    public Comparator<EventDTO> createComparator(SortOption sortOption) {
        switch (sortOption.getType()) {
            case 1:
                return createDistanceComparator(sortOption);
            case 2:
                return createTitleComparator();
            case 3:
                return createDateComparator();
            default:
                return createStartTimeComparator();
        }
    }

    private Comparator<EventDTO> createDistanceComparator(SortOption sortOption) {
        // The type alone is not enough because the coordinates live only on DistanceSortOption, so
        // a plain SortOption(1) throws here.
        if (!(sortOption instanceof DistanceSortOption)) {
            throw new IllegalArgumentException("DistanceComparator expects DistanceEventSort");
        }
        DistanceSortOption distanceOption = (DistanceSortOption) sortOption;
        return new DistanceComparator(distanceOption.latitude, distanceOption.longitude);
    }

    private Comparator<EventDTO> createStartTimeComparator() {
        StartTimeComparator startTimeComparator = new StartTimeComparator();
        return (left, right) -> startTimeComparator.compare(
                left.getStartDateTime(),
                right.getStartDateTime()
        );
    }

    private Comparator<EventDTO> createTitleComparator() {
        TitleComparator titleComparator = new TitleComparator();
        // TitleComparator puts null titles before any title.
        return (left, right) -> titleComparator.compare(
                left.getTitle(),
                right.getTitle()
        );
    }

    private Comparator<EventDTO> createDateComparator() {
        DateComparator dateComparator = new DateComparator();
        // Arguments are swapped: DateComparator sorts ascending with nulls first, so this puts the
        // most recent access first and null dates last.
        return (left, right) -> {
            Date leftDate = left.getAccessDate();
            return dateComparator.compare(
                    right.getAccessDate(),
                    leftDate
            );
        };
    }
}
