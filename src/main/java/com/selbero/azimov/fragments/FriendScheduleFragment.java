/*
 * Shows the events that one share contact has shared, under a header row with the contact's name
 * and image, and turns reminders off in the adapter. onCreate resolves the contact from the
 * navigation serial and falls back to an empty request, so the header and loader never get a null
 * friend. createCursorLoader then queries the shared event ids ordered by start time and name, and
 * a favorite change reloads the list.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.agenda.FavoriteChange;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.EventQueryBuilder;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.share.ShareManager;
import com.selbero.azimov.model.RowItem;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ImageLoader;

import app.worker.ShareRequest;
import app.config.AppConfig;

import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.otto.Subscribe;

/**
 * Show the shared event list for a user
 *
 */
public class FriendScheduleFragment extends EventListFragment {

    private ShareRequest friend;

    @Override
    public void loadContent() {
        super.loadContent();

        // Reminders are disabled only when the parent built an EventAdapter; other adapters are
        // left alone.
        if (this.cursorAdapter instanceof EventAdapter) {
            final EventAdapter adapter = (EventAdapter) this.cursorAdapter;
            adapter.disableReminder();
        }
    }

    @Override
    protected void attachHeader(MergeAdapter actionBar) {
        View row = ColorUtils.createRow(getActivity(), RowItem.CENTERED);

        ((TextView) row.findViewById(ResourceIds.header_name)).setText(this.friend.name);
        // With the subtitle hidden, the header shows only the name and the thumbnail.
        row.findViewById(ResourceIds.subtitle).setVisibility(View.GONE);

        ImageLoader.ImageRequest req = ImageLoader.ImageRequest.forView(
                (ImageView) row.findViewById(ResourceIds.thumb) , this.friend.imageUrl);
        // The thumbnail is requested with the attendee icon type for this contact's image URL.
        req.setIconType(ColorUtils.IconType.ATTENDEE);
        req.load();

        ColorUtils.applyColors(getActivity(), row, "", "",
                ColorRes.my_friend_schedule_header_textColor,
                ColorRes.my_friend_schedule_header_textColor);

        ThemeResources.DrawableBuilder builder = ThemeResources.DrawableBuilder.of(getActivity());
        builder.withResource( ColorRes.my_friend_schedule_header_bgColor);

        ResourceLookup.setBackground(row, builder.build());
        actionBar.addView(row);
    }



    @Override
    public String getEmptyTitle() {
        return ThemeResources.getString("share_my_sched_no_fav");
    }

    @Override
    public String getEmptySubtitle() {
        return null;
    }

    @Override
    protected CursorLoader createCursorLoader() {
        Long[] ids = ShareManager.getInstance().getEventIds(this.friend.id);

        // A null or empty id list is replaced by -1, so the query always has at least one id.
        if (ids == null || ids.length == 0) {
            // must be at least one entry
            ids = new Long[] {-1L};
        }

        final EventQueryBuilder builder = new EventQueryBuilder();
        builder.setIds(ids);
        builder.setShowWhatson(AppConfig.isShareMyScheduleFilterShowWhatson());
        // Sorts by start time first, with the event name breaking ties between events that start
        // together.
        builder.setOrderBy("event.time_start, event.name");

        return builder.build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Nav nav = getNavigationArgs();
        if (nav != null) {
            String serial = nav.getSerial();
            this.friend = ShareManager.getInstance().findShare(serial);

            // An unmatched serial, like missing navigation, falls back to an empty ShareRequest.
            if (this.friend == null) {
                this.friend = new ShareRequest("");
            }
        } else {
            this.friend = new ShareRequest("");
        }

        this.skipNextCursorUpdate = false;
    }


    @Override
    @Subscribe
    public void onStatusChange(FavoriteChange favoriteChange) {
        reload();
    }


    @Override
    public Drawable getEmptyIcon() {
        return null;
    }

}
