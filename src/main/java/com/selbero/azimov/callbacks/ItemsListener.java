/*
 * Told which selectable items changed, for example by an item registry.
 */
package com.selbero.azimov.callbacks;

import java.util.Collection;

public interface ItemsListener {
    void onItemsChanged(Collection<Selectable> itemsChanged);
}
