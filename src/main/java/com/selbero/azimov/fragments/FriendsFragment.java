package com.selbero.azimov.fragments;

import androidx.loader.content.Loader;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.FriendsAdapter;
import com.selbero.azimov.adapter.InviteAdapter;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.StatusCallback;
import com.selbero.azimov.content.BottomBarItem;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.share.ShareManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.BottomBars;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.ConnectionChecker;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.view.BottomBarView;

import app.config.AppConfig;
import app.info.ProductBase;
import app.core.platform.schedule.share.ShareStatusChangedEvent;
import app.worker.ShareRequest;
import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.otto.Subscribe;

/**
 * List all the friends the current attendee is connected to
 */
public class FriendsFragment extends BaseCursorFragment {
	// region Fields
	/**
	 * Friend id taken from the navigation args, or -1
	 */
	private long friendId;
	/**
	 * Friends adapter
	 */
	protected FriendsAdapter friendsAdapter;
	/**
	 * Handle to invite adapter.
	 * Used for update its empty state when friends count changes.
	 */
	private InviteAdapter inviteAdapter;
	private View listView;
	private View progressView;
	/**
	 * Tag for bottom bar manipulation.
	 */
	private Object bottomBarTag;
	//endregion

	// region Private Methods

	/**
	 * Show progress bar
	 */
	private void showLoading() {
		// The list and progress views swap visibility; showList does the reverse once the loader
		// delivers data.
		listView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
	}

	private void showActivatePrompt() {

		View content = getView();

		// Called from event callbacks that can arrive after the view is gone, so a null view is
		// ignored.
		if (content == null) {
			return;
		}

		// Show the dummy UI
		content.findViewById(ResourceIds.content_layout).setVisibility(View.GONE);
		content.findViewById(ResourceIds.activate).setVisibility(View.VISIBLE);

		// Add the fragment to the main contents of the page
		FragmentActivity fa = getActivity();
		// The activate fragment goes into the activity's fragment manager, not this fragment's
		// child manager.
		FragmentTransaction tx = fa.getSupportFragmentManager().beginTransaction();
		tx.replace(ResourceIds.activate, new ShareMyScheduleActivateFragment());
		tx.commit();

	}

