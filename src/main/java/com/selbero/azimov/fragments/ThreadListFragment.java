/*
 * Lists direct-message threads from a loader, merged with an empty-state row that is shown until a
 * load finds threads. Each resume restarts the loader, syncs when a connection is available and
 * records an inbox screen view. Bus events for new messages or read threads restart the loader, so
 * the list follows the sync service.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;

import com.selbero.azimov.adapter.EmptyStateAdapter;
import com.selbero.azimov.adapter.ThreadAdapter;
import com.selbero.azimov.content.queries.DirectMessageQueries;
import com.selbero.azimov.analytics.screens.DirectMessageInboxScreenView;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.CalendarSyncService;
import com.selbero.azimov.util.ConnectionChecker;

import androidx.loader.content.Loader;

import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

import app.config.LocalizedStrings;

public class ThreadListFragment extends BaseCursorFragment {

    private ThreadAdapter adapter;
    private EmptyStateAdapter emptyState;

    private void reloadLoader() {
        // Restarting loader 0 discards the old query so that changed thread data is picked up.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected void loadContent() {
        // The attendee database is attached before the adapters are built.
        AttendeeManager.getInstance().attachAttendeeDb();
        MergeAdapter adapters = new MergeAdapter();
        adapter = new ThreadAdapter(this);
        adapters.addAdapter(adapter);
        emptyState = new EmptyStateAdapter(LocalizedStrings.getAttendeeDirectMessageEmpty());
        // The empty state starts visible and the list is marked not shown until onLoadFinished
        // sets both from the cursor.
        emptyState.show();
        adapters.addAdapter(emptyState);
        setListAdapter(adapters);
        setListShown(false);
    }

    protected void markOnlineStatus() {
        // Records an inbox screen view only when a navigation request and a context are present.
        if (getNav() != null && getContext() != null) {
            ScreenViewUtil.trackDetailScreenView(new DirectMessageInboxScreenView(getNav(), new WeakReference<>(getActivity())));
        }
    }

    @Subscribe
    public void onNewDirectMessageReceived(CalendarSyncService.NewDirectMessageEvent event) {
        // reload the list of threads
        reloadLoader();
    }

    @Subscribe
    public void onDirectMessageThreadRead(CalendarSyncService.DirectMessageThreadReadEvent event) {
        // reload the list of threads
        reloadLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadLoader();
        // sync the chat
        if (ConnectionChecker.isConnected()) {
            CalendarSyncService.getInstance().sync(getAppContext());
        }
        markOnlineStatus();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return DirectMessageQueries.threadsLoader(getAppContext());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // The new cursor replaces the old one in the adapter before the empty state is updated and
        // the list is shown.
        adapter.swapCursor(cursor);
        updateEmptyState(cursor);
        setListShown(true);
    }

    private void updateEmptyState(Cursor cursor) {
        // The empty state is hidden when the cursor has rows and shown when it is null or empty.
        if (cursor != null && cursor.getCount() > 0) {
            if (emptyState != null) {
                emptyState.hide();
            }
        } else {
            if (emptyState != null) {
                emptyState.show();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        if (adapter != null) {
            // Drops the cursor reference on reset and leaves the empty state as it was.
            adapter.swapCursor(null);
        }
    }
}
