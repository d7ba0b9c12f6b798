/*
 * Shows one dot per page of a bound ViewPager and swaps the drawable of the dot at the current
 * position for the selected one. setViewPager registers a DataSetObserver on the pager's adapter,
 * adds this view as a page-change listener and then calls refresh. refresh rebuilds the dots when
 * the adapter count differs from the dot count, then re-applies the highlight. Later page changes
 * arrive through onPageSelected, which updates the dots and then forwards the event to an optional
 * listener. Tapping a dot moves the pager to the page index stored in that dot's tag. Dot
 * drawables come from XML attributes when given, or from defaults otherwise.
 */
package com.pritelor.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.indicator.PageIndicator;

import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.StyleableRes;
import com.selbero.azimov.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the position of Viewpager content as a list of dots,
 * where the active position is highlighted with another color
 */
public class DotIndicatorView extends LinearLayout implements PageIndicator {

    /**
     * Stays null until setViewPager binds a pager whose adapter is non-null. While it is null,
     * refresh does nothing, and updateSelection returns before touching the dots unless the view
     * is in edit mode.
     */
    private ViewPager viewPager;
    /**
     * Receives every page callback this view gets from the pager. For selection, it is called only
     * after the dots are updated.
     */
    private ViewPager.OnPageChangeListener pageListener;

    /**
     * Stored even while no pager is bound, so a position set before binding is the one the first
     * refresh highlights.
     */
    private int currentPosition = 0;

    /**
     * Pixel margin applied to both the left and right side of each dot. applyAttributes computes
     * it before any rebuild uses it.
     */
    private int dotMargin;
    private int dotDrawableId = DrawableRes.dot_indicator;
    private int selectedDotDrawableId = DrawableRes.dot_indicator_selected;

    /**
     * Holds the dots in child order. Index i is page i, which also matches the Integer tag set on
     * that dot.
     */
    private final List<ImageView> dots = new ArrayList<>();

