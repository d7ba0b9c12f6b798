package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.callbacks.Enableable;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.callbacks.LifecycleUtils;
import com.selbero.azimov.callbacks.MarginAware;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.fragments.LoginPlaceholderFragment;
import com.selbero.azimov.model.SectionType;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.SessionLiveApi;

import com.squareup.otto.Subscribe;

/**
 * A section which uses a fragment as content. The FragmentSection responds to the attendee manager
 * state change to know when to show its content or a login placeholder.
 */
public abstract class FragmentSection extends DetailsSection implements Lifecycle, MarginAware {
	// layout margin
	protected int layoutMargin;
	// the active fragment being displayed in this section
	private Fragment currentFragment;

	/**
	 * Constructs a fragment section.
	 * 
	 * @param cursor
	 * @param host
	 * @param item
	 */
	public FragmentSection(Cursor cursor, FragmentHolder host, DataObject item) {
		super(cursor, host, item);
	}

	/**
	 * Conditionally show the fragment contained by this section, if the user is logged in. Otherwise show a login
	 * placeholder fragment.
	 * 
	 * @param ifAttached
	 *            if true, the fragment will only be shown if its container is present.
	 */
	protected void showFragment(boolean ifAttached) {
		// prepare state variables
		boolean hasDownloaded = AttendeeManager.getInstance().hasDownloaded();
		// Both the download and the attachment state are required before the content fragment may
		// be shown.
		boolean isAttached = AttendeeManager.getInstance().isAttached();

		// create argument bundle
		Bundle data = new Bundle();

		// Either path gets a new Bundle, so arguments never carry over between the two fragment
		// kinds.
		Fragment fragment;
		// only show the content when the attendee is available
		if (hasDownloaded && isAttached && new Attendee(AttendeeManager.getInstance().getLastUpdate()).isAvailable()) {
			// get the fragment for access
			fragment = createFragment();
			// add the session as an argument
			data.putString("details_session_id", SessionLiveApi.sessionKey(item));
		} else {
			// Shown whenever the attendee is not downloaded, not attached, or not available.
			fragment = new LoginPlaceholderFragment();
			// add the title as an argument to the fragment
			data.putString("KEY_TITLE", getTitleText());
			// add extra argument
			// that contains the picture for the placeholder
			data.putInt("KEY_PICTURE_RES_ID", getPictureResId());
		}

		// update with bundle
		fragment.setArguments(data);
		// replace fragment
		replaceFragment(fragment, ifAttached);
	}

	@Override
	public boolean handleBack() {
		// return the state in which
		// the current fragment handles
		// the back event
		if (null != currentFragment) {
			// Only a visible fragment that can be enabled is offered the back event.
			if (currentFragment.isVisible() && currentFragment instanceof Enableable) {
				return ((Enableable) currentFragment).handleBack();
			}
		}
		// not handled on the back event
		// by the fragment being shown in this
		// section, so we don't really handle
		// anything
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected View createContentView(ViewGroup parent) {
		// the container to alter the margins
		FrameLayout container = new FrameLayout(parent.getContext());
		// add margin parameters
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The top margin comes from setLayoutMargin and only takes effect if set before the view
		// is created.
		params.setMargins(0, layoutMargin, 0, 0);
		container.setLayoutParams(params);
		// set the container
		container.setId(getContainerId());
		// its content (or the login placeholder) shows once the container is on the screen
		container.post(() -> showFragment(true));

		// return container
		return container;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void register() {
		// subscribe to user logins/logout
		// to update the fragment show / hide status
		EventBus.instance.register(this);
	}

	/**
	 * Returns the unread count for the item, on the basis of the given {@link SectionType}.
	 */
	@Override
	public String getSubtitle() {
		// The parenthesised count appears only above zero; zero and negative values give an empty
		// subtitle.
		final int sessionCount = SessionLiveApi.getInstance().getUnreadCount(item, getCountSource());
		// format it
		final String subtitle = sessionCount > 0 ? ("(" + sessionCount + ")") : "";
		// return the subtitle
		return subtitle;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refresh() {
		// refresh without requiring the
		// container to be present
		showFragment(false);
	}

	/**
	 * Callback for when the attendee database has been downloaded.
	 */
	@Subscribe
	protected void onAttendeeDbDownload(AttendeeManager.AttendeeSyncEvent event) {
		// show the fragment again
		// it should now be attached
		showFragment(true);
	}

	/**
	 * Callback for attendee logging in.
	 */
	@Subscribe
	protected void onAttendeeLogin(AttendeeManager.ProfileVisibleEvent event) {
		// show the fragment again
		// it should now be attached
		showFragment(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLayoutMargin(int layoutMargin) {
		this.layoutMargin = layoutMargin;
	}

	//
	// DEFAULT VALUES OVERRIDES
	//

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled() {
		// Fragment sections are not enabled and cannot be refreshed from the list; the fragment
		// inside handles its own interaction.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isRefreshable() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isFullScreen() {
		// FragmentSections are always
		// full screen sections
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unsubscribeBus() {
		// disconnect the bus
		EventBus.instance.unregister(this);
	}

	/**
	 * Replaces the old fragment held in the {@link #contentView} with the given fragment.
	 * 
	 * @param fragment
	 *            the new fragment to bind to the existing {@link #contentView}
	 * @param ifPresent
	 *            if true, show the fragment only if its container is present
	 */
	private void replaceFragment(Fragment fragment, boolean ifPresent) {
		// check if the activity was loaded, do nothing if no activity
		final FragmentActivity activity = getActivity();
		// Fragment transactions need a live activity; with none the request is dropped.
		if (activity == null) {
			return;
		}
		// nothing to show, or the same kind of fragment is already shown
		if (fragment == null || (currentFragment != null && fragment.getClass().getName().equals(currentFragment.getClass().getName()))) {
			// return without doing anything.
			return;
		}
		// Bus callbacks can arrive before the container is laid out; those calls are skipped, and
		// refresh passes false so its call is not.
		if (ifPresent && activity.findViewById(getContainerId()) == null) {
			return;
		}

		// set the new one as the current
		currentFragment = fragment;

		// replace the fragment
		androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		// Replaces whatever fragment the container holds with the new one, then commits.
		transaction.replace(getContainerId(), fragment);
		transaction.commit();
	}

	// -------------
	// LIFECYCLE OVERRIDES
	// -------------

	@Override
	public void restoreState(Bundle savedState) {
		// unregister the bus
		EventBus.instance.unregister(this);
	}

	/**
	 * @return the source used to count unread items.
	 */
	protected abstract SectionType getCountSource();

	/**
	 * @return the ID or resource of the fragment container in this section.
	 */
	protected abstract int getContainerId();

	/**
	 * @return the ID of the logo resource to be displayed on the placeholder (informing to users that login is
	 *         required).
	 */
	protected abstract int getPictureResId();

	/**
	 * @return title for this fragment.
	 */
	protected abstract String getTitleText();

	/**
	 * Creates the fragment contained in this fragment section.
	 * 
	 * @return the newly created fragment.
	 */
	protected abstract Fragment createFragment();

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
