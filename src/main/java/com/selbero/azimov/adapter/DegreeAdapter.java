/*
 * List item rows that let the screen switch the section headers, the top header and the favourite
 * button. The first two flags pass straight to the inherited setters. The button flag is read at
 * bind time.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.selbero.azimov.ResourceIds;

/**
 * Degree rows: name and subtitle, each row tagged with the degree's id. The favourites index
 * turns its automatic section headers, its top (tier) header and the rows' favourite button on or
 * off.
 */
public class DegreeAdapter extends ListItemAdapter {

    /**
     * Starts true, so the button follows the row layout until turned off.
     */
    private boolean showFavoriteButton = true;

    public DegreeAdapter(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }

    /**
     * Turns the automatic section headers of the rows on or off.
     */
    public void setShowTimeHeaders(boolean show) {
        // Maps the time headers onto the inherited alphabetical section switch.
        setSectionsEnabled(show);
    }

    /**
     * Turns the header above the rows on or off.
     */
    public void setShowTopHeader(boolean show) {
        setHeaderEnabled(show);
    }

    public void setShowFavoriteButton(boolean show) {
        this.showFavoriteButton = show;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Binds the common list item fields first; the favourite button is then adjusted on top of
        // them.
        super.bindView(view, context, cursor);
        View favorite = view.findViewById(ResourceIds.favorite);
        // A layout without a favourite view is left as it is.
        if (favorite != null && !showFavoriteButton) {
            favorite.setVisibility(View.GONE);
        }
    }
}
