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
    String getName2();

    /**
     * Get json
     *
     * @return the json
     */
    JSONObject toJson();

    /**
     * All fragment visibility
     */
    enum SectionVisibility {
        /**
         * NOT_ATTACHED is separate from HIDDEN: the section has no view attached at all.
         */
        VISIBLE, HIDDEN, NOT_ATTACHED
    }

}
