package com.selbero.azimov.tiles;

import com.selbero.azimov.profile.FavoriteFactory;

/**
 * The favorite factory of custom tiles: the tiles' favorites follow the favorite rules as the
 * default factory does; a product with tiles of its own extends it.
 */
public class CustomTileViewFactory extends FavoriteFactory {
}
