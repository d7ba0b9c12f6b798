/*
 * Shows an attendee's event schedule as a list with time headers. It is attached only when the
 * player is enabled and PlayerManager counts the attendee as a friend. Rows open the clicked event
 * by wrapping its id in a DateBadge. The footer shows a localized empty-schedule message.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.player.PlayerManager;
import com.selbero.azimov.view.AzimovTextView;

import androidx.loader.content.Loader;

import app.config.LocalizedStrings;
import app.info.ProductBase;

/**
 * Display the schedule of an attendee
 *
 */

public class PlaceholderSection extends ListSection2 {

    // opens the clicked event
    private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The event id comes from the row tag set by EventAdapter; a DateBadge is built from
            // just that id and opened.
            long objId = EventAdapter.getItemIdFromTag(v);
            // get be the id
            DateBadge be = new DateBadge(objId);
            // open it
            be.open();
        }
    };


    /**
     * Create a placeholder section
     *
     * @param holder the holder
     * @param item   the attendee
     */
    public PlaceholderSection(Cursor cursor, FragmentHolder holder, DataObject item) {
        super(cursor, holder, item);
    }

    /**
     * Return the attendee object
     */
    private Attendee getEvent() {
        // getEvent returns the item cast to Attendee, so a non-attendee item throws
        // ClassCastException wherever it is called.
        return (Attendee) item;
    }

    @Override
    protected View getFooterView() {
        // create a text view for the message
        TextView tv = new AzimovTextView(
                context
        );
        // The footer is a plain text view with 5 px padding on each side and the localized
        // empty-schedule message.
        tv.setPadding(5, 5, 5, 5);
        tv.setText(LocalizedStrings.getFriendScheduleEmptyMessage());
        return tv;
    }

    @Override
    protected BaseCursorAdapter createAdapter() {
        EventAdapter adapter = null;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Without an activity, no adapter is built and null is returned; when one is built,
            // its rows are grouped under time headers.
            adapter = new EventAdapter(activity, null, favoriteClickListener);
            adapter.setShowTimeHeaders(true);
        }
        return adapter;
    }

    @Override
    public Section.SectionVisibility getVisibility() {
        // Both the player being enabled and the friend check must pass; otherwise the section is
        // left out of the layout entirely.
        if (ProductBase.getInstance().createPlayerConfig().isEnabled() && PlayerManager.getInstance().isFriend(getEvent())) {
            return super.getVisibility();
        }
        return Section.SectionVisibility.NOT_ATTACHED;
    }

    /**
     * The schedule loader is created from the attendee object itself.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // get the schedule loader
        return PlayerManager.getInstance().createScheduleLoader(getEvent());
    }

    @Override
    public boolean isEnabled2() {
        return false;
    }
}
