package com.selbero.azimov.callbacks;

/**
 * Simple interface for receiving native rendered selections
 */
public interface Selectable {

    /**
     * Get the title
     *
     * @return the title
     */
    String getTitle();

    /**
     * Get the subtitle
     *
     * @return the subtitle
     */
    String getSubtitle();

    /**
     * Set the selected state
     *
     * @param selected true if selected
     */
    void setSelected(boolean selected);

    /**
     * Get the selected state
     *
     * @return true if selected
     */
    boolean isSelected();
}
