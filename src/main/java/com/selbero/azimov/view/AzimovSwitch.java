/*
 * Subclasses the platform Switch rather than an AppCompat widget and adds nothing beyond
 * constructors for creation from code and XML.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * A switch of the app.
 */
public class AzimovSwitch extends Switch {

    public AzimovSwitch(Context context) {
        super(context);
    }

    public AzimovSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AzimovSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
