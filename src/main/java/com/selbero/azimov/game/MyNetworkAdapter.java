/*
 * Binds attendee cursor rows to grid cells showing picture and full name, and each cell opens that
 * attendee when clicked. MyNetworkFragment supplies the cursor later through changeCursor. The
 * last cursor row is treated as a padding slot and drawn invisible.
 */
package com.selbero.azimov.game;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.Navigator;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * @class MyNetworkAdapter
 */
public class MyNetworkAdapter extends CursorAdapter {

    /**
     * {@inheritDoc}
     */
    public MyNetworkAdapter(Fragment context) {
        // The adapter starts with no cursor, and flags of 0 mean no auto-requery and no content
        // observer, so data changes only through changeCursor.
        super(context.getActivity(), null, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // hide the last slot
        if (cursor.getPosition() == (getCount() - 1)) {
            // The last row is the blank padding row that MyNetworkFragment appends. It keeps its
            // grid space but is hidden and cannot be clicked.
            view.setVisibility(View.INVISIBLE);
            view.setOnClickListener(null);
            view.setClickable(false);
            return;
        }

        // A recycled view may have been hidden as the padding slot, so visibility is restored for
        // every real row.
        view.setVisibility(View.VISIBLE);

        // Columns are read by position: id, first name, last name, picture, then the fifth column.
        // Any cursor given to this adapter, including the padding row, must keep that order.
        final long attendeeId = cursor.getLong(0);
        final String first_name = cursor.getString(1);
        final String last_name = cursor.getString(2);
        final String picture = cursor.getString(3);
        final String company = cursor.getString(4);

        // get the image view and set the picture
        final ImageView imageView = view.findViewById(ResourceIds.game_my_network_attendee_picture);
        final ImageLoader.ImageRequest request = ImageLoader.ImageRequest.of(imageView, picture);
        request.setPlaceholder(ColorUtils.IconType.ATTENDEE);
        request.load();

        // set the name
        ((TextView) view.findViewById(ResourceIds.game_my_network_attendee_name)).setText(first_name + " " + last_name);

        // set the click listener
        view.setOnClickListener(v -> Navigator.open(new Attendee(attendeeId)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // The cell is inflated without attaching it to the grid, and bindView fills it in.
        return LayoutInflater.from(context).inflate(LayoutIds.game_my_network_attendee, viewGroup, false);
    }
}
