/*
 * Shows the game leaderboard as a single-choice list. loadContent fills a LeaderboardAdapter with
 * the ranks from Analytics. The fragment stays registered on the event bus from onCreate to
 * onDestroy, so LeaderboardUpdatedEvent swaps in fresh ranks and each attendee sync event
 * recomputes hasAttendeeDb. A row click opens that attendee only while hasAttendeeDb is true.
 * onViewCreated sets the flag first, and the sync handler refreshes it.
 */
package com.selbero.azimov.game;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.fragments.BaseCursorFragment;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.Navigator;

import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * @class GameLeaderboardFragment
 */
public class GameLeaderboardFragment extends BaseCursorFragment {

    /**
     * The leaderboard adapter
     */
    private LeaderboardAdapter leaderboardAdapter;

    /**
     * Whether the attendee DB is available
     */
    private boolean hasAttendeeDb = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The list is not cursor-backed, so no loader is created. Rows come from loadContent
        // instead.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cVar) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cVar, Cursor cursor) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadContent() {

        // The ranks are read synchronously. The adapter holds this list until a
        // LeaderboardUpdatedEvent replaces it.
        final ArrayList<UserRank> ranks = Analytics.getInstance().getLeaderboard();
        leaderboardAdapter = new LeaderboardAdapter(ranks);
        setListAdapter(leaderboardAdapter);

        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setOnItemClickListener((parent, view, position, id) -> {

            // Clicks are ignored until attendee data has downloaded and syncing is permitted.
            // Without that check, rows would open attendees that may have no local record.
            if (hasAttendeeDb) {
                // The position indexes the adapter's current items, which onLeaderboardUpdated may
                // have replaced since loadContent ran.
                UserRank user = leaderboardAdapter.getItems().get(position);
                Navigator.open(new Attendee(user.getId()));
            }
        });
    }

    /**
     * Attendee database downloaded
     */
    @Subscribe
    public void onAttendeeDBDownload(AttendeeManager.AttendeeSyncEvent event) {

        // The flag is recomputed, not simply set to true, so a sync that leaves syncing disallowed
        // turns row clicks off.
        hasAttendeeDb = isLeaderboardEnabled();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy, so a recreated view keeps the
        // updates while the fragment lives.
        EventBus.register(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(LayoutIds.fragment_game_leaderboard, container, false);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {

        EventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Leaderboard refreshed
     *
     * @param event the update event
     */
    @Subscribe
    public void onLeaderboardUpdated(LeaderboardUpdatedEvent event) {

        // Events that arrive before loadContent has created the adapter are dropped. The later
        // loadContent reads the leaderboard afresh.
        if (leaderboardAdapter == null) {
            return;
        }

        leaderboardAdapter.setItems(event.getRanks());
        leaderboardAdapter.notifyDataSetChanged();
    }


    /**
     * Gets the leader board enabled flag
     */
    private boolean isLeaderboardEnabled() {
        // Both must hold: for example, a download that happened while canSyncAttendees is false
        // still gives false.
        return AttendeeManager.getInstance().hasDownloaded() && AttendeeManager.getInstance().canSyncAttendees();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup the header fragment
        final GameHeaderFragment headerFragment = new GameHeaderFragment();
        final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The shared game header goes into the game_header container of this layout.
        ft.replace(ResourceIds.game_header, headerFragment);
        ft.commit();

        // check for attendee DB
        this.hasAttendeeDb = isLeaderboardEnabled();
    }

}
