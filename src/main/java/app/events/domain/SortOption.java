package app.events.domain;

/**
 * Sort option identified by its type.
 */
public class SortOption {
    /**
     * Plain sort type with no range check; callers switch on it and send unknown values to a
     * default branch.
     */
    private final int type;

    public SortOption(int sortType) {
        this.type = sortType;
    }

    public int getType() { return type; }
}
