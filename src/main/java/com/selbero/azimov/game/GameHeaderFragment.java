/*
 * Renders a game header with the user's profile picture on a themed background. Below it shows
 * either score and rank stats or a login prompt, chosen by whether AttendeeManager has downloaded
 * attendee data. The stats field is loaded from Analytics in onCreate and replaced by bus events.
 * A ProfileVisibleEvent reloads it and rebinds the whole header, while a GameStatsEvent takes its
 * stats and redraws only the stats area. The fragment stays on the EventBus from onActivityCreated
 * until onDestroyView, and bindHeader first runs in onViewCreated.
 */
package com.selbero.azimov.game;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.IntegerRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.ImageLoader;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.info.ProductBase;
import app.user.UserKt;
import app.user.UserManager;
import app.user.UserProfile;
import com.squareup.otto.Subscribe;

public class GameHeaderFragment extends Fragment {
    /**
     * The stats to render
     */
    private LeaderboardStats stats;

    /**
     * Get border color
     *
     * @return the border color
     */
    private int getBorderColor() {
        ThemeResources.ColorBuilder colorBuilder = ThemeResources.ColorBuilder
                .of(getActivity());
        colorBuilder.withResource(ColorRes.game_header_roundedBorderColor);
        // getColor returns a plain int, unlike getColorOrNull, so the border color is set on every
        // bind.
        return colorBuilder.getColor();
    }

    /**
     * Get text color
     *
     * @return the color
     */
    private int getTextColor() {
        ThemeResources.ColorBuilder textColorBuilder = ThemeResources.ColorBuilder
                .of(getActivity());
        textColorBuilder.withResource(ColorRes.game_header_textColor);
        return textColorBuilder.getColor();
    }

    /**
     * We are logged in
     *
     * @return the flag
     */
    private boolean isLoggedIn() {
        // Logged in here means attendee data has been downloaded, and this alone picks between
        // stats and the login prompt.
        return AttendeeManager.getInstance().hasDownloaded();
    }

    /**
     * Bind the header elements
     */
    private void bindHeader(View rootView) {
        //
        // Render the profile picture
        //
        loadProfilePicture(rootView);


        //
        // Apply the background
        //
        applyHeaderBackground(rootView);

        //
        // Display the stats or the login prompt
        //
        if (isLoggedIn()) {
            // Each of showStats and showLoginPrompt hides the other's area, so one of them is
            // visible after a bind.
            showStats(rootView);
        } else {
            showLoginPrompt(rootView);
        }
    }

    /**
     * Apply the header background
     */
    private void applyHeaderBackground(View rootView) {
        //
        // Find the header view, fall back to the root
        //
        View headerView = rootView.findViewById(ResourceIds.game_header);
        // Falls back to the root view when the layout has no game_header view, so the background
        // still lands on a view.
        View resourceView = headerView;
        if(resourceView == null) {
            resourceView = rootView;
        }

        //
        // Apply the background
        //
        ThemeResources.DrawableBuilder drawableBuilder = ThemeResources.DrawableBuilder
                .of(getActivity());
        // The background drawable is built from a color resource rather than a drawable resource.
        drawableBuilder.withResource(ColorRes.game_header_bgColor);
        ResourceLookup.applyBackground(resourceView, drawableBuilder.build());
    }

    /**
     * Load the profile picture
     */
    private void loadProfilePicture(View rootView) {
        //
        // Get the profile picture
        //
        RoundedImageView profilePicture = (RoundedImageView) rootView.findViewById(ResourceIds.game_header_profile_picture);
        //
        // Load the image
        //
        String pictureUrl = null;
        // The profile comes from the UserManager module, and the big picture URL is preferred,
        // with the regular one used when it is empty. With no profile the request carries a null
        // URL and relies on the placeholder set below.
        UserProfile userProfile = UserKt.getCurrentProfile(ProductBase.getInstance().getModule(UserManager.class));
        if(userProfile != null) {
            pictureUrl = userProfile.getBigPictureUrl();

            if(TextUtils.isEmpty(pictureUrl)) {
                pictureUrl = userProfile.getPictureUrl();
            }
        }

        //
        // Create and load the icon
        //
        ImageLoader.ImageRequest request = ImageLoader.ImageRequest.of(profilePicture, pictureUrl);
        request.placeholder(DrawableRes.profile_placeholder);
        request.load();

        //
        // And update the color
        //
        profilePicture.setBorderColor(getBorderColor());
    }

