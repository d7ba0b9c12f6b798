/*
 * Runs one text search over up to four kinds of result: sessions, index entities, venues and
 * attendees. Each kind is shown by its own adapters inside one merged list. setupAdapter builds
 * the adapters and the header arrays sessionIds and entityTypes. startLoader then restarts one
 * loader per adapter, using ID ranges: 100+i for sessions, 200 for venues, 300+i for entities and
 * 400 for attendees. createLoader, onLoadFinished and onLoaderReset map each loader ID back to the
 * matching array and list index. Query text arrives through the event bus, which the fragment
 * listens to only between onStart and onStop. Each finished result set can also log a search
 * analytics event.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.loader.content.Loader;

import analytics.AnalyticsComponent;
import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.info.ProductBase;
import app.search.analytics.SearchEvent;
import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.adapter.EntityAdapter;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.adapter.ListAdapter2;
import com.selbero.azimov.adapter.LoginAuthenticatorV2;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.CursorFactory;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.EventContent;
import com.selbero.azimov.filters.AttendeeTypeFilter;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.RegistrationEvent;
import com.selbero.azimov.util.CursorLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * This class define the search view, results and clicks.
 * It also defines the detail view to use once an item has been clicked.
 */
public class SearchResultsFragment extends SearchFragment2 {

    protected List<EntityAdapter> entityAdapters;
    protected LoginAuthenticatorV2 venueAdapter = null;
    private List<EventAdapter> sessionAdapters = null;
    private ListAdapter2 attendeeAdapter;
    protected String[] entityTypes;
    private String[] sessionIds;

    /**
     * -1 is kept when no category is given; session and entity queries pass this value through to
     * CursorFactory.create.
     */
    private Long categoryId = -1l;

    //------------------------------------------------------------------------------------------------------------------
    //
    //  Main Functions
    //
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Create a new instance of this fragment with the desired category
     */
    public static SearchResultsFragment newInstance(long categoryId) {
        SearchResultsFragment sr = new SearchResultsFragment();
        sr.categoryId = categoryId;
        // The ID is also stored in the arguments Bundle because a fragment recreated by the
        // framework loses its fields; onViewCreated reads it back from there.
        Bundle args = sr.getArguments() != null ? sr.getArguments() : new Bundle();
        args.putLong("categoryId", categoryId);
        sr.setArguments(args);
        return sr;
    }

    /**
     * Prepare adapters for every enabled result type
     */
    @Override
    protected void setupAdapter(MergeAdapter adapter) {
        // The order of these calls sets the order of result sections in the merged list: sessions,
        // then entities, venues and attendees.
        if (AppConfig.isEnableEventSearch()) {
            addSessionAdapters(adapter);
        }

        if (AppConfig.isEnableIndexSearch()) {
            addEntityAdapters(adapter);
        }

        if (AppConfig.isEnableVenueSearch()) {
            addVenueAdapter(adapter);
        }

        if (isAttendeeEnabled()) {
            addAttendeeAdapter(adapter);
        }
    }

    /**
     * Add adapter for attendee
     */
    private void addAttendeeAdapter(MergeAdapter adapter) {
        attendeeAdapter = new ListAdapter2(getActivity());
        adapter.addAdapter(attendeeAdapter);
    }

    /**
     * Prepare and add adapters to the list
     */
    private void addSessionAdapters(MergeAdapter adapter) {
        // When event categories are shown, each date key gets its own section; otherwise the array
        // is cleared and gets the single default header below.
        if (AppConfig.isSearchShowEventCategory()) {
            this.sessionIds = DateBadge.getDateKeys(getActivity());
        } else {
            this.sessionIds = null;
        }

        // add a default if no data is available
        if (sessionIds == null || sessionIds.length == 0) {
            // This fallback guarantees at least one session adapter. With three date keys there
            // are three adapters, served by loaders 100, 101 and 102.
            sessionIds = new String[]{LocalizedStrings.getSearchIndexHeaderM()};
        }

        // add adapter for each category
        sessionAdapters = new ArrayList<EventAdapter>(sessionIds.length);
        for (int i = 0; i < sessionIds.length; i++) {
            // Each adapter starts with no cursor until its loader finishes; a click opens the item
            // whose ID is in the row's tag.
            EventAdapter a = ProductBase.getInstance().createEventAdapter(getActivity(), (Cursor) null, new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    long id = EventAdapter.getItemIdFromTag(view);
                    new DateBadge(id).open();
                }
            });

            a.setUseAlternateTimeFormat(true);
            a.setShowTopHeader(true);
            a.setShowEmptyHeader(false);

