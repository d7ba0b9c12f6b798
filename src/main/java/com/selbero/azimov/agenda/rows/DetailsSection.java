package com.selbero.azimov.agenda.rows;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.RowType;
import com.selbero.azimov.adapter.SectionListener;
import com.selbero.azimov.model.ItemType;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.ItemLookup;
import com.selbero.azimov.util.TextStyles;

import app.info.ProductBase;
import com.selbero.azimov.util.Logger;
import app.interests.sections.DetailSectionFactory;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * The base class for all {@link DetailsSection} implementations. The subclasses
 * need to implement the {@link #createContentView(ViewGroup)} which is
 * responsible for the creation and set up of the section's content view (the
 * UI). Implementing classes, will be bound to an {@link DataObject} via a
 * {@link Cursor} to render details associated with the set-up section.
 */
public abstract class DetailsSection implements Section {

	//
	// DATA
	//

	// the context
	protected Context context;
	// the model item being tied to this
	// section
	protected final DataObject item;
	// and cursor passed into constructor
	protected final Cursor cursor;

	// the resolved type
	protected ItemType sectionType;

	// the host activity
	protected final WeakReference<FragmentActivity> activityRef;
	// the nav instance
	protected final Nav host;
	// and title and action types passed in
	// to the constructor
	protected final String title;

	// the serial ref used for disabled and styling of the section
	protected long serialRef;
	// the style
	protected final RowType.RowKind actionType;
	// the style options of this section
	protected JSONObject styleOptions = new JSONObject();

	// the root content view
	protected View contentView;
	// the listener
	protected SectionListener listener = new SectionListener() {
		@Override
		public void onUpdate(Section section) {
		}
	};

	// resolve the list of title views
	private List<TextView> titleViews = new ArrayList<TextView>();
	// resolve the list of subtitle views
	private List<TextView> subtitleViews = new ArrayList<TextView>();

	/**
	 * Each section instance gets its own loader id starting at 999, so sections sharing one
	 * activity's loader manager never collide.
	 */
	private static AtomicInteger idCounter = new AtomicInteger(999);
	private int loaderId = idCounter.getAndIncrement();

	/**
	 * Constructs a new {@link DetailsSection} from a {@link Cursor} containing
	 * details key/value pairs and a {@link DataObject} used to bind the
	 * section to.
	 * 
	 * @param cursor
	 *            the cursor containing the details of the section.
	 * @param host
	 *            the callback to access to containing activity and manage nav
	 *            actions
	 * @param item
	 *            the {@link DataObject} the details are linked to.
	 */
	public DetailsSection(Cursor cursor, FragmentHolder host, DataObject item) {
		// assign
		this.cursor = cursor;
		// get the activity
		Activity activity = host.getActivity();
		// Held weakly so that a section kept beyond its screen does not keep the activity alive.
		this.activityRef = new WeakReference<FragmentActivity>(host.getActivity());
		// record the application context
		if (null != activity) {
			// The application context outlives the activity; it stays null when the host has no
			// activity.
			context = activity.getApplicationContext();
		}

		// other assignments
		this.item = item;
		this.host = host.getNav();

		// the section title
		// so we can use it later on
		// on the header
		String title = cursor.getString(1);
		// Cursor columns are positional: 1 title, 2 row kind, 4 style options JSON, 6 serial.
		// Subclasses read further columns in this same layout.
		this.title = TextUtils.isEmpty(title) ? "" : title;

		// the action type
		final String rowKind = cursor.getString(2);
		final ProductBase product = ProductBase.getInstance();
		final DetailSectionFactory sectionFactory = product.getComponent(DetailSectionFactory.class);
		actionType = sectionFactory.getStyleSpec(rowKind).getKind();

		// the data extensions
		parseStyleOptions(cursor.getString(4));

		// grab the serial for
		// the disabled property
		serialRef = cursor.getLong(6);

		// resolve the type
		resolveType();
	}

