package com.pritelor.core.view.list;

import android.widget.SectionIndexer;

/**
 * Receives the data of a list and indexes it by section.
 */
public interface ListDataSink<T> extends SectionIndexer {

    // region Binding data

    /**
     * Adds any items to the index
     */
    void addItems(final T items);

    /**
     * Replace the items of the index
     */
    void setItems(final T items);

    // endregion
}
