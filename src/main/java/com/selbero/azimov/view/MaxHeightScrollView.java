/*
 * Caps the height measure spec before ScrollView measures, turning it into AT_MOST the smaller of
 * the parent's size and the cap.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ScrollView;

/**
 * A scroll view that grows with its content up to a highest height, then scrolls.
 */
public class MaxHeightScrollView extends ScrollView {

    /**
     * In pixels; 0 for no limit.
     */
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param maxHeightDp the highest height, in density-independent pixels
     */
    public void setMaxHeight(int maxHeightDp) {
        // The pixel value is truncated; a value of 0 or less turns the limit off.
        this.maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxHeightDp,
                getResources().getDisplayMetrics());
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // Example: a cap of 200dp at density 2 is 400px; a parent offering exactly 600 gives
            // AT_MOST 400, so an exact height from the parent also becomes only a maximum.
            int limit = mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
