/*
 * Drives the map filter screen, where the user browses venue categories, ticks venues and toggles
 * a favorites-only filter. Selected venue serials live in one Set that is loaded lazily from
 * Address and saved back after every change, while the favorites flag is stored in Prefs.
 * selectCategory rebuilds the whole list for one level as a MergeAdapter of header views, an "all"
 * row or a favorites row, and a VenueAdapter, then restarts loader 0 for that category. Each
 * change posts a FilterChangedEvent on the EventBus and refreshes the reset button and the
 * selected-count label. A category serial of 0 or -1 is treated as the top level.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.VenueAdapter;
import com.selbero.azimov.content.Address;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ColorUtils;

import app.config.AppConfig;
import app.config.LocalizedStrings;

import com.commonsware.cwac.merge.MergeAdapter;

import androidx.loader.content.Loader;

import java.util.Locale;
import java.util.Set;

/**
 * Venue filter fragment
 */
public class VenueFilterFragment extends BaseCursorFragment {
    /**
     * FilterChangedEvent has no payload, so subscribers learn only that something changed and must
     * read the stored selection and favorites flag themselves.
     */
    public interface FilterEvents {
        class FilterChangedEvent {
        }
    }

    /**
     * Venue adapter
     */
    private VenueAdapter venueAdapter;
    /**
     * Selected venue ids
     */
    private Set<Long> selectedIds;
    /**
     * Favorites filter state
     */
    private boolean myFavoritesOn = false;
    /**
     * The venue category serial
     */
    private long categorySerial = 0L;


    /**
     * Reset the filters
     */
    private void resetFilters() {
        // Reset selected ids (venues)
        getSelectedIds().clear();
        // Clears the set in place rather than replacing it, then saves the empty selection.
        Address.saveFilterSelection(getAppContext(), getSelectedIds());

        // Reset fav filter
        myFavoritesOn = false;
        saveFavoritesFilter(false);

        // Switch to first level category
        selectCategory(-1L);

        // Send changes to the map
        refreshFilters();
    }


    /**
     * Return the selected set
     */
    private Set<Long> getSelectedIds() {
        // Loaded from Address on first use only. After that the same instance is changed in place
        // and written back with saveFilterSelection.
        if (selectedIds == null) {
            selectedIds = Address.loadFilterSelection(getAppContext());
        }
        return selectedIds;
    }


    /**
     * Write the favorites filter state
     *
     * @param value - the state
     */
    private static void saveFavoritesFilter(boolean value) {
        // Static and keyed by the same preference name that isFavoritesFilterOn reads, so the
        // value outlives this fragment.
        Prefs.getInstance().putBoolean("pref_map_filter_my_favorites_on", value);
    }

