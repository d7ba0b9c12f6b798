package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.selbero.azimov.adapter.CategoryHeaderAdapter;
import com.selbero.azimov.content.CategoryQuery;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.analytics.screens.EntityListScreenView;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.CursorLoader;

import app.config.AppConfig;
import app.config.LocalizedStrings;

import java.lang.ref.WeakReference;

/**
 * A category list that can show a header for the sponsor category and leave that category out of
 * the top level.
 */
public class EventCategoryListFragment extends CategoryListFragment2 {

    /**
     * The id of the sponsor header loader.
     */
    private static final int ID_CATEGORY_LOADER_HEADER = 1;

    /**
     * The cached serial of the sponsor category.
     */
    private Integer categoryId;

    /**
     * The adapter for the header.
     */
    private CategoryHeaderAdapter categoryAdapter;

    /**
     * Get the serial of the sponsor category, looked up once.
     *
     * @return The serial, or -1 if not found.
     */
    private int updateHeader() {
        // Check if updated.
        if (this.categoryId == null) {
            // Lookup the serial number of the sponsor category.
            this.categoryId = DatabaseManager.getDatabase().queryValue(
                    "event_type_category",
                    "serial",
                    "name=?",
                    new String[]{
                            AppConfig.getSponsorsCategoryName()
                    },
                    null,
                    null,
                    null,
                    -1
            );
        }

        // Return the category id.
        return this.categoryId;
    }

    /**
     * Should the sponsors be shown up front.
     *
     * @return True if so.
     */
    private Boolean isSerialEnabled() {
        // A nullable Boolean from the config would throw when unboxed in the if checks below.
        return AppConfig.isShowSponsorsUpfront();
    }

    @Override
    protected String getHeaderTitle() {
        return LocalizedStrings.getIndexCategoryAllText(super.getHeaderTitle());
    }

    @Override
    protected Class getDetailClass() {
        return EventCategoryListFragment.class;
    }

    @Override
    protected Drawable getPlaceholderDrawable() {
        return ColorUtils.getIcon(getAppContext(), ColorUtils.IconType.INDEX);
    }

    @Override
    protected Class getDefaultActivityClass() {
        return CategoryListFragment.class;
    }

    @Override
    public void initView() {
        super.initView();

        // Setup the sponsor header.
        createEmptyView();
    }

    @Override
    protected void loadItems() {
        // The header loader is restarted on each load only for a real serial, meaning one above 0.
        super.loadItems();

        // Check if serial is requested.
        if (isSerialEnabled()) {
            // Run the header loader.
            if (updateHeader() > 0) {
                getLoaderManager().restartLoader(ID_CATEGORY_LOADER_HEADER, null, this);
            }
        }
    }

    /**
     * Add the sponsor header adapter to the list.
     */
    protected void createEmptyView() {
        if (!isSerialEnabled()) {
            return;
        }

        // Return if no category id.
        if (updateHeader() < 0) {
            // A serial of 0 passes this check, even though loadItems never loads a header for it.
            return;
        }

        // Create the category adapter.
        categoryAdapter = new CategoryHeaderAdapter(getActivity());
        // The header is added to the combined adapter once, while the view is set up.
        adapterList.addAdapter(categoryAdapter);

        // Add the header title.
        final String header = LocalizedStrings.getEventTypeSponsorHeader();

        // Map the header text.
        categoryAdapter.setHeaderText(header);
    }

    /**
     * Log the screen view.
     */
    protected void setupList() {
        if (getNav() != null && getContext() != null) {
            final EntityListScreenView screenView = new EntityListScreenView(
                    getNav(),
                    new WeakReference<>(getActivity()));
            ScreenViewUtil.trackScreenView(screenView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupList();
    }

    @Override
    protected CursorLoader createCursorLoader(final long id, final long parentId, final String searchTerm, final boolean instanceMode) {
        // Exclude the sponsor category from the top level.
        final String selection;
        // parentId -1 marks the top level, and only there is the sponsor category filtered out.
        // While it is not found, the test becomes "!= -1".
        if (isSerialEnabled() && parentId == -1) {
            // Both the leading AND and the space are needed, because this text is appended to the
            // existing query condition.
            selection = " AND cat.serial != " + updateHeader();
        } else {
            selection = null;
        }
        return CategoryQuery.create(
                getActivity(),
                id,
                parentId,
                instanceMode,
                selection);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Check if this is the header.
        if (id == ID_CATEGORY_LOADER_HEADER) {
            // Get the sponsor category serial.
            final int serialNumber = updateHeader();

            // Return the cursor loader.
            return DayBadge.createLoader(getAppContext(),
                    serialNumber,
                    -1L,
                    false,
                    "sort_order",
                    "name_last COLLATE NOCASE",
                    "name COLLATE NOCASE");
        }

        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The header cursor also passes on to super, so the base class sees every load.
        if (loader.getId() == ID_CATEGORY_LOADER_HEADER) {
            if (categoryAdapter != null) {
                categoryAdapter.swapCursor(cursor);
            }
        }
        super.onLoadFinished(loader, cursor);
    }

    @Override
    protected String getCategoryType() {
        // Return the correct type.
        return "event_type_category";
    }
}
