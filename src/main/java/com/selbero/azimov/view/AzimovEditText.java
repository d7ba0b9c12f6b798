/*
 * Subclasses AppCompatEditText without adding behaviour; its constructors cover creation from code
 * and inflation from XML, with or without a style attribute.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field of the app.
 */
public class AzimovEditText extends AppCompatEditText {

    public AzimovEditText(Context context) {
        super(context);
    }

    public AzimovEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AzimovEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
