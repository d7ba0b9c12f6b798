package com.selbero.azimov.agenda.rows;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.adapter.EventListAdapter;
import com.selbero.azimov.adapter.VenueAdapter;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.callbacks.LifecycleUtils;
import com.selbero.azimov.callbacks.ViewCreator;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.ExternalIntents;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.model.ItemType;
import com.selbero.azimov.services.RegistrationEvent;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.SnackbarBuilder;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.view.ThresholdLayout;

import com.squareup.otto.Subscribe;
import app.config.AppConfig;
import app.info.ProductBase;

import androidx.loader.content.Loader;

import java.util.Date;

/**
 * A section that displays an event list view.
 * <p/>
 * This section will look at the item it is being bound to and populate the
 * contained {@link #adapter} with the items provided by a loader created for that item.
 */
public class EventListSection extends DetailsSection implements Lifecycle {
	//
	// FIELDS
	//
	/* The list adapter. */
	private BaseCursorAdapter adapter;
	/* Opens the clicked record, either directly or through its venue. */
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		// The view tag carries the record id; for events and fall-through indexes it is read as a
		// venue id instead.
		public void onClick(View v) {
			// unless we have an event type, or an index
			// with the setting to snap it to a venue link,
			// we open the item directly
			if (!isType(ItemType.EVENT)
					&& (!isType(ItemType.INDEX) ||
					!AppConfig.isIndexScheduleSectionFallthroughToVenue())) {
				// Taken for venues, attendees and indexes without the venue fall-through setting.
				ExternalIntents.openExternal(EventAdapter.getItemIdFromTag(v));
			} else {
				// we have a venue instead
				// fetch venue id
				long name = -1;
				// Tags may be boxed as Long or Integer; any other type, or a non-positive id,
				// leaves the id at -1.
				final Object tag = v.getTag();
				if (tag instanceof Long) {
					long venueId = ((Long) tag).longValue();
					if (venueId > 0) {
						name = venueId;
					}
				} else if (tag instanceof Integer) {
					int venueId = ((Integer) tag).intValue();
					if (venueId > 0) {
						name = ((long) venueId);
					}
				}

				// resolve
				DataObject venue = new Venue(name);
				// if the venue is there
				if (venue.isAvailable()) {
					// open the venue
					Navigator.navigateTo(venue);
				} else {
					// Shown when the id is -1 or no venue exists for it, instead of navigating to
					// an empty venue.
					SnackbarBuilder builder = MessageFactory.forView(v);
					builder.setMessage(StringResourceIds.event_detail_time_place_alert_venue_unavailable);
					builder.show();
				}
			}
		}
	};
	// counts the events being displayed in this event list
	private int count = 0;
	// counts the past events which will be subject to collapse
	// in the agenda row
	private int pastCount = 0;

	//
	// CONSTRUCTOR
	//
	public EventListSection(Cursor cursor, FragmentHolder host, DataObject item) {
		super(cursor, host, item);
	}

	/**
	 * Initialises the {@link #adapter} if required.
	 * <p/>
	 * The {@link #adapter} will usually be null until this method is called. If
	 * after this method is called the {@link #adapter} is still null it means
	 * that we could not resolve a valid adapter.
	 */
	private void initAdapter() {
		// get a reference to the parent
		// fragment activity (to be
		// supplied to the adapter)
		FragmentActivity activity = getActivity();
		// if the activity is not available
		if (null == activity)
			return;

		// if we have a venue
		if (isType(ItemType.VENUE)) {
			// create a venue list adapter
			adapter = new VenueAdapter(activity, clickListener);
		} else if (isType(ItemType.EVENT)) {
			// Event, index and default adapters come from the product so each build can supply its
			// own row layout.
			adapter = ProductBase.getInstance().createItemAdapter(activity, clickListener);
		} else if (isType(ItemType.INDEX)) {
			adapter = ProductBase.getInstance().createDataAdapter(activity, item, clickListener);
		} else {
			adapter = ProductBase.getInstance().createClickAdapter(activity, clickListener);
		}
	}

	/**
	 * Updates visibility based on the {@link #getVisibility} value.
	 * <p/>
	 * Does nothing until {@link #getView(ViewGroup)} has created the content view.
	 */
	private void updateVisibility() {
		// update visibility
		if (null != contentView) {
			// based on the visibility flag
			if (getVisibility() != SectionVisibility.VISIBLE) {
				// update visibility
				contentView.setVisibility(View.GONE);
			} else {
				// make visible
				contentView.setVisibility(View.VISIBLE);
			}

			// attach to the list
			attachTo((ThresholdLayout) contentView);

			// notify of the visibility change
			notifyListener();
		}
	}

	@Override
	public SectionVisibility getVisibility() {
		// Hidden while the adapter is missing or empty, so a section with no rows takes no space.
		if (null != adapter && adapter.getCount() > 0) {
			return SectionVisibility.VISIBLE;
		} else {
			// by default hidden
			// until proven otherwise
			return SectionVisibility.HIDDEN;
		}
	}

	/**
	 * Returns a list view as the root view of this section.
	 * <p/>
	 * The list view will be responsible to display the {@link #adapter} and
	 * also handle user interaction (touch/click with the adapter proxying this
	 * interaction)
	 */
	@Override
	public View createContentView(ViewGroup parent) {
		// create
		ThresholdLayout list = new ThresholdLayout(parent.getContext());
		// rows and dividers are created
		// from the adapter
		list.setViewCreator(new ViewCreator() {
			@Override
			public View createView(int position, ViewGroup container) {
				// Rows are always freshly inflated; the layout passes no convertView for reuse.
				return adapter.getView(position, null, container);
			}

			@Override
			public View createDivider() {
				// create a horizontal line
				Context context = Controller.getAppContext();
				View lineDivider = new View(context);
				ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
				// Header-style lists get 10dp below each divider to separate the header groups.
				if (adapter instanceof EventListAdapter && ((EventListAdapter) adapter).hasHeaders()) {
					params.bottomMargin = AppUtils.dipToPx(10);
				}
				lineDivider.setLayoutParams(params);
				lineDivider.setBackgroundColor(ContextCompat.getColor(context, ColorRes.details_divider_line));
				return lineDivider;
			}
		});

		list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setId(ResourceIds.layout_schedule);
		list.setOrientation(LinearLayout.VERTICAL);
		// The adapter needs the activity, so it is created here rather than in the constructor;
		// with no activity neither adapter nor loader exists.
		initAdapter();
		// only start a loader
		// if we have an adapter
		if (null != adapter) {
			startLoader();
		}

		// return
		return list;
	}

	/**
	 * Subscribes this section to the {@link EventBus}.
	 */
	@Override
	public void register() {
		// subscribe to new data
		// arriving on the EventBus
		// this will notify use of login state changes
		// and will cause visibility to be recomputed
		EventBus.instance.register(this);
	}

	/**
	 * Resolves when the visibility of this section changes due login state changes.
	 * 
	 * @param event
	 *            the login event payload.
	 */
	@Subscribe
	public void onRegistrationStateChanged(RegistrationEvent event) {
		// make sure our visibility is updated
		updateVisibility();
	}

	/**
	 * Attaches this section to the listview.
	 * 
	 * @param list
	 *            the list to attach the adapter to.
	 */
	private void attachTo(ThresholdLayout list) {
		// means we don't have one, just
		// return without doing anything
		if (null == adapter) {
			// Without an adapter there are no rows to lay out.
			return;
		}

		// if we have already attached the
		// list (child count > 0)
		// then detach the list
		if (list.getChildCount() > 0) {
			// Existing children are dropped so that setCounts rebuilds the rows from scratch
			// instead of appending duplicates.
			list.removeAllViews();
		}

		// attach now
		list.setCounts(pastCount, count);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// default
		CursorLoader cursorLoader = CursorLoader.create(getContext());

		// based on the section type
		switch (sectionType) {
		// The item casts assume resolveType matched the item's class; the fallback event type is
		// applied to any item that satisfies isEventFallback.
		case EVENT:
			// cast to date badge
			DateBadge dbadge = (DateBadge) item;
			// create loader
			cursorLoader = dbadge.createLoader(getContext());
			break;
		case INDEX:
			// cast to day badge
			DayBadge badge = (DayBadge) item;
			// create loader
			cursorLoader = badge.createListLoader(getContext());
			break;
		case VENUE:
			// cast to venue
			Venue venue = (Venue) item;
			// create loader
			cursorLoader = venue.createListLoader(getContext());
			break;
		// Attendee or unresolved types get the empty default loader.
		default:
			break;
		}

		// return
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// call parent
		super.onLoadFinished(loader, cursor);

		// ------------
		// Skip cursors that are closed or already read
		// ------------
		if (cursor != null) {
			// A cursor already moved past its start was counted before; counting again would start
			// mid-way and skew the totals.
			if (cursor.isClosed() || !cursor.isBeforeFirst()) {
				return;
			}

			// count the events in the cursor
			countEvents(cursor);
		}

		// swap the cursor in
		adapter.swapCursor(cursor);

		// ------------
		// Update the visibility
		// ------------
		updateVisibility();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (adapter != null) {
			adapter.swapCursor(null);
		}
	}

	/**
	 * Counts how many events are in the current cursor and also check if the
	 * events have past (retrievable in {@link #pastCount}.
	 * <p/>
	 * The method also reviews the dates of the events to see which ones have
	 * happened in the past vs. which have not.
	 * 
	 * @param cursor
	 *            the cursor of events.
	 */
	private void countEvents(Cursor cursor) {
		// count how many events
		// we have
		this.count = cursor.getCount();
		// count the number of
		// past and future events
		int past = 0;
		// Rows with no parsable stop or start date count as future.
		int future = 0;
		// count how many venues
		// are in this cursor
		long oneVenue = 0;
		// Stays false only when every row shares one non-zero venue serial; a single-row cursor
		// always sets it to true.
		boolean countMultiple = false;
		// move through the results
		// and check the dates
		while (cursor.moveToNext()) {
			// get the end date str
			String dateStr = cursor.getString(DateBadge.getColumns().getColumnIndex("event.time_stop"));
			// if we don't have the end
			// date, then get the start
			// date
			if (TextUtils.isEmpty(dateStr)) {
				dateStr = cursor.getString(DateBadge.getColumns().getColumnIndex("event.time_start"));
			}

			// create the date
			Date date = DateUtils.Parser.parse(dateStr).toDate();

			// if we have a date, we
			// compare it to today
			// to see which one is bigger
			// and then count
			if (null != date && date.before(DateUtils.now())) {
				// the event time stop or start
				// has past, we need to count this
				// as a past dated event
				++past;
			} else {
				// assume the event is in the future
				// if we have no parsable dates
				++future;
			}

			// once a second venue is found
			// the venue serials no longer need
			// to be compared
			if (cursor.getCount() != 1 && !countMultiple) {
				// get the serial of this venue
				final long venueSerial = cursor.getLong(DateBadge.getColumns().getColumnIndex("venue.serial"));
				// check that we have
				// serial
				if (oneVenue == 0) {
					// we're yet to be
					// set
					oneVenue = venueSerial;
				} else if (oneVenue != venueSerial) {
					// we don't have the same venue
					// so count multiple
					countMultiple = true;
				}
			} else {
				// a single event, or a venue
				// change already found
				countMultiple = true;
			}
		}

		// if the adapter is an event list adapter
		if (adapter instanceof EventListAdapter) {
			// make sure we notify of the condition
			((EventListAdapter) adapter).setMultipleVenues(countMultiple);
		}

		// ------------
		// Work out how many past events
		// are collapsed in the view.
		// ------------
		this.pastCount = 0;
		// Reads the threshold from contentView, so the content view has to exist before a load
		// finishes.
		if (past > 0) {
			final int threshold = ((ThresholdLayout) contentView).getThreshold();

			// Example: threshold 5, future 3, past 4 leaves room for 2 past rows, so 2 are
			// collapsed; with future 6 all 4 are collapsed.
			if (future >= threshold) {
				// the future events fill the threshold
				// so all past events are collapsed
				this.pastCount = past;
			} else {
				// we only have space for X - #future
				// items from the past
				final int width = threshold - future;
				// we only collapse the past
				// items beyond that space
				this.pastCount = Math.max(0, past - width);
			}
		}
	}

	@Override
	public void restoreState(Bundle savedState) {
		// run on the main thread
		AppUtils.runOnMainThread(new Runnable() {
			// Unregisters on the main thread, which is also where bus events are delivered to this
			// section.
			public void run() {
				// unsubscribe from the event bus
				EventBus.instance.unregister(EventListSection.this);
			}
		});
	}

	// --------------
	// LIFECYCLE DELEGATION
	// --------------
	@Override
	public void onStart() {
		LifecycleUtils.onStart(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LifecycleUtils.onCreate(this, savedInstanceState);
	}

	@Override
	public boolean handleBack() {
		return LifecycleUtils.handleBack(this);
	}

	@Override
	public void unsubscribeBus() {
		LifecycleUtils.unsubscribeBus(this);
	}

	@Override
	public void saveState(Bundle outState) {
		LifecycleUtils.saveState(this, outState);
	}

	@Override
	public void onResume() {
		LifecycleUtils.onResume(this);
	}

	@Override
	public void onStop() {
		LifecycleUtils.onStop(this);
	}

	@Override
	public void onDetach() {
		LifecycleUtils.onDetach(this);
	}
}
