/*
 * Supplies the event-category settings of a category list: the superclass calls these overrides
 * for its cursor loader, header title, detail and default classes, placeholder icon and category
 * type string, while each resume logs a session-list screen view for the current nav.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;

import app.config.LocalizedStrings;

import com.selbero.azimov.content.CategoryItem;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.analytics.screens.SessionListScreenView;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.CursorLoader;

import java.lang.ref.WeakReference;

/**
 * The event list fragment.
 */
public class EventCategoryFragment extends CategoryListFragment2 {
    @Override
    protected CursorLoader createCursorLoader(long uid, long classifierId, String classifierType, boolean showHidden) {
        return CategoryItem.createLoader(getActivity(), uid, classifierId, classifierType, showHidden, null);
    }

    @Override
    protected String getHeaderTitle() {
        // The title from the superclass is passed through the localized event-category text rather
        // than shown as is.
        return LocalizedStrings.getEventCategoryAllText(super.getHeaderTitle());
    }

    @Override
    protected Class getDetailClass() {
        // Detail navigation reuses this same fragment class.
        return EventCategoryFragment.class;
    }

    @Override
    protected Drawable getPlaceholderDrawable() {
        return ColorUtils.getIconDrawable(getAppContext(), ColorUtils.IconType.EVENT);
    }

    @Override
    protected String getCategoryType() {
        return "event_category";
    }

    @Override
    protected Class getDefaultActivityClass() {
        return SessionListFragment.class;
    }

    /** Tracks the screen view for the current navigation */
    protected void createEmptyView(){
            // Tracking is skipped when there is no nav or the fragment is detached; the activity
            // goes in a WeakReference so the screen view does not keep it from being collected.
            if (getNav() != null && getContext() != null) {
                SessionListScreenView screenView = new SessionListScreenView(getNav(), new WeakReference<>(getActivity()));
                ScreenViewUtil.trackDetailScreenView(screenView);
            }
        }

    @Override
    public void onResume() {
        super.onResume();
        createEmptyView();
    }
}
