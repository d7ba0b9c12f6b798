/*
 * Base favorite that is always UNAVAILABLE whatever the stored value, so it shows the unavailable
 * icon and isEnabled is false. Its click listener shows a short localized toast instead of
 * toggling. toggleFavorite returns the current state unchanged, because the object is never
 * enabled.
 */
package com.selbero.azimov.agenda;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.model.FavoriteStatus;
import com.selbero.azimov.view.FavoriteView;

import app.config.LocalizedStrings;

/**
 * The favorite of an item that cannot be favorited now: it shows as unavailable, and a click only
 * says so.
 */
public class FavoriteStatusUnavailable extends FavoriteStatusBase {

    public FavoriteStatusUnavailable(DataObject dataObject) {
        super(dataObject);
    }

    @Override
    public FavoriteStatus getFavoriteStatusFromInt(int intStatus) {
        return FavoriteStatus.UNAVAILABLE;
    }

    @Override
    public View.OnClickListener createClickListener(final FragmentActivity activity, FavoriteView favoriteView) {
        return v -> Toast.makeText(activity, LocalizedStrings.getNotFavoritableText(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
