package com.selbero.azimov.callbacks;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;

import com.selbero.azimov.adapter.SectionListener;

import org.json.JSONObject;

/**
 * Section data is delivered as a Cursor through the extended interface.
 */
public interface Section extends LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * On clear cache
     */
    void clearCache();

    /**
     * Create the view
     *
     * @param container the parent container
     * @return the requested view
     */
    View createView(ViewGroup container);

    /**
     * Get visibility
     *
     * @return the visibility
     */
    SectionVisibility getVisibility();

    /**
     * Get the id of the section
     *
     * @return return the id
     */
    long getId();

    /**
     * Set the list listener
     *
     * @param host the host
     */
    void setListener(SectionListener host);

    /**
     * Application created
     */
    void onAttach();

    /**
     * Check if the section is empty
     *
     * @return true if empty
     */
    boolean isEmpty();

    /**
     * Get key
     *
     * @return the key
     */
    String getKey();

    /**
     * Get if enabled
     *
     * @return if the section i enabled
     */
    boolean isEnabled2();

    /**
     * Refresh the content of the section
     */
    void refresh();

    /**
     * Get if the data has been loaded
     *
     * @return return true if loaded, false if not
     */
    boolean isLoaded();

    /**
     * Get name
     *
     * @return the name
     */
    String getName();

    /**
     * Get json
     *
     * @return the json
     */
    JSONObject toJson();

    /**
     * The section's screen is destroyed.
     */
    default void onDestroy() {
    }

    /**
     * Loads the section's content again.
     */
    default void reload() {
        refresh();
    }

    default String getTitle() {
        return getName();
    }

    default String getSubtitle() {
        return null;
    }

    /**
     * @return the style options of the section; none by default
     */
    default JSONObject getStyleOptions() {
        return new JSONObject();
    }

    /** Same as {@link #getStyleOptions()}. */
    default JSONObject getConfig() {
        return getStyleOptions();
    }

    /**
     * @return the view of the section, made in the given parent
     */
    default View getView(ViewGroup parent) {
        return createView(parent);
    }

    /**
     * @return the view of the section when it heads a detail screen
     */
    default View createHeaderView(ViewGroup parent) {
        return getView(parent);
    }

    default boolean isEnabled() {
        return isEnabled2();
    }

    default boolean isRefreshable() {
        return false;
    }

    default boolean isFullScreen() {
        return false;
    }

    /**
     * All fragment visibility
     */
    enum SectionVisibility {
        /**
         * NOT_ATTACHED is separate from HIDDEN: the section has no view attached at all.
         */
        VISIBLE, HIDDEN, NOT_ATTACHED
    }

    /*
     * What a section may also answer; a section that does not says it has nothing of the kind.
     */

    default boolean isSelectable() {
        return false;
    }

    default boolean isLoading() {
        return false;
    }
}
