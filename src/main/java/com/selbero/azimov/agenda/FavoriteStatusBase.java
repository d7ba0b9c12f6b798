/*
 * Base favorite logic for a data object whose stored status holds the favorite value.
 * getFavoriteStatusFromInt maps that value to a FavoriteStatus, and nextValue gives the value a
 * click moves to. Subclasses override these two and getIconName to change the scheme, and the
 * other methods build on them. A click goes through createClickListener into toggleFavorite, which
 * either runs a set action or, for a DateBadge, sends an EventDataRequest with the next value, and
 * then tells the listener. The state is always recomputed from dataObject.getStatus() and never
 * cached.
 */
package com.selbero.azimov.agenda;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.callbacks.FavoriteHost;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.data.EventDataRequest;
import com.selbero.azimov.model.FavoriteState;
import com.selbero.azimov.model.FavoriteStatus;
import com.selbero.azimov.view.FavoriteView;

import java.util.Date;

import app.core.events.AppEventSender;

/**
 * The favorite of an item that is held or not: a click flips it, and the stored value is the
 * item's status (1 held, 0 not, negative when it cannot be had).
 */
public class FavoriteStatusBase implements FavoriteHost {

    protected final DataObject dataObject;
    /**
     * When set, toggleFavorite runs it instead of sending a request itself.
     */
    private FavoriteAction action;
    /**
     * When set, used as the tag in place of the object's type.
     */
    private String key;

    public FavoriteStatusBase(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    /**
     * @return how a stored value shows: 1 held, negative not to be had, anything else not held
     */
    public FavoriteStatus getFavoriteStatusFromInt(int intStatus) {
        // Example: -1 gives UNAVAILABLE, 1 gives FAVORITED, and 0 or 2 give UNFAVORITED.
        if (intStatus < 0) {
            return FavoriteStatus.UNAVAILABLE;
        }
        return intStatus == 1 ? FavoriteStatus.FAVORITED : FavoriteStatus.UNFAVORITED;
    }

    /**
     * @return the value the item's favorite takes after a click
     */
    protected int nextValue(int value) {
        // Example: 1 becomes 0, while 0 and 2 become 1. toggleFavorite never gets here with an
        // unavailable status, because isEnabled blocks it first.
        return getFavoriteStatusFromInt(value) == FavoriteStatus.FAVORITED ? 0 : 1;
    }

    /**
     * @return the name of the theme image for the status and stored value
     */
    protected String getIconName(FavoriteStatus status, int value) {
        // The value is unused here; it is passed so that subclasses can build names from it.
        switch (status) {
            case FAVORITED:
                return "favorite_icon_on";
            case UNAVAILABLE:
                return "favorite_icon_unavailable";
            default:
                return "favorite_icon_off";
        }
    }

    @Override
    public boolean isFavorite() {
        return getFavoriteState().isFavorited();
    }

    /**
     * Shows the item again when the change names it.
     */
    @Override
    public void bind(FavoriteChange favoriteChange, FavoriteView favoriteView) {
        // Rebinds with the view's own tracking tag and context, and only when this object is among
        // the changed records.
        if (favoriteView != null && favoriteChange != null && favoriteChange.match(dataObject) != null) {
            favoriteView.bind(dataObject, favoriteView.getTrackingTag(), favoriteView.getContext());
        }
    }

    @Override
    public FavoriteState getFavoriteState() {
        int value = dataObject.getStatus();
        return new FavoriteState(value, getFavoriteStatusFromInt(value));
    }

    @Override
    public void setAction(FavoriteAction toggleFavoriteMethod) {
        this.action = toggleFavoriteMethod;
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
        return dataObject.getName();
    }

    @Override
    public String getFavoriteId() {
        return String.valueOf(dataObject.getSerial());
    }

    @Override
    public String getTag() {
        return key != null ? key : dataObject.getType();
    }

    @Override
    public Drawable getIcon() {
        FavoriteState state = getFavoriteState();
        return ThemeResources.getDrawableByName(getIconName(state.getStatus(), state.getValue()), true);
    }

    @Override
    public DataObject getDataObject() {
        return dataObject;
    }

    /**
     * A click changes the favorite, then the view shows the item again.
     */
    @Override
    public View.OnClickListener createClickListener(final FragmentActivity activity, final FavoriteView favoriteView) {
        // The click always passes position 0, and the callback rebinds the view using the click's
        // activity rather than the view's context.
        return v -> toggleFavorite(
                selected -> favoriteView.bind(dataObject, favoriteView.getTrackingTag(), activity),
                activity, 0);
    }

    /**
     * Runs the action when one is set, else stores the next value of a session's favorite.
     */
    @Override
    public FavoriteState toggleFavorite(FavoriteStateListener listener, Activity activity, int position) {
        // Objects that are disabled or unavailable are not toggled; their current state comes back
        // unchanged.
        if (!isEnabled()) {
            return getFavoriteState();
        }
        // The next value is computed before any action runs, from the status as it is now.
        int value = nextValue(dataObject.getStatus());
        if (action != null) {
            // With an action set, no request is sent here; the returned state still carries the
            // value computed above.
            action.perform();
        } else if (dataObject instanceof DateBadge) {
            // For an object with no action that is not a DateBadge, nothing is sent, but the
            // listener is still told of the next state.
            new AppEventSender().send(new EventDataRequest<>(new Date(), (DateBadge) dataObject, value), 0, null);
        }
        // Built from the computed value, not read back from the object.
        FavoriteState state = new FavoriteState(value, getFavoriteStatusFromInt(value));
        if (listener != null) {
            listener.onFavoriteChanged(state.isFavorited());
        }
        return state;
    }

    @Override
    public boolean isEnabled() {
        // Example: an enabled object with status -1 is still disabled, because -1 maps to
        // UNAVAILABLE.
        return dataObject.isEnabled() && getFavoriteState().getStatus() != FavoriteStatus.UNAVAILABLE;
    }
}
