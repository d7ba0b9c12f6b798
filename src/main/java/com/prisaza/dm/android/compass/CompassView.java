/*
 * Draws a white disc with a needle whose north half is red and south half gray, rotated against
 * the stored azimuth. setAzimuth stores the angle and invalidates the view to trigger a redraw.
 */
package com.prisaza.dm.android.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.prisaza.dm.android.utils.AndroidUtils;

/**
 * The map's compass button: a needle that points north, turned by the map's bearing.
 */
public class CompassView extends View {
    private final Paint north = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint south = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint disc = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One path is reused for both triangles and reset before each, so onDraw allocates nothing.
     */
    private final Path path = new Path();
    /**
     * The disc diameter, 40 dp in pixels.
     */
    private final int size;
    private float azimuth;

    public CompassView(Context context) {
        super(context);
        size = AndroidUtils.dpi2px(context, 40);
        north.setColor(Color.RED);
        south.setColor(Color.GRAY);
        disc.setColor(Color.WHITE);
        int margin = AndroidUtils.dpi2px(context, 8);
        // An 8 dp margin on every side, counted into the measured size.
        setPadding(margin, margin, margin, margin);
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and is always 40 dp plus 16 dp of padding, a 56 dp square.
        setMeasuredDimension(size + getPaddingLeft() + getPaddingRight(), size + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getPaddingLeft() + size / 2f;
        float cy = getPaddingTop() + size / 2f;
        float r = size / 2f;
        canvas.drawCircle(cx, cy, r, disc);
        canvas.save();
        // Positive canvas angles turn clockwise. A heading of 90 therefore turns the needle 90
        // degrees counter-clockwise, and north points to the screen's left.
        canvas.rotate(-azimuth, cx, cy);
        path.reset();
        // The north triangle has its tip 0.8 r above the centre and a base 0.4 r wide through the
        // centre.
        path.moveTo(cx, cy - r * 0.8f);
        path.lineTo(cx - r * 0.2f, cy);
        path.lineTo(cx + r * 0.2f, cy);
        path.close();
        canvas.drawPath(path, north);
        path.reset();
        // The south triangle mirrors it below the centre.
        path.moveTo(cx, cy + r * 0.8f);
        path.lineTo(cx - r * 0.2f, cy);
        path.lineTo(cx + r * 0.2f, cy);
        path.close();
        canvas.drawPath(path, south);
        // Restores the unrotated canvas saved before the turn.
        canvas.restore();
    }
}
