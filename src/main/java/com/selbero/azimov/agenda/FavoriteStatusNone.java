/*
 * Null-object favorite host for items without favorites, where every query gives the empty answer.
 * The state is always value 0 with status UNAVAILABLE, and toggling returns that state without
 * doing anything. The click listener, icon, name, id and data object are all null. Only the key is
 * stored, and it also serves as the tag.
 */
package com.selbero.azimov.agenda;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.callbacks.FavoriteHost;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.model.FavoriteState;
import com.selbero.azimov.model.FavoriteStatus;
import com.selbero.azimov.view.FavoriteView;

/**
 * The favorite of an item that has none: no icon, no click, never held.
 */
public class FavoriteStatusNone implements FavoriteHost {

    private String key;

    @Override
    public boolean isFavorite() {
        return false;
    }

    @Override
    public void bind(FavoriteChange favoriteChange, FavoriteView favoriteView) {
    }

    @Override
    public FavoriteState getFavoriteState() {
        return new FavoriteState(0, FavoriteStatus.UNAVAILABLE);
    }

    @Override
    public void setAction(FavoriteAction toggleFavoriteMethod) {
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getFavoriteId() {
        return null;
    }

    @Override
    public String getTag() {
        return key;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public DataObject getDataObject() {
        return null;
    }

    @Override
    public View.OnClickListener createClickListener(FragmentActivity activity, FavoriteView favoriteView) {
        // No listener is made, so a view given this result has no click handler.
        return null;
    }

    @Override
    public FavoriteState toggleFavorite(FavoriteStateListener listener, Activity activity, int position) {
        return getFavoriteState();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
