/*
 * Reuses all of TileHolder's binding and release logic unchanged; it differs only in LAYOUT_ID, a
 * separate layout for wide tiles.
 */
package com.selbero.azimov.holders;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;

/**
 * A tile spanning more than one column of the profile's grid: icon and title side by side.
 */
public class WideTileHolder extends TileHolder {

    public static final int LAYOUT_ID = R.layout.holder_wide_tile;

    public WideTileHolder(FragmentActivity activity, View itemView) {
        super(activity, itemView);
    }
}
