/*
 * Sets each cell's offsets from its adapter position alone, taking the column as position modulo
 * spanCount, so every item is treated as one column wide.
 */
package com.selbero.azimov.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid of a fixed number of columns, and around it when the
 * edges are included.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that has no adapter position gets no offsets set here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Example with 3 columns and spacing 12, edges included: left/right offsets are 12/4, 8/8
        // and 4/12, so each cell gives up 16 and neighbours sit 12 apart. Without edges the
        // offsets are 0/8, 4/4 and 8/0. Integer division can leave cell widths one pixel apart.
        int column = position % spanCount;
        if (includeEdge) {
            // each column takes a share of the spacing so all cells keep the same width
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
