/*
 * Lists attendee types up to a maximum rank read from the fragment arguments, and drops one
 * excluded type when the type filter is enabled. loadContent builds the adapter and restarts the
 * loader, and the loader's cursor comes from createCursorLoader. A favorite change on the event
 * bus reloads the list. Tapping a row with a positive id records its position and navigates to a
 * day badge.
 */
package com.selbero.azimov.fragments;

import android.view.View;

import com.selbero.azimov.adapter.DegreeAdapter;
import com.selbero.azimov.agenda.FavoriteChange;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.cursors.TypeCursorFactory;
import com.selbero.azimov.filters.AttendeeTypeFilter;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Navigator;

import app.config.AppConfig;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implement the filtering of an attendee type list fragment
 *
 */
public class DegreeListFragment extends EmptyViewFragment {

    /**
     * getArguments must be non-null here, and a missing key yields 0.
     */
    private int getMaxDegree() {
        return getArguments().getInt("max_degree");
    }


    @Override
    public void loadContent() {
        super.loadContent();

        this.cursorAdapter = new DegreeAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get the id from the tag
                long dayId = (long) v.getTag();

                // Rows tagged with a non-positive id are ignored, so they neither move the
                // selection nor navigate.
                if (dayId > 0) {
                    // mark the position
                    selectedPosition = getListView().getPositionForView(v);
                    // The list view's position counts header rows, so subtracting them gives the
                    // adapter index; for example, position 3 with 1 header gives 2.
                    selectedPosition -= getListView().getHeaderViewsCount();

                    Navigator.navigate(new DayBadge(dayId));
                }
            }
        });

        final DegreeAdapter degreeAdapter = (DegreeAdapter) this.cursorAdapter;
        degreeAdapter.setShowTimeHeaders(AppConfig.isFavoritesIndexShowAutoHeader());
        // The top header needs the config flag and a maximum rank above 2, so a rank of 2 or less
        // never shows it.
        degreeAdapter.setShowTopHeader(AppConfig.isFavoritesIndexShowTierHeader() && getMaxDegree() > 2);
        degreeAdapter.setShowFavoriteButton(AppConfig.isFavoritesIndexShowScrollAlphaIndex());
        adapter.addAdapter(this.cursorAdapter);

        setListShown(false);
        restartLoader();
    }

    @Override
    protected CursorLoader createCursorLoader() {
        // get the type string
        String[] types = getArguments().getStringArray("type");

        // get the type filter
        AttendeeTypeFilter typeFilter = new AttendeeTypeFilter();

        /**
         * Exclude the attendee type if exclusion filtering is enabled
         */
        if (typeFilter.isEnabled()) {
            List<String> typeList = new ArrayList<>();

            // The type array must be present. Each entry equal to the excluded type is dropped,
            // and the rest keep their order.
            for (String type : types) {
                if (!type.equals(typeFilter.getExcludedType())) {
                    typeList.add(type);
                }
            }

            // convert to array
            types = typeList.toArray(new String[typeList.size()]);
        }

        int rank = getMaxDegree();

        return TypeCursorFactory.create(getActivity(), types, rank);
    }


    @Subscribe
    public void onStatusChange(FavoriteChange favoriteChange) {
        reload();
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }

}
