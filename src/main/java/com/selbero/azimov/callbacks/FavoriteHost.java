/*
 * Describes an item that can be made a favorite: its key, name, id, tag, icon and data object, its
 * current state, how it binds to a favorite view and click handler, and toggling it. Toggling
 * takes a nested listener for the change in state.
 */
package com.selbero.azimov.callbacks;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.agenda.FavoriteChange;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.model.FavoriteState;
import com.selbero.azimov.view.FavoriteView;

public interface FavoriteHost {
    boolean isFavorite();

    void bind(FavoriteChange favoriteChange, FavoriteView favoriteView);

    FavoriteState getFavoriteState();

    /**
     * Takes a nested no-argument callback; when perform() runs is left to the implementer.
     */
    void setAction(FavoriteAction toggleFavoriteMethod);

    void setKey(String key);

    String getKey();

    String getName();

    String getFavoriteId();

    String getTag();

    Drawable getIcon();

    DataObject getDataObject();

    View.OnClickListener createClickListener(final FragmentActivity activity, final FavoriteView favoriteView);

    /**
     * Takes the listener, the activity and the list position, and returns the state the toggle
     * produced.
     */
    FavoriteState toggleFavorite(FavoriteStateListener listener, Activity activity, int position);

    /** Same as {@link #toggleFavorite(FavoriteStateListener, Activity, int)}. */
    default FavoriteState updateFavorite(FavoriteStateListener listener, Activity activity, int position) {
        return toggleFavorite(listener, activity, position);
    }

    boolean isEnabled();

    interface FavoriteStateListener {
        void onFavoriteChanged(boolean selected);
    }

    interface FavoriteAction {
        void perform();
    }
}