    /**
     * Show the stats header
     */
    private void showStats(View rootView) {
        //
        // Show the stats area
        //
        rootView.findViewById(ResourceIds.game_header_stats)
                .setVisibility(View.VISIBLE);
        // Hides the login prompt so a header that switches from logged out to logged in does not
        // show both.
        rootView.findViewById(ResourceIds.game_header_not_loggedin)
                .setVisibility(View.GONE);

        //
        // Get the text color
        //
        int textColor = getTextColor();

        //
        // Get my points textview
        //
        TextView myPointsLabel = (TextView) rootView.findViewById(ResourceIds.game_header_stats_my_points_label);
        myPointsLabel.setText(LocalizedStrings.getGameScoreHeadingText());
        myPointsLabel.setTextColor(textColor);

        TextView mypoints = (TextView) rootView.findViewById(ResourceIds.game_header_stats_my_points_value);
        // stats must be set before this runs; onCreate loads it before the view exists.
        Integer score = stats.getScore();
        mypoints.setTextColor(textColor);
        // A null or zero score renders as a dash: 0 gives "-" and 42 gives "42".
        mypoints.setText(score != null && score != 0 ? score.toString() : "-");

        //
        // Check if we show the score
        //
        if (!AppConfig.isActionsHeaderShowScore()) {
            // The score is hidden after being filled in, so the config flag only controls
            // visibility.
            myPointsLabel.setVisibility(View.GONE);
            mypoints.setVisibility(View.GONE);
        }

        //
        // Set the rank colors
        //
        TextView myRankLabel = (TextView) rootView.findViewById(ResourceIds.game_header_stats_my_rank_label);
        myRankLabel.setTextColor(textColor);

        TextView myRank = (TextView) rootView.findViewById(ResourceIds.game_header_stats_my_rank_value);
        myRank.setTextColor(textColor);
        Integer rank = stats.getRank();
        Integer participants = stats.getPlayers();
        // Each side falls back to a dash on null or zero: rank 3 of 120 players gives "3/120", and
        // no rank with 50 players gives "-/50".
        myRank.setText((rank != null && rank != 0 ? rank.toString() : "-") + "/" + (participants != null && participants != 0 ? participants.toString() : "-"));

        //
        // Finally, update the rank background with the rank
        //
        ImageView rankBackground = (ImageView) rootView.findViewById(ResourceIds.game_header_stats_my_rank_bg);
        // The rank background is optional in the layout, so every use of it is guarded.
        if (rankBackground != null) {
            //
            // Change the drawable based on the rank
            //
            Drawable renderer = null;
            // Ranks 1, 2 and 3 each get their own background, and 4 to 10 share the top-ten one. A
            // rank of 0 or below also passes the last test, while a null rank or one above 10
            // leaves renderer null.
            if (rank != null && rank == 1) {
                ThemeResources.DrawableBuilder builder = ThemeResources.DrawableBuilder
                        .of(getActivity());
                builder.withResource(DrawableRes.game_header_stats_my_rank_first_bg);
                renderer = builder.build();
            } else if (rank != null && rank == 2) {
                ThemeResources.DrawableBuilder builder = ThemeResources.DrawableBuilder
                        .of(getActivity());
                builder.withResource(DrawableRes.game_header_stats_my_rank_second_bg);
                renderer = builder.build();
            } else if (rank != null && rank == 3) {
                ThemeResources.DrawableBuilder builder = ThemeResources.DrawableBuilder
                        .of(getActivity());
                builder.withResource(DrawableRes.game_header_stats_my_rank_third_bg);
                renderer = builder.build();
            } else if (rank != null && rank <= 10) {
                ThemeResources.DrawableBuilder builder = ThemeResources.DrawableBuilder
                        .of(getActivity());
                builder.withResource(DrawableRes.game_header_stats_my_rank_top10_bg);
                renderer = builder.build();
            }

            // Setting null clears a background left by an earlier bind, which matters when
            // showStats reruns after a stats event moves the rank outside the top ten.
            rankBackground.setImageDrawable(renderer != null ? renderer : null);
        }

        //
        // Handle the rank
        //
        if (!AppConfig.isActionsHeaderShowRank()) {
            // The whole rank group, background included, is hidden when rank display is off in the
            // config.
            myRankLabel.setVisibility(View.GONE);
            myRank.setVisibility(View.GONE);
            if (rankBackground != null) {
                rankBackground.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Show a login prompt
     */
    private void showLoginPrompt(View rootView) {
        //
        // Get the login prompt
        //
        TextView notLoggedInView = (TextView) rootView.findViewById(ResourceIds.game_header_not_loggedin);
        notLoggedInView.setVisibility(View.VISIBLE);
        rootView.findViewById(ResourceIds.game_header_stats)
                .setVisibility(View.GONE);

        //
        // Set the color
        //
        notLoggedInView.setTextColor(getTextColor());

        //
        // Check the gravity now
        //
        int gravity = ThemeResources.getInteger(IntegerRes.game_header_textGravity);
        // Gravity comes from an integer theme resource, so the prompt's alignment is set by the
        // theme.
        notLoggedInView.setGravity(gravity);
    }

    /**
     * This registration pairs with the unregister in onDestroyView, so bus handlers run while the
     * fragment has a view to bind into.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //
        // Register on the bus
        //
        EventBus.register(this);
    }

    /**
     * On attendee log in
     *
     * @param profileVisibleEvent event
     */
    @Subscribe
    public void onAttendeeLogin(AttendeeManager.ProfileVisibleEvent profileVisibleEvent) {
        //
        // Get the view
        //
        View view = getView();

        //
        // Load the stats
        //
        stats = Analytics.getInstance().getGameStats();

        //
        // Bind the header
        //
        bindHeader(view);
    }

    /**
     * Stats are loaded here, before any view exists, so the first bindHeader in onViewCreated has
     * data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //
        // Load the stats
        //
        stats = Analytics.getInstance().getGameStats();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.game_header, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //
        // Unregister from the bus
        //
        EventBus.unregister(this);
    }

    /**
     * Stats changed
     *
     * @param statsEvent the event
     */
    @Subscribe
    public void onGameUserGlobalStatsChanged(GameStatsEvent statsEvent) {
        //
        // Set the stats
        //
        stats = statsEvent.getStats();

        //
        // Bind them
        //
        View statsView = getView();
        // Without a view only the field is updated, and the next bind of a new view uses it.
        if (statsView != null) {
            //
            // show the stats
            //
            showStats(statsView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //
        // Bind
        //
        bindHeader(view);
    }

}
