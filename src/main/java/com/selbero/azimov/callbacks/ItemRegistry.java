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
     * @return whether any item is marked
     */
    boolean hasItems();

    /**
     * Stores the marked items.
     */
    void save();

    androidx.loader.content.CursorLoader createSearchLoader(String name);
}
