/*
 * Subclasses AppCompatTextView; one extra constructor sets a typeface style on a view built in
 * code, and the others pass straight through.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view of the app.
 */
public class AzimovTextView extends AppCompatTextView {

    public AzimovTextView(Context context) {
        super(context);
    }

    /**
     * @param typefaceStyle the text's style, a {@link Typeface} style such as {@link Typeface#BOLD}
     */
    public AzimovTextView(Context context, int typefaceStyle) {
        super(context);
        // Keeps the current family and asks for the style, which TextView fakes as bold or slanted
        // when the family has no such face.
        setTypeface(getTypeface(), typefaceStyle);
    }

    public AzimovTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AzimovTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