    /**
     * Update the selection ui (reset button and categories selected count)
     */
    private void updateSelectionUi() {
        View root = getView();
        if (root == null) {
            return;
        }
        View btnReset = root.findViewById(ResourceIds.clear_btn);
        TextView selectedCategoryCount = (TextView) getView().findViewById(ResourceIds.selected_categories_count);

        // Inside a category the reset button is hidden and the label counts the selected venues of
        // this category. For example, venues {1,2,3} with selection {2,3,9} intersect to 2
        // entries, so the label shows 2; an empty intersection hides the label.
        if (this.categorySerial != 0 && this.categorySerial != -1) {

            btnReset.setVisibility(View.GONE);
            btnReset.setOnClickListener(null);
            btnReset.setClickable(false);

            // Update the category count
            Address category = new Address(categorySerial);
            // The category's venue ids are queried again on every UI update.
            Set<Long> venueIds = category.getVenueIds(getAppContext());
            Set<Long> intersects = AppUtils.intersect(venueIds, getSelectedIds());

            if (intersects.size() > 0) {
                selectedCategoryCount.setVisibility(View.VISIBLE);
                selectedCategoryCount.setText(getString(StringResourceIds.filters_category_x_selected, intersects.size()));
            } else {
                selectedCategoryCount.setVisibility(View.GONE);
            }
        } else {
            selectedCategoryCount.setVisibility(View.GONE);

            // At top level the reset button shows whenever any venue is selected or the favorites
            // filter is on.
            if (getSelectedIds().size() > 0 || isFavoritesFilterOn()) {
                btnReset.setVisibility(View.VISIBLE);
                btnReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetFilters();
                    }
                });
            } else {
                btnReset.setVisibility(View.GONE);
                btnReset.setOnClickListener(null);
                btnReset.setClickable(false);
            }
        }
    }


    /**
     * Read the devices favorite state filter
     *
     * @return The state
     */
    public static boolean isFavoritesFilterOn() {
        // Defaults to false when the preference has never been written.
        return Prefs.getInstance().getBoolean("pref_map_filter_my_favorites_on", false);
    }

    /**
     * Broadcast message to update the map
     */
    private void refreshFilters() {
        // The event is posted first, then the reset button and the count label are recomputed from
        // the current selection.
        EventBus.post(new FilterEvents.FilterChangedEvent());
        updateSelectionUi();
    }

    /**
     * Load the first level categories
     */
    @Override
    protected void loadContent() {
        // -1 selects the top level, which shows the favorites section and the category headers.
        selectCategory(-1);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the filters layout with its empty-state progress bar hidden.
        View noContent = inflater.inflate(LayoutIds.filters, container, false);
        ((ProgressBar) noContent.findViewById(ResourceIds.empty_progress)).setVisibility(View.GONE);
        return noContent;
    }


    /**
     * Load venues for a category
     *
     * @param categorySerial - the category
     */
    private void loadVenues(long categorySerial) {
        Bundle args = new Bundle();
        args.putLong("venueCategorySerial", categorySerial);
        // restartLoader with id 0 replaces any earlier query, and onCreateLoader reads the serial
        // back from these args.
        getLoaderManager().restartLoader(0, args, this);
    }

    /**
     * Add the favorites row
     *
     * @param adapter - the adapter to add the row
     */
    private void addFavoritesRow(MergeAdapter adapter) {
        // Reads the stored favorites flag each time the row is built, so rebuilding the top level
        // restores the saved state.
        View row = getActivity().getLayoutInflater().inflate(LayoutIds.row_1or2lines_checkable, null);
        ((TextView) row.findViewById(ResourceIds.title)).setText(StringResourceIds.placesfilters_my_favorites);
        final ImageView checkmark = ((ImageView) row.findViewById(ResourceIds.checkmark));
        // Read the selected state
        myFavoritesOn = isFavoritesFilterOn();
        checkmark.setSelected(myFavoritesOn);
        // The content description follows the checkmark state, so screen readers announce whether
        // the filter is selected.
        checkmark.setContentDescription(getString(myFavoritesOn ? StringResourceIds.filters_is_selected : StringResourceIds.filters_is_not_selected));

        checkmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, saves it, updates the checkmark's selected state and
                // its spoken description, then broadcasts the change.
                myFavoritesOn = !myFavoritesOn;
                saveFavoritesFilter(myFavoritesOn);
                v.setSelected(myFavoritesOn);
                v.setContentDescription(getString(myFavoritesOn ? StringResourceIds.filters_is_selected : StringResourceIds.filters_is_not_selected));
                refreshFilters();
            }
        });
        adapter.addView(row);
    }

    /**
     * Select a category
     *
     * @param category - the venue category
     */
    private void selectCategory(long category) {
        // The serial is stored before the view check, so it changes even when there is no view and
        // nothing is rebuilt.
        this.categorySerial = category;

        // Reset adapter
        final MergeAdapter adapter = new MergeAdapter();
        // Back btn
        View root = getView();
        if (root == null) {
            return;
        }
        View backContainer = root.findViewById(ResourceIds.back);
        // Hide the categories selected count on top
        getView().findViewById(ResourceIds.selected_categories_count).setVisibility(View.GONE);
        // All row
        final View allRow = LayoutInflater.from(getActivity()).inflate(LayoutIds.row_1or2lines_checkable, null);
        // Venue serials of this category, captured by the "all" row and venue row listeners below.
        final Set<Long> venuesIds = new Address(categorySerial).getVenueIds(getAppContext());

        if (this.categorySerial != 0 && this.categorySerial != -1) {
            // Show back btn
            backContainer.setVisibility(View.VISIBLE);
            backContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back moves one level up to the parent category's serial and rebuilds the
                    // list for it.
                    selectCategory(Address.getParentSerial(categorySerial));
                }
            });

            // Categories detail header
            String categoryName = Address.getCategoryName(getActivity(), categorySerial);
            adapter.addView(ColorUtils.DetailBuilder.create(getActivity(), categoryName).build());

            allRow.findViewById(ResourceIds.arrow).setVisibility(View.GONE);
            // Show the checked icon forced
            ((ImageView) allRow.findViewById(ResourceIds.checkmark)).setImageDrawable(ThemeResources.getDrawable(getAppContext(), DrawableRes.btn_checkmark));
            ((TextView) allRow.findViewById(ResourceIds.title)).setText(StringResourceIds.all);
            allRow.findViewById(ResourceIds.favorite).setVisibility(View.GONE);
            allRow.findViewById(ResourceIds.thumbnail).setVisibility(View.GONE);
            // Added after the detail header, so it is the first selectable row at this level.
            adapter.addView(allRow);
            // The "all" row starts checked only if every venue of this category is already
            // selected.
            updateRowCheck(allRow, venuesIds);

            allRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View checkmark = v.findViewById(ResourceIds.checkmark);
                    // Toggling "all" adds or removes every venue of the category at once, then
                    // reloads the venue rows so their checkmarks follow.
                    boolean checked = !checkmark.isSelected();
                    checkmark.setSelected(checked);
                    checkmark.setContentDescription(getString(checked ? StringResourceIds.filters_is_selected : StringResourceIds.filters_is_not_selected));

                    if (checked) {
                        getSelectedIds().addAll(venuesIds);
                    } else {
                        getSelectedIds().removeAll(venuesIds);
                    }
                    // Update all sub venue rows
                    loadVenues(categorySerial);
                    // Save
                    Address.saveFilterSelection(getAppContext(), getSelectedIds());
                    refreshFilters();
                }
            });
        } else {
            // Hide the back button at first level categories
            backContainer.setVisibility(View.GONE);
            backContainer.setOnClickListener(null);
            backContainer.setClickable(false);
            // Add the favorites section
            if (AppConfig.isMapFilterFavorites()) {
                // The favorites section appears only when the app config enables it; the
                // categories header always follows.
                adapter.addView(ColorUtils.DetailBuilder.create(getActivity(), LocalizedStrings.getFilterScreenFilter()).build());
                // Favorites row
                addFavoritesRow(adapter);
            }
            // Categories header
            adapter.addView(ColorUtils.DetailBuilder.create(getActivity(), LocalizedStrings.getFilterScreenCategories()).build());
        }

        // Rows carry their serial as a Long tag. A visible checkmark marks a venue row to toggle,
        // and a hidden one marks a subcategory to open.
        venueAdapter = new VenueAdapter(getActivity(), "venue", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Object serial = view.getTag();
                // Rows without a Long tag are ignored.
                if (serial == null || !(serial instanceof Long)) {
                    return;
                }
                long serialValue = (Long) serial;
                final View checkmark = view.findViewById(ResourceIds.checkmark);
                // Check if the checkmark is visible, otherwise navigate to this category
                if (checkmark.getVisibility() == View.VISIBLE) {
                    // Toggle row check
                    boolean checked = !checkmark.isSelected();
                    checkmark.setSelected(checked);
                    checkmark.setContentDescription(getString(checked ? StringResourceIds.filters_is_selected : StringResourceIds.filters_is_not_selected));

                    if (checked) {
                        getSelectedIds().add(serialValue);
                    } else {
                        getSelectedIds().remove(serialValue);
                    }

                    // Update all categories row
                    updateRowCheck(allRow, venuesIds);
                    Address.saveFilterSelection(getAppContext(), getSelectedIds());
                    // Notify the filter change
                    refreshFilters();

                } else {
                    // Select category
                    selectCategory(serialValue);
                }
            }
        }, getSelectedIds());

        adapter.addAdapter(venueAdapter);
        // Replacing the list adapter drops every row of the previous level.
        setListAdapter(adapter);

        // Venue rows fill in when loader 0 finishes; until then only the headers and the "all" or
        // favorites row show.
        loadVenues(categorySerial);

        updateSelectionUi();
    }

    /**
     * Update "all" row check state
     */
    private void updateRowCheck(View allRow, Set<Long> venueIds) {
        if (allRow != null) {
            // containsAll is true for an empty venue set, so a category with no venues shows "all"
            // as checked.
            Boolean checked = getSelectedIds().containsAll(venueIds);
            View checkmark = allRow.findViewById(ResourceIds.checkmark);
            checkmark.setSelected(checked);
            checkmark.setContentDescription(getString(checked ? StringResourceIds.filters_is_selected : StringResourceIds.filters_is_not_selected));
        }
    }

    /**
     * Here the venue loaders will be created based on the id
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader id 0 exists; any other id throws.
        if (id != 0) {
            throw new IllegalArgumentException(String.format(Locale.getDefault(),
                    "VenueFilter_F does not support loader with ID => %d", id));
        }

        // args must be non-null, as loadVenues provides them.
        long venueCategorySerial = args.getLong("venueCategorySerial");
        // The selection is joined into a comma list in the set's iteration order; for example, {4,
        // 7} becomes "4,7".
        String selectedIdsCsv = TextUtils.join(",", getSelectedIds());
        return Address.createVenueLoader(getActivity(), venueCategorySerial, selectedIdsCsv, false);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Cursors from other loader ids are ignored.
        switch (loader.getId()) {
            case 0: {
                // Hands the cursor to the adapter created by the latest selectCategory call.
                venueAdapter.setCursor(data);
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case 0: {
                // venueAdapter is null if a reset comes before selectCategory has first built it.
                if (venueAdapter != null) {
                    // Remove old cursor
                    venueAdapter.setCursor(null);
                }
                break;
            }
        }
    }

    /**
     * Check if the venue filter is supported
     *
     * @param context - the context
     */
    public static Boolean isFilterSupported(Context context) {
        // Requires category filtering to be enabled in the app config and the filter not to be
        // disabled for this context.
        return AppConfig.isMapFilterCategories() && !Address.isFilterDisabled(context);
    }
}
