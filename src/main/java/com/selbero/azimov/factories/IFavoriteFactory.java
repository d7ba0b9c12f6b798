/*
 * A single-method factory: given any DataObject, it returns the FavoriteHost that holds that
 * item's favorite state and actions.
 */
package com.selbero.azimov.factories;

import com.selbero.azimov.callbacks.FavoriteHost;
import com.selbero.azimov.content.DataObject;

/**
 * Makes the favorite of an item: its favorite state and the actions a favorite view offers.
 * The product gives the factory, so a product can change what favoriting an item does.
 */
public interface IFavoriteFactory {

    FavoriteHost createFavorite(DataObject dataObject);
}
