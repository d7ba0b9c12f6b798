package com.selbero.azimov.callbacks;

import android.view.Menu;

import java.util.List;

import com.selbero.azimov.agenda.rows.BaseSectionRow;
import com.selbero.azimov.content.DataObject;

/**
 * Host of a screen made of sections; reload refreshes all the data.
 */
public interface SectionsHost {

    /**
     * Reload the data and refresh the data set
     */
    void reload();

    /**
     * Configure menu
     *
     * @param menu the menu
     */
    void configureMenu(Menu menu);

    /**
     * Get the header
     *
     * @return return null or the row
     */
    BaseSectionRow getHeaderRow();

    /**
     * Get the data object that wraps the object
     *
     * @return return null or a data object
     */
    DataObject getDataObject();

    /**
     * On showing the view
     */
    void onShow();

    /**
     * On hide
     */
    void onHide();

    /**
     * Get name
     *
     * @return the name
     */
    String getName();

    /**
     * Get sections
     *
     * @return sections
     */
    List<Section> getSections();

    /** Same as {@link #getHeaderRow()}. */
    default BaseSectionRow getHeaderSection() {
        return getHeaderRow();
    }

    /** Same as {@link #configureMenu(Menu)}. */
    default void createOptionsMenu(Menu menu) {
        configureMenu(menu);
    }

    /** Same as {@link #reload()}. */
    default void notifySectionsChanged() {
        reload();
    }

    /** Same as {@link #onShow()}: the sections start loading. */
    default void load() {
        onShow();
    }

    /** Same as {@link #onHide()}: the screen is destroyed. */
    default void destroy() {
        onHide();
    }

    /**
     * @return the page the screen opens on
     */
    default int getCurrentPage() {
        return 0;
    }
}
