package com.selbero.azimov.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.PostsAdapter;
import com.selbero.azimov.ads.EventListLoader;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.events.MessageUpdateEvent;
import com.selbero.azimov.listeners.LoadListener;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.AttendeePermissions;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.services.SyncPrefs;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.config.AppConfig;
import com.squareup.otto.Subscribe;

/**
 * This fragment show up the posted messages in private social network and allows
 * an authenticated and authorized attendee to post new messages.
 */

public class PrivateSocialNetworkFragment extends BaseFragment2 {
	// region Fields
	private Button createPostButton;
	private FloatingActionButton createPostFab;
	private View emptyMessagesView;
	private PostsAdapter postsAdapter;
	private EventListLoader postsLoader;
	private RecyclerView messagesList;
	private SwipeRefreshLayout refreshLayout;
	private boolean loaded;
	private EmptyView emptyView;
	// endregion

	// region Listeners
	/**
	 * Used to know when a fresh page of posts is loaded successfully.
	 */
	private LoadListener loadListener = new LoadListener() {
		@Override
		public void onLoaded() {
			// Marks that a load has finished so updateState stops showing the loading state.
			loaded = true;

			setRefreshing(false);
			if (postsAdapter != null) {
				// The adapter may be null after showLoginPrompt clears it; the list is then left
				// as is.
				postsAdapter.setItems(postsLoader.getItems());
				if (postsLoader.hasItems()) {
					emptyMessagesView.setVisibility(View.GONE);
				} else {
					emptyMessagesView.setVisibility(View.VISIBLE);
				}
			}
			hideEmptyView();
		}
	};
	// endregion

	// region Private Methods

	/**
	 * Navigates to the social posting fragment from where a new post can be
	 * published.
	 */
	private void createPost() {
		Nav nav = new Nav("/psn_post");
		Navigator.navigate(nav);
	}

	/**
	 * Makes the associated views visible or hidden based on the device contexts
	 */
	private void updateState() {

		// Without stream access the login prompt is shown; with access the posts UI appears only
		// while the attendee manager is attached.
		if (hasStreamAccess()) {
			if (!loaded) {
				showLoadingState();
			}
			if (isStreamEnabled()) {
				showPostsUi();
			}
		} else {
			showLoginPrompt();
		}
	}

	/**
	 * Returns true if the private stream feature is available.
	 * @return
	 */
	private boolean isStreamEnabled() {
		return AttendeeManager.getInstance().isAttached();
	}

	/**
	 * Removes the empty state view from the UI.
	 */
	private void hideEmptyView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the list of posts.
	 */
	private void showPosts() {
		if (postsAdapter == null) {
			postsAdapter = new PostsAdapter();
			// The adapter is built once and reused; it is rebuilt only after showLoginPrompt or
			// onDestroy clears it.
			postsAdapter.setFilters(getNav().getSomeFilters());
			postsAdapter.setLoader(postsLoader);
		}
		messagesList.setAdapter(postsAdapter);
	}

