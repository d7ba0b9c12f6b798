package app.indicator;

import androidx.viewpager.widget.ViewPager;

/**
 * A view that shows which page of a {@link ViewPager} is on screen, following the pager as a page
 * change listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Follows the pager: its pages and its current page.
     */
    void setViewPager(ViewPager viewPager);

    /**
     * Shows the page at the position as the current one, and moves the pager there.
     */
    void setCurrentItem(int position);

    /**
     * The listener that gets the pager's page changes through the indicator.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
