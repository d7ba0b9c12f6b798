/*
 * Passes each text view to StringResources.applyTo to apply the typeface.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.widget.TextView;

/**
 * Gives text views the app's typeface ({@link StringResources#applyTo(TextView)}).
 */
public final class FontStyler {

    private final StringResources resources;

    private FontStyler(Context context) {
        this.resources = StringResources.of(context);
    }

    public static FontStyler getInstance(Context context) {
        // Makes a new instance on every call, with its own StringResources for that context.
        return new FontStyler(context);
    }

    public void style(TextView view) {
        resources.applyTo(view);
    }
}
