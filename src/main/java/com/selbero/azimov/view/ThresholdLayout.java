/*
 * Fills a vertical ListLinearLayout with item rows through the inherited view creator, and can
 * hide the leading rows behind a "show all" row. setCounts clears the layout and rebuilds it each
 * time it is called. Tapping "show all" clears the layout again and adds every row from position
 * 0.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selbero.azimov.StringResourceIds;

/**
 * A list layout that shows at most a threshold of rows at first: the earliest rows beyond it are
 * collapsed behind a "show all" row, which shows them when tapped.
 */
public class ThresholdLayout extends ListLinearLayout {

    public static final int DEFAULT_THRESHOLD = 5;

    /**
     * setCounts does not read this; the number of collapsed rows comes from its caller.
     */
    private int threshold = DEFAULT_THRESHOLD;

    public ThresholdLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ThresholdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @return how many rows show before the earlier ones are collapsed
     */
    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Shows the rows of positions collapsed up to count, behind a row that shows the first
     * collapsed ones when tapped.
     *
     * @param collapsed how many of the first rows start collapsed
     * @param count     how many rows there are
     */
    public void setCounts(final int collapsed, final int count) {
        removeAllViews();
        // Without a view creator no rows can be built, so the layout is left empty.
        if (getViewCreator() == null) {
            return;
        }
        // Clamped to 0..count: collapsed 7 with count 5 hides all 5, and a negative collapsed
        // value hides none.
        final int hidden = Math.max(0, Math.min(collapsed, count));
        if (hidden > 0) {
            final TextView showAll = new TextView(getContext());
            showAll.setText(StringResourceIds.show_all);
            showAll.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    getResources().getDisplayMetrics());
            showAll.setPadding(padding, padding, padding, padding);
            showAll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first drops the "show all" row and the visible rows, so no row is
                    // added twice when all of them are rebuilt.
                    removeAllViews();
                    addItemViews(0, count);
                }
            });
            addView(showAll);
        }
        // With collapsed 3 and count 10, the layout holds the "show all" row followed by the rows
        // from position 3 up to count.
        addItemViews(hidden, count);
    }
}
