/*
 * Section key for grouped events: ordered by rank, equal when both rank and title match, and
 * hashed by title alone.
 */
package app.events.domain;

public class EventGroup implements Comparable<EventGroup> {
    private final String title;
    private final int rank;

    public EventGroup(String title) {
        this.title = title;
        this.rank = 0;
    }

    @Override
    public int compareTo(EventGroup other) {
        // The only constructor sets rank to 0, so any two groups compare as equal here.
        return Integer.compare(rank, other.rank);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && EventGroup.class == obj.getClass()) {
            EventGroup eventGroup = (EventGroup) obj;
            if (rank != eventGroup.rank) {
                return false;
            }
            return title.equals(eventGroup.title);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Groups equal under equals share a title, so their hashes agree even though rank is left
        // out.
        String str = title;
        return str != null ? str.hashCode() : 0;
    }
}
