/*
 * Shows and posts the messages of a session's live stream. onCreateView picks one of three
 * layouts: a no-permission placeholder, a not-yet-open placeholder with the opening time, or the
 * stream layout, which is the only one onViewCreated goes on to wire. Messages reach the list
 * through a loader that is restarted on every change and picks the top-level or the replies query
 * by whether a message is selected; tapping a message enters that reply mode, and isEnabled leaves
 * it. New messages are written locally and then synced, a one-thread executor syncs periodically
 * between resume and pause, and bus events refresh the list or stop the spinner.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.LocalizedStrings;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DimenRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.MessageCursorAdapter;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.Enableable;
import com.selbero.azimov.content.BottomBarItem;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.live.SessionMessages;
import com.selbero.azimov.model.MessageItem;
import com.selbero.azimov.services.SessionLiveApi;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.TimeConfig;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.FooterScrollListener;
import com.selbero.azimov.view.SwipeRefreshListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fragment holding the sessions live stream
 *
 */
public class SessionLiveStreamFragment extends BaseEventFragment implements   LoaderManager.LoaderCallbacks<Cursor>, Enableable {

    // the list view
    public SwipeRefreshListView refreshList;
    // the adapter
    private MessageCursorAdapter messageAdapter;
    // the current selected post
    private MessageItem selectedMessage;
    // the session id
    private String sessionId;
    // the data object
    private DataObject session;

    /**
     * Defines the callback interface
     */
    public interface OnPositionListener {
        /**
         * The adapter reports a row position through this; the fragment then focuses the submit
         * field, shows the keyboard and opens that message.
         */
        void onPositionSelected(int pos);
    }

    /**
     * Whether the list, rather than the progress container, is currently shown;
     * setContentVisibleAnimated uses it to skip repeated calls.
     */
    private boolean contentVisible;
    private View progressContainer;
    private View listContainer;

    // the view displayed when no items are available
    private View emptyView;

    // the bottom bar
    private BottomBarView bottomBar;

    // the submit container
    private View submitLayout;

    // the refresh executor
    private ScheduledThreadPoolExecutor refreshExecutor;

    // the auto refresh flag
    private boolean autoRefresh = true;

    @Override
    protected boolean shouldApplyBackground() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // check if the stream is available
        if (!isStreamAvailable()) {
            View empty = inflater.inflate(LayoutIds.empty_message, container, false);

            ((ImageView) empty.findViewById(ResourceIds.empty_picture)).setImageResource(DrawableRes.placeholder_messages);
            ((TextView) empty.findViewById(ResourceIds.empty_title)).setText(LocalizedStrings.getSessionLiveStreamPermission());
            (empty.findViewById(ResourceIds.empty_subtitle)).setVisibility(View.GONE);
            return empty;
        }

        // get the opening time
        long openTime = getOpenTime();
        // check if is opened or commenting period has not begun yet
        if (!hasStarted(openTime)) {
            View closed = inflater.inflate(LayoutIds.empty_message, container, false);

            ((ImageView) closed.findViewById(ResourceIds.empty_picture)).setImageResource(DrawableRes.placeholder_messages);
            ((TextView) closed.findViewById(ResourceIds.empty_title)).setText(LocalizedStrings.getSessionLiveStreamNotOpenedYetTitle());

            // format the opening time
            DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            // The open time is formatted in the default locale's short date and time style.
            String openTimeExpString = df.format(new Date(openTime));

            ((TextView) closed.findViewById(ResourceIds.empty_subtitle)).setText(getString(StringResourceIds.session_live_stream_not_opened_yet_subtitle, openTimeExpString));
            return closed;
        }

