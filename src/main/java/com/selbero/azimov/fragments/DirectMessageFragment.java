/*
 * Shows one direct-message conversation with the attendee whose id comes from the navigation
 * request's serial, building on the message composer base. The conversation cursor comes from a
 * loader keyed on that id, and each finished load marks the conversation read through the sync
 * service. Messages are sent through DirectMessageQueries, reloads trigger a full sync, and bus
 * events for new or pending messages restart the loader. A message carried in the request is sent
 * once, and a saved-state flag stops it being sent again after recreation.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.DirectMessageAdapter;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.queries.DirectMessageQueries;
import com.selbero.azimov.services.CalendarSyncService;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Navigator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

public class DirectMessageFragment extends MessageComposerFragment {

    /**
     * Parses the request's serial as the attendee id, e.g. serial "42" gives 42; with no request
     * or no serial text the result is -1. The id is read again on every call, not cached.
     */
    private int getAttendeeId() {
        Nav request = getNavigationRequest();
        if (request != null) {
            String serialId = request.getSerial();
            if (AppUtils.hasText(serialId)) {
                return Integer.parseInt(serialId);
            }
        }
        return -1;
    }

    private static final String STATE_INITIAL_MESSAGE_SENT = "initialMessageSent";

    /**
     * Set once the request's message has been sent; it is saved and restored so that recreating
     * the fragment does not send it again.
     */
    private boolean initialMessageSent;

    private TextView otherAttendeeName;

    @Override
    protected void onLoadState(Bundle savedInstanceState) {
        super.onLoadState(savedInstanceState);
        int attendeeId = getAttendeeId();
        Attendee attendee = new Attendee(attendeeId);
        String name = attendee.name();
        // With content, the name moves to the action bar title and the in-layout name view is
        // hidden; otherwise that view shows the name. otherAttendeeName is assigned in
        // onViewCreated and must be set by the time this runs.
        if (hasContent()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(name);
            otherAttendeeName.setVisibility(View.GONE);
        } else {
            // set the other attendee name
            otherAttendeeName.setText(name);
        }

        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_INITIAL_MESSAGE_SENT)) {
            initialMessageSent = true;
        }
        Nav request = getNavigationRequest();
        if (request != null && !initialMessageSent) {
            // An initial message in the request is sent once, the first time the state loads.
            String message = request.getMessage();
            if (!TextUtils.isEmpty(message)) {
                initialMessageSent = true;
                sendMessage(message);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_INITIAL_MESSAGE_SENT, initialMessageSent);
    }

    @Override
    protected void submitMessage(String message) {
        DirectMessageQueries.sendMessage(getAppContext(), getAttendeeId(), message);
    }

    @Override
    protected BaseCursorAdapter createMessageAdapter() {
        return new DirectMessageAdapter(this);
    }

    @Override
    protected int getEmptyErrorResId() {
        return StringResourceIds.attendee_direct_message_mandatory;
    }

    @Override
    protected void reloadMessages() {
        CalendarSyncService.getInstance().sync(getAppContext());
    }

    protected int getLayoutRes() {
        return LayoutIds.direct_message_conversation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Subscribe
    public void onNewDirectMessageReceived(CalendarSyncService.NewDirectMessageEvent event) {
        // Only events that list this conversation's attendee id reload it; events for other
        // conversations are ignored.
        if (event.attendeeIds.contains(getAttendeeId())) {
            restartLoader();
        }
    }

    @Subscribe
    public void onPendingDirectMessageSent(CalendarSyncService.PendingDirectMessageSentEvent event) {
        // Reloads for any pending-message event, since no attendee check is made here.
        restartLoader();
    }

    @Override
    public boolean usesEventBusOnCreate() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        otherAttendeeName = view.findViewById(ResourceIds.other_attendee_name);
    }

    /**
     * Builds a request for the /messages path with the attendee id as its serial, the same serial
     * getAttendeeId later parses; e.g. 7 becomes serial "7".
     */
    public static void openConversation(long attendeeId) {
        Nav message = new Nav("/messages");
        message.setSerial(Long.toString(attendeeId));
        Navigator.navigate(message);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id widens from int to long for the query; -1 is passed as is when the request has no
        // serial.
        return DirectMessageQueries.conversationLoader(getAppContext(), (long) getAttendeeId());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // mark conversation as read
        int id = getAttendeeId();
        // Every completed load, including reloads after new messages, marks this attendee's
        // conversation read.
        CalendarSyncService service = CalendarSyncService.getInstance();
        service.markRead(getAppContext(), id);
    }
}
