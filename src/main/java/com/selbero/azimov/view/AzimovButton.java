/*
 * Subclasses AppCompatButton without adding behaviour; its constructors cover creation from code
 * and inflation from XML, with or without a default style attribute.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button of the app.
 */
public class AzimovButton extends AppCompatButton {

    public AzimovButton(Context context) {
        super(context);
    }

    public AzimovButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AzimovButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
