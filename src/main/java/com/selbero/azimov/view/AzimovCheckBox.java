/*
 * Subclasses AppCompatCheckBox without adding behaviour; its constructors cover creation from code
 * and inflation from XML, with or without a style attribute.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box of the app.
 */
public class AzimovCheckBox extends AppCompatCheckBox {

    public AzimovCheckBox(Context context) {
        super(context);
    }

    public AzimovCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AzimovCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
