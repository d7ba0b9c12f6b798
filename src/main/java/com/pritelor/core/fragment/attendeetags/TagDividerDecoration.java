/*
 * Draws the theme's list divider under each visible RecyclerView row, and can leave out the one
 * under the last row. The constructor reads the drawable once from the context's theme, and onDraw
 * then places it under each child.
 */
package com.pritelor.core.fragment.attendeetags;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings({"procyon", "checkstyle:HiddenField"})
public class TagDividerDecoration extends RecyclerView.ItemDecoration {

    // There is a single attribute, so the drawable is read at index 0.
    private final int[] dividerAttrs = { android.R.attr.listDivider };

    private Drawable divider;

    private boolean showLastDivider = false;

    @SuppressWarnings({"checkstyle:NestedTryDepth", "checkstyle:RightCurly", "checkstyle:NeedBraces"})
    public TagDividerDecoration(Context context, boolean showLastDivider) {
        final TypedArray styledDividerAttrs = context.obtainStyledAttributes(dividerAttrs);
        this.divider = styledDividerAttrs.getDrawable(0);
        // The drawable is read before the TypedArray is recycled, because a recycled array must
        // not be used again.
        styledDividerAttrs.recycle();
        this.showLastDivider = showLastDivider;
    }

    @SuppressWarnings({"checkstyle:NestedTryDepth", "checkstyle:RightCurly", "checkstyle:NeedBraces"})
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // With showLastDivider false the last child is skipped, so 5 visible children draw 4
        // dividers.
        final int childCount = parent.getChildCount() + (showLastDivider ? 0 : -1);

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The divider starts at the child's bottom plus its bottom margin, is as tall as the
            // drawable's intrinsic height and spans the padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