            sessionAdapters.add(a);
            adapter.addAdapter(a);
        }

    }

    /**
     * Check if attendee enabled
     */
    private boolean isAttendeeEnabled() {
        // Attendee search is used only when the config enables it and this manager check passes;
        // startLoader re-checks it, so the result can differ from the one seen when adapters were
        // added.
        return AppConfig.isEnableAttendeeSearch() && AttendeeManager.getInstance().isDbMissingOrEmpty();

    }

    /**
     * Prepare and add entity list adapter
     */
    protected void addEntityAdapters(MergeAdapter adapter) {
        if (AppConfig.isSearchShowEventTypeCategory()) {
            // Day names serve as entity section headers only when event-type categories are
            // enabled; createLoader also uses them as the type filter.
            entityTypes = DayBadge.getDays();
        } else {
            entityTypes = null;
        }

        // add a default if no data is available
        if (entityTypes == null || entityTypes.length == 0) {
            // This fallback gives one entity adapter and one loader, ID 300.
            entityTypes = new String[]{LocalizedStrings.getSearchIndexHeaderM()};
        }

        // add an adapter for each category
        entityAdapters = new ArrayList<EntityAdapter>(entityTypes.length);
        for (int i = 0; i < entityTypes.length; i++) {
            EntityAdapter a = new EntityAdapter(getActivity(), true);
            a.setShowEmptyHeader(false);

            entityAdapters.add(a);
            adapter.addAdapter(a);
        }
    }

    /**
     * Prepare venue adapter
     */
    protected void addVenueAdapter(MergeAdapter adapter) {
        // The adapter is built with this fragment as its argument, and its empty header is hidden
        // like the other sections.
        venueAdapter = new LoginAuthenticatorV2(this);
        venueAdapter.setShowEmptyHeader(false);
        adapter.addAdapter(venueAdapter);
    }

    /**
     * Get min query length
     */
    @Override
    protected int getMinQueryLength() {
        return AppConfig.getSearchMinChar();
    }


    /**
     * Refresh the session adapters when the registration state changes
     */
    @Subscribe
    public void onRegistrationStateChanged(RegistrationEvent e) {
        // Every session adapter is told its data changed so its rows are rebound; no loader is
        // restarted.
        if (sessionAdapters != null && !sessionAdapters.isEmpty()) {
            for (BaseAdapter adapter : sessionAdapters) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onSearchTextAvailable(SearchQuery query) {
        // Queries posted on the event bus are handled by applyQuery only while the fragment is
        // registered.
        applyQuery(query);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering in onStart and unregistering before super.onStop keeps both subscribers
        // active only while the fragment is started.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey("categoryId")) {
            // This runs before super.onViewCreated, so the field already holds the argument value
            // for any setup the superclass starts.
            categoryId = getArguments().getLong("categoryId", -1l);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected CursorLoader createLoader(int id, String query) {

        // return null loader if query empty
        if (TextUtils.isEmpty(query)) {
            // An empty query still returns a loader, created without a search, instead of null.
            return CursorLoader.create(getAppContext());
        }

        // session loaders
        if (id >= 100 && id < 200) {
            // get the date key
            String dateKey = AppConfig.isSearchShowEventCategory() ? sessionIds[id - 100] : null;
            // Loader ID minus 100 picks the date key, so ID 102 uses sessionIds[2]. With event
            // categories off, the key is null and the search covers all dates.
            return CursorFactory.create(getActivity(), query, categoryId, dateKey);
        }
        // venue loader
        else if (id == 200) {
            // Venues are searched on the query alone, with the two other criteria left empty.
            return EventContent.searchVenues(getActivity(), "", "", query);
        }
        // attendee loader
        else if (id == 400) {

            return Attendee.search(getAppContext(), query);
        } else {
            // IDs of 300 and above that were not matched as 400 are entity loaders. Loader 301,
            // for example, uses entityTypes[1] when type categories are on.
            if (id >= 300) {
                String type = null;

                if (AppConfig.isSearchShowEventTypeCategory()) {
                    type = entityTypes[id - 300];
                }

                // Excluded types apply only while the attendee data has not been downloaded; a set
                // attendee type filter replaces that list with its single type.
                String[] excludeEntities = AttendeeManager.getInstance().hasDownloaded() ? null : AppConfig.getExcludedIndexDisplayTypesNonLoggedIn();
                AttendeeTypeFilter fv = new AttendeeTypeFilter();
                if (fv.isEnabled()) {
                    excludeEntities = new String[]{fv.getExcludedType()};
                }

                // A null type searches all entity types in the category, minus any excluded ones.
                return CursorFactory.create(getActivity(), query, categoryId, type, excludeEntities);
            }
        }
        // IDs below 100 and between 201 and 299 have no loader.
        return null;
    }

    /**
     * Start search loaders for every enabled result type
     */
    @Override
    protected void startLoader(Bundle args) {

        if (AppConfig.isEnableEventSearch()) {
            // sessionIds and entityTypes are set in setupAdapter, which must run before this, or
            // these loops fail on null arrays.
            for (int i = 0; i < sessionIds.length; i++) {
                // Loader 100+i feeds session adapter i, so the loop count must equal the number of
                // adapters built in addSessionAdapters.
                getLoaderManager().restartLoader(100 + i, args, this);
            }
        }

        if (AppConfig.isEnableVenueSearch()) {
            getLoaderManager().restartLoader(200, args, this);
        }

        if (AppConfig.isEnableIndexSearch()) {
            // Loader 300+i feeds entity adapter i, matching the entityTypes order.
            for (int i = 0; i < entityTypes.length; i++) {
                getLoaderManager().restartLoader(300 + i, args, this);
            }
        }

        if (isAttendeeEnabled()) {
            // check if adapter created
            if (this.attendeeAdapter != null) {
                // The adapter check is needed because the attendee condition may have been false
                // when adapters were set up, leaving attendeeAdapter null.
                getLoaderManager().restartLoader(400, args, this);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results are dropped if the fragment is no longer attached or the cursor is null, so no
        // adapter is touched then.
        if (isAdded() && data != null) {
            int id = loader.getId();

            if (id >= 100 && id < 200) {
                // session search results
                sessionAdapters.get(id - 100).setHeaderTitle(buildResultsHeader(data.getCount(), sessionIds[id - 100]));
                // The header shows the result count for this date key; clearing the loading flag
                // before the swap updates the section's state.
                sessionAdapters.get(id - 100).setLoading(false);
                sessionAdapters.get(id - 100).swapCursor(data);

                logTrackingEvent("session", data.getCount());
            } else if (id == 200) {
                // venue search results
                venueAdapter.setHeaderTitle(buildResultsHeader(data.getCount(), LocalizedStrings.getSearchVenueHeaderM()));
                venueAdapter.setLoading(false);
                venueAdapter.swapCursor(data);

                logTrackingEvent("venue", data.getCount());
            } else if (id == 400) {
                // attendee search
                attendeeAdapter.setHeaderTitle(buildResultsHeader(data.getCount(), LocalizedStrings.getAttendeeSearchHeader()));
                // Unlike the other branches, this one never clears a loading flag.
                attendeeAdapter.swapCursor(data);

                logTrackingEvent("attendee", data.getCount());
            } else if (id >= 300) {
                // entity search results
                entityAdapters.get(id - 300).setHeaderEnabled(false);
                // The built count header is set as the section title, and the adapter's own header
                // is turned off just before.
                entityAdapters.get(id - 300).setSectionTitle(buildResultsHeader(data.getCount(), entityTypes[id - 300]));
                entityAdapters.get(id - 300).setLoading(false);
                entityAdapters.get(id - 300).swapCursor(data);

                logTrackingEvent("entity", data.getCount());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int id = loader.getId();
        if (id >= 100 && id < 200) {

            // Each branch clears only the adapter fed by this loader ID, so other sections keep
            // their results.
            EventAdapter a = sessionAdapters.get(id - 100);
            if (a != null) {
                a.swapCursor(null);
            }

        } else if (id == 200 && venueAdapter != null) {
            venueAdapter.swapCursor(null);
        } else if (id == 400 && attendeeAdapter != null) {
            attendeeAdapter.swapCursor(null);
        } else if (id >= 300) {
            EntityAdapter a = entityAdapters.get(id - 300);
            if (a != null) {
                a.swapCursor(null);
            }
        }
    }

    /**
     * This is called once per finished loader, so a search with three session sections logs three
     * "session" events. Logging needs a query strictly longer than the minimum: with a minimum of
     * 3, "abc" is not logged.
     */
    protected void logTrackingEvent(String category, int itemCount) {
        // log tracking event
        if (currentQuery.length() > getMinQueryLength()) {
            ProductBase.getInstance().getModule(AnalyticsComponent.class).getAnalyticsTrackUseCase().track(new SearchEvent(currentQuery, category, itemCount), ActionWrapper.INSTANCE);
        }
    }
}