    /**
     * DataSet changed, we need to readjust accordingly
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            // Both data changes and invalidation re-read the adapter count, so the dots follow
            // items being added or removed.
            refresh();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            refresh();
        }
    };

    // region Initialization

    public DotIndicatorView(final Context context) {
        super(context);
        // With no AttributeSet, the default dot drawables are kept.
        applyAttributes(context, null);
    }

    public DotIndicatorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public DotIndicatorView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    public DotIndicatorView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }

    // endregion

    // region Implementation

    public void refresh() {

        // View Pager must be set, without it we cannot read the number of items.
        if (viewPager == null) {
            return;
        }

        // Relies on the adapter being non-null. setViewPager only binds a pager that had an
        // adapter at bind time.
        final int count = viewPager.getAdapter().getCount();

        // Dots are rebuilt only when the count changes. A change that keeps the same count only
        // re-applies the selection below. For example, going from 3 to 5 items creates 5 fresh
        // dots.
        if (count != dots.size()) {
            rebuildDots(count);
        }

        // A position beyond the count falls back to the first page. For example, position 4 with 3
        // items becomes 0.
        if (currentPosition > count) {
            currentPosition = 0;
        }

        // Passes false so the pager is not moved; only the dot drawables are redrawn.
        updateSelection(currentPosition, false);
    }

    public void applyAttributes(final Context context, final AttributeSet attrs) {

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.DotIndicatorView);

            dotDrawableId = a.getResourceId(StyleableRes.DotIndicatorView_dotIndicator, DrawableRes.dot_indicator);
            selectedDotDrawableId = a.getResourceId(StyleableRes.DotIndicatorView_dotIndicatorSelected, DrawableRes.dot_indicator_selected);

            // The TypedArray is recycled only after both resource ids have been read from it.
            a.recycle();
        }

        // Margin of 4dp on each side of a dot
        dotMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F,
                context.getResources().getDisplayMetrics());

        // In a layout preview no pager exists, so five sample dots are shown. updateSelection
        // skips its unbound check in edit mode, so dot 1 still gets the selected drawable.
        if (isInEditMode()) {
            rebuildDots(5);
            setCurrentItem(1);
            requestLayout();
        }

        // Center the dots horizontally
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Removes all children and clears the list before adding itemCount new dots, all using the
     * unselected drawable. The caller applies the selection afterwards. A count of 0 leaves the
     * layout empty.
     */
    private void rebuildDots(final int itemCount) {

        removeAllViews();
        dots.clear();

        for (int i = 0; i < itemCount; i++) {
            final ImageView dot = new ImageView(getContext());

            dot.setTag(i);
            dot.setImageDrawable(ContextCompat.getDrawable(getContext(), dotDrawableId));
            dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            dot.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View view) {

                    final Object tag = view.getTag();

                    // Only moves the pager. The highlight then follows through the pager's
                    // page-selected callback into onPageSelected.
                    if (viewPager != null && tag instanceof Integer) {
                        viewPager.setCurrentItem((Integer) tag);
                    }
                }
            });

            // Each dot takes the full height and wraps its width. Center gravity keeps the
            // drawable vertically centred within that height.
            final LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            params.setMargins(dotMargin, 0, dotMargin, 0);
            addView(dot, params);

            dots.add(dot);
        }
    }

    /**
     * Records the position first, so it survives an early return. When a pager is bound (or in
     * edit mode), it can move the pager, then gives the selected drawable to the dot at that index
     * and the plain drawable to every other dot. Example: position 2 with 4 dots highlights only
     * the third dot. A position outside the dot range leaves every dot unselected.
     */
    public void updateSelection(final int position, final boolean setPageSelection) {

        currentPosition = position;

        if (!isInEditMode() && viewPager == null) {
            Logger.log(DotIndicatorView.class.getSimpleName(), "ViewPager has not been bound.");
            return;
        }

        // Only setCurrentItem passes true. onPageSelected and refresh pass false because the pager
        // already shows that page.
        if (viewPager != null && setPageSelection) {
            viewPager.setCurrentItem(position);
        }

        for (int i = 0; i < dots.size(); i++) {
            final ImageView dot = dots.get(i);

            if (dot != null) {
                // Every call reloads a drawable for every dot, not only for the dots whose state
                // changed.
                final int dotResource = (i != position) ? dotDrawableId : selectedDotDrawableId;
                dot.setImageDrawable(ContextCompat.getDrawable(getContext(), dotResource));
            }
        }
    }

    // endregion

    // region ViewPage's management and listeners

    /**
     * Programatically Set the position of the Pager
     */
    public void setCurrentItem(final int position) {
        // Unlike updateSelection called with false, this also moves the bound pager to the
        // position.
        updateSelection(position, true);
    }

    /**
     * Attach listener to receive position changed
     */
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        // Replaces any earlier listener. Passing null stops the forwarding.
        pageListener = listener;
    }

    /**
     * Rebinding the same instance is ignored, so the observer and listener are not registered
     * twice. A pager without an adapter is logged and not bound, which leaves any earlier binding
     * in place.
     */
    public void setViewPager(final ViewPager viewPager) {

        // Check if it is different or not
        if (this.viewPager == viewPager) {
            return;
        }

        final PagerAdapter adapter = viewPager.getAdapter();

        if (adapter == null) {
            Logger.log(DotIndicatorView.class.getSimpleName(), "ViewPager does not have adapter instance.");
            return;
        }

        this.viewPager = viewPager;

        // Pick up anything that changes in the dataset
        adapter.registerDataSetObserver(dataSetObserver);

        // ViewPager's items will call to us
        this.viewPager.addOnPageChangeListener(this);

        // Builds dots for the current adapter count and highlights the position stored before
        // binding.
        refresh();
    }

    // region Proxying the View Pager change listener

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

        // Scroll events are only forwarded; the dots change only on selection.
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // The dots are updated before the external listener sees the new page.
        updateSelection(position, false);

        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    // endregion

    // endregion
}
