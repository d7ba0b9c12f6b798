/*
 * Click handler for a registration-style favorite. onClick checks that the favorite is enabled and
 * opens a confirm dialog. The dialog's OK button calls updateFavorite with the stored listener.
 * That listener rebinds the FavoriteView to the same data object, so the view redraws with the new
 * state. The favorite host, activity and view all come from the constructor and are kept for the
 * listener's life.
 */
package com.selbero.azimov.listeners;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.callbacks.FavoriteHost;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.view.FavoriteView;

import app.config.LocalizedStrings;

/**
 * The click on the favorite of an item one registers for: a dialog asks to register, or to cancel
 * a registration, and the answer changes the favorite; the view then shows the item again.
 */
public class RegistrationClickListener implements View.OnClickListener {

    protected final FavoriteHost favorite;
    protected final FragmentActivity activity;
    protected final FavoriteView view;
    protected final DataObject mDataObject;
    protected final FavoriteHost.FavoriteStateListener listener;

    public RegistrationClickListener(FavoriteHost favorite, FragmentActivity activity, FavoriteView view) {
        this.favorite = favorite;
        this.activity = activity;
        this.view = view;
        // The data object is taken once at construction; every later dialog reads its favorited
        // state from this same object.
        this.mDataObject = favorite.getDataObject();
        // Whatever the new state, the listener rebinds the favorite view to the same object and
        // tracking tag, so the view redraws after the update.
        this.listener = selected -> view.bind(mDataObject, view.getTrackingTag(), activity);
    }

    @Override
    public void onClick(View v) {
        // A click on a disabled favorite does nothing: no dialog opens.
        if (favorite.isEnabled()) {
            showRegisterSessionDialog();
        }
    }

    /**
     * Asks to register for the item, or to cancel the registration the attendee holds.
     */
    protected void showRegisterSessionDialog() {
        // Read once when the dialog opens and captured by the OK handler. For example, registered
        // (true) sends 0 to cancel, and unregistered sends 1 to register.
        final boolean isRegistered = mDataObject.isFavorited();
        // Cancel has no handler and only dismisses the dialog; only OK changes the favorite.
        new AlertDialog.Builder(activity)
                .setTitle(mDataObject.getName())
                .setMessage(isRegistered ? LocalizedStrings.getCancelRegistrationTitle()
                        : LocalizedStrings.getRegisterButtonTitle())
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> favorite.updateFavorite(listener, activity, isRegistered ? 0 : 1))
                .create()
                .show();
    }
}
