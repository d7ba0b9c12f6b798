/*
 * Holds every schedule filter as plain mutable fields: two insertion-ordered id sets, an hour
 * range, proximity and price levels, and a friends flag. Each setter changes one filter; isDefault
 * and isActive judge the whole state, and clear resets it. forDay copies the top filters,
 * categories and hours into an EventLoaderBuilder. Price is the one filter mirrored outside this
 * object, into PriceOptions, through setPrice.
 */
package com.selbero.azimov.filter;

import com.selbero.azimov.content.EventLoaderBuilder;
import com.selbero.azimov.content.PriceOptions;
import com.selbero.azimov.content.ProximityOptions;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The filters of the schedule, as the filter screen sets them and the schedule applies them: the
 * top filters (top level categories), the selected session categories, the hours of the day, the
 * proximity and price levels and whether only the friends' sessions show. Posted on the event bus
 * whenever it changes, and kept in the saved state.
 */
public class ScheduleFilterState implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Hours of the time filter: slider positions from the day start, 24 and above the next morning. */
    public static final int MIN_HOUR = 0;
    public static final int MAX_HOUR = 24;

    /**
     * Both sets keep insertion order and are serialized with the state. The getters return these
     * live sets, so changing a returned set changes the filter.
     */
    private final Set<Long> topFilters = new LinkedHashSet<>();
    private final Set<Long> selectedCategories = new LinkedHashSet<>();
    private int minHour = MIN_HOUR;
    private int maxHour = MAX_HOUR;
    private int proximity = ProximityOptions.ANY;
    private int price = PriceOptions.ANY;
    private boolean friendsOnly = false;

    /**
     * @return the first selected top filter, or -1 when none is selected (all sessions)
     */
    public long getTopFilterId() {
        // Returns the first id added among those still selected, by insertion order.
        return topFilters.isEmpty() ? -1 : topFilters.iterator().next();
    }

    public Set<Long> getTopFilters() {
        return topFilters;
    }

    /**
     * @param topFilterId the top filter; -1 (or 0) for all sessions
     * @param toggle      true: the filter is added or removed beside the others; false: it becomes
     *                    the only one
     */
    public void setTopFilter(long topFilterId, boolean toggle) {
        // Example with filters {3, 5}: toggle true on 5 leaves {3}, and toggle true on 7 gives {3,
        // 7}. Toggle false on 7 gives {7}. Any id of zero or below clears them all.
        if (topFilterId <= 0) {
            topFilters.clear();
        } else if (!toggle) {
            topFilters.clear();
            topFilters.add(topFilterId);
        } else if (!topFilters.remove(topFilterId)) {
            topFilters.add(topFilterId);
        }
    }

    /**
     * Selects the category alone.
     */
    public void setCategory(Long categoryId) {
        // A null id leaves no category selected.
        selectedCategories.clear();
        if (categoryId != null) {
            selectedCategories.add(categoryId);
        }
    }

    /**
     * Selects the category the filter screen was opened for, beside any selected before.
     */
    public void preselectCategory(long categoryId) {
        selectedCategories.add(categoryId);
    }

    public void addCategories(Collection<Long> categoryIds) {
        selectedCategories.addAll(categoryIds);
    }

    public void removeCategories(Collection<Long> categoryIds) {
        selectedCategories.removeAll(categoryIds);
    }

    /**
     * Selects one category (a row of sessions' categories).
     */
    public void addEvent(long categoryId) {
        // This is the same add as preselectCategory; the set ignores an id that is already there.
        selectedCategories.add(categoryId);
    }

    public void removeEvent(long categoryId) {
        selectedCategories.remove(categoryId);
    }

    public Set<Long> getSelectedCategories() {
        return selectedCategories;
    }

    /**
     * @return whether every category of the set is selected (false for an empty set)
     */
    public Boolean isAllSelected(Set<Long> categoryIds) {
        // Boxed but never null. An empty or null set gives false, even though containsAll alone
        // would give true for an empty set.
        return categoryIds != null && !categoryIds.isEmpty() && selectedCategories.containsAll(categoryIds);
    }

    public int getMinHour() {
        return minHour;
    }

    public void setMinHour(int minHour) {
        this.minHour = minHour;
    }

    public int getMaxHour() {
        return maxHour;
    }

    public void setMaxHour(int maxHour) {
        this.maxHour = maxHour;
    }

    public int getProximity() {
        return proximity;
    }

    public void setProximity(int proximity) {
        this.proximity = proximity;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Sets the price level, which is also kept as the level last chosen.
     */
    public void setPrice(int price) {
        this.price = price;
        PriceOptions.setSelectedLevel(price);
    }

    public boolean isFriendsOnly() {
        return friendsOnly;
    }

    public void toggleFriends() {
        friendsOnly = !friendsOnly;
    }

    /**
     * @return whether no filter narrows the schedule
     */
    public boolean isDefault() {
        // The hour range counts as unfiltered when it spans at least 23 hours: 0 to 23 and 1 to 24
        // both pass, but 1 to 23 does not.
        return topFilters.isEmpty() && selectedCategories.isEmpty()
                && maxHour - minHour >= 23
                && proximity == ProximityOptions.ANY && price == PriceOptions.ANY && !friendsOnly;
    }

    /**
     * @return whether any filter narrows the schedule
     */
    public boolean isActive() {
        return !isDefault();
    }

    /**
     * Sets every filter back to show all sessions.
     */
    public void clear() {
        topFilters.clear();
        selectedCategories.clear();
        minHour = MIN_HOUR;
        maxHour = MAX_HOUR;
        proximity = ProximityOptions.ANY;
        // Goes through setPrice, so the level kept in PriceOptions is reset too.
        setPrice(PriceOptions.ANY);
        friendsOnly = false;
    }

    /**
     * @param dayId the day (a time of it, in milliseconds); -1 for every day
     * @return a builder of the loader of the day's sessions these filters keep
     */
    public EventLoaderBuilder forDay(long dayId) {
        // Copies the sets, so later filter changes do not reach the builder. Proximity, price and
        // friendsOnly are not passed to it.
        return new EventLoaderBuilder(dayId, new LinkedHashSet<>(topFilters),
                new LinkedHashSet<>(selectedCategories), minHour, maxHour);
    }
}
