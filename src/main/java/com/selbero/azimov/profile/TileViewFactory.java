package com.selbero.azimov.profile;

import com.selbero.azimov.callbacks.FavoriteHost;
import com.selbero.azimov.content.DataObject;

/**
 * Factory that can generate views for select items
 */
public interface TileViewFactory {

    /**
     * Generate view from the given data object
     *
     * @param dataObject the data object
     * @return the view
     */
    FavoriteHost createView(DataObject dataObject);

}
