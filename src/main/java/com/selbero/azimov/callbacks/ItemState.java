package com.selbero.azimov.callbacks;

import java.util.Date;

/**
 * Areas that are to be displayed on the stage
 */
public interface ItemState {
    /**
     * Get the id
     *
     * @return the id
     */
    long getId();

    /**
     * Get the position
     *
     * @return the position
     */
    int getPosition();

    /**
     * Get the date of the item.
     * <p>
     * Return null if there is no date that can be populated here.
     *
     * @return null or the date.
     */
    Date getDate();


    /**
     * Get the updated
     *
     * @return null or date
     */
    Date getUpdated();

    /**
     * Get the name of the item
     *
     * @return return the name
     */
    String getName();

    /**
     * Get the description
     *
     * @return return the description
     */
    String getDescription();

    /**
     * Get a class that can be used to be added to the row
     *
     * @return the type
     */
    String getType();

    /**
     * Get a label that can related to the group that the item belongs to
     *
     * @return the label text
     */
    String getLabel();

    /**
     * Get a custom icon
     *
     * @return the icon name
     */
    String getIconName();

    /**
     * Units has a name. We can add a little bit more information on the view
     *
     * @return the name
     */
    String getCode();

    /**
     * Get an url
     *
     * @return the url
     */
    String getUrl();

    /**
     * Get the hash code or the status
     *
     * @return the hash
     */
    String getNote();

    /**
     * Get timestamp
     *
     * @return the timestamp
     */
    long getTimestamp();

    /**
     * Set a long state
     *
     * @param type the type
     * @param num  the value
     */
    void setNumber(int type, long num);

    /**
     * Clear the state
     */
    void clear();

    /**
     * Get the color
     *
     * @return null or color
     */
    String getColor();

    /**
     * Get if is visible
     *
     * @return true if it is visible
     */
    boolean isVisible();

    /**
     * Check if the item is pinned
     *
     * @return true if pinned
     */
    boolean isPinned();

    /**
     * Check if the item is locked
     *
     * @return returns true if the item is locked
     */
    boolean isLocked();

    /**
     * Set checked
     *
     * @param checked true if checked
     */
    void setChecked(boolean checked);

    /**
     * Check if has flagt
     *
     * @param flag the flag
     * @return true if has the flag
     */
    boolean hasFlag(int flag);

    /**
     * Get if the sheet is checked
     *
     * @return true if checked
     */
    boolean isChecked();

    /**
     * Get the image url
     *
     * @return the image url
     */
    String getImageUrl();

    /**
     * Reset the item
     */
    void reset();

    /**
     * Get the item count
     *
     * @return the count
     */
    int getCount();

    /**
     * Get the subtitle
     *
     * @return the subtitle
     */
    String getSubtitle();
}
