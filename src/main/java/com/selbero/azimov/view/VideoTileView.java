/*
 * Adds nothing to VideoView but a type of its own; both constructors pass straight through, so it
 * keeps the 16:9 sizing and playback setup.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An action link tile that plays the link's web video in place.
 */
public class VideoTileView extends VideoView {

    public VideoTileView(Context context) {
        super(context);
    }

    public VideoTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
