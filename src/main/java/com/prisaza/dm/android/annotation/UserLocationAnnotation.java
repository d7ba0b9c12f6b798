/*
 * Draws the user's position as a styled round view inside an annotation placed at the given
 * longitude, latitude and height.
 */
package com.prisaza.dm.android.annotation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;

import com.prisaza.dm.android.mapsdk.Annotation;
import com.prisaza.dm.android.utils.AndroidUtils;

/**
 * The user's position on the map: a blue dot with a white ring.
 */
public class UserLocationAnnotation extends Annotation {

    public UserLocationAnnotation(Context context, double longitude, double latitude, double z) {
        // Longitude becomes the annotation's x and latitude its y.
        super(context, longitude, latitude, z);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        dot.setStroke(AndroidUtils.dpi2px(context, 2), Color.WHITE);
        View view = new View(context);
        view.setBackground(dot);
        // A 16 dp square. The annotation wraps its content, so the holder centres the annotation
        // using that 16 dp width and height.
        int size = AndroidUtils.dpi2px(context, 16);
        addView(view, new LayoutParams(size, size, Gravity.CENTER));
    }
}
