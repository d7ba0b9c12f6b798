/*
 * Stand-in for the range slider io.apptik.widget.MultiSlider (apptik multislider 1.3), which is
 * not served on Maven Central. Same names for the members the app uses: a horizontal track from
 * min to max with thumbs (getThumb(i)) whose values the user drags, each thumb drawing its own
 * drawable and, from the thumb before it, a range drawable; OnThumbValueChangeListener hears every
 * change. Two thumbs by default, at min and max; a thumb never passes its neighbours.
 */
package io.apptik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MultiSlider extends View {

    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    public class Thumb {
        private int value;
        private Drawable thumb;
        private Drawable range;

        public int getValue() {
            return value;
        }

        /** Clamped between the neighbouring thumbs (and min/max); listeners hear real changes. */
        public Thumb setValue(int value) {
            int index = thumbs.indexOf(this);
            int low = index > 0 ? thumbs.get(index - 1).value : min;
            int high = index < thumbs.size() - 1 ? thumbs.get(index + 1).value : max;
            int clamped = Math.max(low, Math.min(high, value));
            if (clamped != this.value) {
                this.value = clamped;
                if (listener != null) {
                    listener.onValueChanged(MultiSlider.this, this, index, clamped);
                }
                invalidate();
            }
            return this;
        }

        public Drawable getThumb() {
            return thumb;
        }

        public Thumb setThumb(Drawable thumb) {
            this.thumb = thumb;
            invalidate();
            return this;
        }

        public Drawable getRange() {
            return range;
        }

        public Thumb setRange(Drawable range) {
            this.range = range;
            invalidate();
            return this;
        }
    }

    private final List<Thumb> thumbs = new ArrayList<>();
    private int min = 0;
    private int max = 100;
    private Drawable track;
    private OnThumbValueChangeListener listener;
    private Thumb dragged;

    public MultiSlider(Context context) {
        this(context, null);
    }

    public MultiSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only View reads the attributes, so a layout's min, max or thumb count is ignored and the
     * slider always starts at 0 to 100 with two thumbs, unlike apptik's MultiSlider, which reads
     * these from XML.
     */
    public MultiSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Thumb first = new Thumb();
        first.value = min;
        Thumb second = new Thumb();
        second.value = max;
        thumbs.add(first);
        thumbs.add(second);
    }

    public Thumb getThumb(int index) {
        return thumbs.get(index);
    }

    public int getMin() {
        return min;
    }

    /** Moves thumbs below the new minimum up to it. */
    public void setMin(int min) {
        this.min = min;
        if (max < min) max = min;
        for (Thumb t : thumbs) {
            if (t.value < min) t.value = min;
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /** Moves thumbs above the new maximum down to it. */
    public void setMax(int max) {
        this.max = max;
        if (min > max) min = max;
        for (Thumb t : thumbs) {
            if (t.value > max) t.value = max;
        }
        invalidate();
    }

    public void setTrackDrawable(Drawable track) {
        this.track = track;
        invalidate();
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        this.listener = listener;
    }

    private int thumbSize() {
        Drawable d = thumbs.isEmpty() ? null : thumbs.get(0).thumb;
        int size = d != null ? Math.max(d.getIntrinsicWidth(), d.getIntrinsicHeight()) : -1;
        return size > 0 ? size : (int) (24 * getResources().getDisplayMetrics().density);
    }

    private int xOf(int value) {
        int half = thumbSize() / 2;
        int width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * half;
        if (max == min || width <= 0) return getPaddingLeft() + half;
        return getPaddingLeft() + half + (int) ((long) width * (value - min) / (max - min));
    }

    private int valueAt(float x) {
        int half = thumbSize() / 2;
        int width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * half;
        if (width <= 0) return min;
        float share = (x - getPaddingLeft() - half) / width;
        return min + Math.round(Math.max(0f, Math.min(1f, share)) * (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = thumbSize() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        int trackHalf = Math.max(2, thumbSize() / 6);
        if (track != null) {
            track.setBounds(xOf(min), centerY - trackHalf, xOf(max), centerY + trackHalf);
            track.draw(canvas);
        }
        for (int i = 1; i < thumbs.size(); i++) {
            Drawable range = thumbs.get(i).range;
            if (range != null) {
                range.setBounds(xOf(thumbs.get(i - 1).value), centerY - trackHalf,
                        xOf(thumbs.get(i).value), centerY + trackHalf);
                range.draw(canvas);
            }
        }
        int half = thumbSize() / 2;
        for (Thumb t : thumbs) {
            if (t.thumb != null) {
                int x = xOf(t.value);
                t.thumb.setState(t == dragged ? new int[]{android.R.attr.state_pressed} : new int[0]);
                t.thumb.setBounds(x - half, centerY - half, x + half, centerY + half);
                t.thumb.draw(canvas);
            }
        }
    }

    /** Drags the thumb nearest the touch; between equal thumbs, the one the drag direction frees. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || thumbs.isEmpty()) return false;
        int value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Thumb nearest = thumbs.get(0);
                for (Thumb t : thumbs) {
                    if (Math.abs(t.value - value) < Math.abs(nearest.value - value)
                            || (t.value == nearest.value && value > t.value)) {
                        nearest = t;
                    }
                }
                dragged = nearest;
                getParent().requestDisallowInterceptTouchEvent(true);
                dragged.setValue(value);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) dragged.setValue(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged != null) dragged.setValue(value);
                dragged = null;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
