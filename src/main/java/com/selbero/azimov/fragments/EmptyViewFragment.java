/*
 * Adds forced-login handling and configurable empty-state text to a cursor-backed master list.
 * When the arguments force login and the attendee manager has not downloaded, showLoginEmptyView
 * hides the list and shows the empty view. Both setListShown and setEmptyVisible go through that
 * check first, so neither can show the list over the login view. Subclasses supply the cursor
 * through createCursorLoader, which onCreateLoader returns only for the loader id derived from the
 * class hash. The bus is registered from onResume to onPause, and the empty view's login callback
 * restarts the loader after a login.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.config.LocalizedStrings;

import androidx.loader.content.Loader;

/**
 * Implement support for behaviour we expect for empty views
 *
 */
public abstract class EmptyViewFragment extends MasterListFragment {

    private String emptyTitle;

    private String emptySubtitle;

    /**
     * Each subclass gets its id from its own class hash, so restartLoader and onCreateLoader agree
     * within one class.
     */
    private int getLoaderId() {
        return getClass().hashCode();
    }

    /**
     * Returns true only when it has taken over the screen. If either view is still missing it
     * changes nothing and returns false, so callers fall back to normal display.
     */
    private boolean showLoginEmptyView() {
        if (!AttendeeManager.getInstance().hasDownloaded() && isLoginForced()) {
            final EmptyView emptyView = getEmptyView();
            final View listView = getListView();

            if (emptyView != null && listView != null) {
                listView.setVisibility(View.GONE);
                emptyView.setState(2);
                emptyView.setVisibility(View.VISIBLE);

                return true;
            }
        }

        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Any other id yields null, so this class serves no other loader.
        if (i == getLoaderId()) {
            return createCursorLoader();
        } else {
            return null;
        }
    }

    protected abstract CursorLoader createCursorLoader();

    @Override
    public void setListShown(boolean skipFade) {
        // While the login view is up, the parent's list display is skipped, so a finished load
        // cannot reveal the list before login.
        if (!showLoginEmptyView()) {
            super.setListShown(skipFade);
        }
    }

    @Override
    protected void setEmptyVisible(boolean show) {
        if (!showLoginEmptyView()) {
            super.setEmptyVisible(show);
        }
    }

    /**
     * Return the empty icon
     *
     * @return the empty icon
     */
    @Override
    public Drawable getEmptyIcon() {
        final ThemeResources.DrawableBuilder builder = ThemeResources.DrawableBuilder.of(getAppContext());
        builder.withResource(DrawableRes.btn_favorite_0);

        return builder.build();
    }

    /**
     * Return the empty subtitle
     *
     * @return the empty subtitle
     */
    @Override
    public String getEmptySubtitle() {
        return this.emptySubtitle;
    }

    /**
     * Return the empty title
     *
     * @return the empty title
     */
    @Override
    public String getEmptyTitle() {
        return this.emptyTitle;
    }

    public String getLoginText() {
        return getString(StringResourceIds.login);
    }

    public Drawable getEmptyIcon2() {
        return getEmptyIcon();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get the args
        final Bundle args = getArguments();
        if (args != null) {
            // Argument values win over the favorites defaults, and a key missing from the bundle
            // falls back to the default. When there are no arguments at all, the defaults below
            // are used.
            this.emptyTitle = args.getString("empty_view_title",
                    LocalizedStrings.getFavoritesEmptyTitle());
            this.emptySubtitle = args.getString("empty_view_subtitle", LocalizedStrings.getFavoritesEmptySubtitle());
        } else {
            /**
             * Default to the favorite empty string
             */
            this.emptyTitle = LocalizedStrings.getFavoritesEmptyTitle();
            this.emptySubtitle = LocalizedStrings.getFavoritesEmptySubtitle();
        }
    }

    @Override
    public void onPause() {
        EventBus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.register(this);
        // Rechecked on each resume, so the login view appears whenever the fragment returns while
        // still not downloaded.
        showLoginEmptyView();
    }

    public String getEmptyAction() {
        return LocalizedStrings.getFavoritesLoginSubtitle();
    }

    public String getEmptyMessage() {
        return LocalizedStrings.getFavoritesLoginTitle();
    }

    /**
     * Create the callback that refreshes the list on login changes
     *
     * @return the callback
     */
    public AttendeeManager.LoginCallback createRefreshCallback() {
        return new AttendeeManager.LoginCallback() {
            @Override
            public void onLoginComplete(boolean hasClearedAll) {
                // The view work is posted to the main thread, so it runs there whichever thread
                // calls back.
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // setListShown still defers to showLoginEmptyView, so the list only
                        // appears once the download condition no longer holds.
                        setListShown(true);
                        restartLoader();
                    }
                });
            }

            @Override
            public void onLoginFailed() {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        setListShown(false);
                    }
                });
            }

            @Override
            public void onLoggedOut() {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        setListShown(false);
                    }
                });
            }
        };
    }

    public boolean isLoginForced() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getBoolean("force_login");
        } else {
            return false;
        }
    }

    protected void restartLoader() {
        // Restarting throws away the previous results, and forceLoad() then forces a new load.
        getLoaderManager().restartLoader(getLoaderId(), null, this).forceLoad();
    }

    protected void reload() {
        restartLoader();
    }

    @Override
    protected void setupEmptyView(View view) {
        super.setupEmptyView(view);

        final EmptyView emptyView = getEmptyView();

        // offer a login action when login is forced
        if (emptyView != null && isLoginForced()) {
            // Only when an empty view exists and login is forced does it get the login message,
            // action, icon and a login action. That action's callback refreshes the list.
            final EmptyView.EmptyViewBuilder builder = EmptyView.EmptyViewBuilder.builderFor(emptyView);
            builder.setMessage(getEmptyMessage());
            builder.setButton(null, getEmptyAction());
            builder.setIcon(getEmptyIcon2());
            builder.setLoginAction(getActivity(), getLoginText(), createRefreshCallback());
            builder.build();
        }
    }

}
