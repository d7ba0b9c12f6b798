/*
 * Turns a list of UserRank items into leaderboard rows showing rank, name, points and attendee
 * picture. Ranks 1 to 3 get their own background colours and bold italic text. The current
 * attendee's row gets a highlight only when it is outside the top three. setItems only swaps the
 * list reference, so callers follow it with notifyDataSetChanged, as GameLeaderboardFragment does.
 */
package com.selbero.azimov.game;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.Plurals;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.ImageLoader;

import java.util.ArrayList;

/**
 * @class LeaderboardAdapter
 */
public class LeaderboardAdapter extends BaseAdapter {

    /**
     * The list of items
     */
    private ArrayList<UserRank> items;

    /**
     * Creates the adapter with the given items
     */
    public LeaderboardAdapter(ArrayList<UserRank> items) {

        this.items = items;
    }

    /**
     * Sets the list of items
     */
    public void setItems(ArrayList<UserRank> items) {

        this.items = items;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int i) {
        // Row ids come from UserRank.hashCode, so they are only as stable as that method.
        return getItem(i).hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        final Context context = Controller.getAppContext();

        // inflate
        if (convertView == null) {
            // Rows are recycled, so every branch below sets background, text style and colour
            // explicitly. Otherwise a reused top-three row would keep its colours on another rank.
            convertView = LayoutInflater.from(context).inflate(LayoutIds.game_leaderboard_row, viewGroup, false);
        }

        final UserRank item = (UserRank) getItem(i);

        // check for the current attendee
        final boolean isMe = AttendeeManager.getInstance().getLastUpdate() == item.getId();

        // Zero marks "no special colour". The bgColor > 0 check below then falls back to the row
        // selector drawable.
        int bgColor = 0;
        // For example, rank 2 gets the second-place background, rank 5 for the current attendee
        // gets the "me" background, and rank 5 for anyone else gets the plain selector.
        if (item.getRank() == 1) {
            bgColor = ColorRes.game_leaderboard_first_bg;
        } else if (item.getRank() == 2) {
            bgColor = ColorRes.game_leaderboard_second_bg;
        } else if (item.getRank() == 3) {
            bgColor = ColorRes.game_leaderboard_third_bg;
        } else if (isMe) {
            // only setup this bg color once we exclude first, second & third
            bgColor = ColorRes.game_leaderboard_me_bgColor;
        }

        if (bgColor > 0) {

            final ThemeResources.ColorBuilder cb = ThemeResources.ColorBuilder.of(context);
            cb.withResource(bgColor);
            convertView.setBackgroundColor(cb.getColor());
        } else {
            convertView.setBackgroundResource(DrawableRes.row_bg_selector);
        }

        // Ranks 1 to 3 are bold italic and all others are normal, for example rank 3 bold italic
        // and rank 4 normal.
        final int textStyle = item.getRank() < 4 ? Typeface.BOLD_ITALIC : Typeface.NORMAL;

        int textColorId = ColorRes.row_title_textColor;
        // A top-three current attendee keeps the default title colour, matching the background
        // rule above.
        if (isMe && (item.getRank() > 3) /* do not override the top 3 colors */) {
            textColorId = ColorRes.game_leaderboard_me_textColor;
        }

        final ThemeResources.ColorBuilder cb = ThemeResources.ColorBuilder.of(context);
        cb.withResource(textColorId);
        final Integer textColor = cb.getColorOrNull();

        // setup rank
        final TextView rankTxt = convertView.findViewById(ResourceIds.game_leaderboard_rank);
        rankTxt.setText("#" + item.getRank());
        // The existing typeface is kept and only the style changes, so the layout's font family
        // survives.
        rankTxt.setTypeface(rankTxt.getTypeface(), textStyle);
        rankTxt.setTextColor(textColor);

        // setup name
        final TextView nameTxt = convertView.findViewById(ResourceIds.game_leaderboard_name);
        nameTxt.setText(item.getName());
        nameTxt.setTypeface(nameTxt.getTypeface(), textStyle);
        nameTxt.setTextColor(textColor);

        // setup pts
        final TextView ptsTxt = convertView.findViewById(ResourceIds.game_leaderboard_points);
        // The point count both picks the plural form and fills the format argument, so 1 point and
        // 12 points can use different wording.
        ptsTxt.setText(context.getResources().getQuantityString(Plurals.game_leaderboard_points, item.getPoints(), item.getPoints()));
        ptsTxt.setTypeface(ptsTxt.getTypeface(), textStyle);
        ptsTxt.setTextColor(textColor);

        // setup image loader
        final ImageView imageView = convertView.findViewById(ResourceIds.game_leaderboard_picture);

        // attendee
        final Attendee attendee = new Attendee(item.getId());

        // image request, with the picture only if we have a local attendee
        final ImageLoader.ImageRequest request = ImageLoader.ImageRequest.of(imageView, attendee.exists() ? attendee.getPictureUrl() : null);

        // setup the default picture
        request.setPlaceholder(ColorUtils.IconType.ATTENDEE);
        // The picture URL is used only when a local attendee record exists. Otherwise the request
        // gets null, and the attendee placeholder icon stands in.
        request.load();

        return convertView;
    }

    /**
     * @return the items
     */
    public ArrayList<UserRank> getItems() {
        return items;
    }
}
