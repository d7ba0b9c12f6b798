/*
 * Shows meetings through a cursor loader over the meeting table, with a list adapter added to the
 * base fragment's adapter. loadContent builds that adapter and starts the loader, and
 * createCursorLoader supplies the query.
 */
package com.selbero.azimov.fragments;

import android.view.View;

import com.selbero.azimov.adapter.ListItemAdapter;
import com.selbero.azimov.content.Meeting;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.Query;

/**
 * The attendee's meetings (the meeting tab of the favourites screen), by start time: name and
 * location; a tap opens the meeting.
 */
public class AgendaFragment extends EmptyViewFragment {

    @Override
    public void loadContent() {
        super.loadContent();

        cursorAdapter = new ListItemAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // Only a row tag of type Long opens a meeting; a tap on a row without one does
                // nothing.
                if (tag instanceof Long) {
                    Navigator.navigate(new Meeting((Long) tag));
                }
            }
        });
        adapter.addAdapter(cursorAdapter);
        setListShown(false);
        restartLoader();
    }

    @Override
    protected CursorLoader createCursorLoader() {
        // The location column is returned as subtitle, and meetings that start at the same time
        // are ordered by name.
        Query query = new Query("SELECT _id, name, location AS subtitle, start_time FROM "
                + Meeting.tableName + " ORDER BY start_time, name");
        return new CursorLoader(getActivity(), query, Meeting.getDatabase());
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }
}
