/*
 * Shows notes in up to four stacked sections (event, index, venue and attendee notes), each filled
 * by its own cursor loader and merged into one list. loadContent builds the merge adapter once
 * from the "type" argument. restartLoader then starts loaders 1, 2 and 4, plus 8 when getLoaderId
 * is true, and records each one as a bit in loadedMask. onLoadFinished hands each cursor to its
 * section and clears that bit; when the mask reaches zero the list is shown. Note changes and
 * resuming restart the loaders, while a registration change only redraws the event section.
 */
package com.selbero.azimov.fragments;

import com.commonsware.cwac.merge.MergeAdapter;
import androidx.loader.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapter.ListAdapter2;
import com.selbero.azimov.adapter.ContactsAdapter;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.adapter.FriendsAdapter;
import com.selbero.azimov.agenda.FavoriteChange;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.notes.NoteLoaders;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.RegistrationEvent;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Navigator;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.info.ProductBase;
import com.squareup.otto.Subscribe;

import androidx.loader.app.LoaderManager;

/**
 * A list fragment that shows the notes of each section, loaded from Cursors
 *
 */
public class CursorListFragment extends EmptyViewFragment {

    /** the event adapter */
    private EventAdapter notesAdapter;

    /** the section adapter */
    private ListAdapter2 sectionAdapter;

    /** the contacts adapter */
    private ContactsAdapter contactsAdapter;

    /** the friends adapter */
    private FriendsAdapter friendsAdapter;

    /** the loader manager */
    private LoaderManager loaderManager;

    /** the loader mask */
    private int loadedMask;

    /** whether any section has data */
    private boolean hasData;

    /** the types */
    private String[] types = new String[0];

    @Override
    public CharSequence getTitle() {
        return "";
    }

    @Override
    public Drawable getEmptyIcon() {
        return null;
    }

    @Override
    public String getEmptySubtitle() {
        return LocalizedStrings.getNotesEmptySubtitle();
    }

    @Override
    public String getEmptyTitle() {
        return LocalizedStrings.getNotesEmptyTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get the loader manager
        this.loaderManager = LoaderManager.getInstance(this);
    }

    @Subscribe
    public void onNoteChanged(final NoteLoaders.NoteChangedEvent noteChangedEvent) {
        // Any note change reloads every section, since restartLoader starts all loaders again.
        restartLoader();
    }

