/*
 * Estimates a scroll position from the first visible row and turns the change since the last call
 * into a shared offset that moves the header up and the footer down. Only translationY changes;
 * the bars keep their place in the layout.
 */
package com.selbero.azimov.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * Moves a header and/or footer bar out of sight while the list scrolls on (towards its end), and
 * back in while it scrolls back, by as many pixels as the list moved, up to each bar's size.
 */
public class FooterScrollListener implements AbsListView.OnScrollListener {

    /** Which of the bars follow the scroll. */
    public enum ScrollAnchor {
        HEADER,
        FOOTER,
        BOTH
    }

    private final ScrollAnchor anchor;
    private final View header;
    private final int headerHeight;
    private final View footer;
    private final int footerHeight;

    /** The list's scroll position at the last call, in pixels; -1 before the first. */
    private int lastScrollY = -1;
    /** How far the bars are moved out, from 0 (shown) up to their size. */
    private int offset;

    public FooterScrollListener(ScrollAnchor anchor, View header, int headerHeight, View footer, int footerHeight) {
        this.anchor = anchor;
        this.header = header;
        this.headerHeight = headerHeight;
        this.footer = footer;
        this.footerHeight = footerHeight;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list leaves the stored position and offset as they are.
        if (view.getChildCount() == 0) {
            return;
        }
        final View first = view.getChildAt(0);
        // rows are taken as equally high, the first row's height standing for each
        final int scrollY = firstVisibleItem * first.getHeight() - first.getTop();
        // The first call only records the position, since there is no earlier one to compare with.
        if (lastScrollY >= 0) {
            final int max = Math.max(anchorsHeader() ? headerHeight : 0, anchorsFooter() ? footerHeight : 0);
            // Example: header 50, footer 80, BOTH: max is 80; scrolling on by 60 px gives offset
            // 60, the header moved up 50 (its own cap) and the footer down 60; scrolling back by
            // 100 clamps the offset to 0.
            offset = Math.max(0, Math.min(max, offset + scrollY - lastScrollY));
            if (anchorsHeader() && header != null) {
                header.setTranslationY(-Math.min(offset, headerHeight));
            }
            if (anchorsFooter() && footer != null) {
                footer.setTranslationY(Math.min(offset, footerHeight));
            }
        }
        lastScrollY = scrollY;
    }

    private boolean anchorsHeader() {
        return anchor == ScrollAnchor.HEADER || anchor == ScrollAnchor.BOTH;
    }

    private boolean anchorsFooter() {
        return anchor == ScrollAnchor.FOOTER || anchor == ScrollAnchor.BOTH;
    }
}
