/*
 * Measures an image view so it fills the offered width and takes its height from a width-to-height
 * ratio. A positive ratio set through setFixedRatioFromString is used first; otherwise the
 * drawable's own proportions decide. parseRatio turns the text into that ratio and maps anything
 * unusable to 0. onMeasure treats 0 as no ratio and hands measuring back to the standard image
 * view.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view as wide as its space and as high as its image's proportions ask, or as a fixed
 * ratio of width to height asks when one is set.
 */
public class ResizableImageView extends AppCompatImageView {

    /**
     * Width divided by height; 0 when the image decides.
     */
    private float fixedRatio;

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the ratio of width to height from text such as "16:9", "4x3", "3/2" or "1.5". Text
     * that is not a positive ratio lets the image decide again.
     */
    public void setFixedRatioFromString(String ratio) {
        fixedRatio = parseRatio(ratio);
        requestLayout();
    }

    public float getFixedRatio() {
        return fixedRatio;
    }

    static float parseRatio(String ratio) {
        if (ratio == null) {
            return 0f;
        }
        // Splits on one separator with optional spaces around it, so "16 : 9" gives two parts and
        // "1.5" gives one, while "16:9:4" gives three and is rejected below.
        String[] parts = ratio.trim().split("\\s*[:xX/]\\s*");
        try {
            float value;
            if (parts.length == 2) {
                // A zero denominator gives infinity or NaN here rather than an exception, and the
                // check below turns that into 0.
                value = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
            } else if (parts.length == 1) {
                value = Float.parseFloat(parts[0]);
            } else {
                return 0f;
            }
            // Negative, zero, infinite and NaN results all mean no ratio; empty or non-numeric
            // parts end in NumberFormatException and also give 0.
            return value > 0f && !Float.isInfinite(value) && !Float.isNaN(value) ? value : 0f;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float ratio = fixedRatio;
        // Without a fixed ratio the drawable's intrinsic size decides, skipping drawables that
        // report no positive intrinsic width or height.
        if (ratio <= 0f) {
            Drawable drawable = getDrawable();
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                ratio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            }
        }
        // Under an unspecified width the offered size means nothing, so standard measuring is
        // used, just as when no ratio is known.
        if (ratio <= 0f || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Height follows from width alone, and the height spec is not consulted: 1080 wide at 16:9
        // gives 607.5, rounded to 608.
        int height = Math.round(width / ratio);
        // ImageView reports Integer.MAX_VALUE when no maximum height is set, so only a real limit
        // caps the height.
        if (getMaxHeight() > 0 && getMaxHeight() < Integer.MAX_VALUE) {
            height = Math.min(height, getMaxHeight());
        }
        setMeasuredDimension(width, height);
    }
}
