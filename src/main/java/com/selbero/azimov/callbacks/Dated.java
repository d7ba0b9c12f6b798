package com.selbero.azimov.callbacks;

import java.util.Date;

/**
 * Date information required
 */
public interface Dated {

    /**
     * Get the start either time date
     *
     * @return get the text
     */
    String getStartText();

    /**
     * Get the end text
     *
     * @return get the end text
     */
    String getEndText();

    /**
     * Get the date itself
     *
     * @return the date of the object.
     */
    Date getDate();
}
