package com.selbero.azimov.callbacks;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Simple interface for handling the reflection of the agenda adapter.
 */
public interface ListAdapterHost {

    /**
     * Create a view
     *
     * @param context the context
     * @param left    the left margin
     * @param right   the right margin
     * @return the view
     */
    View createView(Context context, int left, int right);

    /**
     * Notify changed
     */
    void notifyChanged();

    /**
     * Set the sections
     *
     * @param sections the sections
     */
    void setSections(List<Section> sections);

    /**
     * Get the total number of items (positions in the adapter)
     *
     * @return the total number of items
     */
    int getCount();

    /**
     * Set the selection based on the item position
     *
     * @param pos the position
     */
    void setSelection(int pos);

    /**
     * Return the key for the position
     *
     * @param pos the position
     * @return the key of null if none
     */
    String getKeyAt(int pos);

    /**
     * Set the selection based on the key of the item to match
     *
     * @param key the key
     */
    void setSelection(String key);

    /**
     * Position for a key, the reverse of getKeyAt.
     */
    int getPositionFor(String key);

    /**
     * View at an adapter index, or whatever the implementation returns when none is laid out.
     */
    View getViewAt(int index);

    /** Same as {@link #getCount()}. */
    default int getPageCount() {
        return getCount();
    }

    /** Same as {@link #getKeyAt(int)}. */
    default String getPageTitle(int position) {
        return getKeyAt(position);
    }

    /** Same as {@link #createView(Context, int, int)}. */
    default View createPageView(Context context, int position, int paddingTop) {
        return createView(context, position, paddingTop);
    }

    /** Same as {@link #getViewAt(int)}. */
    default View getPageView(int index) {
        return getViewAt(index);
    }

    /** Same as {@link #setSelection(int)}. */
    default void setCurrentPage(int position) {
        setSelection(position);
    }

    /** Same as {@link #getPositionFor(String)}. */
    default int getPageIndex(String key) {
        return getPositionFor(key);
    }

    /**
     * The screen is destroyed; the host lets go of its pages.
     */
    default void destroy() {
    }
}
