package com.selbero.azimov.callbacks;

/**
 * The text call back
 */
public interface TextCallback {

    /**
     * Respond with text
     *
     * @param message the message
     */
    void onText(String message);

    /**
     * Respond with text from resource
     *
     * @param resId the string resource
     */
    void onTextResource(int resId);
}
