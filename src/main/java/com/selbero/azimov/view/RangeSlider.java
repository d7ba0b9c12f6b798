/*
 * Draws a horizontal track with two round thumbs and turns touch drags into a selected low and
 * high value. Bounds and selection are held as doubles. valueToX and xToValue map them to pixels
 * inside the padding, inset by one thumb radius so the thumbs are drawn whole at the ends. A down
 * touch picks the nearer thumb. Each move positions it, rounds it for whole-number types and
 * clamps it against the other thumb. The listener receives values converted back to T by toType,
 * and during a drag only when setNotifyWhileDragging(true) was called.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with two thumbs choosing a range between a smallest and a largest value (whole steps
 * for whole-number types). The listener hears of every change while a thumb is dragged (when asked
 * to) and once more when the thumb is let go.
 *
 * @param <T> the number type of the values (Integer, Long, Float or Double)
 */
public class RangeSlider<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        /**
         * @param dragging whether a thumb is still being dragged
         */
        void onRangeChanged(T minValue, T maxValue, boolean dragging);
    }

    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    /**
     * Kept only for its runtime type, which round and toType check to choose between whole steps
     * and fractional values.
     */
    private final T absoluteMin;
    private final double min;
    private final double max;
    /**
     * The clamps in the setters and in moveThumb keep selectedMin no greater than selectedMax.
     */
    private double selectedMin;
    private double selectedMax;
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener<T> listener;
    /**
     * Which thumb the current gesture drags; THUMB_NONE between gestures and when a down touch
     * missed both thumbs.
     */
    private int pressedThumb = THUMB_NONE;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public RangeSlider(T min, T max, Context context) {
        super(context);
        this.absoluteMin = min;
        this.min = min.doubleValue();
        this.max = max.doubleValue();
        this.selectedMin = this.min;
        this.selectedMax = this.max;
        float density = context.getResources().getDisplayMetrics().density;
        // 12dp in pixels, so the thumbs are 24dp across and the measured height is that diameter
        // plus vertical padding.
        thumbRadius = 12 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.DKGRAY);
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.DKGRAY);
        setFocusable(true);
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public void setSelectedMinValue(T value) {
        // Clamped between the lower bound and the current maximum: with a range of 0 to 100 and a
        // maximum of 40, a request for 50 gives 40. Set from code, the value is not rounded and
        // the listener is not told.
        selectedMin = clamp(value.doubleValue(), min, selectedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        // Mirrors setSelectedMinValue: held between the current minimum and the upper bound, with
        // no rounding and no listener call.
        selectedMax = clamp(value.doubleValue(), selectedMin, max);
        invalidate();
    }

    private T getSelectedMinValue() {
        return toType(selectedMin);
    }

    private T getSelectedMaxValue() {
        return toType(selectedMax);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Takes the full offered width; the height is only what the thumbs need, which resolveSize
        // may replace with an exact or smaller limit from the parent.
        int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(valueToX(min), y, valueToX(max), y, trackPaint);
        float left = valueToX(selectedMin);
        float right = valueToX(selectedMax);
        canvas.drawLine(left, y, right, y, rangePaint);
        canvas.drawCircle(left, y, thumbRadius, thumbPaint);
        canvas.drawCircle(right, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With no thumb in reach the down event is refused by returning false, so the rest
                // of that gesture is not delivered to this view.
                pressedThumb = nearestThumb(event.getX());
                if (pressedThumb == THUMB_NONE) {
                    return false;
                }
                setPressed(true);
                // The thumb jumps to the touch at once; the listener hears of it only on a move
                // (when asked) or on release.
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != THUMB_NONE) {
                    moveThumb(event.getX());
                    if (notifyWhileDragging) {
                        // Move events reach the listener only after setNotifyWhileDragging(true);
                        // the final values are sent on release either way.
                        notifyListener(true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != THUMB_NONE) {
                    // On release or cancel the thumb moves to the last position one more time, and
                    // then the listener hears the final values with dragging false.
                    moveThumb(event.getX());
                    pressedThumb = THUMB_NONE;
                    setPressed(false);
                    notifyListener(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void notifyListener(boolean dragging) {
        if (listener != null) {
            listener.onRangeChanged(getSelectedMinValue(), getSelectedMaxValue(), dragging);
        }
    }

    private int nearestThumb(float x) {
        float minDistance = Math.abs(x - valueToX(selectedMin));
        float maxDistance = Math.abs(x - valueToX(selectedMax));
        // A touch counts for a thumb within two radii of its centre, which is 24px at density 1.
        float reach = thumbRadius * 2;
        if (minDistance > reach && maxDistance > reach) {
            return THUMB_NONE;
        }
        // With both thumbs together, a touch on the right of them takes the max thumb.
        if (minDistance == maxDistance) {
            return x > valueToX(selectedMax) ? THUMB_MAX : THUMB_MIN;
        }
        return minDistance < maxDistance ? THUMB_MIN : THUMB_MAX;
    }

    private void moveThumb(float x) {
        // For whole-number types the value is rounded before clamping, so the thumb snaps to whole
        // steps: in an Integer range 0 to 10, an x that maps to 3.6 stores 4.
        double value = round(xToValue(x));
        if (pressedThumb == THUMB_MIN) {
            selectedMin = clamp(value, min, selectedMax);
        } else if (pressedThumb == THUMB_MAX) {
            selectedMax = clamp(value, selectedMin, max);
        }
        invalidate();
    }

    private float valueToX(double value) {
        // The usable track starts one radius in from the left padding and is two radii narrower
        // than the padded width. A 224px view at density 1 with no padding has start 12 and width
        // 200, so value 25 of 0 to 100 lands at x 62.
        float start = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        double span = max - min;
        // An empty or reversed span puts every value at the track start instead of dividing by
        // zero.
        return span <= 0 ? start : (float) (start + (value - min) / span * width);
    }

    private double xToValue(float x) {
        float start = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // Before layout (width 0), or when the padding leaves no room, every touch reads as the
        // lower bound.
        if (width <= 0) {
            return min;
        }
        // This is the inverse of valueToX, so x 62 in the example above gives 25. The result can
        // fall outside the bounds, and the caller's clamp corrects that.
        return min + (x - start) / width * (max - min);
    }

    /** Whole-number types move in whole steps. */
    private double round(double value) {
        if (absoluteMin instanceof Float || absoluteMin instanceof Double) {
            return value;
        }
        return Math.round(value);
    }

    private static double clamp(double value, double low, double high) {
        return Math.max(low, Math.min(high, value));
    }

    @SuppressWarnings("unchecked")
    private T toType(double value) {
        if (absoluteMin instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(value));
        } else if (absoluteMin instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        } else if (absoluteMin instanceof Float) {
            return (T) Float.valueOf((float) value);
        } else if (absoluteMin instanceof Short) {
            return (T) Short.valueOf((short) Math.round(value));
        } else if (absoluteMin instanceof Byte) {
            return (T) Byte.valueOf((byte) Math.round(value));
        }
        // Any other Number subclass, Double included, comes back as a Double; the unchecked cast
        // does not check it against T.
        return (T) Double.valueOf(value);
    }
}
