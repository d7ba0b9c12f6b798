package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import com.commonsware.cwac.merge.MergeAdapter;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DimenRes;
import com.selbero.azimov.DimenRes2;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.CategoryAdapter;
import com.selbero.azimov.ads.AdController;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.PositionListener;
import com.selbero.azimov.content.Category;
import com.selbero.azimov.content.FilterTabs;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.CryptoUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.StringResources;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.FilterTabStrip;

/**
 * An abstract class that allows the specification of a collection of categories,
 * adding a category header using the details of this category, and loading adapters
 * for each category.
 */
public abstract class CategoryListFragment2 extends BaseFragment2 implements LoaderManager.LoaderCallbacks<Cursor>, PositionListener {

    protected Category selectedCategory; // item to highlight
    private View headerView;
    private AzimovAdListView adListView;

    private FilterTabStrip filterTabs;
    protected PositionListener categoryListener;

    protected MergeAdapter adapterList;

    protected CategoryAdapter tabAdapter;

    private long selectedFilterId = -1;

    private int selectedTabIndex = 0;

    protected View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (categoryListener != null) {

                Long categoryId = (Long) view.getTag();
                categoryListener.onPositionChanged(categoryId, AppConfig.isIndexCategoryShowAllInParent());
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_category_list, container, false);
    }

    /**
     * Resume ads
     */
    @Override
    public void onStart() {
        super.onStart();

        if (adListView != null) {
            adListView.resume();
        }
    }

    /**
     * Pause ads
     */
    @Override
    public void onStop() {
        super.onStop();

        if (adListView != null) {
            adListView.pause();
        }
    }

    /**
     * Handle setup here rather than onCreate, as the view binding is not done yet in onCreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();

        try {
            // This cast always succeeds because the class implements PositionListener, so the
            // ClassCastException branch cannot run.
            categoryListener = (PositionListener) this;
        } catch (final Exception e) {
            throw new ClassCastException(getParentFragment().toString() + " must implement OnCategorySelectedListener");
        }
    }

    public void initView() {

        View v = getView();

        // create a new outer adapter to hold all different category adapters
        adapterList = new MergeAdapter();

        bindList(v);

        // find selected category
        long categoryId = -1;
        if (getNav() != null) {

            Nav na = getNav();
            String catId = na.getCategory();
            if (TextUtils.isEmpty(catId)) {
                catId = na.getSerial();
            }

            if (!TextUtils.isEmpty(catId)) {
                // A non-numeric category or serial leaves categoryId at -1 and is treated as top
                // level.
                Long categoryIdV = CryptoUtils.parseLongOrNull(catId, null);
                if (categoryIdV != null) {
                    categoryId = categoryIdV.longValue();
                    selectedCategory = new Category(getCategoryType(), categoryId);
                }
            }
        }

        if (selectedCategory == null) {
            // The "all" header row is only built at top level; a sub-category gets
            // addCategoryHeader instead.
            addHeaderRow(); // ensure header row is only created if no category
            categoryId = -1;
        }

        // always add all avent categories header if appropriate
        addHeaderItem(adapterList, categoryId, selectedCategory);

        if (categoryId != -1) {
            addCategoryHeader(selectedCategory);
        }

        // now create an adapter for each category to display
        addCategoryAdapter(adapterList);

        // set view content
        setupList();

        // setup filter tabs
        if (AppConfig.isTopFilterEnabledFor(this.getCategoryType()) && !FilterTabs.isTabsDisabled()) {
            // Tabs are shown only when enabled for this category type and not disabled globally.
            setupFilterTabs(v);
        }

        // load items
        loadItems();

    }


    /**
     * Create the category adapter and add it to the list
     */
    protected void addCategoryAdapter(MergeAdapter list) {
        tabAdapter = new CategoryAdapter(getActivity(), null, categoryClickListener, getCategoryType());
        list.addAdapter(tabAdapter);
    }

    /**
     * Create a category of this fragment's type for the given ID
     */
    protected Category createCategory(long id) {
        return new Category(getCategoryType(), id);
    }


    private View createEmptyView() {
        View v = LayoutInflater.from(getAppContext()).inflate(LayoutIds.empty_message, null, false);
        v.setVisibility(View.GONE);

        String text = getEmptyTitle();

        TextView tv = (TextView) v.findViewById(ResourceIds.empty_title);
        ColorUtils.setText(tv, text);

        text = getEmptySubtitle();
        tv = (TextView) v.findViewById(ResourceIds.empty_subtitle);
        ColorUtils.setText(tv, text);

        Drawable dr = getEmptyPicture();
        ImageView iv = (ImageView) v.findViewById(ResourceIds.empty_picture);
        if (dr != null) {
            iv.setImageDrawable(dr);
        } else {
            iv.setVisibility(View.GONE);
        }

        return v;
    }

    public String getEmptyTitle() {
        return getString(StringResourceIds.tba_title);
    }

    public String getEmptySubtitle() {
        return getString(StringResourceIds.tba_subtitle);
    }

    public Drawable getEmptyPicture() {
        final ThemeResources.DrawableBuilder db = ThemeResources.DrawableBuilder.of(getAppContext());
        db.withResource(DrawableRes.megaphone);

        return db.build();
    }

    private void setupList() {
        adListView.setAdapter(adapterList);

        // create empty view and assign to list view
        View emptyView = createEmptyView();
        adListView.setEmptyView(emptyView);
    }

    /**
     * Show or hide the header depending on the active filter
     */
    private void updateHeader() {
        if (headerView != null) {
            // header added to list only if no filter active
            if (selectedFilterId == -1) {
                // This can run on every filter change without removing first, so the same header
                // may be added again when going back to no filter.
                adListView.addHeaderView(headerView);
            } else {
                adListView.removeHeaderView(headerView);
            }
        }
    }

    /**
     * Get the placehodler drawable to use when an item has no image
     */
    protected abstract Drawable getPlaceholderDrawable();

    protected String getHeaderTitle() {
        return LocalizedStrings.getCategoryAllCellText();
    }

    /**
     * Request the class of the destintion for click action on the  details category item
     */
    protected abstract Class getDetailClass();


    /**
     * Create cursor loader with the specific parameters
     */
    protected abstract CursorLoader createCursorLoader(long filterTime, long parentId, String parentName, boolean showAll);


    /**
     * Setup tab filters and callbacks
     */
    protected void setupFilterTabs(View v) {

        if (v == null) {
            return;
        }

        // update view
        filterTabs = (FilterTabStrip) v.findViewById(ResourceIds.tab_strip);
        filterTabs.setVisibility(View.VISIBLE);

        // find index of selected item
        selectedTabIndex = 0;
        // The stored top filter is matched against tab ids; when none match, tab 0 is selected. If
        // ids repeat, the last match wins.
        int selectedNavIndex = getNav().getTopFilter();
        long[] filterArray = FilterTabs.getFilterIds(true);
        for (int i = 0; i < filterArray.length; i++) {
            if (filterArray[i] == selectedNavIndex) {
                selectedTabIndex = i;
            }
        }

        // callback
        filterTabs.setOnFilterChangeListener(new FilterTabStrip.OnFilterChangeListener() {
            @Override
            public void onFilterChanged(long id, int index) {

                selectedFilterId = id;
                selectedTabIndex = index;
                updateHeader();
                loadItems();
            }
        });

        // select the current tab
        filterTabs.post(new Runnable() {
            @Override
            public void run() {
                filterTabs.setCurrentItem(selectedTabIndex);
            }
        });
    }

    /**
     * Add header
     */
    protected void addHeaderItem(MergeAdapter adapter, long categoryId, Category category) {
        // top header
        if (AppConfig.isEnableCategoryListHeaders()) {

            if (categoryId == -1) {
                adapter.addView(ColorUtils.DetailBuilder.of(getActivity(), LocalizedStrings.getEventCategoriesHeader()).build());
            } else {
                String categoryName = category.name();
                if (AppConfig.isEnableSubcategoryListHeaders()) {
                    long parentCategoryId = Category.findParentId(getCategoryType(), categoryId);
                    String parentCategoryName = null;
                    // A parent id of 0 is taken to mean no parent, so the header gets a null
                    // parent name.
                    if (parentCategoryId != 0l) {
                        parentCategoryName = Category.findParentName(getCategoryType(), parentCategoryId);
                    }
                    adapter.addView(ColorUtils.createHeaderAdapter(getActivity(), categoryName, parentCategoryName));
                } else {
                    adapter.addView(ColorUtils.DetailBuilder.of(getActivity(), categoryName).build());
                }
            }
        }
    }

    /**
     * Add category header when browsing sub categories
     */
    protected void addCategoryHeader(final Category category) {
        if (!AppConfig.isSubCategoryListHideAllCell()) {
            ///////////////////////////////////////////////////////////////////
            // Header
            ///////////////////////////////////////////////////////////////////
            // add header with all categories (use all cell)
            LayoutInflater inflater = getActivity().getLayoutInflater();
            headerView = inflater.inflate(LayoutIds.row_1line, null, false);

            // find views
            TextView title = (TextView) headerView.findViewById(ResourceIds.title);
            ImageView thumbnail = (ImageView) headerView.findViewById(ResourceIds.thumbnail);

            if (AppConfig.isShowCategoryRowThumbnail() && AppConfig.isShowCategoryRowAllThumbnail()) {
                thumbnail.setVisibility(View.VISIBLE);

                ImageLoader.ImageRequest request = ImageLoader.ImageRequest.of(thumbnail, category.getImageUrl());
                request.placeholder(getPlaceholderDrawable());

                request.load();
            } else {
                thumbnail.setVisibility(View.GONE);
            }

            // build all categories string
            String allCategories = getString(StringResourceIds.category_all_item_prefix);
            final String categoryName = category.name();
            if (!TextUtils.isEmpty(categoryName)) {
                // The category name is appended after a space; an empty name leaves only the
                // prefix.
                allCategories += " " + categoryName;
            }

            title.setText(allCategories);
            styleHeaderText(title);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryListener != null) {
                        categoryListener.onPositionChanged(category.getId(), true);
                    }
                }
            });

            updateHeader();
        }
    }

    /**
     * Apply style from theme to the 'All' header text
     */
    private void styleHeaderText(TextView header) {
        Context context = getAppContext();

        StringResources res = StringResources.of(context);
        int txtStyle = ThemeResources.getIntegerByName(context, "category_list_all_textStyle", DimenRes2.category_list_all_textStyle);
        res.applyStyle(header, txtStyle);

    }

    /**
     * Add a header row with all categories
     */
    protected void addHeaderRow() {

        // check if header enabled
        if (!AppConfig.isCategoryListHideAllCell()) {
            ///////////////////////////////////////////////////////////////////
            // Header
            ///////////////////////////////////////////////////////////////////
            // add header with all categories (use all cell)
            LayoutInflater inflater = getActivity().getLayoutInflater();
            headerView = inflater.inflate(LayoutIds.row_1line, null, false);

            // find views
            TextView title = (TextView) headerView.findViewById(ResourceIds.title);
            ImageView thumbnail = (ImageView) headerView.findViewById(ResourceIds.thumbnail);


            if (AppConfig.isShowCategoryRowThumbnail() && AppConfig.isShowCategoryRowAllThumbnail()) {
                thumbnail.setVisibility(View.VISIBLE);
                thumbnail.setImageDrawable(this.getPlaceholderDrawable());
            } else {
                thumbnail.setVisibility(View.GONE);
            }

            // customize divider
            View div = headerView.findViewById(ResourceIds.divider);
            ViewGroup.LayoutParams params = div.getLayoutParams();
            final ThemeResources.FloatBuilder db = ThemeResources.FloatBuilder.of(Controller.getAppContext());
            db.withResource(DimenRes.section_header_height);
            // The float theme dimension is cut to an int pixel height for the divider.
            int height = db.resolveFloat().intValue();
            params.height = height;

            title.setText(getHeaderTitle());
            styleHeaderText(title);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryListener != null) {
                        // -1 with showAll false opens the top level of categories.
                        categoryListener.onPositionChanged(-1, false); // all categories for no parent ID
                    }
                }
            });
            updateHeader();
        }
    }

    private void bindList(View v) {
        if (v == null) {
            return;
        }
        adListView = (AzimovAdListView) v.findViewById(ResourceIds.list);
        adListView.setAdPage(AdController.orEmpty(getNav().getAdPage()));
        adListView.resume();
    }

    /**
     * Restart a new loader to trigger loading from the database.
     */
    protected void loadItems() {
        // State 1 marks loading; onLoadFinished sets 0 once the cursor arrives.
        adListView.setEmptyState(1);

        // Restart the loader (may destroy and recreate)
        getLoaderManager().restartLoader(0, null, this);
    }


    /**
     * Instantiate and return a new Cursor Loader for the given ID.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        switch (i) {
            case 0: {

                long parentCategoryId = -1;
                Nav navigation = this.getNav();
                if (navigation != null) {
                    String catId = navigation.getCategory();
                    if (TextUtils.isEmpty(catId)) {
                        catId = navigation.getSerial();
                    }

                    if (!TextUtils.isEmpty(catId)) {
                        // As in initView, a non-numeric id leaves parentCategoryId at -1.
                        Long parentCategoryIdV = CryptoUtils.parseLongOrNull(catId, null);
                        if (parentCategoryIdV != null) {
                            parentCategoryId = parentCategoryIdV.longValue();
                        }
                    }
                }

                return createCursorLoader(selectedFilterId, parentCategoryId, null, false);
            }
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();
        switch (id) {
            case 0: {

                // An empty cursor swaps in a blank adapter so the empty view shows instead of the
                // headers; a null cursor here would throw. A category without subcategories lists
                // its entries instead, as a tap on it does.
                if (!data.moveToFirst()) {
                    if (selectedCategory != null && !selectedCategory.hasChildren(getAppContext())) {
                        onPositionChanged(selectedCategory.getSerial(), false);
                        return;
                    }
                    adListView.setAdapter(new MergeAdapter());
                } else {
                    adListView.setAdapter(adapterList);
                }

                tabAdapter.swapCursor(data);
                adListView.setEmptyState(0);
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (this.tabAdapter != null) {
            this.tabAdapter.swapCursor(null);
        }
    }

    @Override
    public void onPositionChanged(long newId, boolean showAll) {
        Category p = createCategory(newId);
        // Sub-categories open in the detail screen only when the category has children and showAll
        // is not asked; otherwise the default activity is used.
        boolean showSubCategories = p.hasChildren(getAppContext()) && !showAll; // find parent properties

        Nav n = Nav.forClass(showSubCategories ? getDetailClass() : getDefaultActivityClass());
        n.setCategory("" + newId);

        if (showAll) {
            n.setAllLeaves(true);
        }

        Navigator.navigate(n);
    }

    /**
     * Reuest class of the activity to start the nav on
     */
    protected abstract Class getDefaultActivityClass();


    /**
     * Get the category type for this fragment
     */
    protected abstract String getCategoryType();
}