	/**
	 * Setup initial List state, adapter, loader etc.
	 */
	private void setupList() {

		View content = getView();

		if (content == null) {
			return;
		}

		// Hide the activate prompt if it is showing
		final ViewGroup activate = (ViewGroup) content.findViewById(ResourceIds.activate);
		// Views left by a previous activate prompt are removed so switching back to the list
		// leaves no stale prompt.
		activate.setVisibility(View.GONE);
		activate.removeAllViews();

		// Show the contents of the main layout
		content.findViewById(ResourceIds.content_layout).setVisibility(View.VISIBLE);

		MergeAdapter adapter = new MergeAdapter();

		// Order of these steps decides the row order: invite button in the bottom bar, then the
		// share toggle and divider, then friends, then the invite list.
		if (AppConfig.isShareMyScheduleEnableInvite()) {
			addInviteButton();
		}

		createAdapter();
		addShareToggle(adapter);


		adapter.addAdapter(friendsAdapter);

		// Setup invite adapter
		inviteAdapter = new InviteAdapter(getShareKey());
		// The invite empty state stays hidden until the first cursor arrives and updateEmptyState
		// decides.
		inviteAdapter.hideEmptyState();
		adapter.addAdapter(inviteAdapter);
		setListAdapter((ListAdapter) adapter);
		showLoading();
		startLoader();

		// A true status reloads the list on the main thread, only while the fragment is still
		// attached and resumed.
		ProductBase.getInstance().createPlayerConfig().refresh(new StatusCallback() {
			@Override
			public void onStatus(Boolean result, String error) {
				if (result != null && result) {
					AppUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null && isResumed()) {
								startLoader();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Start the data cursor loader
	 */
	private void startLoader() {
		// Loader id 0 with this fragment as callbacks; calling it again restarts the load with
		// fresh data.
		getLoaderManager().restartLoader(0, null, this);
	}

	/**
	 * Show list hide loading
	 */
	private void showList() {
		listView.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
	}
	// endregion

	// region Protected Methods
	@Override
	protected void loadContent() {

		// Sharing being off shows the activation prompt instead of the list; a status change event
		// calls this again.
		if (!ProductBase.getInstance().createPlayerConfig().isEnabled()) {
			showActivatePrompt();
		} else {
			setupList();
		}
	}
	//endregion

	// region Protected Methods

	/**
	 * Adds a bottom bar button that invites users to share their schedule.
	 */
	protected void addInviteButton() {

		// Locate the container view once it has been inflated into the fragment
		BottomBarView bbv = BottomBars.find(getView(), ResourceIds.bbv_bottom_bar);
		if (bbv == null) {
			return;
		}

		bbv.show();
		// Items tagged with this fragment's tag are removed first so repeated calls do not add
		// duplicate invite buttons.
		bbv.removeItems(bottomBarTag);
		String label = getString(StringResourceIds.bottom_invite_friends);
		new BottomBarItem.Builder(label, null).setAction(new Runnable() {
			@Override
			public void run() {
				FragmentActivity fa = getActivity();
				if (fa != null) {
					ProductBase.getInstance().createPlayerConfig().invite(fa);
				}
			}
		}).setTag(bottomBarTag).setBottomBar(bbv).add();

	}

	/**
	 * The key for the player to identify the list of synced items
	 *
	 * @return
	 */
	protected String getShareKey() {
		return ProductBase.getInstance().createPlayerConfig().getShareKey();
	}

	/**
	 * Create adapter view when friends details clicked go to friend activity
	 */
	protected void createAdapter() {
		friendsAdapter = new FriendsAdapter(getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Verify if we want to allow anyone to navigate into friend details
				// screen
				if (!AppConfig.isShareMyScheduleEnableFriendDetails()) {
					return;
				}

				// Each row's tag is expected to hold its ShareRequest; the serial identifies the
				// friend.
				ShareRequest sr = (ShareRequest) v.getTag();

				if (AppConfig.isShareMyScheduleLinkToAttendee()) {

					DataObject attendee = ShareManager.getInstance().findAttendee(sr.serial);

					if (attendee != null) {
						attendee.open();
					}
				} else {
					Nav nav_friends = new Nav("/friend");
					nav_friends.setSerial(sr.serial);
					Navigator.navigate(nav_friends);
				}

			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get friend id argument
		Nav args = getNavigationArgs();
		// -1 means no single friend; only a positive id selects the one-friend loader.
		this.friendId = -1;
		if (args != null) {
			String friendIdStr = args.getSerial();

			if (!TextUtils.isEmpty(friendIdStr)) {
				// A non-numeric serial throws NumberFormatException here and is not caught.
				friendId = Integer.parseInt(friendIdStr);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh tag per view lets old bottom bar items be found and removed by identity.
		bottomBarTag = new Object();
		return inflater.inflate(LayoutIds.fragment_friends, container, false);
	}

	@Override
	public void onDestroyView() {
		// Unregistered when the view goes away so status events do not reach a fragment without
		// views.
		EventBus.unregister(this);
		super.onDestroyView();
	}

	@Subscribe
	public void onShareMyScheduleStatusChanged(ShareStatusChangedEvent event) {
		loadContent();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = view.findViewById(android.R.id.list);
		progressView = view.findViewById(ResourceIds.empty_progress);

	}

	protected void addShareToggle(MergeAdapter adapter) {

		Activity activity = getActivity();

		if (!ProductBase.getInstance().createPlayerConfig().isToggleVisible()) {
			return;
		}

		if (activity != null) {

			View view = activity.getLayoutInflater().inflate(ResourceLookup.getIdentifier("layout", "share_my_sched_toggle"), null);
			int btnResource = ResourceLookup.getIdentifier("id", "share_my_sched_toggle_btn");
			// A zero id means the toggle button id does not exist in this build, and the toggle
			// row is then not added.
			if (btnResource == 0) {
				return;
			}

			Button button = (Button) view.findViewById(btnResource);

			if (button != null) {
				button.setOnClickListener(v -> {
					// With no connection the click does nothing, without a message.
					if (ConnectionChecker.isConnected()) {
						final ProgressDialog dialog = new ProgressDialog(activity);
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setMessage(Controller.getAppContext().getString(StringResourceIds.loading));
						dialog.setCancelable(false);
						dialog.show();

						ProductBase.getInstance().createPlayerConfig().requestShareSchedule((result, error) -> {
							dialog.dismiss();

							if (result != null && result) {
								// Posting the status change with false makes loadContent run again
								// and switch to the activate prompt.
								AppUtils.runOnMainThread(() -> EventBus.post(new ShareStatusChangedEvent(false)));
							} else {
								MessageFactory.create().setMessage(StringResourceIds.generic_error_msg).show();
							}
						});
					}
				});
			}

			adapter.addView(view);
			adapter.addView(ColorUtils.createDivider(activity));
		}
	}

	// endregion

	// region Loader Manager Callbacks
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		Loader<Cursor> cursorLoader;
		// A positive friend id loads just that friend, otherwise all friends.
		if (friendId > 0) {
			cursorLoader = ShareManager.getInstance().createFriendLoader(getActivity(), friendId);
		} else {
			cursorLoader = ShareManager.getInstance().createFriendsLoader(getActivity());
		}
		return cursorLoader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		BaseCursorAdapter adapter = friendsAdapter;
		if (adapter != null) {
			// On reset the cursor is dropped so the adapter no longer reads a closed cursor.
			adapter.changeCursor(null);
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		friendsAdapter.changeCursor(data);

		updateEmptyState(data);
		showList();
	}

	/**
	 * Update empty state based on given cursor
	 * @param data cursor with friends data
	 */
	private void updateEmptyState(Cursor data) {
		// A null or empty cursor shows the invite empty state; any rows hide it.
		if (data == null || data.getCount() <= 0) {
			if (inviteAdapter != null) {
				inviteAdapter.showEmptyState();
			}
		} else {
			if (inviteAdapter != null) {
				inviteAdapter.hideEmptyState();
			}
		}
	}
	// endregion

	// region Analytics Override
	@Override
	protected boolean shouldTrackScreen() {
		return true;
	}
	// endregion
}
