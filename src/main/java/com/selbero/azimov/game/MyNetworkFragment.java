/*
 * Shows the attendees in the player's network as a grid. The tab from the arguments supplies
 * attendee ids. onViewCreated sets up the adapter and empty view, then restarts loader 0, whose
 * cursor from Attendee.createLoader is padded with one blank row before MyNetworkAdapter gets it.
 * A GameTabEvent with the same key replaces the tab and reloads. The empty view's icon and text
 * depend on whether attendee syncing is permitted.
 */
package com.selbero.azimov.game;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.fragments.BaseEventFragment;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.ColorUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

/**
 * @class MyNetworkFragment
 */
public class MyNetworkFragment extends BaseEventFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The game tab
     */
    private MyNetworkGameTab gameTab;

    /**
     * The network adapter
     */
    private MyNetworkAdapter networkAdapter;

    /**
     * Load the attendees
     */
    private void loadAttendees() {

        // restartLoader, unlike initLoader, always creates a new loader, so onCreateLoader runs
        // again and picks up the current tab's ids.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This only works for fragments built through newInstance, which stores the tab under this
        // key.
        gameTab = getArguments().getParcelable(MyNetworkGameTab.ARG_GAME_TAB_MY_NETWORK);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(LayoutIds.fragment_game_my_network, container, false);
    }

    /**
     * Game tab update
     */
    @Subscribe
    public void onGameTabUpdated(GameTabEvent event) {

        // check for the root view
        if (getView() == null) {
            // Updates that arrive before the view exists, or after it is gone, are skipped.
            // onViewCreated loads from the tab held at that time.
            return;
        }

        // Only an event for this tab's key applies, and the cast relies on that key belonging to a
        // MyNetworkGameTab.
        if (gameTab.getKey().equals(event.getTab().getKey())) {
            gameTab = (MyNetworkGameTab) event.getTab();
            loadAttendees();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean usesEventBus() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // find the grid view
        final GridView girdView = view.findViewById(ResourceIds.game_my_network_attendee_grid);
        networkAdapter = new MyNetworkAdapter(this);
        girdView.setAdapter(networkAdapter);

        // setup the empty view
        final View emptyView = view.findViewById(ResourceIds.game_my_network_empty);
        // The empty view is filled before the grid takes it, and the grid shows it whenever the
        // adapter has no rows.
        showEmptyView(emptyView);
        girdView.setEmptyView(emptyView);

        // load the attendees
        loadAttendees();
    }

    /**
     * Creates a new my network fragment
     *
     * @param tab the game tab
     */
    public static MyNetworkFragment newInstance(MyNetworkGameTab tab) {

        final MyNetworkFragment myNetworkFragment = new MyNetworkFragment();
        final Bundle args = new Bundle();
        args.putParcelable(MyNetworkGameTab.ARG_GAME_TAB_MY_NETWORK, tab);
        myNetworkFragment.setArguments(args);
        return myNetworkFragment;
    }

    /**
     * Sets up the empty view
     */
    private void showEmptyView(View view) {

        final Drawable drawable;
        final int title;

        // The choice is made once, when the view is created. A later change in sync permission
        // does not update the empty view.
        if (AttendeeManager.getInstance().canSyncAttendees()) {
            final ThemeResources.DrawableBuilder db = ThemeResources.DrawableBuilder.of(getActivity());
            db.withResource(DrawableRes.game_my_network_empty_icon);
            drawable = db.build();
            title = StringResourceIds.game_my_network_empty_title;
        } else {
            drawable = ColorUtils.getPlaceholderDrawable(getActivity(), ColorUtils.IconType.ATTENDEE);
            title = StringResourceIds.no_permission_attendee_list;
        }

        ((ImageView) view.findViewById(ResourceIds.empty_picture)).setImageDrawable(drawable);
        ((TextView) view.findViewById(ResourceIds.empty_title)).setText(title);
        // The subtitle is hidden in both branches.
        view.findViewById(ResourceIds.empty_subtitle).setVisibility(View.GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // Ids are passed as a comma-joined list, e.g. [4, 9] becomes "4,9"; a tab without an
        // attendees array has null ids here and passes an empty list.
        return Attendee.createLoader(getAppContext(), gameTab.getAttendeeIds() == null
                ? "" : TextUtils.join(",", gameTab.getAttendeeIds()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor result) {

        // A null result counts as zero attendees.
        final int networkSize = result != null ? result.getCount() : 0;

        // For example, 5 attendees give a merged cursor of 6 rows, and the adapter hides the
        // sixth. With 0 rows no blank is added, so the grid stays empty and shows the empty view.
        if (networkSize > 0) {
            // Merge in a blank row to pad the last row
            final MatrixCursor blankLastRow = new MatrixCursor(new String[]{
                    "_id", "first_name", "last_name", "picture_url", "subtitle"
            });
            // The padding row uses id -1 and empty strings, in the same five-column order the
            // adapter reads by position.
            blankLastRow.addRow(new Object[]{
                    -1, "", "", "", ""
            });

            // merge in the blank row
            final MergeCursor merger = new MergeCursor(new Cursor[]{result, blankLastRow});
            // changeCursor closes the previously held cursor, so each reload releases the old one.
            networkAdapter.changeCursor(merger);
        } else {
            networkAdapter.changeCursor(result);
        }
    }

    /**
     * The loader reset
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter exists only after onViewCreated. Passing null lets it close and drop the
        // cursor the loader is resetting.
        if (networkAdapter != null) {
            networkAdapter.changeCursor(null);
        }
    }
}
