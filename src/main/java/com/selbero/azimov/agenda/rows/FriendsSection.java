/*
 * Shows, for event items, up to three avatars of friends attending, a pluralized count title and a
 * tap target that opens the full friends list. createContentView inflates the layout and starts
 * the loader. The loader's onLoadFinished binds the cursor, records whether any friends exist and
 * then reapplies visibility. A player-config change listener restarts the loader on the main
 * thread. The hasFriends flag is kept across state save and restore, so visibility is right before
 * the next load completes.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.player.PlayerManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.view.AzimovTextView;

import androidx.loader.content.Loader;

import com.selbero.azimov.content.ResourceLookup;
import app.info.ProductBase;
import app.worker.ShareRequest;

/**
 * Display Friends Schedule for event (if player is enabled)
 *
 */
public class FriendsSection extends DetailsSection implements Lifecycle {

    /** Whether the section should show */
    private boolean hasFriends = false;

    /**
     * Construct new instance of {@link FriendsSection}.
     *
     * @param cursor   the cursor.
     * @param holder   the parent group.
     * @param item     the data object.
     */
    public FriendsSection(Cursor cursor, FragmentHolder holder, DataObject item) {
        // hasFriends starts false, so the section is hidden until a load finds friends or restored
        // state says otherwise.
        super(cursor, holder, item);
    }
    @Override
    protected View createContentView(ViewGroup group) {
        // inflate view
        contentView = LayoutInflater.from(getContext()).inflate(
                LayoutIds.details_friends, group, false
        );
        // if can show and player is enabled
        if (canShowFriends()) {
            // update if player is enabled
            ProductBase.getInstance().createPlayerConfig().addChangeListener((e, v) -> {
                // Player config changes may arrive off the main thread. The reload is posted to
                // the main thread and skipped if the context or the content view is gone.
                AppUtils.runOnMainThread(() -> {
                    if (getContext() != null && contentView != null) {
                        startLoader();
                    }
                });
            });
            // start load
            startLoader();
        }
        // When friends can't be shown, the layout is still returned but no loader is started.
        return contentView;
    }

    /**
     * Return true if the item can show event.
     */
    public boolean canShowFriends() {
        // player is not enabled
        if (!ProductBase.getInstance().createPlayerConfig().isEnabled()) {
            // Friends are shown only when the player is enabled and the item is an event.
            return false;
        }
        // check if item is an event
        return item.isOfType("event");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Friends are queried by the event's id.
        return PlayerManager.getInstance().createFriendsLoader(getContext(), item.getId());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // bind the friends
        bindFriends(data);
        // Binding comes first, then the flag, visibility and listener notification, so listeners
        // see the finished content. An empty cursor gives hasFriends false.
        hasFriends = data.getCount() > 0;
        // set the visibility
        applyVisibility();
        // notify listener
        notifyListener();
    }

    /**
     * bind the list of users....
     *
     * @param cursor the cursor.
     */
    private void bindFriends(Cursor cursor) {
        // record the count
        int count = cursor.getCount();
        // get the holder
        LinearLayout ll = contentView.findViewById(ResourceIds.friends_avatars);
        // clear all children
        ll.removeAllViews();
        // Moving to -1 rewinds a cursor that may already have been read, so iteration starts at
        // the first row. At most three rows become avatars.
        int i = 0;
        cursor.moveToPosition(-1);
        while (cursor.moveToNext() && i < 3) {
            // increment i
            i++;
            // inflate
            View view = LayoutInflater.from(context).inflate(
                    LayoutIds.friend_avatar, ll, false
            );
            // get image view
            ImageView iv = view.findViewById(ResourceIds.friend_avatar);
            // add the view to the holder
            ll.addView(view);
            // cursor factory
            ShareRequest request = new ShareRequest(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3)
            );
            // process avatar
            ImageLoader.ImageRequest imageRequest = ImageLoader.ImageRequest.create(iv, request.imageUrl);
            // add fallback
            imageRequest.setPlaceholder(ColorUtils.getPlaceholder(context, ColorUtils.IconType.ATTENDEE));
            // process image
            imageRequest.load();
        }
        // check if count is at maximum...
        if (count > 3) {
            // create text view...
            TextView tv = new AzimovTextView(getContext());
            // set text
            tv.setText("...");
            // add the text view
            ll.addView(tv);
        }
        // get text view
        TextView tv = contentView.findViewById(ResourceIds.title);
        // set text
        tv.setText(Controller.getAppContext().getResources().getQuantityString(
                ResourceLookup.getIdentifier("plurals", "friends_title"), count, count)
        );
        // set on click....
        contentView.setOnClickListener(v -> {
            // go to all friends....
            Nav nav = new Nav("/friends");
            // set serial....
            nav.setSerial(item.getId() + "");
            // navigate
            Navigator.navigate(nav);
        });
    }

    @Override
    public Section.SectionVisibility getVisibility() {
        // The section is hidden rather than detached, so it can appear later when a reload finds
        // friends.
        return (canShowFriends() && hasFriends) ? (Section.SectionVisibility.VISIBLE) : Section.SectionVisibility.HIDDEN;
    }

    @Override
    public void restoreState(Bundle state) {
        if (state != null) {
            // A null bundle leaves the current flag unchanged.
            hasFriends = state.getBoolean("state_should_show", false);
        }
    }

    @Override
    public void saveState(Bundle state) {
        // The key must match the one read in restoreState.
        state.putBoolean("state_should_show", hasFriends);
    }



}
