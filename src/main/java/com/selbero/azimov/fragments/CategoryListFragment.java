package com.selbero.azimov.fragments;

import androidx.loader.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.IndexListAdapter;
import com.selbero.azimov.adapter.LoadingAdapter;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.Category;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.analytics.screens.EntityListScreenView;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.Navigator;

import app.config.AppConfig;

import java.lang.ref.WeakReference;

/**
 * Category list fragment
 */
public class CategoryListFragment extends MasterListFragment {

    /**
     * Category serial
     */
    protected long categorySerial = -1l;

    /**
     * Parent serial
     */
    protected long parentSerial = -1l;

    /**
     * Category name
     */
    protected String categoryName;

    /**
     * Include hidden
     */
    private boolean includeHidden = false;

    /**
     * Loads the category name
     */
    private void loadCategoryName() {

        categoryName = Category.getName(categorySerial);

        // A missing or empty name shows the localized "all" label.
        if ((categoryName == null)
                || (categoryName.length() == 0)) {
            categoryName = getString(StringResourceIds.all);
        }
    }

    /**
     * Start the loader
     */
    private void startLoader() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public FragmentMode getMode() {
        return FragmentMode.MASTER;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.selbero.azimov.fragments.MasterListFragment#loadContent()
     */
    @Override
    public void loadContent() {
        super.loadContent();

        // -1 is the unset serial; the int cast assumes serials fit in 32 bits.
        if (AppConfig.isAlphabeticalListHeaderEnabled() && categorySerial != -1) {
            final DataObject category = new Category((int) categorySerial);
            // The return value is discarded.
            getAppContext();
            final String categoryDescription =
                    category.getDataExt(AppConfig.getAlphabeticalListHeaderDataExtKey());

            // if set
            if (!TextUtils.isEmpty(categoryDescription)) {
                final View categoryHeader = ColorUtils.createDescriptionHeader(
                        getActivity(),
                        categoryDescription,
                        AppConfig.getAlphabeticalListHeaderMaxLines());

                // padding
                int padding = AppUtils.dipToPx(10);
                categoryHeader.setPadding(padding, padding, padding, padding);

                // set as header
                adapter.addView(categoryHeader);
            }
        }

        // Must run before setupBannerAds, which uses categoryName.
        loadCategoryName();

        // category headers
        setupBannerAds();

        // item in list
        final View.OnClickListener dayListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row tag must be a Long serial; zero or negative serials are placeholder rows
                // and are ignored.
                long serial = (Long) v.getTag();
                if (serial > 0) {
                    // get the position
                    selectedPosition =
                            getListView().getPositionForView(v);
                    // Header views are subtracted so the stored position indexes data rows only.
                    selectedPosition = selectedPosition - getListView()
                            .getHeaderViewsCount();
                    Navigator.open(new DayBadge(serial));
                }
            }
        };

      // create the adapter
        cursorAdapter = new IndexListAdapter(getActivity(),
                dayListener);
        adapter.addAdapter(cursorAdapter);

        // the progress footer
        this.progressHeader = new LoadingAdapter(getAppContext());
        progressHeader.setView(ColorUtils.CardBuilder.create(
                getAppContext(), getString(StringResourceIds.loading) + "...").build());
        // Merge-adapter order: description header, banner headers, items, then the loading row
        // until the load finishes. The list takes the adapter again now that it holds its pieces:
        // a list keeps the view types its adapter had when set, and rows of other types would
        // take each other's views (the loading row's in place of the first item).
        adapter.addAdapter(progressHeader);
        getListView().setAdapter(adapter);

        // start the loader
        startLoader();
    }

    /**
     * Adds the category header.
     */
    protected void setupBannerAds() {

        // load category header 
        if (AppConfig.isEnableCategoryListHeaders()) {

            // check for the subcategory
            if (AppConfig.isEnableSubcategoryListHeaders()) {

                // the subcategory serial
                long subcategorySerial = Category.getSubcategorySerial(categorySerial);
                String subtitle = null;
                // Zero means no subcategory, so the header has no second title.
                if (subcategorySerial != 0) {
                    subtitle = Category.getName(subcategorySerial);
                }

                // header
                adapter.addView(ColorUtils.createTitleHeader(
                        getActivity(),
                        categoryName,
                        subtitle));
            } else {
                // header
                adapter.addView(ColorUtils.DetailBuilder.create(
                        getActivity(),
                        categoryName).build());
            }
        }
    }

    /**
     * Tracks the screen view
     */
    protected void registerRecent() {
        // Skipped while detached or before navigation is known.
        if (getNav() != null && getContext() != null) {
            ScreenViewUtil.trackDetailScreenView(
                    new EntityListScreenView(getNav(), new WeakReference<>(getActivity())));
        }
    }

    /**
     * Reads the navigation arguments before the list is created
     *
     * @param savedInstanceState the instance state
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // retrieve the category serial from the navigation
        Nav nav = getNavigationArgs();
        // The arguments are read before super.onActivityCreated, which loads the content that uses
        // these serials.
        if (nav != null) {
            this.parentSerial = nav.getTopFilter();
            try {
                String categoryToSet = nav.getCategory();
                if (!TextUtils.isEmpty(categoryToSet)) {
                    this.categorySerial = Long.parseLong(categoryToSet);
                }
            } catch (NumberFormatException nfe) {
                Logger.logError("IndexList_Fragment", "invalid category serial", nfe);
            }
            this.includeHidden = nav.isAllLeaves();

        }

        super.onActivityCreated(savedInstanceState);

        // bind events
        EventBus.register(this);
    }

  /*
      Life cycle
   */

    /**
     * Called when the fragment's view is destroyed.
     */
    @Override
    public void onDestroyView() {
        // Unregistering throws IllegalArgumentException when the fragment was never registered, as
        // when the view is destroyed before onActivityCreated; that case is only logged.
        try {
            EventBus.unregister(this);
        } catch (IllegalArgumentException ex) {
            Logger.logException(this, "onDestroyView", ex);
        }
        super.onDestroyView();
    }

    /**
     * Called when the Fragment is visible to the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerRecent();
    }

    /**
     * View created
     *
     * @param view               the view
     * @param savedInstanceState the instant state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Create a new loader
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                // Loader 0 sorts by sort order, then index, then last name and name, both
                // case-insensitive.
                return DayBadge.createLoader(getActivity(),
                        categorySerial, parentSerial, includeHidden,
                        "sort_order",
                        "name_index",
                        "name_last COLLATE NOCASE",
                        "name COLLATE NOCASE"
                );

            // Any other loader id yields no loader.
            default:
                return null;
        }
    }

    /**
     * Load is finished
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor list) {
        // remove progress footer
        if (this.progressHeader != null) {
            // The loading row is removed before the rows are handed on, so it never sits under the
            // results.
            this.progressHeader.removeView();
        }

        // apply changes
        super.onLoadFinished(loader, list);
    }


    // progress view
    private LoadingAdapter progressHeader;


}
