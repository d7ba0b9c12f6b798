/*
 * Variant of the base favorite in which the stored value is a degree. Any positive value counts as
 * favorited, and clicks cycle through 0, 1, and so on up to the configured maximum, then back to
 * 0. When the config asks for it, the icon name carries the degree.
 */
package com.selbero.azimov.agenda;

import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.model.FavoriteStatus;

import app.config.AppConfig;

/**
 * A favorite held at a degree from 1 to the configured maximum: each click raises the degree, and
 * a click at the maximum clears it.
 */
public class FavoriteStatusCounted extends FavoriteStatusBase {

    public FavoriteStatusCounted(DataObject dataObject) {
        super(dataObject);
    }

    /**
     * @return the highest degree a favorite can be held at
     */
    public static int maxCount() {
        return AppConfig.getFavoriteDegreeMax();
    }

    @Override
    public FavoriteStatus getFavoriteStatusFromInt(int intStatus) {
        if (intStatus < 0) {
            return FavoriteStatus.UNAVAILABLE;
        }
        return intStatus > 0 ? FavoriteStatus.FAVORITED : FavoriteStatus.UNFAVORITED;
    }

    @Override
    protected int nextValue(int value) {
        // Example with a maximum of 3: 0→1→2→3→0. A stored 5, above a maximum lowered since, also
        // goes to 0.
        return value >= maxCount() ? 0 : value + 1;
    }

    /**
     * A held favorite's image carries its degree when the config asks for it ("favorite_icon_on_2").
     */
    @Override
    protected String getIconName(FavoriteStatus status, int value) {
        String name = super.getIconName(status, value);
        if (status == FavoriteStatus.FAVORITED && AppConfig.isFavoriteIconNameWithRank()) {
            // Example: degree 2 gives "favorite_icon_on_2"; unheld and unavailable names never get
            // a suffix.
            name = name + "_" + value;
        }
        return name;
    }
}
