package com.selbero.azimov.callbacks;

import android.view.View;

import java.util.Date;

/**
 * A view that can display date information
 */
public interface DateView {
    /**
     * Get the date
     *
     * @return the date
     */
    Date getDate();

    /**
     * Bind the value
     *
     * @param inflate the view to bind
     * @return the view
     */
    View bind(View inflate);
}
