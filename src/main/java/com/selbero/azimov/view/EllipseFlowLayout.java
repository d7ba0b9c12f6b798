/*
 * Measures every child, counts how many fit within maxLines by the same wrap rule as FlowLayout,
 * hides the rest and inserts a chip from the TagEllipseView right after the last shown child. The
 * chip is rebuilt on every measure pass and kept in ellipseChip so the next pass can take it out
 * before counting; FlowLayout then measures and places what is still visible.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flow layout showing at most a number of rows: the children that do not fit are hidden, and
 * the ellipse view's chip ("+N") takes the end of the last row in their place.
 */
public class EllipseFlowLayout extends FlowLayout {

    private int maxLines = Integer.MAX_VALUE;
    private TagEllipseView ellipseView;
    private View ellipseChip;

    public EllipseFlowLayout(Context context) {
        super(context);
    }

    public EllipseFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipseFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setEllipseView(TagEllipseView ellipseView) {
        this.ellipseView = ellipseView;
        requestLayout();
    }

    @Override
    public void removeAllViews() {
        // Forgets the chip along with the children, so the next measure does not try to remove a
        // view that is already gone.
        ellipseChip = null;
        super.removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ellipseChip != null) {
            removeViewInLayout(ellipseChip);
            ellipseChip = null;
        }
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children hidden by an earlier pass are shown again first, so a wider layout or a
            // higher maxLines can bring them back.
            child.setVisibility(VISIBLE);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        int fitting = countFitting(available, 0);
        if (fitting < getChildCount() && ellipseView != null) {
            // the chip must fit at the end of the last row too, so tags are left out until it does
            ellipseView.setHiddenCount(getChildCount() - fitting);
            View chip = ellipseView.createView(this);
            measureChildWithMargins(chip, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) chip.getLayoutParams();
            int chipWidth = chip.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // The first chip is built with the count of the plain fit only to get its width; once
            // fewer tags fit, the hidden count grows and the chip is built again with the final
            // count, and FlowLayout measures that one.
            fitting = Math.min(fitting, countFitting(available, chipWidth));
            ellipseView.setHiddenCount(getChildCount() - fitting);
            chip = ellipseView.createView(this);
            for (int i = fitting; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(GONE);
            }
            // Inserted at index fitting, between the last shown tag and the first hidden one, so
            // it lays out at the end of the last row.
            addViewInLayout(chip, fitting, chip.getLayoutParams(), true);
            ellipseChip = chip;
        } else {
            for (int i = fitting; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(GONE);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @return how many children, from the first, fit in the rows allowed when the last row also
     * keeps the given width free at its end
     */
    private int countFitting(int available, int reserved) {
        // Example: available 100, tags 40 wide, maxLines 1, reserved 30: the first tag needs
        // 0+40+30=70 and fits, the second needs 40+40+30=110 and stops the count at 1, so of three
        // tags one shows and the chip stands for two.
        int rows = 1;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (x > 0 && x + childWidth > available) {
                rows++;
                x = 0;
            }
            if (rows > maxLines) {
                return i;
            }
            if (rows == maxLines && reserved > 0 && x + childWidth + reserved > available) {
                return i;
            }
            x += childWidth;
        }
        return getChildCount();
    }
}