	/**
	 * Displays a message encouraging the attendee to login to access the social
	 * network features.
	 */
	private void showLoginPrompt() {
		// Clearing loaded and the adapter makes the next access start again with the loading state
		// and a new adapter.
		loaded = false;
		postsAdapter = null;
		createPostFab.setVisibility(View.GONE);

		EmptyView.EmptyViewBuilder builder = EmptyView.EmptyViewBuilder.forView(emptyView);
		int titleRes;
		int subtitleRes;
		int stateId;
		if (!AttendeeManager.getInstance().hasDownloaded()) {
			titleRes = StringResourceIds.psn_login_title;
			subtitleRes = StringResourceIds.psn_login_subtitle;
			// State ids: 0 plain message, 1 loading, 2 login action.
			stateId = 2;
			builder.setLoginAction(getActivity());
		} else if (AttendeeManager.getInstance().isAnonymous()) {
			// Use case #1: Ask the attendee to opt into social network.
			titleRes = StringResourceIds.psn_title_opt_in;
			subtitleRes = StringResourceIds.psn_subtitle_opt_in;
			stateId = 0;
			builder.setButton(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// After the profile is made visible, state is reevaluated on the main thread
					// whatever the result.
					SyncPrefs.setAttendeeListOptOut(false);
					AttendeeManager.getInstance().makeProfileVisible(new BooleanCallback() {
						@Override
						public void onChanged(Boolean result) {
							AppUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									updateState();
								}
							});
						}
					});
					// Same state as showLoadingState()
					emptyView.setState(1);
				}
			}, getText(StringResourceIds.psn_button_opt_in));

		} else {
			if (AttendeeManager.getInstance().canSyncAttendees()
					&& AttendeePermissions.getInstance().check(AttendeePermissions.PermissionType.attendee_stream)) {
				// Show generic message.
				titleRes = StringResourceIds.psn_error_unknown;
				// -1 passes no subtitle for this generic case.
				subtitleRes = -1;
				stateId = 0;
			} else {
				// Use case #3: Show no permission message to the attendee.
				titleRes = StringResourceIds.psn_title_no_permission;
				subtitleRes = StringResourceIds.psn_subtitle_no_permission;
				stateId = 0;
			}
		}

		builder.setTitle(titleRes);

		builder.setSubtitle(subtitleRes > 0 ? getText(subtitleRes) : null);
		builder.apply();

		emptyView.setState(stateId);
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows a message and loading indicator to the attendee.
	 */
	private void showLoadingState() {
		emptyView.setState(1);
		emptyView.setVisibility(View.VISIBLE);

	}

	/**
	 * Shows the list of posts and UI to create, refresh posts.
	 */
	private void showPostsUi() {
		createPostFab.setVisibility(View.VISIBLE);
		createPostButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				createPost();
			}
		});
		showPosts();

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				setRefreshing(true);
				refreshPosts();
			}
		});

		createPostFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				createPost();
			}
		});
	}

	/**
	 * Returns true if attendee can access the Private Social Network feature.
	 * @return
	 */
	private boolean hasStreamAccess() {
		return AttendeeManager.getInstance().hasDownloaded()
				&& AttendeeManager.getInstance().canSyncAttendees()
				&& AttendeePermissions.getInstance().check(AttendeePermissions.PermissionType.attendee_stream);
	}

	// endregion

	// region Public Methods

	// Methods related to display modes in Dual panel mode
	@Override
	public FragmentMode getMode() {
		return FragmentMode.MASTER;
	}

	/**
	 * Returns number of columns for the StaggeredGridLayoutManager
	 * @return
	 */
	public int getColumnCount() {

		DualPanelActivity dualPanelActivity = (DualPanelActivity) getActivity();
		int colCPortrait = AppConfig.getPsnMessageCollectionColumnsCount();
		int colCLandscape = AppConfig.getPsnMessageCollectionColumnsCountLandscape();

		// With a second panel shown the portrait column count is used even in landscape.
		if (dualPanelActivity.hasSlavePanel()) {
			return colCPortrait;
		}

		if (AppUtils.isLandscapeNotMaster(dualPanelActivity, getMode())) {
			return colCLandscape;
		}

		return colCPortrait;
	}

	/**
	 * Refetch posts
	 */
	public void refreshPosts() {
		if (postsLoader != null) {
			postsLoader.subscribe();
		}
	}

	/**
	 * Fetches the next page of posts.
	 */
	public void loadNextPage() {
		if (postsLoader != null) {
			postsLoader.refreshItems();
		}
	}
	// endregion

	// region Over ridden Methods
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The layout manager needs the activity, so it is set here rather than in onViewCreated.
		int columnCount = getColumnCount();
		StaggeredGridLayoutManager staggeredGridLayoutManager =
				new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
		messagesList.setLayoutManager(staggeredGridLayoutManager);

		updateState();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader and its listener are made before any view exists; onLoaded guards against a
		// missing adapter.
		postsLoader = new EventListLoader(loadListener);
		postsLoader.setSearchQuery(getNav().getSomeFilters());
		setHasOptionsMenu(true);

		enableEventBus();

		// Try to sync all messages
		MessageService.getInstance().syncAll();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.selbero.azimov.LayoutIds.fragment_private_social_network, container, false);
	}

	@Override
	public void onDestroy() {
		// Cleared so late loader callbacks and refresh calls become no-ops after destroy.
		postsLoader = null;
		postsAdapter = null;
		super.onDestroy();
	}

	@Subscribe
	public void onLogin(AttendeeManager.ProfileVisibleEvent e) {
		// Attendee has logged back in
		updateState();
	}

	@Subscribe
	public void onMessageUpdate(MessageUpdateEvent e) {
		loadNextPage();
	}

	@Subscribe
	public void onOnAttendeeDbReady(AttendeeManager.AttendeeSyncEvent attendeeSyncEvent) {
		updateState();
		loadNextPage();
		refreshPosts();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Posts are reloaded on every resume, but only when both checks pass.
		if (hasStreamAccess() && isStreamEnabled()) {
			loadNextPage();
			refreshPosts();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		messagesList = (RecyclerView) view.findViewById(ResourceIds.rv_social_messages);
		createPostFab = (FloatingActionButton) view.findViewById(ResourceIds.fab_create);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(ResourceIds.srl_refresh);
		emptyMessagesView = view.findViewById(ResourceIds.ll_no_messages);
		createPostButton = (Button) view.findViewById(ResourceIds.create_post_btn);
		emptyView = (EmptyView) view.findViewById(ResourceIds.ev_empty);

		ThemeResources.ColorBuilder builder = ThemeResources.ColorBuilder.of(getContext());
		builder.withResource(ColorRes.psn_fab_create);
		Integer fabColor = builder.getColorOrNull();

		ThemeResources.ColorBuilder pressBuilder = ThemeResources.ColorBuilder.of(getContext());
		pressBuilder.withResource(ColorRes.psn_fab_create_pressed);
		Integer fabColorPressed = pressBuilder.getColorOrNull();

		// The theme colors are applied only if both resolve; otherwise the button keeps its
		// default tint.
		if (fabColor != null && fabColorPressed != null) {
			createPostFab.setBackgroundTintList(ColorStateList.valueOf(fabColor));
			createPostFab.setRippleColor(fabColorPressed.intValue());
		}
	}
	// endregion

	// region Public Methods
	public void setRefreshing(boolean refreshing) {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(refreshing);
		}
	}
	// endregion
}
