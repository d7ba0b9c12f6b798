package com.selbero.azimov.callbacks;

import java.util.Collection;

/**
 * Provider for an in memory registry of ephemeral list of items that have been marked in the ui for some function
 */
public interface ItemRegistry {

    /**
     * Removes all items from the in-memory registry.
     */
    void clear();

    boolean isEmpty();

    void removeItem(Selectable selectee);

    void addItem(Selectable selectee);

    /**
     * Registered listeners are notified of item changes through onItemsChanged.
     */
    void addListener(ItemsListener context);

    Collection<Selectable> getItems();

    void removeListener(ItemsListener items);

    /**
     * Keeps the items (and sends them where they go).
     */
    void save();

    androidx.loader.content.CursorLoader createSearchLoader(String name);

    /** The opposite of {@link #isEmpty()}. */
    default boolean hasItems() {
        return !isEmpty();
    }

    /** Same as {@link #createSearchLoader(String)}. */
    default androidx.loader.content.CursorLoader searchTags(String name) {
        return createSearchLoader(name);
    }
}
