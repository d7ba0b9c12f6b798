/*
 * Lists sessions that have live polls. On create, ids are restored from saved state, then poll
 * session keys are requested asynchronously from SessionLiveApi for a status taken from the Nav.
 * The keys that parse to DateBadge objects become the event ids, and the loader is restarted. The
 * loader queries those events by start time, and tapping a row opens the event's live-polls
 * section.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.ValueCallback2;
import com.selbero.azimov.content.ContentLookup;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.EventQueryBuilder;
import com.selbero.azimov.content.RowType;
import com.selbero.azimov.services.SessionLiveApi;
import com.selbero.azimov.util.ArrayUtil;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Navigator;

import androidx.loader.content.Loader;

import java.util.ArrayList;

public class EventPollsFragment extends SessionListFragment {
    /**
     * Shared by the fetch callback, which clears and refills it, and by onCreateLoader, which
     * reads it. It is also saved and restored across recreation.
     */
    private ArrayList<Long> eventIds = new ArrayList<>();

    @Override
    protected Boolean getShowPastFlag() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored ids are temporary, because the fetch callback clears the list before adding its
        // own results.
        if (savedInstanceState != null && savedInstanceState.containsKey("ARG_SERIALS_EVENTS_WITH_POLL")) {
            eventIds = ArrayUtil.toList(savedInstanceState.getLongArray("ARG_SERIALS_EVENTS_WITH_POLL"));
        }
        getTimeKey();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putLongArray("ARG_SERIALS_EVENTS_WITH_POLL", ArrayUtil.toArray(eventIds));
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // With no ids, an empty cursor is returned instead of running a query without an id
        // filter.
        if (eventIds.isEmpty()) {
            return CursorLoader.createEmpty(getAppContext());
        }

        final EventQueryBuilder eventQueryBuilder = new EventQueryBuilder();
        eventQueryBuilder.setIds(eventIds);
        eventQueryBuilder.setOrderBy("event.time_start");
        eventQueryBuilder.setAscending(true);

        return eventQueryBuilder.build();
    }

    /*
     * Instead of opening the event we open its live polls section
     */
    @Override
    protected void openItem(long id) {
        // Resolves the section id of the SESSION_LIVE_POLLS row for this event and adds it to the
        // Nav, so navigation lands on that section.
        final DateBadge dateBadge = new DateBadge(id);
        final Nav navigation = new Nav(dateBadge);
        navigation.setSectionId(Long.toString(ContentLookup.getSectionId(dateBadge, RowType.RowKind.SESSION_LIVE_POLLS)));
        Navigator.navigate(navigation);
    }

    @Override
    protected void setupBannerAds() {
    }

    /**
     * The list is cleared even when the fetch fails, so a failure, or a null result or value,
     * leaves no ids. Keys that do not parse to a DateBadge are skipped. The loader restart is
     * handed to AppUtils.runIfAdded together with this fragment.
     */
    private void getTimeKey() {
        SessionLiveApi.getInstance().fetchPollSessions(isSortByTimeStart(), new ValueCallback2<ArrayList<String>>() {
            @Override
            public void onResult(Boolean result, ArrayList<String> value) {
                eventIds.clear();
                if (result != null && result && value != null) {
                    for (String timeKey : value) {
                        final DataObject dataObject = SessionLiveApi.parseSessionKey(timeKey);
                        if (dataObject instanceof DateBadge) {
                            eventIds.add(dataObject.getId());
                        }
                    }
                }
                AppUtils.runIfAdded(EventPollsFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        startLoader();
                    }
                });
            }
        });

    }

    /**
     * Returns a status string, not a flag. The Nav's "status" parameter is used first. Otherwise a
     * last path segment such as "status=closed" yields "closed", and if neither is present the
     * status is "open".
     */
    private String isSortByTimeStart() {
        String status = getNav().getParam("status");
        if (TextUtils.isEmpty(status) && getNav().toAndroidUri().getLastPathSegment().startsWith("status=")) {
            status = getNav().toAndroidUri().getLastPathSegment().substring("status=".length());
        }
        if (TextUtils.isEmpty(status)) {
            status = "open";
        }
        return status;
    }
}