        // else create the view normally
        return inflater.inflate(LayoutIds.fragment_sesslivestream, container, false);
    }

    private void disableRefresh() {
        refreshList.setDisabled(true);
    }

    private void showClosedState() {
        // The closed state disables pull-to-refresh, hides the compose bar and reveals the
        // closed-session layout.
        disableRefresh();
        hideBottomBar();
        showClosedLayout();
    }

    private DataObject getSession() {
        // Parsed once from the session id and cached; later calls reuse the same object.
        if (session == null) session = SessionLiveApi.parseSessionKey(getSessionId());
        return session;
    }

    private void openMessage(int position) {
        if (getView() == null) return;

        // Reads the row at the tapped position into a MessageItem, which makes every later loader
        // restart query that message's replies.
        selectedMessage = new MessageItem((Cursor) messageAdapter.getItem(position));
        messageAdapter.setSelectedMessage(selectedMessage);

        ListView listView = refreshList.getListView();
        listView.setSelectionAfterHeaderView();
        // The footer scroll listener is removed in reply mode and reattached by onLoadFinished
        // only when no message is selected.
        listView.setOnScrollListener(null);

        bottomBar.setVisibility(View.GONE);
        submitLayout.setVisibility(View.VISIBLE);

        reloadMessages();
    }

    private String getSessionId() {
        // The id comes from the "details_session_id" argument on first use and is cached.
        if (sessionId == null) sessionId = getArguments().getString("details_session_id");

        return sessionId;
    }

    private long getOpenTime() {
        DataObject session = getSession();
        // Without a DateBadge there is no schedule, so the open time is 0 and hasStarted is true.
        if (!(session instanceof DateBadge)) return 0L;

            Date startDate = ((DateBadge) session).getStartDate();
            // Opening is the start time minus the open offset, so a session starting at 10:00 with
            // a 30-minute offset opens at 9:30. A missing start date counts as 0, giving a
            // negative time that has always passed.
            return (startDate != null ? startDate.getTime() : 0L) - TimeConfig.getOpenOffsetMillis();
    }

    private void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    private void setupBottomBar() {
        View container = getView();
        if (container == null) return;

        Context context = getAppContext();

        bottomBar = (BottomBarView) container.findViewById(ResourceIds.bbv_bottom_bar);
        // Clearing first keeps repeated setup from stacking compose items.
        bottomBar.clear();

        ThemeResources.DrawableBuilder barBgBuilder = ThemeResources.DrawableBuilder.of(context);
        barBgBuilder.withResource(ColorRes.session_live_stream_compose_bgColor);
        Drawable barBg = barBgBuilder.build();
        ResourceLookup.setBackground(bottomBar, barBg);

        String title = getString(StringResourceIds.session_live_stream_compose);
        ThemeResources.DrawableBuilder iconBuilder = ThemeResources.DrawableBuilder.of(context);
        iconBuilder.withResource(DrawableRes.session_live_stream_compose);
        Drawable icon = iconBuilder.build();

        BottomBarItem.BottomBarItemBuilder itemBuilder = new BottomBarItem.BottomBarItemBuilder(title, icon);
        ThemeResources.ColorBuilder textColorBuilder = ThemeResources.ColorBuilder.of(context);
        textColorBuilder.withResource(ColorRes.session_live_stream_compose_textColor);
        itemBuilder.textColor(textColorBuilder.getColor())
                .action(new Runnable() {
                    @Override
                    public void run() {
                        Nav nav = new Nav("/session_live_stream_compose");
                        nav.setSessionId(getSessionId());
                        // The compose item opens a separate compose screen for this session rather
                        // than using the inline submit field.
                        Navigator.open(nav, true);
                    }
                })
                .addTo(bottomBar)
                .build();
    }

    private boolean isExecutorStopped() {
        // A null, terminating or shut-down executor counts as stopped, so startAutoRefresh builds
        // a new one.
        return refreshExecutor == null || refreshExecutor.isTerminating() || refreshExecutor.isShutdown();
    }

    private boolean isStreamAvailable() {
        return SessionLiveApi.isAttendeeStreamEnabled(getAppContext());
    }

    private boolean isSessionClosed() {
        DataObject session = getSession();
        if (!(session instanceof DateBadge)) return false;

        Date startDate = ((DateBadge) session).getStartDate();
        // Closed means the current time is past the start plus the close delay, so a 10:00 start
        // with a two-hour delay closes after 12:00. Sessions without a DateBadge never close, and
        // a missing start date counts as 0.
        return (System.currentTimeMillis() > ((startDate != null ? startDate.getTime() : 0L) + TimeConfig.getCloseDelayMillis()) );
    }

    /**
     * Restarting loader 0 discards the current loader and calls onCreateLoader again, which is how
     * a change of selectedMessage switches between the messages query and the replies query.
     */
    private void reloadMessages() {
        // restart the loader
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    private void attachFooterListener() {
        int padding = getResources().getDimensionPixelSize(DimenRes.bottombar_height);
        // Hands the bottom bar, together with its height as padding, to a scroll listener anchored
        // on the list footer.
        refreshList.getListView().setOnScrollListener(new FooterScrollListener( FooterScrollListener.ScrollAnchor.FOOTER, null, 0, bottomBar, padding));
    }

    private void showClosedLayout() {
        View container = getView();
        if (container == null) return;

        container.findViewById(ResourceIds.layout_closed_session).setVisibility(View.VISIBLE);
    }

    private void startAutoRefresh() {
        if (isExecutorStopped()) {
            autoRefresh = true;
            // One thread runs syncMessages every refresh interval, the first run coming one
            // interval after scheduling, so these syncs run off the main thread.
            refreshExecutor = new ScheduledThreadPoolExecutor(1);
            long interval = TimeConfig.getRefreshIntervalMillis();
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    syncMessages();
                }
            }, interval, interval, TimeUnit.MILLISECONDS);
        }
    }

    private void stopAutoRefresh() {
        if (refreshExecutor != null) {
            autoRefresh = false;
            // shutdownNow cancels pending runs and interrupts a running one; purge and the null
            // let the next startAutoRefresh create a fresh executor.
            refreshExecutor.shutdownNow();
            refreshExecutor.purge();
            refreshExecutor = null;
        }
    }

    private void syncMessages() {
        // Runs on the executor thread when called from auto refresh, and on the main thread from
        // pull-to-refresh or view setup.
        SessionLiveApi.getInstance().syncMessages(getActivity(), getSessionId());
    }

    public void setContentVisible(boolean visible) {
        setContentVisibleAnimated(visible, true);
    }


    protected void sendMessage(String message) {
        // the client can't post anymore
        if (isSessionClosed()) {
            // Once the session is closed, posting is refused and the fragment switches to the
            // closed state instead.
            showClosedState();
            return;
        }

        // step 1 : add locally
        String parentId = selectedMessage == null ? null : selectedMessage.getId();
        // With a selected message the new one is stored as its reply; otherwise parentId is null
        // and it becomes a top-level post.
        SessionMessages.addMessage(getAppContext(), getSessionId(), message, SessionMessages.MessageKind.MESSAGE, parentId, false);

        // step 2 : sync with the server
        SessionLiveApi.getInstance().syncMessages(getActivity(), getSessionId());

        // step 3 : reload contents
        reloadMessages();
    }

    @com.squareup.otto.Subscribe
    public void onStreamMessageSynced(SessionLiveApi.StreamSyncEvent event) {
        // Events for other streams are ignored; this event only ends the pull-to-refresh spinner.
        if (!getSessionId().equals(event.streamId)) return;

        if (refreshList != null) refreshList.setRefreshing(false);
    }

    @com.squareup.otto.Subscribe
    public void onNewStreamMessageReceived(SessionLiveApi.MessagesSyncEvent event) {
        // Reloading is skipped when a placeholder layout left no list.
        if (!getSessionId().equals(event.sessionId)) return;
        if (refreshList == null) return;

        reloadMessages();
    }

    @Override
    public boolean isEventBusResumable() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (autoRefresh) startAutoRefresh();
    }

    @Override
    public void onPause() {
        // stopAutoRefresh clears autoRefresh, so its value is saved and restored here to let
        // onResume restart refreshing.
        boolean resumeRefresh = autoRefresh;
        stopAutoRefresh();
        autoRefresh = resumeRefresh;
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup container = (ViewGroup) view;

        refreshList = (SwipeRefreshListView) container.findViewById(ResourceIds.swipe_refresh_list_view);
        // return if there is no list (a placeholder layout was inflated instead)
        if (refreshList == null) return;

        // Transparent 6dp dividers leave gaps between message rows.
        refreshList.getListView().setDivider(new ColorDrawable(ContextCompat.getColor(getContext(), ColorRes.transparent)));
        refreshList.getListView().setDividerHeight(AppUtils.dipToPx(6));

        refreshList.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                syncMessages();
            }
        } );

        refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while a reply thread is open.
                if (selectedMessage != null) return;

                openMessage(position);
            }
        });

        // These two containers are what setContentVisibleAnimated fades between.
        listContainer = container.findViewById(ResourceIds.listContainer);
        progressContainer = container.findViewById(ResourceIds.progressContainer);

        // configure the adapter
        messageAdapter = new MessageCursorAdapter(getActivity(), this, getSessionId(), new OnPositionListener() {
            @Override
            public void onPositionSelected(int pos) {
                View view = getView();
                if (view == null) return;

                EditText submit = (EditText) view.findViewById(ResourceIds.txt_submit);

                submit.requestFocus();
                AppUtils.showKeyboard(getActivity(), submit);
                openMessage(pos);
            }
        });

        refreshList.setAdapter(messageAdapter);
        submitLayout = view.findViewById(ResourceIds.layout_submit);

        setupBottomBar();
        setupSubmit(container);
        // Runs before any setContentVisible call, which dereferences emptyView.
        setupEmptyView(container);

        // Messages are only synced and loaded when the stream is enabled and open; the closed
        // state is shown right away, but the existing messages still load.
        if (isStreamAvailable() && hasStarted(getOpenTime())) {

            // do a first sync now
            syncMessages();

            if (isSessionClosed()) showClosedState();
            // get the data
            reloadMessages();
        }

        setContentVisible(false);
    }

    private void setupEmptyView(ViewGroup container) {
        emptyView = LayoutInflater.from(getAppContext()).inflate(LayoutIds.empty_message, container, false);
        ((ImageView) emptyView.findViewById(ResourceIds.empty_picture)).setImageResource(DrawableRes.placeholder_messages);
        ((TextView) emptyView.findViewById(ResourceIds.empty_title)).setText(StringResourceIds.list_messages_empty);
        ((TextView) emptyView.findViewById(ResourceIds.empty_subtitle)).setText(StringResourceIds.list_messages_empty_sub);

        refreshList.setEmptyView(emptyView);
    }

    private void setupSubmit(ViewGroup container) {
        final EditText submitText = (EditText) container.findViewById(ResourceIds.txt_submit);
        submitText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action submits, and returning true consumes it; other
                // actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitMessage(submitText);
                    return true;
                }

                return false;
            }
        });

        ((ImageButton) container.findViewById(ResourceIds.btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMessage(submitText);
            }
        });
    }

    public void setContentVisibleAnimated(boolean visible, boolean animate) {
        // Repeated calls with the same value return here, so animations only play on a real
        // change.
        if (contentVisible == visible) return;

        contentVisible = visible;
        if (visible) {
            if (animate) {
                // Progress and list cross-fade using the platform fade animations; without animate
                // the visibility just switches.
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);

        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.INVISIBLE);
            // The empty view is hidden so the empty message does not appear while the progress
            // container is shown.
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isEnabled() {
        // Returns false when no reply thread is open. Otherwise it leaves reply mode, restores the
        // bottom bar, hides the submit field, reloads the top-level messages and returns true.
        if (selectedMessage == null) return false;

        selectedMessage = null;
        messageAdapter.setSelectedMessage(null);
        refreshList.getListView().setSelectionAfterHeaderView();

        // the bottom bar
        bottomBar.setVisibility(View.VISIBLE);
        submitLayout.setVisibility(View.GONE);

        reloadMessages();
        return true;
    }

    private boolean hasStarted(long openTime) {
        // The check is inclusive, so a stream opens exactly at its open time.
        return System.currentTimeMillis() >= openTime;
    }

    private void submitMessage(EditText submitText) {
        String text = submitText.getText().toString();

        // An empty field gets an inline error and nothing is sent.
        if (TextUtils.isEmpty(text)) {
            submitText.setError(getString(StringResourceIds.error_empty_message));
        } else {
            View view = getView();
            if (view != null)
                AppUtils.hideKeyboardFromWindow(getActivity(), view.getWindowToken());

            submitText.setText("");
            sendMessage(text.trim());
            // Set after sending so the next finished load selects the last row.
            pendingScrollToEnd = true;
        }
    }

    private boolean pendingScrollToEnd = false;

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Top-level messages of the session when nothing is selected, otherwise only the replies
        // to the selected message's id.
        if (selectedMessage == null) {
            return SessionMessages.createLoader(getAppContext(), getSessionId());
        } else {
            return SessionMessages.createRepliesLoader(getAppContext(), getSessionId(), selectedMessage.getId());
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Any pull-to-refresh spinner is stopped whenever fresh rows arrive.
        refreshList.setRefreshing(false);

        // shown before the rows are swapped in, so the list decides whether its empty view shows
        setContentVisible(true);
        messageAdapter.swapCursor(cursor);
        if (pendingScrollToEnd) {
            // Selecting the count minus one puts the last row in view; with ten rows that is
            // position 9.
            refreshList.setSelection(refreshList.getCount() - 1);
            pendingScrollToEnd = false;
        }

        // Reply mode keeps the footer listener detached.
        if (selectedMessage == null) attachFooterListener();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        if (messageAdapter != null) {
            // Dropping the cursor here keeps the adapter from using one the loader is releasing.
            messageAdapter.swapCursor(null);
        }
    }
}
