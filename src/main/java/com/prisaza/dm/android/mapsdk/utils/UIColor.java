/*
 * Immutable holder of four float components, built directly or through valueOf.
 */
package com.prisaza.dm.android.mapsdk.utils;

/**
 * A color as red, green, blue and alpha components from 0 to 1.
 */
public class UIColor {
    public final float red;
    public final float green;
    public final float blue;
    public final float alpha;

    /**
     * Values are stored as given, with no clamping to 0..1.
     */
    public UIColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /**
     * The three-component form makes the color fully opaque, with alpha 1.
     */
    public static UIColor valueOf(float red, float green, float blue) {
        return new UIColor(red, green, blue, 1.0f);
    }

    public static UIColor valueOf(float red, float green, float blue, float alpha) {
        return new UIColor(red, green, blue, alpha);
    }
}
