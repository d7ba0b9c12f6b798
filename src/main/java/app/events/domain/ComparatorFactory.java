package app.events.domain;

import com.pritelor.multievent.data.EventDTO;

import java.util.Comparator;

/**
 * Creates comparators for a sort option.
 */
public interface ComparatorFactory {
    /**
     * Returns a comparator chosen by the option's type, with unknown types falling back to a
     * default.
     */
    Comparator<EventDTO> createComparator(SortOption sortOption);
}
