/*
 * Picks which favorite holder an item gets by checking the rules in a fixed order, where the first
 * match wins; createDefault lets a subclass change only the plain case.
 */
package com.selbero.azimov.profile;

import com.selbero.azimov.agenda.FavoriteStatusBase;
import com.selbero.azimov.agenda.FavoriteStatusCounted;
import com.selbero.azimov.agenda.FavoriteStatusNone;
import com.selbero.azimov.agenda.FavoriteStatusUnavailable;
import com.selbero.azimov.callbacks.FavoriteHost;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.rules.FavoriteRules;
import com.selbero.azimov.factories.IFavoriteFactory;

/**
 * Makes an item's favorite by the favorite rules: none for kinds that cannot be favorited,
 * unavailable for a negative status or a disabled item, counted when favorites have degrees above
 * 2, else the plain held-or-not favorite.
 */
public class FavoriteFactory implements IFavoriteFactory {

    @Override
    public FavoriteHost createFavorite(DataObject dataObject) {
        // Checked first, so a kind that cannot be favorited gets no favorite even when it is also
        // disabled.
        if (!FavoriteRules.getInstance().isFavoritable(dataObject.getDataType())) {
            return new FavoriteStatusNone();
        }
        // Status 0 still counts as available; only a negative status, or a disabled item, gives
        // the unavailable holder.
        if (dataObject.getStatus() < 0 || !dataObject.isEnabled()) {
            return new FavoriteStatusUnavailable(dataObject);
        }
        // A maximum of 1 or 2 keeps the plain favorite; 3 or more switches to the counted one.
        if (FavoriteStatusCounted.maxCount() > 2) {
            return new FavoriteStatusCounted(dataObject);
        }
        return createDefault(dataObject);
    }

    /**
     * @return the plain favorite: held or not
     */
    protected FavoriteHost createDefault(DataObject dataObject) {
        return new FavoriteStatusBase(dataObject);
    }
}
