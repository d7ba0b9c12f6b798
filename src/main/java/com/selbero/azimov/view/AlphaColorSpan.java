/*
 * Scales a fixed colour's own alpha by a factor that can change after the span is set, and hands
 * the result to the paint each time the text is drawn.
 */
package com.selbero.azimov.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Colours text with a colour whose opacity can be changed, for a title that fades in.
 */
public class AlphaColorSpan extends CharacterStyle implements UpdateAppearance {

    private final int color;
    private float alpha = 1f;

    public AlphaColorSpan(int color) {
        this.color = color;
    }

    /**
     * @param alpha from 0 (not shown) to 1 (the colour's own opacity)
     */
    public void setAlpha(float alpha) {
        // Out-of-range values are clamped, so 1.5 becomes 1 and -0.2 becomes 0.
        this.alpha = Math.max(0f, Math.min(1f, alpha));
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The factor multiplies the colour's own alpha, so alpha 200 at factor 0.5 draws at 100
        // with red, green and blue unchanged.
        int baseAlpha = Color.alpha(color);
        paint.setColor(Color.argb(Math.round(baseAlpha * alpha), Color.red(color), Color.green(color), Color.blue(color)));
    }
}
