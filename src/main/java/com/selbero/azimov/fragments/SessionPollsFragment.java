/*
 * Shows a session's polls in a pull-to-refresh list, either every poll or one chosen by pollId.
 * onCreate reads the session id, and onViewCreated installs the empty view and a fresh adapter,
 * starts a local load and asks the live API to sync polls. A PollsSyncEvent for this session, a
 * poll click or clearing the selection each restart loader 0, and onCreateLoader then picks the
 * whole-session or the single-poll loader from pollId. The chosen poll survives recreation through
 * saved state.
 */
package com.selbero.azimov.fragments;

import androidx.loader.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.PollsAdapter;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.callbacks.Enableable;
import com.selbero.azimov.content.live.SessionPolls;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.services.SessionLiveApi;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.view.SwipeRefreshListView;
import com.selbero.azimov.util.AppUtils;

import androidx.loader.app.LoaderManager;

import app.config.AppConfig;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.json.JSONArray;

public class SessionPollsFragment extends BaseEventFragment implements Enableable, LoaderManager.LoaderCallbacks<Cursor> {

    private String sessionId;
    private SwipeRefreshListView pollsListView;
    private PollsAdapter pollsAdapter;
    /**
     * null means the whole-session list; otherwise only that poll is loaded.
     */
    private Integer pollId;

    private boolean isPollSelectable()
    {
        // Voting in the list is allowed whenever the poll-list feature is off; with it on, only
        // once a poll is chosen.
        return !AppConfig.isSessionPollListEnabled() || pollId != null;
    }

    private String getSessionId() {
        return sessionId;
    }

    private void refreshPolls(){
        // Also used by swipe-to-refresh; the spinner is stopped on the main thread whatever the
        // outcome.
        SessionLiveApi.getInstance().syncPolls(getActivity(), getSessionId(), new BooleanCallback() {
            @Override
            public void onChanged(Boolean success) {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        pollsListView.setRefreshing(false);
                    }
                });
            }
        });
    }

    protected BaseCursorAdapter createPollsAdapter(){

        boolean selectable = isPollSelectable();
        // selectable is fixed when the adapter is built and is not re-evaluated when pollId
        // changes.
        pollsAdapter = new PollsAdapter(getActivity(), selectable, new PollsAdapter.OnVoteListener() {
            @Override
            public void onVote(int pollOptionId, List<Integer> optionIds) {
                // The chosen option ids are sent as a JSON array, then a sync fetches the updated
                // polls. Example: options 4 and 7 become [4,7].
                SessionPolls.submitVote(getAppContext(), getSessionId(), pollOptionId, new JSONArray(optionIds), false);

                refreshPolls();
            }
        });

        if(!selectable) {
            pollsAdapter.setOnPollClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked row's tag holds the poll id, and the restart makes
                    // onCreateLoader return the single-poll loader.
                    pollId = (Integer) view.getTag();
                    pollsAdapter.setPollSelected(true);

                    startPollsLoader();
                }
            });
        }

        return pollsAdapter;
    }

    protected View createEmptyView() {
        String emptyTitle = getString(StringResourceIds.list_polls_empty);
        String emptySub = getString(StringResourceIds.list_polls_empty_sub);

        View view = View.inflate(getAppContext(), LayoutIds.empty_message, null);
        ImageView picture = (ImageView)view.findViewById(ResourceIds.empty_picture);
        picture.setImageResource(DrawableRes.placeholder_polls);
        TextView empty =  (TextView)view.findViewById(ResourceIds.empty_title);
        empty.setText(emptyTitle);

        TextView sub =  (TextView)view.findViewById(ResourceIds.empty_subtitle);
        // The subtitle line is hidden when its string is empty.
        if (!TextUtils.isEmpty(emptySub)) {
            sub.setText(emptySub);
        } else {
            sub.setVisibility(View.GONE);
        }

        return view;
    }

    protected int getLayoutResId() {
        return LayoutIds.session_live_polls;
    }

    protected void startPollsLoader() {
        // restartLoader rather than initLoader, so onCreateLoader runs again and sees the current
        // pollId.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getSerializable guards the null case, since getInt would give 0 for a missing key. This
        // runs after onViewCreated, so pollsAdapter already exists.
        if (savedInstanceState != null && savedInstanceState.getSerializable("ARG_POLL_ID") != null) {
            pollId = savedInstanceState.getInt("ARG_POLL_ID");
            pollsAdapter.setPollSelected(true);

            startPollsLoader();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set, and the later equals call needs a non-null id.
        sessionId = getArguments().getString("details_session_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the XML root are not applied.
        return inflater.inflate(getLayoutResId(), null);
    }

    @Subscribe
    public void onPollsUpdated(SessionLiveApi.PollsSyncEvent event) {
        // Events for other sessions are ignored.
        if(getSessionId().equals(event.sessionId)) {
            startPollsLoader();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null pollId is saved as null, which onActivityCreated treats as nothing to restore.
        outState.putSerializable("ARG_POLL_ID", pollId);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pollsListView = (SwipeRefreshListView) view.findViewById(ResourceIds.pull_to_refresh_list);
        pollsListView.setEmptyView(createEmptyView());

        pollsListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPolls();
            }
        });


        // clears the previous adapter before assigning a new one
        pollsListView.setAdapter(null);
        pollsListView.setAdapter(createPollsAdapter());

        // The local load shows stored polls at once while refreshPolls asks for new ones.
        startPollsLoader();
        refreshPolls();
    }

    @Override
    public boolean shouldApplyBackground() {
        return true;
    }


    @Override
    public boolean isEnabled() {
        // With no poll chosen this reports false and changes nothing; otherwise it clears the
        // choice, reloads every poll and reports true.
        if(pollId == null){
            return false;
        }

        pollId = null;
        pollsAdapter.setPollSelected(false);

        startPollsLoader();
        return true;
    }



    @Override
    public boolean isEventBusResumable() {
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if(pollId == null) {
            return SessionPolls.createPollsLoader(getAppContext(), getSessionId());
        }
        return SessionPolls.createPollLoader(getAppContext(), pollId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        pollsAdapter.setCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Guards the case where the loader resets before the adapter exists.
        if(pollsAdapter  != null){
            pollsAdapter.setCursor(null);
        }
    }

}
