/*
 * Shows a list of feedback entries for one tab, either pending or completed. loadContent installs
 * an event adapter, and loader 0 queries the feedback ids stored for the tab. reloadData restarts
 * that loader on every resume and on each required-feedback change event. Tapping a row opens a
 * date badge for that row's id.
 */
package com.selbero.azimov.fragments;

import androidx.loader.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.data.FeedbackStore;
import com.selbero.azimov.content.userdata.FeedbackAnswers;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.info.ProductBase;

import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Shows the list of feedbacks pending.
 */
public class FeedbackListFragment extends MasterListFragment {

    /**
     * Type of the tab
     */
    private FeedbackPagerFragment.FeedbackTab tabType;

    @Override
    protected void loadContent() {
        super.loadContent();

        // Apply the adapter
        cursorAdapter = setupBannerAds();
        ((EventAdapter) cursorAdapter).setShowFavoriteButton(AppConfig.isShowPendingFeedbackFavoriteIcon());
        // The cursor adapter is added to the shared adapter inherited from the superclass; the
        // list stays hidden until the loader delivers data.
        adapter.addAdapter(cursorAdapter);
        ((EventAdapter) cursorAdapter).setShowTimeHeaders(true);
        setListShown(false);
    }

    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long id = EventAdapter.getItemIdFromTag(v);
            // Rows whose tag yields no positive id are ignored, so a tap on them opens nothing.
            if (id > 0) {
                // Open a date badge for the selected feedback
                DateBadge badge = new DateBadge(id);
                badge.open();
            }
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> result = null;

        // Only loader id 0, the id used by reloadData, is supported; any other id gets a null
        // loader.
        if (id == 0) {
            result = createLoader();
        }

        return result;
    }

    @Override
    public CharSequence getTitle() {
        return LocalizedStrings.getFeedbackListTitle();
    }

    @Override
    public Drawable getEmptyIcon() {
        return null;
    }

    @Override
    public String getEmptySubtitle() {
        return null;
    }

    @Override
    public String getEmptyTitle() {
        // The empty-list message depends on the tab: the completed tab and the pending tab each
        // have their own text.
        return (getTabType() == FeedbackPagerFragment.FeedbackTab.COMPLETED) ? getString(StringResourceIds.feedbacks_completed_empty) : getString(StringResourceIds.feedbacks_pending_empty);
    }

    protected EventAdapter setupBannerAds() {
        return ProductBase.getInstance().createCursorAdapter(getActivity(), null, itemClickListener);
    }

    protected Loader<Cursor> createLoader() {
        // The tab decides which stored ids are queried; for example, the COMPLETED tab asks
        // FeedbackStore for completed ids only.
        boolean isCompleted = getTabType() == FeedbackPagerFragment.FeedbackTab.COMPLETED;

        List<Long> eventIds = FeedbackStore.getFeedbackIds(isCompleted);

        // query the date badges
        return FeedbackStore.queryFeedbacks(getAppContext(), eventIds);
    }

    protected FeedbackPagerFragment.FeedbackTab getTabType() {
        // The tab is read from the arguments once and cached. With no arguments or no key it
        // defaults to PENDING, and later calls reuse the cached value.
        if (tabType == null) {
            if (getArguments() != null && getArguments().containsKey("FeedbackViewPager_Fragment.KEY_TAB_TYPE")) {
                tabType = (FeedbackPagerFragment.FeedbackTab) getArguments().getSerializable("FeedbackViewPager_Fragment.KEY_TAB_TYPE");
            } else {
                tabType = FeedbackPagerFragment.FeedbackTab.PENDING;
            }
        }
        return tabType;
    }

    @Subscribe
    public void onRequiredFeedbackChanged(FeedbackAnswers.OnRequiredFeedbackChanged event) {
        reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, so answers given on another screen show up on
        // return.
        reloadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void reloadData() {
        getLoaderManager().restartLoader(0, null, this);
    }
}
