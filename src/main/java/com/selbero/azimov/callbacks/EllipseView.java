package com.selbero.azimov.callbacks;

import android.view.View;

/**
 * Ellipse view that is able to change the ellipse size
 */
public interface EllipseView {
    /**
     * Get the view
     *
     * @return the view
     */
    View getView();

    /**
     * Set the ellipse size
     *
     * @param maxWidth the max width of the ellipse size
     */
    void setEllipseSize(int maxWidth);
}