    @Subscribe
    public void onRegistrationStateChanged(final RegistrationEvent event) {
        // Only redraws the event section's current rows; no loader is restarted.
        if (this.notesAdapter != null) {
            this.notesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loaders are restarted only after loadContent has built the adapters they fill.
        if (this.adapter != null) {
            restartLoader();
        }
    }

    @Subscribe
    public void onStatusChange(final FavoriteChange favoriteChange) {
        reload();
    }

    @Override
    protected CursorLoader createCursorLoader() {
        // Returns null because the data comes from the loaders started in restartLoader.
        return null;
    }

    @Override
    protected void restartLoader() {
        // hasData and loadedMask are reset so that results from the previous round do not count
        // toward this one.
        this.hasData = false;

        // reset
        this.loadedMask = 0;
        // When the fragment is not attached, no loader starts and the mask stays 0.
        if (isAdded()) {
            this.loaderManager.restartLoader(1, null, this);
            // Each bit is set as its loader starts and cleared in onLoadFinished; when logged in
            // the mask reaches 15 (1+2+4+8), otherwise 7.
            this.loadedMask |= 1;

            this.loaderManager.restartLoader(2, null, this);
            this.loadedMask |= 2;

            this.loaderManager.restartLoader(4, null, this);
            this.loadedMask |= 4;

            // getLoaderId is read again here, so a login after loadContent adds loader 8 on the
            // next restart even if its section was never built.
            if (getLoaderId()) {
                this.loaderManager.restartLoader(8, null, this);
                this.loadedMask |= 8;
            }
        }
    }

    @Override
    public void loadContent() {
        // check
        if (this.adapter == null) {

            // read types
            final Bundle args = getArguments();
            // Without arguments, types stays the empty array; with arguments that lack "type",
            // getStringArray returns null and types becomes null.
            if (args != null) {
                this.types = args.getStringArray("type");
            }

            // create the search and perform
            this.adapter = new MergeAdapter();
            // Tapping an event row reads the event id from the view tag and navigates to a
            // DateBadge for that id.
            this.notesAdapter = ProductBase.getInstance().createEventAdapter(getActivity(), null, view -> {
                    final long eventId = EventAdapter.getItemIdFromTag(view);
                    Navigator.navigate(new DateBadge(eventId));
            });
            this.notesAdapter.setHeaderEnabled(true);
            this.notesAdapter.setShowDivider(false);
            // Sections appear in the order they are added: event notes, index notes, venue notes,
            // then the attendee section if it is added.
            this.adapter.addAdapter(this.notesAdapter);
            this.friendsAdapter = new FriendsAdapter(getActivity(), true);
            // With the default header configured, the adapter's own header is turned off and the
            // localized index header text is set instead; otherwise header visibility and style
            // come from config.
            if (AppConfig.isFavNotesIndexUseDefaultHeader()) {
                this.friendsAdapter.setHeaderEnabled(false);
                this.friendsAdapter.setHeaderText(LocalizedStrings.getSearchIndexHeaderM());
            } else {
                this.friendsAdapter.setHeaderEnabled(AppConfig.isFavNotesIndexShowHeader());
                this.friendsAdapter.setHeaderStyle(AppConfig.getFavNotesIndexHeaderStyle());
            }
            this.adapter.addAdapter(this.friendsAdapter);
            this.contactsAdapter = new ContactsAdapter(this);
            this.contactsAdapter.setHeaderTitle(LocalizedStrings.getSearchVenueHeaderM());
            this.adapter.addAdapter(this.contactsAdapter);

            // The attendee section is added only when the user is logged in and not anonymous at
            // the time the adapter is built.
            if (getLoaderId()) {
                showLoginEmptyView();
            }

            // set
            setListAdapter(this.adapter);

            // hidden until loaded
            setListShown(false);
        }

        // reload data
        restartLoader();
    }

    /**
     * True only when attendee data has been downloaded and the user is not anonymous; it decides
     * whether the attendee section and loader 8 are used.
     */
    public boolean getLoaderId() {
        // check if logged in and profile is on
        final AttendeeManager database = AttendeeManager.getInstance();
        return database.hasDownloaded() && !database.isAnonymous();
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        final FragmentActivity activity = getActivity();
        // The ids match the bits used in restartLoader, and all four loaders receive the same
        // types filter.
        switch (id) {
            case 1:
                return NoteLoaders.eventNotesLoader(activity, this.types);

            case 2:
                return NoteLoaders.indexNotesLoader(activity, this.types);

            case 4:
                return NoteLoaders.venueNotesLoader(activity, this.types);

            case 8:
                // if we have a loader for this section
                return NoteLoaders.attendeeNotesLoader(activity, this.types);
        }

        // Unknown ids get an empty loader, so the loader manager always receives one.
        return CursorLoader.createEmpty(getAppContext());
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        // Each id's cursor goes to the section built for it in loadContent, and XOR clears the bit
        // that restartLoader set; for example, 15 becomes 7 after loader 8 and 0 after 1, 2 and 4.
        // hasData turns true once any cursor has rows and stays true until the next restart.
        switch (loader.getId()) {
            case 1:
                this.notesAdapter.setCursor(cursor);
                this.loadedMask ^= 1;
                break;

            case 2:
                this.friendsAdapter.setCursor(cursor);
                this.loadedMask ^= 2;
                break;

            case 4:
                this.contactsAdapter.setCursor(cursor);
                this.loadedMask ^= 4;
                break;


            case 8:
                // If the attendee section was never created, the result is not displayed, but bit 8
                // is still cleared.
                if (this.sectionAdapter != null) {
                    this.sectionAdapter.setCursor(cursor);
                }
                this.loadedMask ^= 8;

                break;
        }

        // set
        this.hasData |= (cursor != null) && (cursor.getCount() > 0);

        // if all loaders have results
        if (this.loadedMask == 0) {
            // set
            setListAdapter(this.adapter);

            // set it back to visible
            setListShown(true);

            // update
            setEmptyVisible(this.hasData);
        }
    }

    /**
     * Adds the attendee notes section if not present yet
     */
    private void showLoginEmptyView() {
        // create
        if (this.sectionAdapter == null) {
            // Created at most once; the section then stays in the merge adapter, with its header
            // titled from the attendee list string.
            this.sectionAdapter = new ListAdapter2(getActivity());
            this.sectionAdapter.setHeaderTitle(LocalizedStrings.getAttendeeListTitle());
            this.adapter.addAdapter(this.sectionAdapter);
        }
    }
}