	/**
	 * Parses the style options from the given string.
	 * 
	 * @param value
	 *            the value.
	 */
	private void parseStyleOptions(String value) {
		if (!TextUtils.isEmpty(value)) {
			try {
				// Malformed JSON is logged and leaves the empty options object, so has() checks
				// return false instead of throwing.
				styleOptions = new JSONObject(value);
			} catch (JSONException err) {
				Logger.log("DetailsSectionImpl", "createStyleOptions", err);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stop the loader
		FragmentActivity act = getActivity();
		if (null != act) {
			// Destroys this section's loader by its id so no further callbacks reach a destroyed
			// section.
			LoaderManager.getInstance(act).destroyLoader(loaderId);
		}
	}

	/**
	 * @return the {@link #activityRef}.
	 */
	protected FragmentActivity getActivity() {
		return activityRef.get();
	}

	/**
	 * @return the context tied to this section.
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * @return the {@link #item} hosted by this {@link DetailsSection}.
	 */
	public DataObject getItem() {
		return item;
	}

	/**
	 * Notifies the listener of changes to this section.
	 */
	protected void notifyListener() {
		listener.onUpdate(this);
	}

	/**
	 * Starts the section's loader (if present).
	 */
	protected void startLoader() {
		FragmentActivity act = getActivity();
		if (null != act) {
			try {
				// Starts or reconnects the loader under this section's id with this section as the
				// callback; failures are logged so a bad loader cannot stop the screen from
				// showing.
				LoaderManager.getInstance(act).restartLoader(loaderId, null, this);
			} catch (Exception err) {
				// log
				Logger.log("DetailsSectionImpl", "Error: "+err.getMessage());
			}
		}
	}

	/**
	 * Resolves the type of the current {@link #item}.
	 */
	protected void resolveType() {
		// resolve current type
		// first try to resolve the item type to see if
		// it's an event
		if (ItemLookup.isEvent(item)) {
			// Order matters: an item matching several checks takes the first one. If none match,
			// sectionType stays null and isType will throw.
			sectionType = ItemType.EVENT;
		} else if (ItemLookup.isIndex(item)) {
			// index next
			sectionType = ItemType.INDEX;
		} else if (ItemLookup.isVenue(item)) {
			// venue next
			sectionType = ItemType.VENUE;
		} else if (ItemLookup.isAttendee(item)) {
			// attendee next
			sectionType = ItemType.ATTENDEE;
		} else if (ItemLookup.isEventFallback(item)) {
			// otherwise default to event
			sectionType = ItemType.EVENT;
		}
	}

	/**
	 * Applies the visibility to the view held in {@link #contentView}.
	 */
	protected void applyVisibility() {
		final boolean visible = getVisibility() == SectionVisibility.VISIBLE;
		final int visibility = ColorUtils.toVisibility(visible);
		// Requires contentView; reload guards this, and getView assigns it before calling here.
		contentView.setVisibility(visibility);
	}

	@Override
	public SectionVisibility getVisibility() {
		// always visible
		return SectionVisibility.VISIBLE;
	}

	@Override
	public final long getId() {
		// return the serial that
		// represents this section
		return serialRef;
	}

	@Override
	public void reload() {
		// can only refresh
		// a section which has
		// been created
		if (null == contentView)
			return;

		// make sure to apply the visibility
		// affects the content view
		applyVisibility();
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public JSONObject getStyleOptions() {
		return styleOptions;
	}

	@Override
	public View getView(ViewGroup parent) {
		// create the view
		contentView = createContentView(parent);
		// apply the visibility of this
		// section after construction
		applyVisibility();

		// apply the styles
		// to the anchor view
		if (isAnimated()) {
			TextStyles.apply(contentView, titleViews, subtitleViews);
		}

		// return the view
		return contentView;
	}

	/**
	 * Verifies if this section is of the provided type.
	 * 
	 * @param type
	 *            the {@link ItemType} to check against.
	 * @return
	 *         true if this section is of the provided type, otherwise false.
	 */
	protected final boolean isType(ItemType type) {
		return sectionType.equals(type);
	}

	/**
	 * Adds a title view.
	 * 
	 * @param view
	 *            the view that holds a "title".
	 */
	protected final void addTitleView(TextView view) {
		titleViews.add(view);
	}

	@Override
	public void setListener(SectionListener listener) {
		this.listener = listener;
	}

	/**
	 * @return true if the text styles should be applied to the title and subtitle views of the content view.
	 */
	protected boolean isAnimated() {
		return true;
	}

	// ------------
	// Loader functions
	// ------------

	/**
	 * Create a default data loader for the section; none by default.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param loader
	 *            the Loader that is being reset.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {}

	/**
	 * {@inheritDoc}
	 * 
	 * @param loader
	 *            the loader that is being created.
	 * @param cursor
	 *            the cursor that is being created.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {}

	/**
	 * Creates the content view of this section.
	 * 
	 * @return
	 *         the created view.
	 */
	protected abstract View createContentView(ViewGroup parent);

	// -------------
	// DEFAULT VALUES
	// -------------

	@Override
	public String getSubtitle() {
		// default to empty string
		return "";
	}

	@Override
	public boolean isEnabled() {
		// enable always
		return true;
	}

	@Override
	public void refresh() {
		// nothing to refresh by default
	}

	/**
	 * @return whether a tap on the section highlights it
	 */
	public boolean isHighlightable() {
		return true;
	}

	/**
	 * @return whether the section shows its title
	 */
	public boolean showsTitle() {
		return !TextUtils.isEmpty(title);
	}

	@Override
	public boolean isRefreshable() {
		return true;
	}

	@Override
	public boolean isFullScreen() {
		// never a full screen section
		return false;
	}

	// -------------
	// SECTION MEMBERS UNDER THEIR OTHER NAMES
	// -------------

	/**
	 * Drops the views built for this section; the next createView builds them again.
	 */
	public void clearCache() {
		contentView = null;
		titleViews.clear();
		subtitleViews.clear();
	}

	public View createView(ViewGroup container) {
		return getView(container);
	}

	/**
	 * Starts loading the section's data once it is attached to its screen.
	 */
	public void onAttach() {
		startLoader();
	}

	/**
	 * The key of the section: the serial of the row it was built from.
	 */
	public String getKey() {
		return String.valueOf(serialRef);
	}

	/**
	 * Whether the section has nothing to show.
	 */
	public boolean isEmpty() {
		return getVisibility() == Section.SectionVisibility.HIDDEN;
	}

	public boolean isEnabled2() {
		return isEnabled();
	}

	/**
	 * Whether the section's view has been built.
	 */
	public boolean isLoaded() {
		return contentView != null;
	}

	public String getName() {
		return getTitle();
	}

	/**
	 * The style options of the section.
	 */
	public JSONObject toJson() {
		return styleOptions;
	}
}
